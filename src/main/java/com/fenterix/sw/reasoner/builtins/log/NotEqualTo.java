/*
 * Succeeds when both sides of the current goal are bound and InfUtils.testEquality reports them
 * unequal; it never adds a binding.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * The 'log:notEqualTo' builtin.
 *
 */
public class NotEqualTo extends LogBuiltin {

    private static final String LN = "notEqualTo";
    private static final URIRef BOUND_URI
            = new URIRef(LogBuiltin.NS, NotEqualTo.LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        // No kind check is made, so URIs, literals, triplesets or any other bound elements all go
        // through the same equality test, and nothing here throws.
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        // fails if either side is still a variable
        return (!subject.isVariable() && !object.isVariable() && !InfUtils.testEquality(subject, object));
    }

}
