package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;
import java.util.Set;

/**
 * This interface defines a reasoning mechanism.  It allows you to invoke
 * a reasoner on a model with a particular set of rules, and get back
 * requested statements that can be logically inferred from the model.
 */
public interface Reasoner extends FlagOwner {

	/**
	 * Finds the solutions for the given query model and returns each as a model.
	 */
	public Set<Model> applySolutions(Model pModel) throws BuiltinException ;

	public Set<Solution> findSolutions(Model pModel) throws BuiltinException ;

	public List<TripleSet> findSolutionSets(Model pModel) throws BuiltinException ;

	/**
	 * Replaces both the facts and the rule source in one step.
	 */
	public void reset(Model pModel, RuleSource pSource) ;

	public void reset(Model pModel) ;

	public void setFacts(Model pModel) ;

	public void setRuleSource(RuleSource pSource) ;

	public Model getFacts() ;

	public RuleSource getRuleSource() ;

	public Set<Triple> getTriples() ;

	public Set<Rule> getRules() ;


	/**
	 * Returns a separate reasoner with the same configuration, so a caller can reason further
	 * without changing this one.
	 */
	public Reasoner cloneReasoner() ;


}
