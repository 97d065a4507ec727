/*
 * Models a rule as a triple whose subject is the antecedent triple set and whose object is the
 * consequent, joined by the log:implies predicate. The public constructor fixes that predicate and
 * then gathers every variable found in either set into _vars, searching nested triple sets too.
 * getSubject and getObject narrow the base results to TripleSet, and getAntecedent and
 * getConsequent read through them. isARule accepts any Rule instance, and also any triple with
 * that shape.
 */
package com.fenterix.sw.elements;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A special subclass of BasicTriple used to model a SW Rule The Subject and the
 * Object of the Triple are Tripleset. The SW logic predicate (log:implies) is
 * asumed.
 */
public class Rule extends BasicTriple {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null for instances made with the protected no-argument constructor, because only the
	 * public constructor calls setVars.
	 */
	private Set<Variable> _vars;

	protected Rule() {}

	public Rule(TripleSet pAntecedent, TripleSet pConsequent) {
		super(pAntecedent, LOG.IMPLIES, pConsequent);
		// Runs after super has stored the subject and object, since setVars reads them through
		// getAntecedent and getConsequent.
		setVars();
	}

	/*
	 * @see com.fenterix.sw.elements.BasicTriple#clone(java.util.Map)
	 */
	@Override
	public Rule clone(Map<Element, Element> pBlankNodeMappings)
			throws CloneNotSupportedException {
		// A subject already present in the mapping is reused as mapped, and otherwise it is
		// cloned. The new Rule then rebuilds _vars from the resulting sets.
		Element s = (pBlankNodeMappings.containsKey(_subject)) ? pBlankNodeMappings.get(_subject):_subject.clone();
		Element o = (pBlankNodeMappings.containsKey(_object)) ? pBlankNodeMappings.get(_object):_object.clone();
		return new Rule(s.asTripleSet(), o.asTripleSet());
	}

	/*
	 * @see com.fenterix.sw.elements.BasicTriple#clone()
	 */
	@Override
	public Rule clone() throws CloneNotSupportedException {
		Rule clone = (Rule) super.clone();
		// Each variable is cloned one by one into a new set sized to match, so the copy's set
		// holds separate variable objects.
		clone._vars = new HashSet<Variable>(_vars.size());
		for (final Variable v : _vars) {
			clone._vars.add((Variable) ((Element) v).clone());
		}
		return clone;
	}

	public static boolean isARule(Triple pTriple) {
		// True either for the structural form (triple set, log:implies, triple set) or for any
		// Rule, whatever its parts.
		return (pTriple.getSubject().isTripleSet()
				&& pTriple.getPredicate().equals(LOG.IMPLIES) && pTriple.getObject().isTripleSet())
				|| (pTriple instanceof Rule);
	}

	public TripleSet getAntecedent() {
		return getSubject();
	}

	public TripleSet getConsequent() {
		return getObject();
	}

	public Set<Variable> getVars() {
		return _vars;
	}

	/*
	 * @see com.fenterix.sw.elements.BasicTriple#getObject()
	 */
	@Override
	public TripleSet getObject() {
		return super.getObject().asTripleSet();
	}

	/*
	 * @see com.fenterix.sw.elements.BasicTriple#getSubject()
	 */
	@Override
	public TripleSet getSubject() {
		return super.getSubject().asTripleSet();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( this.getAntecedent() );
		sb.append( " log:implies ");
		sb.append( this.getConsequent() );
		return sb.toString();
	}
	
	private void setVars() {
		// Because _vars is a HashSet, a variable that appears several times, or in both sides, is
		// held once according to its equals.
		_vars = new HashSet<Variable>(3);
		fetchVarsFromTripleSet(this.getAntecedent());
		fetchVarsFromTripleSet(this.getConsequent());
	}

	private void fetchVarsFromTripleSet(TripleSet pTripleSet) {
		for (Triple t : pTripleSet.getTriples()) {
			fetchVarsFromTriple(t);
		}
	}

	private void fetchVarsFromTriple(Triple t) {
		// Every TriplePos is checked. Variables are collected, triple sets are searched
		// recursively, and any other element is ignored.
		for (TriplePos pos : TriplePos.values()) {
			Element e = t.getElementAt(pos);
			if (e.isVariable()) {
				_vars.add(e.asVariable());
			} else if (e.isTripleSet()) {
				fetchVarsFromTripleSet(e.asTripleSet());
			}
		}
	}

}
