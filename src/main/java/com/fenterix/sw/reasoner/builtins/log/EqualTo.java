package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Succeeds if the subject and the object of the builtin are equal.
 */
public class EqualTo extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "equalTo";

    // URIRef of this builtin
    public static final URIRef BOUND_URI = new URIRef(
            "http://www.w3.org/2000/10/swap/log#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * Succeeds only when InfUtils.testEquality holds. This builtin never binds variables.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        return InfUtils.testEquality(subject, object);
    }
}
