package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.owl.ConsistencyMap;
import com.fenterix.sw.reasoner.owl.OWLBox;
import com.fenterix.sw.reasoner.owl.OWLConstruct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Datatype counterpart of CreateRestriction. The object is (property, restriction type, value),
 * and properties must be owl:DatatypeProperty rather than owl:ObjectProperty.
 */
public class CreateRestrictionD extends OWLDLBuiltin {
	private static final String LN = "createRestrictionD";
	private static final URIRef BOUND_URI =	new URIRef("http://sw/owlDL#", LN);

	// Returns the binding element as a URIRef whose namespace is
	// "http://sw/owlDL#" and whose local name is "createRestrictionD"
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}
	
	@Override
	public boolean process(InferenceData infData) throws BuiltinException {
		Triple builtin = infData.getCurrentGoal();
		Element object = builtin.getObject();
		Element subject = builtin.getSubject();
		
		// Make sure the object is an ElementContainer
		if (!object.isElementContainer()) {
			throw new BuiltinException("The object of a " + LN + " builtin must be a container:\n" + builtin);
		}
		
		// At least three elements are required. A shorter list throws IndexOutOfBoundsException
		// from get.
		List<Element> elems = object.asElementContainer().getElements();
		
		// Check the restriction type (2nd element in the list)
		Element restrictionType = elems.get(1);
		// A type that OWLConstruct does not recognise makes the builtin fail with no side effects.
		OWLConstruct oc = OWLConstruct.lookup(restrictionType.asURIRef());
		
		//If its not a known restriction construct, then not supported
		if (oc == null)	return false;
		
		//Verify that what appear to be concepts really are.
		Element restrictionValue = elems.get(2);
		Element restrictionProperty = elems.get(0);
		Triple triple1;
		Triple triple2;
		List<Triple> triples;
		List<TripleSet> results;
		Rule rule;
		ConsistencyMap cm;
		Triple query;
		
		switch (oc)
		{
		case ALL_VALUES_FROM   :
							   // Values for allValuesFrom and someValuesFrom must be
							   // owl:DataRange, not owl:Class.
							   triple1 = new BasicTriple(restrictionValue, RDF.TYPE, OWL.DATA_RANGE);
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple1);
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   break;
		case SOME_VALUES_FROM  :
							   triple1 = new BasicTriple(restrictionValue, RDF.TYPE, OWL.DATA_RANGE);
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple1);
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch "some" instances
							   rule = this.getRulesFactory().makeSomeValuesFromInconsistencyRule(
									subject, restrictionProperty, restrictionValue);
								// The rule is kept even when the following check fails and false
								// is returned.
								addRule(rule, infData);
							   
								// Check for inconsistency
							   cm = ConsistencyMap.SOME_VALUES_FROM_CHECK;
							   query = cm.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//inconsistency for this restriction set
							   }
							   break;
		case HAS_VALUE         :
								// hasValue here requires a literal value, checked through
								// log:rawType "Literal".
								triple1 = new BasicTriple(restrictionValue,
							            new URIRef("http://www.w3.org/2000/10/swap/log#rawType"), new Literal("Literal"));
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple1);
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch has-value inconsistencies
							   rule = this.getRulesFactory().makeHasValueInconsistencyRule(
									    subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
							   
								// Check for inconsistency
							   cm = ConsistencyMap.HAS_VALUE_CHECK;
							   query = cm.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//inconsistency for this restriction set
							   }
							   break;
		case MIN_CARDINALITY   :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch cardinality instances
							   rule = this.getRulesFactory().makeMinCardinalityRule(subject, restrictionProperty, restrictionValue);
								// The cardinality rules are added after only the property type is
								// checked. The value is passed through unchecked.
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
							   cm = ConsistencyMap.MIN_CARDINALITY_CHECK;
							   query = cm.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//inconsistency for this restriction set
							   }
							   break;
		case MAX_CARDINALITY   :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch cardinality instances
							   rule = this.getRulesFactory().makeMaxCardinalityRule(subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
							   cm = ConsistencyMap.MAX_CARDINALITY_CHECK;
							   query = cm.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//inconsistency for this restriction set
							   }
							   break;
		case CARDINALITY       :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.DATATYPE_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch cardinality instances
							   rule = this.getRulesFactory().makeCardinalityRule(subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
							   cm = ConsistencyMap.CARDINALITY_CHECK;
							   query = cm.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//inconsistency for this restriction set
							   }
							   break;
		}
			
		// We have a valid restriction; convert it from a list of values to a set of triples
		// We make new individuals to avoid having overlapping restrictions from different locations
		// confuse rules
		triple1 = new BasicTriple(subject, RDF.TYPE, OWL.RESTRICTION);
		triple2 = new BasicTriple(subject, OWL.ON_PROPERTY, restrictionProperty);
		// Hooks the value directly under the restriction type URI for this subject.
		Triple triple3 = new BasicTriple(subject, restrictionType, elems.get(2));//don't forget to hook the restriction value
		Triple triple4 = OWLBox.makeNewRestrictionTriple(restrictionType, subject, restrictionProperty, restrictionValue);
		
		// All four facts are added together, only after the chosen case succeeds.
		Set<Triple> newFacts = new HashSet<Triple>(4);
		newFacts.add(triple1);
		newFacts.add(triple2);
		newFacts.add(triple3);
		newFacts.add(triple4);
		
		// Add the facts
		infData.addNewFacts(newFacts);		
		return true;
	}

	private void addRule(Rule rule, InferenceData infData)
	{
		Set<Rule> rules = new HashSet<Rule>(1);
		rules.add(rule);
		infData.addNewRules(rules);
	}
}
