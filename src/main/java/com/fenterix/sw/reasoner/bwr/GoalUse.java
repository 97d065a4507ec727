package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.InfUtils;

/**
 * GoalUse.
 * One element in the goal list, the element being an RDF triple with possible variables.
 * The use contains further information on the occurrence of this goal triple in the goal list
 * 
 */
public class GoalUse {

    /**
     * The goal.
     */
    private Triple _goal;
    
    /**
     * Flag to signal that this goal was added by a rule (that is, its subject is a 
     * container (variable or blank node).
     */
    private boolean _fromRuleFlag = false;
    
    /**
     * Flag signalling that the goal has been put on hold.
     */
    private boolean _holdFlag = false;

    /**
     * The rule number, i.e. the
     * index in the rulebase of the additional rule.
     * This is relevant so that we can
     * determine whether the rule was used
     * somewhere in a certain transfer of goals. 
     */
    private int _ruleNumber = 0;
       

	/**
	 * The GoalUse constructor.
	 * _fromRuleFlag and _holdFlag are initiated.
	 * 
	 * @param pGoal
	 */
	public GoalUse(Triple pGoal)
	{
		// The hold flag starts cleared, so a new use is always processed at once; the rule number
		// 0 holds until setRuleNumber is called.
		_fromRuleFlag = false;
		_holdFlag = false;
	    _ruleNumber=0;
	    _goal=pGoal;
	}
	
    /**
	 * The GoalUse constructor for creating a copy.
	 * The actual triple is not copied.
	 * The rule flag and the rule number are copied; the hold flag is not.
	 * 
	 * @param pUse
	 */
	public GoalUse(GoalUse pUse)
	{
	    // The copy shares the same Triple, so a later setGoal on either use does not affect the
	    // other, but a change inside the triple is seen by both.
	    _goal=pUse.getGoal();
	    // The hold flag is left false, so a copy is never on hold even if the source was; callers
	    // keep held uses by sharing them instead of copying.
	    _fromRuleFlag=pUse.testFromRuleFlag();
	    _ruleNumber  =pUse.getRuleNumber();
	}

	/**
	 * getGoal returns the goal.
	 * 
	 * @return the Goal.
	 */
	public Triple getGoal() { return _goal; }
	
	/**
	 * setGoal sets the goal.
	 * 
	 * @param pGoal the Goal.
	 */
	public void setGoal(Triple pGoal) { _goal=pGoal; }

	/**
	 * setFromRuleFlag sets rule flag, 
	 * i.e. signals that the goal has come from a rule.
	 * 
	 */
	public void setFromRuleFlag() { _fromRuleFlag = true; }
	
	/**
	 * resetFromRuleFlag resets rule flag, 
	 * i.e. signals that the goal has not come from a rule.
	 */
	public void resetFromRuleFlag() { _fromRuleFlag = false; }
	
	/**
	 * testFromRuleFlag tests rule flag, i.e. whether the goal has come from a rule.
	 * @return _fromRuleFlag 
	 */
	public boolean testFromRuleFlag() { return _fromRuleFlag; }
	
	
	/**
	 * setOnHold sets hold flag, 
	 * i.e. signals that the goal is not yet to be 
	 * processed, but can be rechecked at some stage to see, whether it can be matched 
	 * to some axiom, or whether is would then be the result of some other right-side goal matching.
	 * 
	 */
	public void setOnHold() { _holdFlag = true; }
	
	/**
	 * testOnHold tests whether a goal has been put on hold.
	 * 
	 * @return _holdFlag
	 */
	public boolean testOnHold() { return _holdFlag; }

	/**
	 * clearOnHold removes the hold flag.
	 */
	public void clearOnHold() { _holdFlag = false; }

	/**
	 * testListDeclaration checks whether the goal declares a list.
	 * That is, whether it is not a container and
	 * this triple is of the form 
	 * X  rdf:type  rdf:List
	 * then a list is declared.
	 * 
	 * @return true if the goal declares a list
	 */
	public boolean testListDeclaration()
	{
		// A goal whose subject is a variable or blank node never counts as a list declaration,
		// even with rdf:type rdf:List.
		return RDF.TYPE.equals(_goal.getPredicate()) &&
				RDF.LIST.equals(_goal.getObject()) &&
				!_goal.getSubject().isElementContainer();
	}
	
	/**
	 * setRulenumber records the rule number.
	 */
	public void setRuleNumber(int pNum) { _ruleNumber = pNum; }

	/**
	 * getRulenumber retrieves
	 * the rulenumber, i.e. the
	 * index in the rulebase of the additional rule.
	 * This is relevant so that we can
	 * determine whether the rule was used
	 * somewhere in a certain transfer of goals. 
	 */
	public int getRuleNumber() { return _ruleNumber; }

	public String toString()
	{
		// The prefix marks held goals in trace output only; the triple text is otherwise the same.
		if (testOnHold()) return "HOLD! "+InfUtils.tripleToN3(_goal, " ",  false);
		else return InfUtils.tripleToN3(_goal, " ", false);	
	}
}
