/*
 * Checks an owl:maxCardinality restriction. It queries each individual of the goal subject class
 * together with its values for the property in element 0 of the object container, and collects
 * those values per individual. It throws as soon as one individual has more values than the limit
 * in element 1; otherwise it succeeds.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.util.SetHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 This built-in counts how many different elements an individual of the subject class
 has in relation with through the given property, and fails when that exceeds the
 maximum cardinality.
 */
public class MaxCardinalityCount extends OWLBuiltin {
  private static final String LN = "maxCardinalityCount";
  private static final URIRef BOUND_URI = new URIRef(NS,LN);

  @Override
  public URIRef getBoundURI(){
    return BOUND_URI;
  }

  @Override
  public boolean process(InferenceData pInfData) throws BuiltinException{
    Triple builtin = pInfData.getCurrentGoal();
    Element object = builtin.getObject();
    List<Element> l=object.asElementContainer().getElements();
	Element property  = l.get(0);
	// Element 1 must be a decimal literal; a non-numeric value makes the Integer constructor throw
	// NumberFormatException.
	Integer count= new Integer(l.get(1).asLiteral().getValue());
	AnonVariable o = new AnonVariable();
	AnonVariable s = new AnonVariable();
	// Both patterns share s, so each solution ties a property value to an individual of the
	// subject class.
	Triple t1 = new BasicTriple(s,RDF.TYPE,builtin.getSubject());
	Triple t2 = new BasicTriple(s,property,o);
	List<Triple> lt = new ArrayList<Triple>(2);
	lt.add(t2);
	lt.add(t1);
	List<TripleSet> sols = pInfData.queryS(lt);
	SetHashMap<Element, Element> countMap = new SetHashMap<Element, Element>(3);
	if(sols != null){
		for(TripleSet ts : sols){
			for(Triple t : ts.getTriples()){
				// Solutions also contain the rdf:type triple, which is skipped here.
				if(t.getPredicate().equals(property)){
					countMap.put(t.getSubject(),t.getObject());
					// Checked after every insert: with a limit of 1, a second value recorded for
					// the same individual makes the size 2 and throws.
					if(countMap.get(t.getSubject()).size() > count.intValue()){
						throw new IllegalStateException(
							"owl:maxCardinality inconsistency. Cardinality: "+ count
							+"\nTriples are: " + sols+"\nBuiltin: "+builtin
						);
					}
				}
			}
		}
	}
    // Also reached when the query returns null.
    return true;
  }

}
