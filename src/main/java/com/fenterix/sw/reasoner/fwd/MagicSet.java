/*
 * Rewrites a rule set for one query in a magic-sets style, so that rules fire only for bindings
 * the query needs. The constructor runs transform, which renames the rule variables and pushes a
 * MagicData onto a stack for each rule whose consequent unifies with a query triple that has a URI
 * as its subject or object. Each popped entry goes to transformRule, which adds magic facts to
 * _newTriples and guarded or magic rules to _newRules. Antecedent triples that share bound
 * variables push further entries. Callers read the results through getRules and getTriples.
 */
package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.SubstitutionResult;
import com.fenterix.sw.reasoner.owl.OWLForwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MagicSet {

	Set<Rule> _originalRules;
	Set<Rule> _newRules;
	Set<Triple> _newTriples;
	Stack<MagicData> _dataStack = new Stack<MagicData>();
	/**
	 * Used here only to tell builtin query triples apart, so that they are skipped.
	 */
	ForwardReasoner _fwr = new ForwardReasoner();
	int counter = 0;
	/**
	 * URIRefs found as the subject or object of query triples; a rule variable substituted by one
	 * of them counts as bound.
	 */
	Set<Element> _boundURIs;

	private static Logger LOGGER;
	static {
		LOGGER = Logger.getLogger("MagicSet");
	}

	public MagicSet(Set<Rule> pRules, Set<Triple> pQuery) {
		transform(pRules, pQuery);
	}

	public Set<Rule> getRules() {
		return _newRules;
	}

	public Set<Triple> getTriples() {
		return _newTriples;
	}

	public Set<Rule> transform(Set<Rule> pRules, Set<Triple> pQuery) {
		// Each rule's variables get names of their own, so unifying one rule with another maps a
		// bound variable to the right one.
		_originalRules = new HashSet<Rule>(InfUtils.renameVariablesInRuleSet(pRules));
		_newRules = new HashSet<Rule>(_originalRules);
		_newTriples = new HashSet<Triple>(3);
		_boundURIs = new HashSet<Element>(2);

		for (Triple t : pQuery) {
			if (!_fwr.isBuiltin(t)) {
				// A triple such as ?person :gender ?g binds neither end, so it seeds nothing.
				if (t.getSubject().isVariable() && t.getObject().isVariable()) {
					continue;
				}
				if (t.getSubject().isURIRef())
					_boundURIs.add(t.getSubject());
				if (t.getObject().isURIRef())
					_boundURIs.add(t.getObject());

				// Only the first consequent triple of each rule that unifies with the query triple
				// starts a MagicData; boundVars collects the rule variables whose substitute is a
				// query URI.
				for (Rule r : _originalRules) {
					Set<Element> boundVars = new HashSet<Element>(2);
					for (Triple t1 : r.getConsequent().getTriples()) {
						SubstitutionList coll = new SubstitutionList();
						SubstitutionResult res = Substitution.determineSubstitutions1(t, t1, coll, 0, false, true);
						for (Substitution subst : coll) {
							if (_boundURIs.contains(subst.getSubstitute()))
								boundVars.add(subst.getReplacedElement());

						}
						if (res._result) {
							// The rule is dropped from _newRules here; transformRule later adds
							// its guarded copy.
							_newRules.remove(r);
							_dataStack.add(new MagicData(r, t, boundVars));
							break;
						}
					}
				}
			}
		}

		// Holds the rules already transformed, so each original rule is rewritten at most once
		// even when rules reach each other in a cycle.
		List<Rule> _rulesDone = new ArrayList<Rule>(_originalRules.size() / 2);
		// Rules that produce a triple sharing no bound variable are put back unguarded at the end,
		// even when a bound triple elsewhere removed them.
		Set<Rule> unguarded = new HashSet<Rule>(2);
		while (!_dataStack.isEmpty()) {
			MagicData md = _dataStack.pop();
			if (_rulesDone.contains(md._nextRule))
				continue;
			Rule nr = transformRule(md);
			_rulesDone.add(md._nextRule);
			List<Triple> ant = nr.getAntecedent().getTriples();
			// Walks the antecedent of the rewritten rule, including the magic guard that
			// transformRule put at index 0.
			for (Triple t : ant) {
				boolean ok = false;
				Set<Element> newBoundVars = new HashSet<Element>(2);
				// A triple propagates bindings only if its subject or object is one of this
				// entry's bound variables.
				if (md._boundVars.contains(t.getSubject())) {
					ok = true;
					newBoundVars.add(t.getSubject());

				}
				if (md._boundVars.contains(t.getObject())) {
					ok = true;
					newBoundVars.add(t.getObject());

				}
				if (ok) {
					for (Rule r : _originalRules) {
						for (Triple t1 : r.getConsequent().getTriples()) {
							SubstitutionList coll = new SubstitutionList();
							SubstitutionResult res = Substitution.determineSubstitutions1(t, t1, coll, 0, false, true);
							if (res._result) {
								Set<Element> boundVars = new HashSet<Element>(newBoundVars.size());
								for (Element elem : newBoundVars) {
									// Maps each bound variable through the unifier, so the next
									// entry tracks it under the producing rule's own variable
									// name.
									Element replaced = res._substList.applyToElement(elem);
									boundVars.add(replaced);
								}
								_newRules.remove(r);
								// The current rewritten rule becomes the old rule, so
								// transformRule builds the magic rule from its guard.
								_dataStack.add(new MagicData(nr, r, t, boundVars));
								break;
							}
						}
					}
				} else {
					// A triple that shares no bound variable gets no magic facts, so the rules that
					// produce it are kept without a magic guard.
					for (Rule r : _originalRules) {
						for (Triple t1 : r.getConsequent().getTriples()) {
							if (Substitution.determineSubstitutions1(t, t1, new SubstitutionList(), 0, false, true)._result) {
								unguarded.add(r);
								break;
							}
						}
					}
				}
			}
		}
		// Added after the loop, so these rules stay in the result even if a bound triple removed
		// them earlier.
		_newRules.addAll(unguarded);

		return null;
	}

	/**
	 * Forms the magic predicate from the local name of the goal predicate, or magic0 when the
	 * predicate is a variable. For example, the goal ?person :knows :WalterGropius gives the
	 * predicate knows, a fresh blank-node subject and the object :WalterGropius.
	 */
	public Rule transformRule(MagicData md) {
		Element magic;
		if (md._goal.getPredicate().isVariable()) {
			magic = new URIRef("http://sw/swlog/magic#magic0");
		} else
			magic = new URIRef("http://sw/swlog/magic#" + md._goal.getPredicate().asURIRef().getLocalName());
		Element mSubject;
		if (!md._goal.getSubject().isVariable())
			mSubject = md._goal.getSubject();
		else
			mSubject = new BlankNode();
		Element mObject;
		if (!md._goal.getObject().isVariable())
			mObject = md._goal.getObject();
		else
			mObject = new BlankNode();
		Rule r;
		// Query-seeded entry: emits a magic fact and a copy of the rule guarded by that fact's
		// pattern.
		if (md._first) {
			// create magic new fact
			Triple newTriple = new BasicTriple(mSubject, magic, mObject);
			_newTriples.add(newTriple);
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.fine("Magic triple added: " + newTriple + "\n");
		  // and create the copy of the rule with the modified antecedent.
			List<Triple> antecedent = new ArrayList<Triple>(md._nextRule.getAntecedent().getTriples());
			List<Triple> consequent = md._nextRule.getConsequent().getTriples();
			Triple matched = matchedConsequent(md._nextRule, md._goal);
			// URI positions take the rule's own consequent term instead. For the consequent ?x
			// :knows ?y, the guard becomes (blank node, magic knows, ?y), so ?y is bound to
			// :WalterGropius from the fact.
			if (mSubject.isURIRef())
				mSubject = matched.getSubject();
			if (mObject.isURIRef())
				mObject = matched.getObject();
			antecedent.add(0, new BasicTriple(mSubject, magic, mObject));
			r = new Rule(new TripleSet(antecedent), new TripleSet(consequent));
		} else {
			// create magic rule
			List<Triple> antecedent = md._oldRule.getAntecedent().getTriples();
			List<Triple> newAnt = new ArrayList<Triple>(2);
			newAnt.add(antecedent.get(0));
			Triple antecedent1 = md._oldRule.getAntecedent().getTriples().get(0);
			mSubject = antecedent1.getSubject();
			// Blank nodes that are not variables are replaced by anonymous variables so that the
			// rule head can match any term.
			if (mSubject.isBlankNode() && !mSubject.isVariable())
				mSubject = new AnonVariable();
			mObject = antecedent1.getObject();
			if (mObject.isBlankNode() && !mObject.isVariable())
				mObject = new AnonVariable();
			Triple matched = new BasicTriple(mSubject, magic, mObject);

			List<Triple> consequent = new ArrayList<Triple>(1);
			consequent.add(matched);
			r = new Rule(new TripleSet(newAnt), new TripleSet(consequent));
			_newRules.add(r);
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.fine("Magic rule added: " + r + "\n");
			consequent = new ArrayList<Triple>(1);
			// The guard of the producing rule keeps only the bound ends of its matched consequent;
			// any other end becomes an anonymous variable.
			Triple consequent1 = matchedConsequent(md._nextRule, md._goal);
			consequent.add(matched);
			if (md._boundVars.contains(consequent1.getSubject()))
				mSubject = consequent1.getSubject();
			else
				mSubject = new AnonVariable();
			if (md._boundVars.contains(consequent1.getObject()))
				mObject = consequent1.getObject();
			else
				mObject = new AnonVariable();
			matched = new BasicTriple(mSubject, magic, mObject);
			antecedent = new ArrayList<Triple>(md._nextRule.getAntecedent().getTriples());
			antecedent.add(0, matched);
			r = new Rule(new TripleSet(antecedent), md._nextRule.getConsequent());
		}

		_newRules.add(r);
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.fine("Magic rule added: " + r + "\n");

		return r;
	}

	/**
	 * Returns the first consequent triple that unifies with the goal, or the rule's first
	 * consequent triple when none does.
	 */
	private Triple matchedConsequent(Rule pRule, Triple pGoal) {
		for (Triple t1 : pRule.getConsequent().getTriples()) {
			if (Substitution.determineSubstitutions1(pGoal, t1, new SubstitutionList(), 0, false, true)._result)
				return t1;
		}
		return pRule.getConsequent().getTriples().get(0);
	}

	/**
	 * One pending rewrite: the three-argument constructor is used for query-seeded entries, the
	 * four-argument one for entries reached from another rule's antecedent.
	 */
	private class MagicData {
		private Rule _oldRule;
		private Rule _nextRule;
		private Triple _goal;
		private boolean _first;
		private Set<Element> _boundVars;

		MagicData(Rule pNextRule, Triple pGoal, Set<Element> pBoundVars) {
			_nextRule = pNextRule;
			_goal = pGoal;
			_first = true;
			_boundVars = pBoundVars;
		}

		MagicData(Rule pOldRule, Rule pNextRule, Triple pGoal, Set<Element> pBoundVars) {
			_oldRule = pOldRule;
			_nextRule = pNextRule;
			_goal = pGoal;
			_first = false;
			_boundVars = pBoundVars;
		}
	}

	/**
	 * Runs the OWL forward reasoner on a sample ontology and its facts, then builds a MagicSet
	 * from the reasoner's rules and the query and prints the new rules, magic triples and
	 * solutions.
	 */
	public static void main(String[] args) {
		Handler[] handlers = Logger.getLogger("").getHandlers();
		for (Handler handler : handlers) {
			// Sets every root handler to FINEST so that the FINE messages from this class can be
			// printed.
			handler.setLevel(Level.FINEST);
		}

		Logger.getLogger("");

		NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
		ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
		mb.setContainersAsTriples(false);

		Serializer s = new DefaultSerializer(nsm);
		s.setPretty(true);

		try {
			File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
			File facts = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");
			Model mont = mb.newModel(Syntax.RDF_XML, ontology);
			Model mfac = mb.newModel(Syntax.RDF_XML, facts);

			mfac.add(mont.getTriples());
			Model mque = mb
					.newModelFromString(Syntax.N3,
							"@prefix : <http://www.example.com/example.owl#> .?person a :Person ; :knows :WalterGropius; :gender ?g. ");
			Long time1 = System.currentTimeMillis();
			OWLForwardReasoner dur = new OWLForwardReasoner(mfac, mque, OWLSpecies.DL);
			// The solutions are computed before the magic transformation, so the printed solutions
			// do not depend on the MagicSet output.
			Set<Model> sols = dur.applySolutions(mque);

			System.out.println("Rules: " + dur.getRules());
			System.out.println("Query: " + mque.getTriples());
			MagicSet ms = new MagicSet(dur.getRules(), mque.getTriples());
			System.out.println(" New Rules: " + ms._newRules);
			System.out.println(" New Triples: " + ms._newTriples);

			// The elapsed time covers the reasoning and the magic transformation together.
			Long time2 = System.currentTimeMillis();
			System.out.println("Total time = " + (time2 - time1));
			if (sols.size() == 0) {
				System.out.println("No solutions found");
			} else {
				for (Model solution : sols) {
					s.serialize(solution, Syntax.N3, System.out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
