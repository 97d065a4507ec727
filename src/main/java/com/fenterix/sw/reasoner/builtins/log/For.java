package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Collection;
import java.util.List;

/**
 * Implements the for-each of a lambda application. The subject of this triple
 * should be a list. The object of this triple should have a special format. The
 * first element is a variable which is substituted by each element of the
 * subject list consecutively. The second element is a tripleset; for each of
 * the substitutions the substituted tripleset is put on the goallist.
 */
public class For extends SWLogBuiltin {

    // local name of this builtin
    private static final String LN = "for";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef("http://sw/log#", LN);

    @Override
    public String getBoundNS() {
        return "http://sw/log#";
    }

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * The object must be (?v {triples}). Each element of the subject list is substituted for ?v in
     * a copy of the triples, and those copies are pushed onto the goal list.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (subject.isElementContainer() == false)
            throw new BuiltinException("Subject of for must be a list: "
                    + builtin);
        if (object.isElementContainer() == false)
            throw new BuiltinException("Object of for must be a list: "
                    + builtin);

        Collection<Element> elems = subject.asElementContainer().getElements();
        List<Element> triples = object.asElementContainer().getElements();

        // The object list is not checked for size, so an object with fewer than two elements
        // causes an IndexOutOfBoundsException rather than a BuiltinException.
        if (triples.get(0).isVariable() == false)
            throw new BuiltinException(
                    "The first element of the object container must be a variable: "
                            + builtin);
        Variable v = triples.get(0).asVariable();
        if (triples.get(1).isTripleSet() == false)
            throw new BuiltinException(
                    "The second element of the object container must be a tripleset: "
                            + builtin);
        List<Triple> ts = triples.get(1).asTripleSet().getTriples();

        // prepare the goallist
        for (Element elem : elems) {
            // create the substitution
            Substitution subst = new Substitution(v, elem);
            SubstitutionList sl = new SubstitutionList();
            sl.add(subst);
            List<Triple> ts1 = sl.applyToTripleset(ts);
            for (int i = ts1.size() - 1; i >= 0; i--) {
                // The return value of addTripleToGoallist is ignored here, unlike in the other log
                // builtins.
                pInfData.addTripleToGoallist(1, ts1.get(i));
            }
        }
        return true;
    }
}
