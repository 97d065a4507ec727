/*
 * Unifies triples and their elements into lists of variable bindings, each binding being one
 * Substitution of a variable by an element. The triple-level methods walk the triple positions,
 * apply the bindings found so far, and hand each pair of elements to an element unifier that
 * recurses into triple sets and element containers. There are two families. The determine methods
 * may rename rule variables to a level and match a goal triple set as an ordered subsequence of
 * the match set. The rete methods keep match elements as they are and pair triple sets one to one.
 * A failed unification is reported as a SubstitutionResult whose flag is false.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.Variable;

import java.util.List;
import java.util.Map;

/**
 * 
 * Representation of a substitution containing 2 parts : Variable to replaced U Element which Variable
 * shall replaced
 */

public class Substitution
{

    /**
     * _replacedElement is the variable to be replaced and _substitute the element put in its
     * place; both are set only by the constructor.
     */
    private Element _substitute;
    private Variable _replacedElement;    
    /**
     * Shared by all unifications to decide through compare1 whether a variable may be bound to a
     * given element; a binding is refused when it returns false.
     */
    private static IElementComparator _elementComparator = new ElementComparator();

    public Substitution(Variable pReplacedElement, Element pSubstitute)
    {
	_replacedElement = pReplacedElement;
	_substitute = pSubstitute;
    }

    /**
     * Get variable which shall be replaced by substitute
     * 
     * @return Variable
     */
    public Variable getReplacedElement()
    {
	return _replacedElement;
    }

    /**
     * Get element which shall inset replaced Element
     * @return Element
     */
    public Element getSubstitute()
    {
	return _substitute;
    }


    /**
     * Renders the binding as <<< variable ==> substitute  >>>, with each side formatted by
     * InfUtils.elementToN3.
     */
    public String toN3(){

		StringBuilder sb = new StringBuilder();
		
		sb.append("<<< ");
		sb.append(InfUtils.elementToN3(getReplacedElement(),"",false));
		sb.append(" ==> ");
		sb.append(InfUtils.elementToN3(getSubstitute(),"",false));
		sb.append("  >>>");

    	return sb.toString();
    }
    
   
    /**
     * toString
     * @return String
     */
    @Override
    public String toString()
    {
	StringBuilder sb = new StringBuilder();
	sb.append('[');
	sb.append(_replacedElement);
	sb.append(" -> ");
	sb.append(_substitute);
	sb.append(']');
	return sb.toString();
    }


	 /**
     * Checks if the variable of the pGoal Triple matches the literal or element of the pMatch Triple 
     * 
     * @return true if matching is possible ; the literal has to match exactly
     * 
     * @param pGoal gets the Variables
     * @param pMatch gets the literal
     * 
     */
     public static boolean checkMatching(Triple pGoal, Triple pMatch)
     {
     	Element eM1;
     	// Bindings found at earlier positions are applied to both sides before each position is
     	// compared, so a variable seen twice must agree with what it was bound to the first time.
     	SubstitutionList coll = new SubstitutionList(3);
     	boolean result = true;
     	
     	for (TriplePos pos : TriplePos.values())
     	{
     		Element eG = pGoal.getElementAt(pos);
     		Element eM = pMatch.getElementAt(pos);
     		
     		eM = coll.applyToElement(eM);
     		eG = coll.applyToElement(eG);
     		
     		// A match variable is replaced by its level-0 copy before binding, so any binding is
     		// recorded for that copy rather than for the variable as it appears in pMatch.
     		eM1 = eM.isVariable() ? eM.asVariable().copy(0) : eM;
     		
     		// A goal variable is bound to the match side even when that side is also a variable,
     		// and only two non-variables are compared. A mismatch clears the result without ending
     		// the loop, so the remaining positions are still processed.
     		if (eG.isVariable())     			
     			coll.add(new Substitution((Variable) eG, eM1));
     		else if (eM1.isVariable())     			
     			coll.add(new Substitution((Variable) eM1, eG));
     		else		
     			if (!InfUtils.isEquivalentElement(eG, eM1))
     				result = false;
     	}
     	
     	return result;
     }

     /**
      * Builds a triple whose subject and object are replaced by the variable they map to when they
      * are keys of pRevSubst; the predicate is always copied unchanged. For example, with the map
      * {a -> ?x}, the triple (a p a) becomes (?x p ?x).
      */
     public static Triple applyReversedSubstitutionToTriple(Map<Element,Variable> pRevSubst, Triple pTriple){
    	 MutablePattern pattern = new MutablePattern();
     	 Element aux = pTriple.getElementAt(TriplePos.SUBJECT);
    	 if(pRevSubst.containsKey(aux)){
    		 pattern.setCombination(TriplePos.SUBJECT, pRevSubst.get(aux));
    	 }
    	 else{
    		 pattern.setCombination(TriplePos.SUBJECT, aux);
    	 }
    	 aux = pTriple.getElementAt(TriplePos.OBJECT);
    	 if(pRevSubst.containsKey(aux)){
    		 pattern.setCombination(TriplePos.OBJECT, pRevSubst.get(aux));
    	 }
    	 else{
    		 pattern.setCombination(TriplePos.OBJECT, aux);
    	 }
    	 pattern.setCombination(TriplePos.PREDICATE, pTriple.getElementAt(TriplePos.PREDICATE));
    	 return pattern.freeze();
     }

    
    /**
     * Unifies two triples from scratch at rule level 0, treating pMatch as a fact (no variable
     * renaming) and skipping the occurs check. Returns the bindings, or null when any position
     * fails.
     */
    public static SubstitutionList determineSubstitutions(Triple pGoal, Triple pMatch)
    {
    	SubstitutionList coll = new SubstitutionList(3);
    	SubstitutionResult res;
    	
    	res = determineSubstitutions1(pGoal, pMatch, coll, 0, false, false);

    	if (res._result)
    		return res._substList;
     	else
     		return null;
    }
    
    
    /**
     * Extends pSubstl in place: each position's new bindings are appended before the next position
     * is handled, so later positions see them. On failure, the caller's list may already hold
     * bindings added for earlier positions, and the returned result carries an empty list.
     */
    public static SubstitutionResult determineSubstitutions1(Triple pGoal, Triple pMatch, SubstitutionList pSubstl, int pRuleLevel, boolean pRule, boolean pOccurs) 
	{
		for (TriplePos pos : TriplePos.values())
		{
			Element eG = pGoal.getElementAt(pos);
			Element eM = pMatch.getElementAt(pos);
			
			SubstitutionResult res;
			
			eM = pSubstl.applyToElement(eM);
			eG = pSubstl.applyToElement(eG);

			res = determineSubstitutionsBetweenElements(eG, eM, pSubstl, pRuleLevel, pRule, pOccurs);
			
			if (!res._result)
				return new SubstitutionResult(false);
			else
				pSubstl.addAll(res._substList);
		}
		
		return new SubstitutionResult(pSubstl);
	}

    /**
     * Same position-by-position unification as determineSubstitutions1, but the bindings are
     * collected in a fresh local list. pSubstl is therefore not extended, and only the bindings
     * for this triple pair are returned.
     */
    private static SubstitutionResult determineSubstitutions2(Triple pGoal, Triple pMatch, List<Substitution> pSubstl, int pRuleLevel, boolean pRule, boolean pOccurs) 
 	{
    	SubstitutionList substl = new SubstitutionList(4);

 		for (TriplePos pos : TriplePos.values())
 		{
 			Element eG = pGoal.getElementAt(pos);
 			Element eM = pMatch.getElementAt(pos);
 			
 			SubstitutionResult res;
 			
 			eM = substl.applyToElement(eM);
 			eG = substl.applyToElement(eG);
 			
 			res = determineSubstitutionsBetweenElements(eG, eM, pSubstl, pRuleLevel, pRule, pOccurs);
 			
 			if (!res._result)
 				return new SubstitutionResult(false);
 			else
 				substl.addAll(res._substList);
 		}
  		
 		return new SubstitutionResult(substl);
 	}

 
    /**
     * determineSubstitutionsBetweenElements
     * 
     * pSubstl wird nicht kopiert
     * 
     * @param pGoalElem -    Constant Element of Goal
     * @param pMatchElem -   Variable Element of Fact or Consequence of Rule
     * @param pSubstl
     * @param pRuleLevel    
     * @param pRule -            Match is a Consequence of a Rule
     * @param pOccurs -          Occur check
     * 
     * @return SubstitutionResult
     */
    public static SubstitutionResult determineSubstitutionsBetweenElements(Element pGoalElem,Element pMatchElem, List<Substitution> pSubstl, int pRuleLevel, boolean pRule, boolean pOccurs)
    {
    	Element eM1;
    	SubstitutionList substl = new SubstitutionList(4);
  
 		// For triple sets, every goal triple must unify with a distinct match triple, taken in
 		// order, so the goal set is matched as an ordered subsequence of the match set; a larger
 		// goal set fails at once.
 		if (pGoalElem.isTripleSet() && pMatchElem.isTripleSet())
 		{
 			List<Triple> l1 = pGoalElem.asTripleSet().getTriples();
 			List<Triple> l2 = pMatchElem.asTripleSet().getTriples();
 			
 			if (l1.size() > l2.size())
 				return new SubstitutionResult(false);
 			
 		   	boolean b;
 		   	int i1=0;
 		   	int i=0;
 		   	
 			// Greedy scan: i walks the match triples and i1 advances only when the current goal
 			// triple unifies. For goal [A,B] and match [X,A',B'], A fails on X and binds with A',
 			// then B binds with B', and the loop stops at i1 == 2.
 			while (i < l2.size() && i1 < l1.size())
 			{
 		    	Triple t1 = l1.get(i1);
 		    	Triple t2 = l2.get(i);
 		    	
 		    	SubstitutionResult res;
 		    	
 		    	t1 = substl.applyToTriple(t1);
 	 		    t2 = substl.applyToTriple(t2);
 		    	res = determineSubstitutions2(t1, t2, pSubstl, pRuleLevel, pRule, pOccurs);
 		    	b = res._result;
 		    	
 		    	if (b)
 		    	{
 		    		substl.addAll(res._substList);
 		    		i1++;
 		    		if (i1 == l1.size())
 		    			break;
 		    	}
 		    	
 		    	i++;
 			}
 			
 			// Some goal triple found no later match triple to unify with.
 			if (i1 < l1.size())
 				return new SubstitutionResult(false);
 			
 	   		return new SubstitutionResult(substl);
 		}
 		
 		// Element containers must have the same length and unify pairwise in order, with bindings
 		// from earlier members applied to later ones.
 		if (pGoalElem.isElementContainer() && pMatchElem.isElementContainer())
 		{
 			List<Element> l1 = pGoalElem.asElementContainer().getElements();
 			List<Element> l2 = pMatchElem.asElementContainer().getElements();
 			
 			if (l1.size() != l2.size())
 				return new SubstitutionResult(false);
 					
 	    	Element e1; 
 	 		Element e2;
 	 		
 	 		for (int i=0; i < l1.size(); i++)
 	 		{
 	 			e1 = l1.get(i);
 	 			e2 = l2.get(i);
 	 			SubstitutionResult res;
 	 			e1 = substl.applyToElement(e1);
 	 			e2 = substl.applyToElement(e2);
 	 			res = determineSubstitutionsBetweenElements(e1, e2, pSubstl, pRuleLevel, pRule, pOccurs);
 	 			
 	 			if (!res._result)
 	 				return new SubstitutionResult(false);
 	 			else 
 	 				substl.addAll(res._substList);
 	 		}
 	 		
 	 		return new SubstitutionResult(substl);
 		}

 		// Variable kopieren, damit die gleichen Variablen nach und nach im selben level
 		// ersetzt werden
 			
 		pMatchElem = substl.applyToElement(pMatchElem);
 		pGoalElem = substl.applyToElement(pGoalElem);
 		
 		// Only when pRule is set does a match variable become its copy at pRuleLevel; when
 		// matching facts, variables are kept as they are.
 		eM1 = pMatchElem.isVariable() ? 
 			(pRule ? pMatchElem.asVariable().copy(pRuleLevel) : pMatchElem) :
 			pMatchElem;

   		// If both sides are variables, this branch wins and the goal variable is bound to the
   		// match element. With pOccurs set, the binding is rejected when InfUtils.occursCheck
   		// reports the variable in the element, and the comparator can also veto it.
   		if (pGoalElem.isVariable())
		{
			if (pOccurs && InfUtils.occursCheck(pGoalElem.asVariable(), eM1))
				return new SubstitutionResult(false);
			else if (!_elementComparator.compare1(pGoalElem, eM1))
				return new SubstitutionResult(false);
   			else
   				substl.add(new Substitution(pGoalElem.asVariable(), eM1));
		}		
		else if (eM1.isVariable())				
		{
			if (pOccurs && InfUtils.occursCheck(eM1.asVariable(), pGoalElem))
				return new SubstitutionResult(false);
			else if (!_elementComparator.compare1(eM1, pGoalElem))
				return new SubstitutionResult(false);
			else
   				substl.add(new Substitution(eM1.asVariable(), pGoalElem));
		}
		else if (!InfUtils.isEquivalentElement(pGoalElem, eM1))
			return new SubstitutionResult(false);
		
		// A scalar pair yields at most one new binding, or none when two equivalent constants
		// meet.
		return new SubstitutionResult(substl);
    }


    
    /**
     * Rete variant of triple unification: only the goal element gets the bindings from earlier
     * positions applied, the match element is passed on unchanged, and the new bindings are
     * returned in a fresh list.
     */
    private static SubstitutionResult reteSubstitutions(Triple pGoal, Triple pMatch, List<Substitution> pSubstl, boolean pOccurs) 
	{
    	SubstitutionList substl = new SubstitutionList(4);
    	
		for (TriplePos pos : TriplePos.values())
		{
			Element eG = pGoal.getElementAt(pos);
			Element eM = pMatch.getElementAt(pos);
			
			SubstitutionResult res;
			
			eG = substl.applyToElement(eG);
			res = reteSubstitutionsBetweenElements(eG, eM, pSubstl, pOccurs);
			
			if (!res._result)
				return new SubstitutionResult(false);
			else
				substl.addAll(res._substList);
		}
		
		return new SubstitutionResult(substl);
	}
    
    
    /**
     * reteSubstitutionsBetweenElements
     * 
     * @param pGoalElem -    Constant Element of Goal
     * @param pMatchElem -   Variable Element of Fact or Consequence of Rule
     * @param pSubstl -      Existing Substitution List
     * @param pOccurs -      Occur check
     * 
     * @return SubstitutionResult
     */
    public static SubstitutionResult reteSubstitutionsBetweenElements(Element pGoalElem, Element pMatchElem, List<Substitution> pSubstl, boolean pOccurs)
    {
    	Element eM1 = null;
    	SubstitutionList substl = new SubstitutionList(4);

 		// Unlike the determine variant, triple sets here must be the same size and pair up index
 		// by index; any failed pair fails the whole set.
 		if (pGoalElem.isTripleSet() && pMatchElem.isTripleSet())
 		{
 			List<Triple> l1 = pGoalElem.asTripleSet().getTriples();
 			List<Triple> l2 = pMatchElem.asTripleSet().getTriples();
 			
 			if (l1.size() != l2.size())
 				return new SubstitutionResult(false);
 					
 			Triple t1;
 	 		Triple t2;
 	 		
 	 		for (int i=0; i <l1.size(); i++)
 	 		{
 	 			t1 = l1.get(i);
 	 			t2 = l2.get(i);
 	 	    	SubstitutionResult res;
   		    			    	
 	 	    	t1 = substl.applyToTriple(t1);
 	 		    t2 = substl.applyToTriple(t2);
 	 		    
 	 			res = reteSubstitutions(t1, t2, pSubstl, pOccurs);
 	 			
 	 			if (!res._result)
 	 				return new SubstitutionResult(false);
 	 			else
 	 				substl.addAll(res._substList);
 	 		}
 	 		
 	 		return new SubstitutionResult(substl);
 		}
 		
 		if (pGoalElem.isElementContainer() && pMatchElem.isElementContainer())
 		{
 			List<Element> l1 = pGoalElem.asElementContainer().getElements();
 			List<Element> l2 = pMatchElem.asElementContainer().getElements();
 			
 			if (l1.size() != l2.size())
 				return new SubstitutionResult(false);
 					
 	    	Element e1; 
 	 		Element e2;
 	 		
 	 		for (int i=0; i < l1.size(); i++)
 	 		{
 	 			e1 = l1.get(i);
 	 			e2 = l2.get(i);
 	 			
 	 			SubstitutionResult res;
 	 			
 	 			e1 = substl.applyToElement(e1);
 	 			e2 = substl.applyToElement(e2);
 	 			
 	 			res = reteSubstitutionsBetweenElements(e1, e2, pSubstl, pOccurs);
 	 			
 	 			if (!res._result)
 	 				return new SubstitutionResult(false);
 	 			else 
 	 				substl.addAll(res._substList);
 	 		}
 	 		
 	 		return new SubstitutionResult(substl);
 		}

 		pMatchElem = substl.applyToElement(pMatchElem);
 		pGoalElem = substl.applyToElement(pGoalElem);
 		// No level copy is made, so match variables are bound exactly as they appear.
 		eM1 = pMatchElem;
 		
   		// Pairs of two variables bind the goal variable. The occurs check and the comparator apply
   		// as in determineSubstitutionsBetweenElements.
   		if (pGoalElem.isVariable())
		{
			if (pOccurs && InfUtils.occursCheck(pGoalElem.asVariable(), eM1))
				return new SubstitutionResult(false);
			else if (!_elementComparator.compare1(pGoalElem, eM1))
				return new SubstitutionResult(false);
			else
				substl.add(new Substitution(pGoalElem.asVariable(), eM1));				
		}		
		else if (eM1.isVariable())				
		{
			if (pOccurs && InfUtils.occursCheck(eM1.asVariable(), pGoalElem))
				return new SubstitutionResult(false);
			else if (!_elementComparator.compare1(eM1, pGoalElem))
				return new SubstitutionResult(false);
			else
				substl.add(new Substitution(eM1.asVariable(), pGoalElem));
		}
		else if (!InfUtils.isEquivalentElement(pGoalElem, eM1))
			return new SubstitutionResult(false);

		return new SubstitutionResult(substl);
    }

}
