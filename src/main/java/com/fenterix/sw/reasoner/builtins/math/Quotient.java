/*
 * Implements math:quotient for a subject list of exactly two literals. It divides the first by the
 * second in floating point, picking the width from getMostComprehensive for the two datatypes,
 * then binds the typed result to the object variable through the main substitution list and
 * returns true. Shape errors are thrown before any division. Conversion failures are printed and
 * rethrown as a BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.util.List;

public class Quotient extends MathBuiltin {

    private static final String LN = "quotient";

    /**
     * The fully qualified URI
     */
    private static final URIRef BOUND_URI = new URIRef(
            "http://www.w3.org/2000/10/swap/math#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        if (!subject.isElementContainer()) {
            throw new BuiltinException("The subject of math:quotient should be a list: "
                    + builtin);
        }

        List<Element> l = subject.asElementContainer().getElements();

        // Exactly two items are required: the dividend, then the divisor.
        if (l.size() != 2) {
            throw new BuiltinException("The subject of math:quotient should be a list of size 2: "
                    + builtin);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of math:quotient should be a variable: "
                    + builtin);
        }

        Literal lit = null;
        Literal lit1 = l.get(0).asLiteral();
        Literal lit2 = l.get(1).asLiteral();
        try {

            XSDEnum xe = getMostComprehensive(lit1.getDatatype(), lit2.getDatatype());
            Number result = null;
            // Integer types are divided as floating point numbers, so 7 / 2 gives 3.5 and not 3;
            // int and long as doubles, so that their digits are not cut to a float's seven.
            switch (xe.getJavaClass()) {
                case BYTE:
                case SHORT:
                case FLOAT:
                    // Float division by zero does not throw: 1 / 0 gives Infinity and 0 / 0 gives
                    // NaN, and either value becomes the bound literal.
                    result = divideFloat(lit1, lit2);
                    break;
                case INT:
                case LONG:
                case DOUBLE:
                    Double d1 = DTM.literal2Number(Double.class, lit1);
                    Double d2 = DTM.literal2Number(Double.class, lit2);
                    result = d1 / d2;
                    break;
                case BIG_INTEGER:
                case BIG_DECIMAL:
                    BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, lit1);
                    BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, lit2);
                    // Big values are divided as doubles. Digits beyond a double's precision are
                    // lost, and a zero divisor yields Infinity or NaN rather than an exception.
                    result = bd1.doubleValue() / bd2.doubleValue();
                    break;
            }

            if (result != null) {
                lit = DTM.toTypedLiteral(result);
            }

        } catch (Exception e) {
            // The stack trace is written to standard error before the failure is rethrown.
            e.printStackTrace();
            throw new BuiltinException(
                    "Wrong parameters for math:quotient: "
                            + builtin, e);
        }

        // This is reached only when the type class matched no case, since result then stays null.
        if (lit == null) {
            throw new BuiltinException(String.format("Division %1$s divided by %2$s could not be performed",
                    l.get(0), l.get(1)));
        }

        Substitution subst = new Substitution(object.asVariable(), lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

    /**
     * Converts both literals to Float and divides them, returning the boxed float quotient.
     */
    private Number divideFloat(Literal pLit1, Literal pLit2) {
        Float b1 = DTM.literal2Number(Float.class, pLit1);
        Float b2 = DTM.literal2Number(Float.class, pLit2);
        Number result = b1 / b2;
        return result;
    }
}
