package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Der Klasse Solution basiert nicht auf Graphen sondern auf Listen oder Sets 
 * damit die Definitionen von Graph auch für nicht ground oder irgendein Triple 
 * nutzbar bleiben 
 */
public class Solution
{
	/**
	 * Shared by every Solution; applyTo resets its container flag before each model, so a flag
	 * changed elsewhere on this builder is overwritten on the next call.
	 */
	private static ModelBuilder MODEL_BUILDER = new MemMultiIndexModelBuilder();
	private SubstitutionList _substitutionList;
	private Model _query;
	
	public Solution(SubstitutionList pSubstitutionList, Model pQuery)
	{
		_substitutionList = pSubstitutionList;
		_query = pQuery;
	}

	/**
	 * Specify the the Substitutions of all Variables of a Consequence at the 
	 * Positions of the Substituion by Occurences Gives TripleList of the 
	 * given Consequence with replaced Variables
	 * 
	 * @return Model
	 */
	public Model getModel()
	{
		return applyTo(_query);
	}

	/**
	 * Get the substitution list of this solution.
	 * @return SubstitutionList
	 */
	public SubstitutionList getSubstitutions()
	{
		return _substitutionList;
	}
	
	/**
	 * Builds a fresh model on every call, so getModel and toString never return the same instance
	 * twice.
	 */
	private Model applyTo(Model pQuery)
	{
    	// if we get containers as Triples then we need to get the content in a list...
		MODEL_BUILDER.setContainersAsTriples(false);
		Model result = MODEL_BUILDER.newModel();
		
		for(Triple t : pQuery.getTriples())
			result.add(applyTo(t));
		
		return result; 
	}

	/**
	 * Returns the query triples with the substitutions applied.
	 * 
	 * @return TripleLIst the representing a solution.
	 */
	public List<Triple> getSolutionTriples()
	{
		// Initial capacity 3 only sizes the backing array; queries with more triples grow it as
		// usual.
		List<Triple> triplesOut = new ArrayList<Triple>(3);
		
		for(Triple t : _query.getTriples())
		{
			triplesOut.add(applyTo(t));
		}
		
		return triplesOut;
	}

	
	/**
	 * Compact string representation.
	 */
	public String toString()
	{
		// Rebuilds the whole model on each call, so printing costs one substitution pass over
		// every query triple.
		return getModel().getTriples().toString();
	}
	
    /**
     * Rules inside the query come back unchanged, as applyToTriple skips them.
     */
    public Triple applyTo(Triple pTriple)
    {
		return _substitutionList.applyToTriple(pTriple);
    }

}
