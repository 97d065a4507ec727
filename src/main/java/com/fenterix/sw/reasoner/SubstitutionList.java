/*
 * Holds an ordered list of variable bindings and applies them to elements, triples, triple sets
 * and rules. Bindings are applied one after another in list order. A variable matches a binding
 * when its name and level equal those of the bound variable, so a later binding can resolve a
 * variable introduced by an earlier substitute. The comparison methods judge two lists by
 * resolving each bound variable through both lists rather than by comparing the entries
 * themselves.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SubstitutionList
 * 
 * Drei Substitution Kategorien : 1) Variablen findet im Körper von irgendwelchen Tripeln Statt 2) Variablen findet
 * im Körper von irgendwelchen Tripeln sich selbst enthaltend Statt
 * Lösung {COP1} = {[?x1 -> ?x2],[?x2 -> [?x3],[?x3 -> 1]]} 3) Suche nach denTripeln, in denen die Eingangsvariable enthalten und ersetze die 
 * 	  Variable durch die zugeordnete Ersetzungsvariable Lösung
 * 
 */

public class SubstitutionList extends ArrayList<Substitution>
{

    public SubstitutionList()
    {
    }

    /**
     * constructor
     * 
     * @param i
     */
    public SubstitutionList(int i)
    {
        super(i);
    }

    /**
     * constructor
     * 
     * @param pSubstl
     */
    public SubstitutionList(SubstitutionList pSubstl)
    {
        // Copies the entries into a new list; the Substitution objects themselves are shared with
        // the source.
        super(pSubstl);
    }

    /**
     * constructor
     * 
     * @param pSubstl
     */
    public SubstitutionList(List<Substitution> pSubstl)
    {
        super(pSubstl);
    }

    
    

    /**
     * Order matters. With [?x -> ?y, ?y -> 1], ?x becomes ?y at the first entry and 1 at the
     * second, while [?y -> 1, ?x -> ?y] leaves ?x as ?y. An empty list returns the input itself.
     */
    public Element applyToElement(Element pElem)
    {
		if (size() == 0)
		    return pElem;
		
		else // do the substitutions
		{
		    Element e1, elemOut = pElem;
		    Substitution s;
		    boolean flag = false;
	
		    // A container holding variables is rebuilt as an anonymous LIST container, and the
		    // flag makes every entry descend into its members instead of treating the container as
		    // a whole.
		    if (elemOut.isElementContainer() && InfUtils.hasVariables(elemOut))
		    {
		    	flag = true;	
				List<Element> l = elemOut.asElementContainer().getElements();
				elemOut = new AnonElementContainer(l, ContainerType.LIST);
		    }
		    
		    for (int ind = 0; ind < size(); ind++)
		    {
				s = this.get(ind);
			
				// Wegen Instanciierung der Variablen
				
				if (elemOut.isElementContainer() && flag)
				{
				    List<Element> l = elemOut.asElementContainer().getElements();
	
				    for (int i = 0; i < l.size(); i++)
				    {
				    	e1 = l.get(i);
				    	
						// A member matching this entry's variable by name and level takes the
						// substitute. Any other member gets the whole list applied recursively, so
						// nested containers and triple sets are resolved too.
						if (e1.isVariable() && 
							InfUtils.hasEqualName(e1.asVariable(), s.getReplacedElement()) && 
							(e1.asVariable().getLevel() == s.getReplacedElement().getLevel()))
						{
						    e1 = s.getSubstitute();
						    elemOut = InfUtils.replaceInContainer(elemOut.asElementContainer(), i, e1);
						}
						else
						{
						    e1 = applyToElement(e1);
						    elemOut = InfUtils.replaceInContainer(elemOut.asElementContainer(), i, e1);
						}
				    }
				}
				
				else if (elemOut.isTripleSet())
				{
				    // A triple set has the whole list applied to each of its triples.
				    elemOut = new TripleSet(applyToTripleset((elemOut.asTripleSet()).getTriples()));
				}
				else if (elemOut.isVariable() && 
						InfUtils.hasEqualName(elemOut.asVariable(), s.getReplacedElement()) && 
						(elemOut.asVariable().getLevel() == s.getReplacedElement().getLevel()))
				{
				    // If the substitute is itself a container with variables, it is rebuilt and
				    // flagged so the remaining entries reach into its members.
				    elemOut = s.getSubstitute();
				    if (elemOut.isElementContainer() && InfUtils.hasVariables(elemOut))
				    {
				    	flag = true;
				    	List<Element> l = elemOut.asElementContainer().getElements();
				    	elemOut = new AnonElementContainer(l, ContainerType.LIST);
				    }
				} 
		    }
		    
		    return elemOut;
		}

    }
    
    
    /**
     * The set is copied into a list first, so the result order follows the set's iteration order.
     */
    public List<Triple> applyToTripleset(Set<Triple> pTriples)
    {
		return applyToTripleset(new ArrayList<Triple>(pTriples));
    }

    public List<Triple> applyToTripleset(List<Triple> pTriples)
    {
    	
		List<Triple> f;

		List<Triple> temp = new ArrayList<Triple>(5);
	
		for (Triple t: pTriples)
	    	temp.add(applyToTriple(t));
		
		f = temp;		

		return f;
    }

    /**
     * Maps each triple through applyToTriple and wraps the results in a new TripleSet.
     */
    public TripleSet applyToTripleset(TripleSet pTriples)
    {
	List<Triple> temp1, temp2;
	
	temp1 = pTriples.getTriples();
	temp2 = new ArrayList<Triple>(temp1.size());

	for (Triple t: temp1)
	    temp2.add(applyToTriple(t));
	
	return new TripleSet(temp2);
    }

    /**
     * 
     * Applies the substitutions to the triple; rules are returned unchanged.
     * A new triple is only created if an element was replaced.
     * 
     * @param pTarget
     * 
     * @return
     */

    public Triple applyToTriple(Triple pTarget)
    {
		boolean needNewTriple = false;
		MutablePattern pattern = new MutablePattern();
		
		if (Rule.isARule(pTarget))
		    return pTarget;
	
		// do the substitutions
		for (TriplePos pos : TriplePos.values())
		{
		    Element aux = pTarget.getElementAt(pos);
		    Element aux1;
	
		    aux1 = applyToElement(aux);
		    // A position counts as changed when InfUtils.testEquality rejects the pair of new and
		    // old elements.
		    if (!InfUtils.testEquality(aux1, aux))
			needNewTriple = true;
		    pattern.setCombination(pos, aux1);
		} // loop over graph positions
	
		if (needNewTriple)
		    return pattern.freeze();
		else
		    return pTarget;
    }

    /**
     * replace variables in rule set, such that ruleSet = Goal
     
     * @param pRule 
     * @return
     */

    public Rule applyToRule(Rule pRule)
    {
		// Antecedent and consequent get the same bindings, and a new Rule is built from the two
		// results.
		TripleSet ants = pRule.getAntecedent();
		TripleSet cons = pRule.getConsequent();
	
		ants = applyToTripleset(ants);
		cons = applyToTripleset(cons);
	
		return new Rule(ants, cons);
    }

   

    /**
     * Yields n3 substitution list in single line
     * @return
     */
    public String toN3(){
   		StringBuilder sb = new StringBuilder();
		
		sb.append("{  ");
		Substitution sub;
		for(int ind = 0;ind < size() ;ind++){
				sub = this.get(ind);
				sb.append(sub.toN3());
				sb.append(" , ");				
			}
		// The closing brace is inserted before the last two characters, that is, before the final
		// comma and space left by the loop.
		sb.insert( sb.length() - 2, "  } ");

    	return sb.toString();
     }



	/**
	 * compareSubstitutionLists
	 * @param pSubstl1
	 */
	public boolean compareSubstitutionLists(SubstitutionList pSubstl1){
		// Two lists are equal when every variable bound in either list resolves to equal elements
		// through both, so entry order and chains do not matter: [?x -> ?y, ?y -> 1] and [?x -> 1,
		// ?y -> 1] compare equal. An empty list only equals another empty list.
		if(this.isEmpty() && pSubstl1.isEmpty()){
			return true;
		}
		if(this.isEmpty()){
			return false;
		}
		if(pSubstl1.isEmpty()){
			return false;
		}
		for(Substitution subst : pSubstl1){
			Variable v1 = subst.getReplacedElement();
			Element e1 = pSubstl1.applyToElement(v1);
			Element e2 = this.applyToElement(v1);
			if(!InfUtils.testEquality(e1,e2)){
				return false;
			}
		}
		for(Substitution subst : this){
			Variable v1 = subst.getReplacedElement();
			Element e1 = pSubstl1.applyToElement(v1);
			Element e2 = this.applyToElement(v1);
			if(!InfUtils.testEquality(e1,e2)){
				return false;
			}
		}
		return true;
	}

	/**
	 * isContainedBy
	 * @param pSubstl
	 */
	public boolean isContainedBy(SubstitutionList pSubstl){
		// True when this list resolves every variable bound in pSubstl to the same element that
		// pSubstl does; extra bindings in this list are ignored. An empty pSubstl always yields
		// true.
		if(this.isEmpty() && pSubstl.isEmpty()){
			return true;
		}
		for(Substitution subst : pSubstl){
			Variable v1 = subst.getReplacedElement();
			Element e1 = pSubstl.applyToElement(v1);
			Element e2 = this.applyToElement(v1);
			if(!InfUtils.testEquality(e1,e2)){
				return false;
			}
		}
		return true;
	}
	
	public SubstitutionList subList(int pIndexFrom, int pIndexTo)
	{
		// The range is copied into a new SubstitutionList, so changes to the result do not write
		// through to this list.
		return new SubstitutionList(super.subList(pIndexFrom, pIndexTo));
	}
}
