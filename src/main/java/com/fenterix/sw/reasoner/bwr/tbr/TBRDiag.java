/*
 * Prints diagnostic traces of a tabled reasoner to standard output, filtered by reasoner state.
 * Every message goes through publish, which prints only while the output mode is IMMEDIATE. The
 * state-tagged methods first ask checkState whether their state is in the selected set. By default
 * that set holds DONE, MATCH and SOLUTION, and setSelectedStates replaces it wholesale. The hooks
 * take a SingleReasoner or GoalStatus and read its query, goallist, substitution list or solution
 * triples to build the text.
 */
package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.bwr.States;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TBRDiag {
	private enum Output {IMMEDIATE, ARRAY, FILE}
	private enum Selection {;}
	
	private States _states;

	private Output _output = Output.IMMEDIATE;

	private Set<States> _selectedStates; 

	private Selection _selection;
	
	private boolean _dispAltStack = false;
	

	public TBRDiag(){
		_selectedStates = new HashSet<States>(3);
		_selectedStates.add(States.DONE);
		_selectedStates.add(States.MATCH);
		_selectedStates.add(States.SOLUTION);
	}
	
	public void setSelectedStates(Set<States> pStates) {_selectedStates = pStates;}

	public void setSelection(Selection pSelection) {_selection = pSelection;}

	/**
	 * Prints only when pState is among the selected states; the one-argument overload applies no
	 * state check, only the output mode.
	 */
	public void publish(String ps, States pState) {if(checkState(pState)) publish(ps);}

	public void publish(String pS) {
		if (_output==Output.IMMEDIATE) System.out.println(pS);
	}

	protected boolean checkState(States pState) {
		if (_selectedStates.contains(pState)) return true;
		else return false;
	}

	protected void beforeLoop(States pState, int pKey, Triple pGoal, Triple pQuery, int pCount, 
			  List<Integer> pRoundRobin){
		if (checkState(pState)) {
	    	publish("\n##### Current reasoner: " + pKey + "    #####\nstate= " + pState+
			  "\nCurrent goal:::: " + pGoal + "\nQuery goal: " + pQuery);
			publish("Count = " + pCount);
			publish("Round robin = " + pRoundRobin);
		}
	}

	protected void doneResults(GoalStatus pGoalStatus) {
		if (!checkState(States.DONE)) return;
		// A GoalStatus with no stored solution has a null triple set, so that case gets its own
		// message instead of reaching tripleSetToN3.
		if (pGoalStatus.getTriples()==null)
			publish("========================================\n" +
					 "Done: no results \n" + 
					 "Goal: " + pGoalStatus.getGoal() + 
					 "\n====================================================");
		else {
			publish("========================================\n" +
					 "Done: " + InfUtils.tripleSetToN3(pGoalStatus.getTriples(),"",false) + "\n" + 
					 "Goal: " + pGoalStatus.getGoal() + 
					 "\n====================================================");
		}		
	}

	protected void signalPartner(SingleReasoner pTbr) {
		publish("Partner: " + pTbr.getReasonerID());
	}

	protected void solutions(SingleReasoner pTbr, List<SubstitutionList> pSols) {
		publish("Query was: " + pTbr.getQuery());
		// Only the first solution list is applied to the query, so pSols must hold at least one
		// element or get(0) throws.
		publish("Solution is: " + pSols.get(0).applyToTriple(pTbr.getQuery()));
	}

	protected void matched(SingleReasoner pTbr) {
		if (!checkState(States.MATCH)) return;
		publish("Reasoner goallist:\n" + pTbr._goallist);
		publish("Reasoner mainsubstitutionlist:\n" + pTbr._mainSubstitutionList);
		// The alternative stack is shown only when _dispAltStack is true; it starts as false.
		if (_dispAltStack) publish("Reasoner alternativestack:\n" + pTbr._alternativeStack);
	}


}
