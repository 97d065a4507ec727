/*
 * Merges several triplesets into one for log:conjunction. The subject must be a list whose members
 * are all triplesets, and the object must be a variable. The triples of each member are appended
 * in list order, and the combined tripleset is bound to the object variable in the main
 * substitution list.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This builtin calculates the conjunction of all triplesets in the subject
 * list. It returns a single tripleset as object.
 */
public class Conjunction extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "conjunction";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef(
            "http://www.w3.org/2000/10/swap/log#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (subject.isElementContainer() == false)
            throw new BuiltinException(
                    "The subject of log:conjunction should be a list: "
                            + builtin);

        // Every member is checked before the object, so a non-tripleset member is reported even
        // when the object is also wrong.
        List<Element> l = subject.asElementContainer().getElements();
        Iterator<Element> it = l.iterator();
        while (it.hasNext()) {
            Element elem = it.next();
            if (elem.isTripleSet() == false)
                throw new BuiltinException(
                        "Each element in the subject list of log:conjunction should be a tripleset: "
                                + builtin);
        }

        if (object.isVariable() == false)
            throw new BuiltinException(
                    "The object of log:conjunction should be a variable: "
                            + builtin);

        // Triples are concatenated in list order without removing duplicates; an empty subject
        // list gives an empty tripleset.
        List<Triple> newList = new ArrayList<Triple>(5);
        it = l.iterator();
        while (it.hasNext()) {
            Element elem = it.next();
            newList.addAll(elem.asTripleSet().getTriples());
        }
        // The binding goes into the main substitution list and the builtin always succeeds once
        // validation passes.
        Substitution subst = new Substitution(object.asVariable(),
                new TripleSet(newList));
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        // no more goals
        return true;

    }
}
