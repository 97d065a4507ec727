/*
 * Binds the outputString name in the log namespace to a builtin that never reads its goal.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * The 'log:outputString' builtin. It is not implemented and always fails.
 */
public class OutputString extends LogBuiltin {

    private static final String LN = "outputString";
    private static final URIRef BOUND_URI
            = new URIRef(LogBuiltin.NS, OutputString.LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInferenceData) throws BuiltinException {
       // Every goal with this predicate fails, and no substitution is added.
       return false;
    }

}
