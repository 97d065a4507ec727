package com.fenterix.sw.reasoner.builtins.owlDL;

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
import com.fenterix.sw.reasoner.owl.OWLRulesFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builtin that asserts rdfs:range for an object property. It acts only when the subject is an
 * owl:ObjectProperty, the object is an owl:Class and the range inconsistency query raises no
 * error.
 */
public class CreateRange extends OWLDLBuiltin {
	private static final String LN = "createRange";
	private static final URIRef BOUND_URI = new URIRef("http://sw/owlDL#", LN);

	//Returns the binding element as a URIRef whose namespace is "http://sw/owlDL#"
	//and whose localName is "createRange"
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * Add the fact stating that the object property specified by the subject URI
	 * has the range defined by the object, unless the range inconsistency
	 * check fails
	 */
	@Override
	public boolean process(InferenceData infData) throws BuiltinException {
		Triple builtin = infData.getCurrentGoal();
		Element object = builtin.getObject();
		Element subject = builtin.getSubject();

		//First, make sure the subject is an object property and the object a concept
		List<Triple> triples = new ArrayList<Triple>(3);
		Triple triple;
		
		triple = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);
		triples.add(triple);
		triple = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
		triples.add(triple);
		
		// An empty result means the type conditions are not met and the builtin fails.
		List<TripleSet> results = infData.queryS(triples);
		if (results.size() == 0) {
			triples = new ArrayList<Triple>(3);			
			triple = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);
			triples.add(triple);
			triple = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
			triples.add(triple);
			
			results = infData.queryS(triples);
			if (results.size() == 0) return false;
		}
		
		OWLRulesFactory factory = this.getRulesFactory();
		Rule rule = factory.makeRangeInconsistencyRule(subject, object);
		// The antecedent list is edited in place. Its first conjunct is removed so that only the
		// remaining conditions are queried.
		List<Triple> antecedent = rule.getAntecedent().getTriples();
		antecedent.remove(0);//throw out the already checked conjunct
		// Only an IllegalStateException marks inconsistency here. An empty or non-empty result
		// both let the range be added.
		try
		{
			infData.queryS(antecedent);
		}
		catch (IllegalStateException ex)
		{
			return false;//range would be inconsistent
		}

		Triple toAdd = new BasicTriple(subject, RDFS.RANGE, object);
		Set<Triple> newFacts = new HashSet<Triple>(1);		
		newFacts.add(toAdd);
		infData.addNewFacts(newFacts);
		
		return true;
	}
}
