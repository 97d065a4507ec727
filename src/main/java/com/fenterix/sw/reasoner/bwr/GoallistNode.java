package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.SubstitutionList;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * GoallistNode.
 * The GoallistNode represents a goallist with the goal list (as a list of goal
 * triples), the substitutionlist pointer as well as the alternative axioms. 
 * The goallist also contains the matching triples and matched triples.
 * The rulelevel is noted.
 * 
 */
public class GoallistNode {

	/**
	 * The alternatives are the
	 * list of alternative axioms that
	 * could be used when the goal
	 * at the top of the goallist
	 * could not be satisfied.
     */
    protected Stack<Alternative> _alternatives;

    /**
     * Goallist consisting of GoalUses.
     * A GoalUse is a list item, and gives
     * a goal, together with a marker, whether
     * the goal came from a rule, thus that its 
     * subject is a variable.
     */
    protected List<GoalUse> _goallist;
	
	/**
	 * A signal that the goallist was being processed for the logical operands.
	 */
	private boolean _logicsFlag = false;
	
	/**
	 * A reference to the parent node of this node.
	 * The root node has a null link.  
	 */
	private GoallistNode _parentNode;
	
	/**
	 * The child links.
	 */
	private List<GoallistNode> _childNodes;
		
	/**
	 * Location
	 * recording the rulelevel of the current step.
	 * The value at the start of the BWR proof search
	 * is 0.
	 */
	private int _ruleLevel = 0;

	/**
	 * The index of the substitution list belonging to this node.
	 * 0 is the 1st entry, the empty list.
	 */
	private int _substitutionListPointer;
	
	/**
	 * Location
	 * recording the matching triples in the forward chaining rules.
	 */
	private List<Triple> _matchingTriples;

	/**
	 * Location
	 * recording the matched triples in the forward chaining rules.
	 */
	private List<Triple> _matchedTriples;
	
	/**
	 * The GoallistNode instantiation.
	 */
	public GoallistNode() {
		// Only the alternatives stack is created here; the goal list stays null until setGoallist,
		// so getGoallist and toString before that see null.
		_alternatives = new Stack<Alternative>(); 
	}

	/**
	 * The GoallistNode instantiation, adding the substitutions of the given
	 * alternative to the given substitution list.
	 * 
	 * @param pAlt					Initial alternative
	 * @param pSubstitutionList		Substitution list receiving the substitutions of the alternative
	 */
	public GoallistNode(Alternative pAlt, SubstitutionList pSubstitutionList) {
		// This changes the caller's list, not a copy: the alternative's substitutions are appended
		// to pSubstitutionList before this node exists.
		pSubstitutionList.addAll(pAlt.getSubstitutions());
		_alternatives = new Stack<Alternative>(); 
	}

	/**
	 * Set goal list, using the GoalUseList passed in,
	 * and copying the copiable elements.
	 * 
	 * @param pGoallist			GoalUseList
	 */	
	public void setGoallist(List<GoalUse> pGoallist)
	{
		// Held uses are shared with the source list so their hold state stays in one place; all
		// other uses are copied so changing their flags here leaves the source unchanged.
		_goallist = new ArrayList<GoalUse>(4);
		for (GoalUse gUse: pGoallist) 
			if (gUse.testOnHold()) 
				_goallist.add(gUse);
			else 
				_goallist.add(new GoalUse(gUse));
	}

	/**
	 * Retrieve goal list, returning the GoalUseList.
	 * The goal list may contain items designated to be kept.
	 * 
	 * If there is only one alternative, 
	 * then no copying is necessary, because
	 * this is the last time we use this goallist.
	 * If there are more alternatives, then 
	 * copying is required.
	 * 
	 * @return _goallist		GoalUseList
	 */	
	public List<GoalUse> getGoallist() {
		/* There are more alternatives,
		 * so we need to make copies.
		 */
		if (_alternatives.size()>1) {
			// With two or more alternatives left this list will be read again, so callers get
			// copies of the unheld uses and cannot disturb it; held uses stay shared.
			List<GoalUse> pGoallist = new ArrayList<GoalUse>(4);
			for (GoalUse gUse: _goallist) 
				if (gUse.testOnHold()) 
					pGoallist.add(gUse);
				else 
					pGoallist.add(new GoalUse(gUse));
			return pGoallist;
		}
		else {
			// With one alternative or none the stored list itself is returned, and changes by the
			// caller show up in this node.
			return _goallist;
		}				
	}

	/**
	 * Set alternatives, using the alternative list passed in.
	 * The pointers are used here.
	 * The alternatives each consist of a list of substitutions
	 * that need to be made prior to listing the alternatives.
	 * 
	 * @param pAlts				List of alternatives.
	 */	
	public void setAlternatives(List<Alternative> pAlts)
	{
		// Alternatives are appended in list order; getAlternative takes from index 0, so the first
		// one passed in is tried first.
		_alternatives.addAll(pAlts);
	}

	/**
	 * Returns the alternatives.
	 * 
	 * @return _alternatives		List of alternatives.
	 */	
	public List<Alternative> getAlternatives() { 
		// The live stack is returned, so removing from it changes what hasMoreAlternatives and
		// getAlternative see.
		return _alternatives;
	}

	/**
	 * Retrieves one alternative, with removing the alternative from the local list.
	 * Here we removing the element with index 0. If it does not exist, 
	 * then we return null. 
	 * 
	 * @return alternative
	 */
	public Alternative getAlternative() {
		// Index 0 is the bottom of the Stack, so alternatives come out in the order they were
		// added, not last-in first-out.
		if (_alternatives == null || _alternatives.size()==0) return null;
		else return _alternatives.remove(0);
	}
	

	/**
	 * Add an alternative on the end of the stack of alternatives.
	 * 
	 * @param pAlt				Alternative.
	 */	
	public void addAlternative(Alternative pAlt) {
		// Added at the end, so it is tried after all alternatives already stored.
		_alternatives.add(pAlt);
	}
	
	/**
	 * Add a matching triple to the list.
	 * If the list does not exist, then create it.
	 * 
	 * @param pTriple		Triple.
	 */	
	public void addMatchingTriple(Triple pTriple) {
		// The list is created on first use, so a node that never matches holds no list.
		if (_matchingTriples==null) _matchingTriples = new ArrayList<Triple>(4);
		_matchingTriples.add(pTriple);
	}

	/**
	 * Add a matched triple to the list.
	 * If the list does not exist, then create it.
	 * 
	 * @param pTriple		Triple.
	 */	
	public void addMatchedTriple(Triple pTriple) {
		if (_matchedTriples==null) _matchedTriples = new ArrayList<Triple>(4);
		_matchedTriples.add(pTriple);
	}

	/**
	 * Set the logical flag that the goallist was being processed until 
	 * propositional new facts could be generated by logical reasoning.
	 * 
	 * @param pValue	Whether logical propositional processing has been done previously.
	 */
	public void setLogicsFlag(boolean pValue) {_logicsFlag=pValue;}

	/**
	 * Retrieve the logical flag that the goallist was being processed until 
	 * propositional new facts could be generated by logical reasoning.
	 * 
	 * @return	Whether logical propositional processing has been done previously.
	 */
	public boolean getLogicsFlag() {return _logicsFlag;}
	
	/** 
	 * Set the parent node to a particular node.
	 *  
	 * @param glNode	GoallistNode
	 */
	public void setParent(GoallistNode glNode) { _parentNode = glNode; }

	/** 
	 * Retrieve the parent node.
	 * 
	 * @return	GoallistNode
	 */
	public GoallistNode getParent() { return _parentNode; }

	/** 
	 * Record the rulelevel.
	 *  
	 * @param pLevel	rulelevel
	 */
	public void setRuleLevel(int pLevel) { _ruleLevel=pLevel; }

	/** 
	 * Retrieve the rulelevel.
	 * 
	 * @return	rulelevel
	 */
	public int getRuleLevel() { return _ruleLevel; }
	
	/** 
	 * Record the substitutionliststackpointer.
	 * 0 is the 1st entry, the empty list.
	 *  
	 * @param pSubstitutionListPointerIn	index of substitutionlist.
	 */
	public void setSubstitutionListPointer(int pSubstitutionListPointerIn) {
		_substitutionListPointer=pSubstitutionListPointerIn; 
	}

	/** 
	 * Retrieve the substitutionliststackpointer.
	 * 0 is the 1st entry, the empty list.
	 * 
	 * @return	substitutionliststackpointer.
	 */
	public int getSubstitutionListPointer() { return _substitutionListPointer; }

	/**
	 * Add history, i.e. the matching triples and matched triples.
	 * Copies are made, to avoid extra use of mutable
	 * storage locations.
	 * 
	 * @param pMatchingTriplesIn  List of matching triples, so far collected.
	 * @param pMatchedTriplesIn  List of matched triples, so far collected.
	 */	
	public void setHistory(List<Triple> pMatchingTriplesIn, List<Triple> pMatchedTriplesIn){
		// Copies are taken so later additions to this node's history do not appear in the lists
		// passed in, and the reverse; a null argument throws.
		_matchingTriples = new ArrayList<Triple>(pMatchingTriplesIn);
		_matchedTriples = new ArrayList<Triple>(pMatchedTriplesIn);
		
	}

	/**
	 * Retrieves matching triple list.
	 * If the list does not exist, then an empty list is generated
	 * and retrieved.
	 * 
	 * @return matching triples
	 */
	public List<Triple> getMatchingTriples() {
		// Creating the list here means callers never get null, and what they add to it is kept by
		// this node.
		if (_matchingTriples==null) _matchingTriples = new ArrayList<Triple>(4);
		return _matchingTriples;
	}

	/**
	 * Retrieves matched triple list.
	 * If the list does not exist, then an empty list is generated
	 * and retrieved.
	 * 
	 * @return matched triples
	 */
	public List<Triple> getMatchedTriples() {
		if (_matchedTriples==null) _matchedTriples = new ArrayList<Triple>(4);
		return _matchedTriples;
	}

	/**
	 * Simply, are there more alternatives that
	 * could be used at this step.
	 * 
	 * @return true, if an alternative is available; false otherwise, i.e. when empty.
	 */
	public boolean hasMoreAlternatives() { return !(_alternatives.isEmpty()); }

	/**
	 * Removes all children links.
	 */
	public void clearChildren() { _childNodes = null; }

	/**
	 * Appends a particular child to the list of children.
	 * 
	 * @param pGlnode	Child GoallistNode
	 */
	public void addChild(GoallistNode pGlnode)
	{
		// The child list is created only on the first addition, so getChildren stays null for a
		// leaf.
		if (_childNodes == null) _childNodes = new ArrayList<GoallistNode>(3);
		_childNodes.add(pGlnode);
	}

	/**
	 * Delete the current node.
	 * This requires setting the node's parent link to null.
	 * This also requires deleting the current node
	 * from the list of the parent's children.
	 */
	public void delete() {
		// The parent must be set and must have a child list; the root, with a null parent, cannot
		// be deleted this way.
		_parentNode.getChildren().remove(this);
		_parentNode=null;
	}
	
	/**
	 * Retrieves the children links.
	 * Returns null if no child has been added.
	 * 
	 * @return list of child GoallistNode
	 */
	public List<GoallistNode> getChildren() { return _childNodes; }

	/**
	 * GoallistNode state printing.
	 * 
	 * @return	Printing string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\nAlternatives:\n");
		sb.append(_alternatives);
	
		sb.append("\nGoallist:\n");
		sb.append(_goallist);
		sb.append("\n");
				
		return sb.toString();
	}
}
