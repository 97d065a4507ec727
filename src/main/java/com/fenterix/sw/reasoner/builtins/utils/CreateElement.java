/*
 * Mints a new URI for swutils:createElement and binds the goal's variable subject to it, building
 * the name from the object literal's text plus a suffix taken from a freshly created blank node.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class CreateElement extends UtilsBuiltin {
    private static final String LN = "createElement";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (!subject.isVariable()) {
            throw new BuiltinException(
                    "The subject of swutils:createElement must be a variable.\n"
                            + builtin + "\n");
        }

        if (!object.isLiteral()) {
            throw new BuiltinException(
                    "The object of swutils:createElement must be a literal.\n"
                            + builtin + "\n");
        }

        // create the new element
        String s = object.asLiteral().getValue();
        BlankNode bn = new BlankNode();
        // The blank node's string form minus its first two characters supplies the suffix; a new
        // BlankNode is made on each call only to obtain this text.
        String suffix = bn.toString().substring(2);
        s += suffix;
        s = NS + ":" + s;

        // bind the subject of createElement to the new element
        Substitution subst = new Substitution(subject.asVariable(),
                new URIRef(s));
        SubstitutionList substl = infData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
