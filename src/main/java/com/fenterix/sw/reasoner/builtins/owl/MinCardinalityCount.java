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
 has in relation with through the given property, and fails when that is below the
 minimum cardinality.
 */
public class MinCardinalityCount extends OWLBuiltin {
  private static final String LN = "minCardinalityCount";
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
	// The literal must hold a decimal integer, or a NumberFormatException escapes.
	Integer count= new Integer(l.get(1).asLiteral().getValue());
	AnonVariable o = new AnonVariable();
	AnonVariable s = new AnonVariable();
	Triple t1 = new BasicTriple(s,RDF.TYPE,builtin.getSubject());
	Triple t2 = new BasicTriple(s,property,o);
	List<Triple> lt = new ArrayList<Triple>(2);
	lt.add(t2);
	lt.add(t1);
	List<TripleSet> sols = pInfData.queryS(lt);
	SetHashMap<Element, Element> countMap = new SetHashMap<Element, Element>(3);
	if(sols != null){
		List<Triple> lc = new ArrayList<Triple>(1);
		lc.add(t1);
		List<TripleSet> members = pInfData.queryS(lc);
		// With no solutions at all, any nonzero minimum fails when the class has individuals; a minimum of 0 passes.
		if(sols.size()==0 && count.intValue() != 0 && members != null && members.size() != 0){
			throw new IllegalStateException(
				"owl:minCardinality inconsistency. Cardinality: "+ count
				+"\nTriples are: " + sols+"\nBuiltin: "+builtin
			);
		}
		for(TripleSet ts : sols){
			for(Triple t : ts.getTriples()){
				if(t.getPredicate().equals(property)){
					countMap.put(t.getSubject(),t.getObject());
				}
			}
		}
		// Only subjects that have at least one value appear in the map, so individuals of the
		// class with no values are checked separately below.
		if(members != null && count.intValue() != 0){
			for(TripleSet ms : members){
				for(Triple mt : ms.getTriples()){
					if(mt.getPredicate().equals(RDF.TYPE) && !countMap.keySet().contains(mt.getSubject())){
						throw new IllegalStateException(
							"owl:minCardinality inconsistency. Cardinality: "+ count
							+"\nTriples are: " + sols+"\nBuiltin: "+builtin
						);
					}
				}
			}
		}
		for(Element elem : countMap.keySet()){
			// For example, with count 2 a subject holding a single distinct object throws.
			if(countMap.get(elem).size() < count.intValue()){
				throw new IllegalStateException(
					"owl:minCardinality inconsistency. Cardinality: "+ count
					+"\nTriples are: " + sols+"\nBuiltin: "+builtin
				);
			}
		}
	}
    // A null result from queryS skips every check and passes.
    return true;
  }

}
