/*
 * Binds log:definitiveService to its URI in the log namespace; process adds nothing and returns
 * false, so any goal using it fails.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * No implementation yet
 */
public class DefinitiveService extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "definitiveService";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef(
            "http://www.w3.org/2000/10/swap/log#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInferenceData) throws BuiltinException {
        // No bindings or goals are added before failing.
        return false;
    }
}
