package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * This builtin 'removeTriples <{t1,...,tn}>' will remove all triples t1,...,tn
 * from the current set of facts
 *
 */
public class RemoveTriples extends UtilsBuiltin {
    private static final String LN = "removeTriples";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    
    /**
     * Duplicates collapse in the HashSet. Triples not present in the facts are passed to
     * removeFacts along with the rest.
     */
    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();        
        Element object = builtin.getObject();

        // check if the object is a tripleset (extra security level)
        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "The object of swutils:removeTriples should be a tripleset: "
                            + builtin);
        }

        // remove all the triples to which the object is bound from the current
        // facts
        Set<Triple> triples = new HashSet<Triple>(object.asTripleSet()
                .getTriples());
        infData.removeFacts(triples);

        return true;
    }

}
