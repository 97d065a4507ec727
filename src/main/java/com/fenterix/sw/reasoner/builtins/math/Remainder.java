/*
 * Implements math:remainder for a subject list of exactly two literals. It converts both to the
 * type that getMostComprehensive picks for their datatypes and takes the first modulo the second.
 * The typed result is bound to the object variable through the main substitution list, and the
 * method returns true. Shape errors are thrown up front. Conversion or arithmetic exceptions,
 * including integer division by zero, are rethrown as a BuiltinException that carries the goal.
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
import java.math.BigInteger;
import java.util.List;

public class Remainder extends MathBuiltin {

    private static final String LN = "remainder";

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
            throw new BuiltinException("The subject of math:remainder should be a list: "
                    + builtin);
        }

        List<Element> l = subject.asElementContainer().getElements();

        // The list must hold the dividend followed by the divisor.
        if (l.size() != 2) {
            throw new BuiltinException("The subject of math:remainder should be a list of size 2: "
                    + builtin);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of math:remainder should be a variable: "
                    + builtin);
        }

        Literal lit = null;
        Literal lit1 = l.get(0).asLiteral();
        Literal lit2 = l.get(1).asLiteral();
        try {

            XSDEnum xe = getMostComprehensive(lit1.getDatatype(), lit2.getDatatype());
            Number result = null;
            switch (xe.getJavaClass()) {
                case BYTE:
                    Byte b1 = DTM.literal2Number(Byte.class, lit1);
                    Byte b2 = DTM.literal2Number(Byte.class, lit2);
                    // Integer remainders take the sign of the dividend, so -7 % 3 gives -1. A zero
                    // divisor throws ArithmeticException, which the catch wraps. Byte and short
                    // operands widen to int, so the boxed result is an Integer.
                    result = b1.byteValue() % b2.byteValue();
                    break;
                case SHORT:
                    Short s1 = DTM.literal2Number(Short.class, lit1);
                    Short s2 = DTM.literal2Number(Short.class, lit2);
                    result = s1.shortValue() % s2.shortValue();
                    break;
                case INT:
                    Integer i1 = DTM.literal2Number(Integer.class, lit1);
                    Integer i2 = DTM.literal2Number(Integer.class, lit2);
                    result = i1.intValue() % i2.intValue();
                    break;
                case LONG:
                    Long l1 = DTM.literal2Number(Long.class, lit1);
                    Long l2 = DTM.literal2Number(Long.class, lit2);
                    result = l1 % l2;
                    break;
                case FLOAT:
                    Float f1 = DTM.literal2Number(Float.class, lit1);
                    Float f2 = DTM.literal2Number(Float.class, lit2);
                    // Floating remainders never throw: x % 0 yields NaN, and 7.5 % 2 gives 1.5.
                    result = f1 % f2;
                    break;
                case DOUBLE:
                    Double d1 = DTM.literal2Number(Double.class, lit1);
                    Double d2 = DTM.literal2Number(Double.class, lit2);
                    result = d1 % d2;
                    break;
                case BIG_INTEGER:
                    BigInteger bi1 = DTM.literal2Number(BigInteger.class, lit1);
                    BigInteger bi2 = DTM.literal2Number(BigInteger.class, lit2);
                    // Big integers are reduced exactly; a zero divisor throws ArithmeticException.
                    result = bi1.remainder(bi2);
                    break;
                case BIG_DECIMAL:
                    BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, lit1);
                    BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, lit2);
                    // BigDecimal.remainder is exact, so 7.5 remainder 2 gives 1.5; a zero divisor
                    // throws ArithmeticException.
                    result = bd1.remainder(bd2);
                    break;
            }

            if (result != null) {
                lit = DTM.toTypedLiteral(result);
            }

        } catch (Exception e) {
            throw new BuiltinException(
                    "Wrong parameters for math:remainder: "
                            + builtin, e);
        }

        // result stays null only when the type class matched none of the cases, and then nothing
        // is bound.
        if (lit == null) {
            throw new BuiltinException(String.format("Remainder of %1$s divided by %2$s could not be performed",
                    l.get(0), l.get(1)));
        }

        // The remainder reaches later goals through the main substitution list, bound to the
        // object variable.
        Substitution subst = new Substitution(object.asVariable(), lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
}
