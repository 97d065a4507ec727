/*
 * Handles a goal whose subject is a URI reference and whose object is a variable. It reads the
 * current goal from the inference data, wraps the URI's local name in a literal, and adds a
 * binding of the object variable to that literal to the main substitution list. Once both argument
 * checks pass, the goal always succeeds.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class FragId extends SWLogBuiltin {

    private static final String LN = "fragId";
    private static final URIRef BOUND_URI = new URIRef("http://sw/log#", FragId.LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        // The object is checked before the subject, so a goal that is wrong in both places reports
        // the object error.
        if (!object.isVariable()) {
            throw new BuiltinException("The object of log:fragId must be a variable: " + builtin);
        }
        if (!subject.isURIRef()) {
            throw new BuiltinException("The subject of log:fragId must be a URI: " + builtin);
        }
        // Only the local name is kept; the namespace part of the subject URI is dropped.
        final Literal lit = new Literal(subject.asURIRef().getLocalName());
        final Substitution subst = new Substitution(object.asVariable(), lit);
        final SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
