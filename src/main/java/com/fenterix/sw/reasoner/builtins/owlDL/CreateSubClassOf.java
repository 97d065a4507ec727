package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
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
 * Builtin that asserts rdfs:subClassOf when every known instance of the subject is also an
 * instance of the object, and then adds the subclass rule.
 */
public class CreateSubClassOf extends OWLDLBuiltin {
	
	private static final String LN = "createSubClassOf";
	private static final URIRef BOUND_URI = new URIRef("http://sw/owlDL#", LN);
	/**
	 * When true, the class-type and distinctness checks are skipped and only the instance
	 * comparison decides.
	 */
	private boolean _full = false;

	//Returns the binding element as a URIRef whose namespace is "http://sw/owlDL#"
	//and whose localName is "createSubClassOf"
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * Add the facts stating that the concept specified by the subject URI
	 * is a subclass of the concept represented by the object but only if
	 * both the subject and object terms represent legal concepts. The subclass
	 * connection is further dependent on the set of things being subsumed
	 * as well as on the subsuming concept.
	 *
	 * Add the rules associated with this subclass restriction.
	 */
	@Override
	public boolean process(InferenceData infData) throws BuiltinException {
		
		Triple builtin = infData.getCurrentGoal();
		Element object = builtin.getObject();
		Element subject = builtin.getSubject();

		if (!_full)
		{
			//Make sure subject and object are two distinct concepts
			List<Triple> triples = new ArrayList<Triple>(3);
			Triple triple;
			
			triple = new BasicTriple(subject, RDF.TYPE, OWL.CLASS);
			triples.add(triple);
			triple = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
			triples.add(triple);
			// log:notEqualTo keeps a class from being made a subclass of itself through this
			// builtin.
			triple = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
			triples.add(triple);
			
	
			List<TripleSet> results = infData.queryS(triples);
			if (results.size() == 0) return false;
		}
		
		//To set up, we determine the things that we are trying to classify
		List<Triple> subjectTriples = new ArrayList<Triple>(1);
		// The two "?c" queries run separately, so their bindings are independent.
		Triple subjectTriple = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, subject);
		subjectTriples.add(subjectTriple);
		
		//Query for the instances of the object concept
		Triple objectTriple = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, object);
		List<Triple> objectTriples = new ArrayList<Triple>(1);
		objectTriples.add(objectTriple);

		//Query the instances of both concepts
		List<TripleSet> subjectResults =  infData.queryS(subjectTriples);
		// With no subject instances the builtin fails, so an empty subject never becomes a
		// subclass vacuously.
		if (subjectResults.size() == 0) return false;//For the builtin to be applicable, both subject and object need instances
		
		List<TripleSet> objectResults = infData.queryS(objectTriples);
		if (objectResults.size() == 0) return false;
		
		// Each result holds the single query triple with ?c bound, so its subject is the instance
		// found.
		Set<Element> set1 = new HashSet<Element>(3);
		for (TripleSet tripleSet : subjectResults) {
			set1.add(tripleSet.get(0).getSubject());
		}
		
		Set<Element> set2 = new HashSet<Element>(5);
		for (TripleSet tripleSet : objectResults) {
			set2.add(tripleSet.get(0).getSubject());
		}
		
		// Every instance of the subject must also be an instance of the object.
		boolean subset =  set2.containsAll(set1);
		
		//if this test returns false, subset relationship has failed, so we are done
		if (!subset) return false;
		
		// Fact and rule are added only after the subset test passes.
		Triple toAdd = new BasicTriple(subject, RDFS.SUB_CLASS_OF, object);
		Set<Triple> newFacts = new HashSet<Triple>(1);//Our result
		newFacts.add(toAdd);
		infData.addNewFacts(newFacts);
	
		Rule subClassRule = this.getRulesFactory().makeSubClassRule(subject, object);
		Set<Rule> rules = new HashSet<Rule>(1);
		rules.add(subClassRule);
		infData.addNewRules(rules);
	
		return true;
	}
}
