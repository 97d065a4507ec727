package com.fenterix.sw.reasoner;

/**
 * Das Objekt der Klasse SubstitutionResult wird von der
 * Methode determineSubstitutions zurückgegeben und enthält folgende
 * Informationen :
 * Variable _restult -> true, wenn die Substitutionsbildung funktioniert hat
 * 		false, wenn ein Unifikation nicht geklappt hat
 * Variable _Substitutionsliste ->
 * 		SubstitutionList wenn das Ergebnis true ist
 * 		Empty, wenn das Ergebnis false ist
 * 
 *
 */

public class SubstitutionResult
{
	/**
	 * When false, _substList is an empty list, never null, so callers may iterate it without
	 * checking.
	 */
	public boolean _result;
	public SubstitutionList _substList;
	
	public SubstitutionResult(SubstitutionList pSubstList)
	{
		// This empty list is replaced at once by the argument; a null argument leaves _substList
		// null and isEmpty would throw.
		_substList = new SubstitutionList();
		_result = true;
		_substList= pSubstList;
	}
	
	public SubstitutionResult(boolean pResult)
	{
		_substList = new SubstitutionList();		
		_result = pResult;
	}
	
	public boolean isEmpty()
	{
		return _substList.isEmpty();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder("Result: ");
		sb.append(_result);
		sb.append("\nSubst: ");
		sb.append(_substList);
	return sb.toString();
	}
}
