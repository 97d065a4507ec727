package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * The log:semanticsOrError builtin; it always fails.
 *
 */
public class SemanticsOrError extends LogBuiltin
{

    /**
     * The prefix of the builtin.
     */
    private static final String LN = "semanticsOrError";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);

    /**
     * Constructor of the class SemanticsOrError.
     */
    public SemanticsOrError() {

    }

    /** {@inheritDoc} */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /** {@inheritDoc} */
    @Override
    public boolean process(InferenceData pInferenceData) throws BuiltinException {
        // This builtin ignores the goal and always fails, whatever its arguments.
        return false;
    }

}
