/*
 * Runs a query over data written inline in the goal. The subject list is split into data
 * triplesets and one final query tripleset, each part is loaded into a fresh model, and
 * InferenceData.query answers it. The first triple of each answer is collected and repeats are
 * removed. The object variable is then bound to a tripleset of the result in the main substitution
 * list.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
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
import java.util.List;

/**
 * The 'log:query' builtin.
 * <p>
 * Subject: A list of triplesets, where the last element is the query and the
 * others form the data to query.
 * <p>
 * Object: A variable.
 */
public class Query extends LogBuiltin {

    private static final String LN = "query";
    private static final URIRef BOUND_URI
            = new URIRef("http://sw/log#", Query.LN);

    @Override
    public String getBoundNS() {
        return "http://sw/log#";
    }

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        if (!subject.isElementContainer()) {
            throw new BuiltinException(
                    "The subject of log:query should be a list: " + builtin);
        }
        if (!object.isVariable()) {
            throw new BuiltinException(
                    "The object of log:query should be a variable: " + builtin);
        }

        final List<Element> le = subject.asElementContainer().getElements();
        final List<Triple> tl = new ArrayList<>();
        List<Triple> query = null;
        // Every element must be a tripleset; all but the last are concatenated into the data, and
        // the last becomes the query. For a list (A B Q), the data is A's triples followed by B's
        // and the query is Q; a one-element list gives empty data.
        for (int i = 0; i < le.size(); i++) {
            if (!le.get(i).isTripleSet()) {
                throw new BuiltinException(
                        "All elements of the subject must be triplesets: " + builtin);
            } else if (i != le.size() - 1) {
                tl.addAll(le.get(i).asTripleSet().getTriples());
            } else {
                query = le.get(i).asTripleSet().getTriples();
            }
        }
        final Model m = LogBuiltin.getModelBuilder().newModel();
        m.add(tl);
        final Model m1 = LogBuiltin.getModelBuilder().newModel();
        m1.add(query);
        final List<List<Triple>> answers = pInfData.query(m, m1);
        // A null answer list means the query has no solution, so the goal fails without binding
        // the variable.
        if (answers == null) {
            return false;
        }
        final List<Triple> answer = new ArrayList<>(answers.size());
        for (List<Triple> li : answers) {
            answer.add(li.get(0));
        }
        List<Triple> lout = new ArrayList<>(answer);
        // Only the first triple of each answer is kept, and eliminateDoubleTriples then drops
        // repeats, so two answers that begin with the same triple produce a single entry.
        lout = InfUtils.eliminateDoubleTriples(lout);
        final Substitution subst = new Substitution(object.asVariable(), new TripleSet(lout));
        final SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);

        return true;
    }

}
