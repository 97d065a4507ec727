/*
 * Records one proof as two parallel lists, the goal-side triples and what each was matched
 * against, where an entry of the matched list may be a Rule; it prints them as text or turns them
 * into a new rule. generateRule reads the substitution, so setSubstitution must be called first.
 * Through getReversedSubstitutions, generateRule also fills the new-triple and used-rule lists,
 * which maps ground terms to fresh variables before the antecedent and consequent are assembled.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class corresponding to the proof of a goal.
 */
public class Proof {

	/**
	 * Entry i of this list pairs with entry i of _matchedTriples; toString and failureToString
	 * walk both lists by the same index, so the matched list must be at least as long as this one.
	 */
	private List<Triple> _matchingTriples;    // A list of relevant triples in the current dataset
	private List<Triple> _matchedTriples ;    // A list of the triples matching the former list
	/**
	 * Filled by generateRule with the matching triple of each step whose matched entry is a Rule.
	 */
	private List<Triple> _newTriples ;        // Used to generate rules
	private SubstitutionList _substitution ;
	/**
	 * Starts as the immutable empty list, so getUsedRules returns an empty list rather than null
	 * before generateRule runs; adding to that list throws UnsupportedOperationException.
	 */
	private List<Rule> _usedRules = Collections.emptyList() ;


	/**
	 * Both lists are kept as the same objects the caller passed; the substitution stays null until
	 * setSubstitution is called.
	 */
	public Proof(List<Triple> pMatchingTriples, List<Triple> pMatchedTriples) {
		_matchingTriples = pMatchingTriples;
		_matchedTriples = pMatchedTriples ;
	}


	public List<Triple> getMatchedTriples() {
		return _matchedTriples;
	}

	public List<Triple> getMatchingTriples() {
		return _matchingTriples ;
	}

	public void setNewTriples(List<Triple> pNewTriples) {
		_newTriples = pNewTriples ;
	}

	public List<Triple> getNewTriples() {
		return _newTriples ;
	}

	public void setSubstitution(SubstitutionList pSubstitution) {
		_substitution = pSubstitution ;
	}

	public SubstitutionList getSubstitution() {
		return _substitution ;
	}

	public void setUsedRules(List<Rule> pUsedRules) {
		_usedRules = pUsedRules ;
	}

	public List<Rule> getUsedRules() {
		return _usedRules ;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder() ;
		for(int i = 0 ; i < _matchingTriples.size() ; i++) {
			// A Rule in the matched list means that step was resolved by a rule, so the rule is
			// printed first and the matching triple is shown as what it gave.
			if(_matchedTriples.get(i) instanceof Rule) {
				Object[] args = { _matchedTriples.get(i), _matchingTriples.get(i) };
				sb.append(String.format("Apply rule:\n  %1$s \ngiving:\n %2$s \n\n", args)) ;
			} else {
				Object[] args = { _matchingTriples.get(i), _matchedTriples.get(i) };
				sb.append(String.format("Matching triple:\n  %1$s \nMatched triple:\n %2$s \n\n", args)) ;
			}
		}
		return sb.toString() ;
	}

	public String failureToString() {
		StringBuilder sb = new StringBuilder() ;
		// Stops one short of the end because the last matching triple is the failed goal, printed
		// after the loop; an empty matching list makes the get at size() - 1 throw
		// IndexOutOfBoundsException.
		for(int i = 0 ; i < _matchingTriples.size() - 1 ; i++) {
			if(_matchedTriples.get(i) instanceof Rule) {
				Object[] args = { _matchingTriples.get(i), _matchedTriples.get(i) };
				sb.append(String.format("Apply goal:\n  %1$s \nto rule:\n %2$s \n\n", args)) ;
			} else {
				Object[] args = { _matchingTriples.get(i), _matchedTriples.get(i) };
				sb.append(String.format("Matching triple:\n  %1$s \nMatched triple:\n %2$s \n\n", args)) ;
			}
		}
		sb.append("Failed goal:\n") ;
		sb.append(_matchingTriples.get(_matchingTriples.size() - 1)) ;
		sb.append("\n");
		return sb.toString() ;
	}

	/**
	 * Generate a new rule consistent with this proof.
	 *
	 * @param pQuerySet the query set corresponding to the current proof
	 * @return a rule consistent (but not necessarily equal to or most general) to
	 * the proof
	 */
	public Rule generateRule(List<Triple> pQuerySet) {

		// Step 1 : get all the substitutions

		List<Triple> dataTriples = new ArrayList<Triple>(3) ;
		List<Triple> newTriples = new ArrayList<Triple>(2) ;
		List<Rule> usedRules = new ArrayList<Rule>(2) ;
		Map<Element, Variable> revSubst = new HashMap<Element, Variable>() ;

		getReversedSubstitutions(revSubst, dataTriples, usedRules, newTriples) ;

		setNewTriples(newTriples) ;
		setUsedRules(usedRules) ;


		// Step 2
		// Assemble antecedent

		List<Triple> antDup = new ArrayList<Triple>(3) ;
		// Walks dataTriples backwards, so the antecedent lists the data steps in reverse proof
		// order.
		for(int i = dataTriples.size() - 1 ; i >= 0 ; i--) {
			antDup.add(Substitution.applyReversedSubstitutionToTriple(revSubst, dataTriples.get(i))) ;
		}


		// Step 3
		// Assemble sequence

		List<Triple> seqs = new ArrayList<Triple>(2) ;
		// Query triples first get the proof's own bindings, then the reversed map turns their
		// ground terms into the same variables the antecedent uses, which ties the consequent to
		// the antecedent; a null substitution throws NullPointerException here.
		for(Triple nt : pQuerySet) {
			seqs.add(getSubstitution().applyToTriple(nt)) ;
		}
		List<Triple> seqDup = new ArrayList<Triple>(2) ;
		for(Triple nt : seqs) {
			seqDup.add(Substitution.applyReversedSubstitutionToTriple(revSubst, nt)) ;
		}

		TripleSet ruleSub = new TripleSet(antDup) ;
		TripleSet ruleObj = new TripleSet(seqDup) ;

		return new Rule(ruleSub, ruleObj) ;
	}

	private void getReversedSubstitutions(Map<Element, Variable> pRevSubst,
					      List<Triple> dataTriples,
					      List<Rule> pUsedRules,
					      List<Triple> pNewTriples) {


		String var = "var" ;
		int counter = 1 ;

		// Steps are handled in proof order, so a constant removed for a rule antecedent can be
		// mapped again by a later data step.
		for(int i = 0 ; i < _matchedTriples.size() ; i++) {
			Triple nt = _matchedTriples.get(i) ;
			if(!(nt instanceof Rule)) {
				// Only subject and object get variables, never the predicate. Example: matched (:a
				// :p :b) then (:b :q :c) gives :a to var1, :b to var2, :c to var3; :b is not
				// renamed twice because containsKey is checked first.
				Element aux = nt.getElementAt(TriplePos.SUBJECT) ;
				if(!pRevSubst.containsKey(aux)) {
					pRevSubst.put(aux, new AnonVariable( var + counter)) ;
					counter++ ;
				}
				aux = nt.getElementAt(TriplePos.OBJECT) ;
				if(!pRevSubst.containsKey(aux)) {
					pRevSubst.put(aux, new AnonVariable( var + counter)) ;
					counter++ ;
				}

				// The matching triple is kept, while the map keys come from the matched triple, so
				// only terms the two share become variables.
				dataTriples.add(_matchingTriples.get(i)) ;
			} else {
				pUsedRules.add((Rule) nt) ;
				pNewTriples.add(_matchingTriples.get(i)) ;
				// Non-variable subjects and objects named in the rule's antecedent are dropped
				// from the map, so those constants stay literal in the generated rule.
				for(Triple t : ((Rule) nt).getAntecedent().getTriples()) {
					Element aux = t.getElementAt(TriplePos.SUBJECT) ;
					if(!aux.isVariable() && pRevSubst.containsKey(aux)) {
						pRevSubst.remove(aux) ;
					}
					aux = t.getElementAt(TriplePos.OBJECT) ;
					if(!aux.isVariable() && pRevSubst.containsKey(aux)) {
						pRevSubst.remove(aux) ;
					}
				}
			}
		}
	}
}
