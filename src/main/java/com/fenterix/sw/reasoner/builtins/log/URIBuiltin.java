/*
 * Binds the object variable of a log:uri goal to a Literal holding a text form of the subject, in
 * the same way as log:rawURI. The text is the full URI for a URIRef, the value string for a
 * Literal, and toString() for any other element. The binding is added to the main substitution
 * list, and the builtin returns true unless the object is not a variable.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Returns the URI of an URIRef or Literal
 *
 */
public class URIBuiltin extends LogBuiltin
{

    /**
     * The prefix of the builtin.
     */
    private static final String LN = "uri";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);

    /**
     * Constructor of the class URIBuiltin.
     */
    public URIBuiltin() {

    }

    /** {@inheritDoc} */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * This methods performs the unification <br>
     * &lt;(&lt;uri&gt; | "something") log:uri ?u&gt;. <br>
     * where ?u belongs to (uri | "something")
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        // The if has no braces, so the throw is its only statement. A non-variable object ends
        // processing with a BuiltinException before any binding is made.
        if (!object.isVariable())
            throw new BuiltinException(
                    "The object of log:uri must be a variable: " + builtin);

        if (subject.isURIRef()) {

            // getURI returns the complete URI string, not only its namespace. For a subject URIRef
            // built from a namespace and a local name, the variable is therefore bound to both
            // joined together.
            Literal lit = new Literal(subject.asURIRef().getURI());
            // This branch casts the object to Variable, while the other two call asVariable. All
            // three run only after the isVariable check above.
            Substitution subst = new Substitution((Variable) object, lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);

        } else if (subject.isLiteral()) {

            Literal lit = new Literal(subject.asLiteral().getValue());
            Substitution subst = new Substitution(object.asVariable(), lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);

        } else {

            // Blank nodes, variables, triple sets and any other non-URIRef, non-Literal subject
            // reach this branch. The bound text is whatever their toString produces.
            Literal lit = new Literal(subject.toString());
            Substitution subst = new Substitution(object.asVariable(), lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);

        }
        // Every branch adds one substitution, so reaching this point always means success.
        return true;
    }
}
