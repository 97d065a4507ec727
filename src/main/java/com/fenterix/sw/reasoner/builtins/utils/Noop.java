/*
 * Implements swutils:noop, whose process ignores the goal, binds nothing and returns true, so the
 * goal always succeeds without side effects.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Noop extends UtilsBuiltin {
    private static final String LN = "noop";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    
    public boolean process(final InferenceData infData) throws BuiltinException {

      return true; 
    }

}
