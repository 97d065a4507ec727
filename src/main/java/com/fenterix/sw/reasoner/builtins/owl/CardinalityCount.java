/*
 * Checks an exact cardinality restriction against the results of a query. The subject is a class,
 * and the object is a list holding a property and a literal count. It queries for the instances of
 * the class that have the property and gathers the objects found for each such subject into a
 * SetHashMap. It then compares the size of each subject's collection with the count. Any mismatch,
 * or a null query result, throws IllegalStateException; otherwise the goal succeeds.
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

public class CardinalityCount extends OWLBuiltin{

    private static final String LN = "cardinalityCount";

    private static final URIRef BOUND_URI =
            new URIRef("http://sw/owl#",LN);


    public URIRef getBoundURI() {

        return BOUND_URI;

    }


    public boolean process(InferenceData pInfData)
        throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();
        // There are no shape checks: the object is taken as a container whose first element is the
        // property and whose second is a literal with an integer value. A non-numeric count makes
        // the Integer constructor throw NumberFormatException.
        List<Element> l = object.asElementContainer().getElements();
        Element property = l.get(0);
        Integer count = new Integer(l.get(1).asLiteral().getValue());
        AnonVariable o = new AnonVariable();
        AnonVariable s = new AnonVariable();
        // The fresh anonymous variables s and o build the patterns "s rdf:type class" and "s
        // property o", joined on s.
        Triple t1 = new BasicTriple(s, RDF.TYPE, builtin.getSubject());
        Triple t2 = new BasicTriple(s, property, o);
        List<Triple> lt = new ArrayList<Triple>(2);
        lt.add(t2);
        lt.add(t1);
        List<TripleSet> sols = pInfData.queryS(lt);
        SetHashMap<Element, Element> countMap = new SetHashMap<Element, Element>(3);

        if (sols != null){

            // If no instance has the property at all, there is nothing to check, whatever the
            // count.
            if (sols.size() == 0){
                
                return true;

            }

            for (TripleSet ts: sols){

                for (Triple t: ts.getTriples()){

                    // Only the property triples are counted, and the rdf:type triple in each
                    // solution is skipped.
                    if (t.getPredicate().equals(property)){

                        countMap.put(t.getSubject(), t.getObject());

                    }

                }

            }

            // For count 2, a subject with objects a and b passes, while one with only a throws.
            // Instances with no value for the property never appear in the solutions, so they are
            // not checked.
            for (Element elem: countMap.keySet()){

                if (count.intValue() != countMap.get(elem).size()){

                    throw new IllegalStateException(
                        "owl:cardinality inconsistency. Cardinality: " +
                        count + "\nTriples are: " + sols +
                        "\nBuiltin: "+ builtin);

                }

            }

            return true;

        }else{

            throw new IllegalStateException(
                    "owl:cardinality inconsistency. Cardinality: " +
                    count + "\nTriples are: " + sols +
                    "\nBuiltin: "+ builtin);

        }

    }

}
