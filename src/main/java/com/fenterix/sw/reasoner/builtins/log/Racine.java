package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Returns the racine(root) of an uri
 *
 */
public class Racine extends LogBuiltin
{

    /**
     * The prefix of the builtin.
     */
    private static final String LN = "racine";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);

    /**
     * Constructor of the class Racine.
     */
    public Racine() {

    }

    /** {@inheritDoc} */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * This methods performs the unification <br>
     * &lt;?u log:racine ?r&gt;. 
     * <br> where ?u is a URI and ?r is
     * a variable bound to the namespace of ?u.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        // Only an unbound variable is accepted; a constant object is rejected rather than
        // compared, so this builtin can only produce a value, never check one.
        if (!object.isVariable()) {
            throw new BuiltinException(
                    "The object of log:racine must be a variable: "
                            + builtin);
        }

        if (!subject.isURIRef()) {
            throw new BuiltinException("The subject of log:racine must be a URI: "
                            + builtin);
        }

        // Only the namespace part of the URI is kept, as a plain literal; the local name is
        // dropped.
        Literal lit = new Literal(subject.asURIRef().getNS());
        Substitution subst = new Substitution(object.asVariable(), lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        // The binding goes into the main substitution list, so it is visible to every later goal;
        // the method always succeeds once both checks pass.
        substl.add(subst);

        return true;
    }
}
