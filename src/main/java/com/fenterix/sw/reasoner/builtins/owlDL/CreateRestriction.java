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
 * Builtin for object-property restrictions. The object must be a container ordered as (property,
 * restriction type, value); the subject names the restriction.
 */
public class CreateRestriction extends OWLDLBuiltin {
	private static final String LN = "createRestriction";
	private static final URIRef BOUND_URI =	new URIRef("http://sw/owlDL#", LN);

	// Returns the binding element as a URIRef whose namespace is
	// "http://sw/owlDL#" and whose local name is "createRestriction"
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
		
		// At least three elements are required. A shorter list makes get(1) or get(2) throw
		// IndexOutOfBoundsException.
		List<Element> elems = object.asElementContainer().getElements();
		
		// Check the restriction type (2nd element in the list)
		Element restrictionType = elems.get(1);
		// The type must be a URIRef mapped by OWLConstruct. Any other construct returns false
		// without adding facts or rules.
		OWLConstruct oc = OWLConstruct.lookup(restrictionType.asURIRef());
		
		//If its not a known restriction construct, then not supported
		if (oc == null) {
			return false;
		}
		
		//Verify that what appear to be concepts really are.
		Element restrictionValue = elems.get(2);
		Element restrictionProperty = elems.get(0);
		Triple triple1;
		Triple triple2;
		List<Triple> triples;
		List<TripleSet> results;
		Rule rule;
		Triple query;
		
		switch (oc)
		{
		// allValuesFrom only checks types. No rule or consistency query is added for it.
		case ALL_VALUES_FROM   :
							   triple1 = new BasicTriple(restrictionValue, RDF.TYPE, OWL.CLASS);
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple1);
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   break;
		case SOME_VALUES_FROM  :
							   triple1 = new BasicTriple(restrictionValue, RDF.TYPE, OWL.CLASS);
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple1);
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add a rule to catch "some" instances
							   rule = this.getRulesFactory().makeSomeValuesFromInconsistencyRule(
									subject, restrictionProperty, restrictionValue);
								// The rule is added before the consistency query runs, so it stays
								// in infData even when the query fails and false is returned.
								addRule(rule, infData);
							   
								// Check for inconsistency
							   query =  this.getRulesFactory().makeSomeValuesFromCheck(
									subject, restrictionProperty, restrictionValue);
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
								// For hasValue the value must be an individual, checked through
								// log:rawType "URIRef", rather than a class.
								triple1 = new BasicTriple(restrictionValue, new URIRef("http://www.w3.org/2000/10/swap/log#rawType"), new Literal("URIRef"));
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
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
							   query =  this.getRulesFactory().makeHasValueCheck(
									    subject, restrictionProperty, restrictionValue);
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
		// The cardinality cases check only the property. The value is handed to the factory
		// unchecked.
		case MIN_CARDINALITY   :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add the cardinality rule
							   rule = this.getRulesFactory().makeMinCardinalityRule(subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
							   query = this.getRulesFactory().makeMinCardinalityCheck(subject, restrictionProperty, restrictionValue);
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//cardinality inconsistency found
							   }
							   break;
		case MAX_CARDINALITY   :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add the cardinality rule
							   rule = this.getRulesFactory().makeMaxCardinalityRule(subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
							   query = this.getRulesFactory().makeMaxCardinalityCheck(subject, restrictionProperty, restrictionValue);
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//cardinality inconsistency for this restriction set
							   }
							   break;
		case CARDINALITY       :
							   triple2 = new BasicTriple(restrictionProperty, RDF.TYPE, OWL.OBJECT_PROPERTY);
							   triples = new ArrayList<Triple>();
							   triples.add(triple2);
							   results = infData.queryS(triples);
							   if (results.size() == 0) return false;
							   
							   // add the cardinality rule
							   rule = this.getRulesFactory().makeCardinalityRule(subject, restrictionProperty, restrictionValue);
								addRule(rule, infData);
								
								// Check for cardinality inconsistency
								query = ConsistencyMap.CARDINALITY_CHECK.lookup();
							   triples = new ArrayList<Triple>();
							   triples.add(query);
							   try
							   {
								   infData.queryS(triples);
							   }
							   catch (IllegalStateException ex)
							   {
								   return false;//cardinality inconsistency for type
							   }
							   break;
		}
			
		// We have a valid restriction; convert it from a list of values to a set of triples
		// We make new individuals to avoid having overlapping restrictions from different locations
		// confuse rules
		triple1 = new BasicTriple(subject, RDF.TYPE, OWL.RESTRICTION);
		triple2 = new BasicTriple(subject, OWL.ON_PROPERTY, restrictionProperty);
		// This links the subject directly to the value under the restriction type URI, for example
		// (subject owl:someValuesFrom value).
		Triple triple3 = new BasicTriple(subject, restrictionType, elems.get(2));//don't forget to hook the restriction value
		// OWLBox produces the further restriction triple from the same four parts.
		Triple triple4 = OWLBox.makeNewRestrictionTriple(restrictionType, subject, restrictionProperty, restrictionValue);
		
		// These facts are added only after every check in the chosen case has passed.
		Set<Triple> newFacts = new HashSet<Triple>(4);
		newFacts.add(triple1);
		newFacts.add(triple2);
		newFacts.add(triple3);
		newFacts.add(triple4);
		
		// Add the facts
		infData.addNewFacts(newFacts);		
		return true;
	}
	
	/**
	 * Wraps one rule in a set, because addNewRules takes a set.
	 */
	private void addRule(Rule rule, InferenceData infData)
	{
		Set<Rule> rules = new HashSet<Rule>(1);
		rules.add(rule);
		infData.addNewRules(rules);
	}
}
