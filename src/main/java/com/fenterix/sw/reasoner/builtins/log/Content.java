/*
 * Fetches the text found at the subject URI for log:content and binds it, as one literal, to the
 * object variable. The subject must be a URIRef and the object a variable; no triples are added.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.net.URL;

/**
 * This builtin returns the text string located by a URI. It does not add new
 * triples.
 */
public class Content extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "content";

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

        if (subject.isURIRef() == false)
            throw new BuiltinException(
                    "The subject of log:content should be a URI: " + builtin);

        if (object.isVariable() == false)
            throw new BuiltinException(
                    "The object of log:content should be a variable: "
                            + builtin);

        String s;
        try {
            // A malformed URI and a failed read both land in the catch below; the message names
            // the goal but not the cause.
            URL url = new URL(subject.asURIRef().getURI());
            s = InfUtils.readURL(url);
        } catch (Exception e) {
            throw new BuiltinException(
                    "log:content: I cannot read the URL of the subject: "
                            + builtin);
        }
        // The whole fetched text becomes a single literal, bound in the main substitution list.
        Substitution subst = new Substitution(object.asVariable(), new Literal(
                s));
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        // no more goals
        return true;

    }
}
