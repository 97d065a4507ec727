/*
 * Implements swutils:fail, whose process ignores the goal and returns false, so the goal always
 * fails and nothing is bound.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Fail extends UtilsBuiltin {
    private static final String LN = "fail";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    
    public boolean process(final InferenceData infData) throws BuiltinException {

      return false; 
    }

}
