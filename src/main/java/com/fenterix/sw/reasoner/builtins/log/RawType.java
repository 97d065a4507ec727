package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Checks the raw type of an element
 *
 */
public class RawType extends LogBuiltin
{

    /**
     * The prefix of the builtin.
     */
    private static final String LN = "rawType";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);

    /** {@inheritDoc} */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * This methods performs the check <br>
     * &lt;?u log:rawType "type"&gt;.
     * The valid types in the object are "\"Variable\"", "\"URIRef\"",
     * "\"Literal\"", "\"Container\"", "\"TripleSet\"" and "\"BlankNode\"".
     */
    @Override
    public boolean process(InferenceData pInferenceData) throws BuiltinException {

        Triple builtin = pInferenceData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        // A non-literal object is an error, not a failed check.
        if (!object.isLiteral()) {
            throw new BuiltinException(
                    "The object of log:rawType must be a Literal: "
                            + builtin);
        }

        // The value is compared exactly and case-sensitively, without surrounding quotes: "URIRef"
        // matches, "uriref" does not.
        String val = object.asLiteral().getValue();

        if ("URIRef".equals(val)) {
            return subject.isURIRef();
        }

        if ("Variable".equals(val)) {
            return subject.isVariable();
        }

        if ("Literal".equals(val)) {
            return subject.isLiteral();
        }

        if ("Container".equals(val)) {
            return subject.isElementContainer();
        }

        if ("TripleSet".equals(val)) {
            return subject.isTripleSet();
        }

        if ("BlankNode".equals(val)) {
            return subject.isBlankNode();
        }
        // An unknown type name fails quietly instead of raising an error, so a misspelt type
        // simply never matches.
        return false;
    }
}
