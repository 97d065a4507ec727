/*
 * Turns the subject tripleset into a string and binds the object variable to a literal holding
 * that text, adding the binding to the main substitution list. A subject that is not a tripleset,
 * or an object that is not a variable, raises a BuiltinException naming the goal. Otherwise the
 * goal always succeeds.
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

public class N3String extends LogBuiltin {

    private static final String LN = "n3String";
    private static final URIRef BOUND_URI
            = new URIRef(LogBuiltin.NS, N3String.LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        if (!subject.isTripleSet()) {
            throw new BuiltinException(
                    "The subject of log:n3String should be a tripleset: " + builtin);
        }
        if (!object.isVariable()) {
            throw new BuiltinException(
                    "The object of log:n3String should be a variable: " + builtin);
        }
        // The text is whatever the tripleset's toString produces, so changing that method changes
        // the bound literal.
        final String s = subject.asTripleSet().toString();
        final Substitution subst = new Substitution(object.asVariable(), new Literal(s));
        final SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
