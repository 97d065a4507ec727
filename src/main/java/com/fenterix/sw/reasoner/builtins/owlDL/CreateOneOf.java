package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builtin that records a subject as an owl:oneOf over the listed items and adds the matching oneOf
 * rules. It acts only when the rules factory's test query finds the subject acceptable.
 */
public class CreateOneOf extends OWLDLBuiltin {
	private static final String LN = "createOneOf";
	private static final URIRef BOUND_URI = new URIRef("http://sw/owlDL#", LN);

	//Returns the binding element as a URIRef whose namespace is "http://sw/owlDL#"
	//and whose localName is "createOneOf"
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * Add the facts stating that the concept specified by the subject URI
	 * is a oneOf that has the listed items in the range defined by the
	 * object container but only if the subject represents a legal concept.
	 *
	 * Add those rules associated with the new oneOf declaration.
	 */
	@Override
	public boolean process(InferenceData infData) throws BuiltinException {
		Triple builtin = infData.getCurrentGoal();
		Element object = builtin.getObject();
		Element subject = builtin.getSubject();

		//make sure that the subject is legal
		if (!subject.isURIRef()) {
			throw new BuiltinException("The subject of " + BOUND_URI.getLocalName() +
					" must be a URIRef:\n" + builtin);
		}

		//make sure the object is a list
		if (!object.isElementContainer()) {
			throw new BuiltinException("The object of " + BOUND_URI.getLocalName() +
					" must be a list:\n" + builtin);
		}

		//Check the subject to make sure this is a concept
		List<Triple> testTriples = new ArrayList<Triple>(
				this.getRulesFactory().makeOneOfTestTripleset(subject, object).getTriples());
		// An IllegalStateException from queryS counts as a failed test, so nothing is added and
		// the goal fails.
		List<TripleSet> results;
		try {
			results = infData.queryS(testTriples);
		}
		catch (IllegalStateException ex) {return false;}

		//If the test finds nothing, we can't add the builtin.
		if (results.size() == 0)	return false;

		// The fact is added before the rules that depend on it, and only after both argument
		// checks and the test query succeed.
		Triple toAdd = new BasicTriple(subject, OWL.ONE_OF, object);
		Set<Triple> newFacts = new HashSet<Triple>(1);
		newFacts.add(toAdd);
		infData.addNewFacts(newFacts);
		
		Rule oneOfRule = this.getRulesFactory().makeOneOfRule(subject, object);
		Set<Rule> rules = new HashSet<Rule>(2);
		rules.add(oneOfRule);
		
		// Only the first list element seeds the generation rule. An empty container has no
		// element to seed it, so no generation rule is built for it.
		if (!object.asElementContainer().getElements().isEmpty()) {
			Rule oneOfGenerationRule = this.getRulesFactory().makeOneOfGenerationRule(subject, object.asElementContainer().getElements().get(0));
			rules.add(oneOfGenerationRule);
		}
		
		infData.addNewRules(rules);
		
		return true;
	}

}
