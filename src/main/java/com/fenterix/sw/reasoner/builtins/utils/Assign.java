/*
 * Binds a variable to a value for the swutils:assign builtin: when the current goal's subject is a
 * variable, a substitution from it to the goal's object is added to the reasoner's main
 * substitution list and the goal succeeds.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Assign extends UtilsBuiltin {
    private static final String LN = "assign";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        // A non-variable subject makes the goal fail rather than throw, so nothing is bound.
        if (!subject.isVariable()) {
            return false;
        }

        // assign object as binding of the subject
        Substitution subst = new Substitution(subject.asVariable(), object);
        SubstitutionList substl = infData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
