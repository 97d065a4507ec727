package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.bwr.GoalUse;
import com.fenterix.sw.reasoner.bwr.GoallistNode;

import java.util.ArrayList;
import java.util.List;

/**
 * TabledGoallistNode.
 * Specialisation of GoallistNode.
 * Allows the node to not store a complete substitution list,
 * but only the changes.
 * Special processing of alternatives.
 * 
 */
public class TabledGoallistNode extends GoallistNode {
	
	/**
	 * The substitution list of this node.
	 * This allows the node to not store a complete substitution list,
	 * but instead only the changes, e.g. revisions, related to its (sub-)goal.
	 * The latter is stored in the field _goal.
	 */
	private SubstitutionList _substList;
	
	/**
	 * The goal of this goallist node.
	 * The goal is required in order to 
	 * allow unifying it with another goallist.
	 * In goals from a rule we have its internal variables,
	 * being unified with actual triples for satisfying the goals.
	 * If different rule are used to satisfy goals, then which variables are bound can differ. 
	 */
	private Triple _goal;
	
	/**
	 * The TabledGoallistNode instantiation.
	 * 
	 */
	public TabledGoallistNode() {
	}

	/**
	 * The TabledGoallistNode instantiation, adding the substitutions of the given
	 * alternative to the given substitution list.
	 * 
	 * @param pAlt					Initial alternative
	 * @param pSubstitutionList		Substitution list receiving the substitutions of the alternative
	 */
	public TabledGoallistNode(Alternative pAlt, SubstitutionList pSubstitutionList) {
		super(pAlt, pSubstitutionList);
	}

	/**
	 * Retrieve goal list, returning the GoalUseList.
	 * The goal list may contain items designated to be kept.
	 * A new list is always returned, 
	 * because all the current list elements are to be (perhaps) changed elsewhere.
	 * 
	 * @return pGoallist
	 */
	public List<GoalUse> getGoallist() {
			// Unlike the parent, a fresh list is always made, whatever the number of alternatives;
			// held uses are still shared.
			List<GoalUse> pGoallist = new ArrayList<GoalUse>(4);
			for (GoalUse gUse: _goallist) 
				if (gUse.testOnHold()) 
					pGoallist.add(gUse);
				else 
					pGoallist.add(new GoalUse(gUse));
			return pGoallist;
	}

	
	/****************************************
	 * Substitution list methods.
	 */

	/**
	 * Set the substitution list giving the substitutions made during one step
	 *  
	 * @param pListIn		substitutionlist delta
	 */
	public void setSubstitutionList(SubstitutionList pListIn) {
		// A copy is stored, so later changes to the caller's list do not alter this node's delta.
		_substList = new SubstitutionList(pListIn);
	}

	/**
	 * Retrieve substitution list.
	 * A copy is made to avoid extra use of mutable
	 * storage locations.
	 * 
	 * @return		substitutionlist
	 */
	public SubstitutionList getSubstitutionList() {
		// Throws if no substitution list has been set yet.
		return new SubstitutionList(_substList);
	}

	/*************************************
	 * Current goal methods.
	 */

	/**
	 * Set the goal of the goallist, thus of the first
	 * element in the list.
	 *  
	 * @param pGoal		Goal triple
	 */
	public void setGoal(Triple pGoal) {
		_goal = pGoal;
	}

	/**
	 * Retrieve goal triple for the next step.
	 * 
	 * @return		goal
	 */
	public Triple getGoal() {
		return _goal;
	}

	/**
	 * Retrieve goal triple for the next step.
	 * The goal must be substituted with the actual substitutions.
	 * The substituted triple is returned.
	 * 
	 * @return _substList.applyToTriple(_goal)
	 */
	public Triple getSubstitutedGoal() {return _substList.applyToTriple(_goal);}

	/**
	 * Checks whether the substitutions of the alternative are already
	 * present among the stored alternatives.
	 * 
	 * @param	pAlt	Alternative
	 * @return	true if the substitutionlist is already present. 
	 */
	public boolean checkSubstitutions(Alternative pAlt) {
		// An alternative without substitutions is never treated as already present.
		if (pAlt.getSubstitutions() == null) return false;
		for (Alternative alt: _alternatives) {
			// The scan stops at the first stored alternative without substitutions and returns
			// false, so alternatives after it are not compared.
			if (alt.getSubstitutions() == null) return false;
			if (alt.getSubstitutions().compareSubstitutionLists(pAlt.getSubstitutions())) return true;
		} 
		return false;
	}

	/**
	 * TabledGoallistNode state printing.
	 * 
	 * @return	Printing string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\nAlternatives:\n");
		sb.append(_alternatives);

		sb.append("\nGoal:\n");
		sb.append(_goal);

		sb.append("\nGoallist:\n");
		sb.append(_goallist);
		sb.append("\n");
		
		sb.append("SubstList:\n");
		sb.append(_substList);
		sb.append("\n");
				
		return sb.toString();
	}

}
