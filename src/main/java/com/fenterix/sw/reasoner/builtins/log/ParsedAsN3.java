/*
 * Reads the subject literal's value and parses it as N3 into a fresh model from the shared
 * builder. It then merges the model's triples and rules into one set and binds the object variable
 * to a tripleset built from that set, adding the binding to the main substitution list. Wrong
 * argument kinds or a parse failure raise a BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Set;

/**
 * The 'log:parsedAsN3' builtin.
 * <P>
 * Parses the subject literal as N3 and binds the object variable to a
 * tripleset holding the resulting triples and rules.
 */
public class ParsedAsN3 extends LogBuiltin {

    private static final String LN = "parsedAsN3";
    private static final URIRef BOUND_URI
            = new URIRef(LogBuiltin.NS, ParsedAsN3.LN);

    @Override
    public URIRef getBoundURI() {
       return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        if (!subject.isLiteral()) {
            throw new BuiltinException(
                    "The subject of log:parsedAsN3 should be a literal: " + builtin);
        }
        if (!object.isVariable()) {
            throw new BuiltinException(
                    "The object of log:parsedAsN3 should be a variable: " + builtin);
        }
        final String s = subject.asLiteral().getValue();
        Model m;
        try {
            // Any exception from parsing, checked or unchecked, is caught and rethrown as a
            // BuiltinException carrying the cause's text and the goal.
            m = LogBuiltin.getModelBuilder().newModelFromString(Syntax.N3, s);
        } catch (Exception e) {
            throw new BuiltinException("log:parsedAsN3: I cannot make an inferencing model: " + e + "builtin: " + builtin);
        }
        final Set<Triple> triples = m.getTriples();
        // Rules go into the same set as the triples, so an element equal in both appears once, and
        // the tripleset's order follows that set's iteration order.
        triples.addAll(m.getRules());
        final Substitution subst = new Substitution(object.asVariable(),
                new TripleSet(new ArrayList<>(triples)));
        final SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
