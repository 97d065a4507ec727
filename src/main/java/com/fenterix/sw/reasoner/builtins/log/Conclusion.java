/*
 * Computes a closure of the subject tripleset for log:conclusion by querying the inference data.
 * The subject triples become one model, and a single all-variable pattern becomes the query model.
 * The first triple of every answer is collected. Original triples followed by these answers are
 * merged, doubles removed, and the result is bound as a new tripleset to the object, which must be
 * a variable.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This builtin calculates the deductive closure of a given tripleset. It uses
 * the query facility of the inference data.
 */

public class Conclusion extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "conclusion";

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

        if (subject.isTripleSet() == false)
            throw new BuiltinException(
                    "The subject of log:conclusion should be a tripleset: "
                            + builtin);

        if (object.isVariable() == false)
            throw new BuiltinException(
                    "The object of log:conclusion should be a variable: "
                            + builtin);

        List<Triple> l = subject.asTripleSet().getTriples();
        Model m = getModelBuilder().newModel();
        m.add(l);
        List<Triple> triples = new ArrayList<Triple>(1);
        // The pattern ?a ?b ?c has only variables, so it matches any triple the query can derive.
        triples.add(new BasicTriple(new AnonVariable("?a"), new AnonVariable(
                "?b"), new AnonVariable("?c")));
        Model m1 = getModelBuilder().newModel();
        m1.add(triples);
        // Each answer is a list of triples; with a one-triple query its first entry is taken as
        // the instantiated pattern.
        List<List<Triple>> answers = pInfData.query(m, m1);
        List<Triple> answer = new ArrayList<Triple>(answers.size());
        Iterator<List<Triple>> it = answers.iterator();
        while (it.hasNext()) {
            List<Triple> li = it.next();
            answer.add(li.get(0));
        }

        // Original triples come first so they precede derived ones, and eliminateDoubleTriples
        // drops answers that merely repeat them.
        List<Triple> lout = new ArrayList<Triple>(l);
        lout.addAll(answer);
        lout = InfUtils.eliminateDoubleTriples(lout);

        // The merged list is bound to the object variable in the main substitution list; no
        // further goals are produced.
        Substitution subst = new Substitution(object.asVariable(),
                new TripleSet(lout));
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        // no more goals
        return true;

    }
}
