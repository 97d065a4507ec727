package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.HashSet;
import java.util.Set;

/**
 * Builtin swutils:addTriples: the object must be a tripleset, and every triple in it is added to
 * the current facts.
 */
public class AddTriples extends UtilsBuiltin {
    private static final String LN = "addTriples";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element object = builtin.getObject();

        // check if the object is a tripleset (extra security level)
        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "The object of swutils:addTriples should be a tripleset: "
                            + builtin);
        }

        // add all the triples to which the object is bound to the current facts
        Set<Triple> triples = new HashSet<Triple>(object.asTripleSet()
                .getTriples());
        infData.addNewFacts(triples);
        return true;
    }

}
