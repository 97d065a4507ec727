/*
 * Implements the math:notGreaterThan test on the current goal. It converts the subject and object
 * literals to the one numeric Java type that getMostComprehensive picks for their datatypes, then
 * returns true when the subject is less than or equal to the object. Nothing is bound. Conversion
 * errors are rethrown as a BuiltinException that carries the goal.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NotGreaterThan extends MathBuiltin {

    /**
     * Local name that is combined with the math namespace to build BOUND_URI.
     */
    private static final String LN = "notGreaterThan";

    /**
     * The fully qualified URI
     */
    public static final URIRef BOUND_URI = new URIRef(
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

        // Non-literal operands, such as a variable that is still unbound, give false instead of an
        // exception.
        if (subject.getElementType() != ElementType.LITERAL || object.getElementType() != ElementType.LITERAL) {
            return false;
        }

        Literal lit = null;
        Literal lit1 = subject.asLiteral();
        Literal lit2 = object.asLiteral();
        try {

            // Both sides must be converted to the same class for compareTo. Any exception from the
            // datatype lookup or the conversion is wrapped by the catch below.
            XSDEnum xe = getMostComprehensive(lit1.getDatatype(), lit2.getDatatype());

            switch (xe.getJavaClass()) {
                case BYTE:
                    Byte b1 = DTM.literal2Number(Byte.class, lit1);
                    Byte b2 = DTM.literal2Number(Byte.class, lit2);
                    // The result is true when compareTo is zero or negative. For example, 3 and 5
                    // give -1, so true; 5 and 5 give 0, also true; 6 and 5 give 1, so false.
                    return b1.compareTo(b2) <= 0;
                case SHORT:
                    Short s1 = DTM.literal2Number(Short.class, lit1);
                    Short s2 = DTM.literal2Number(Short.class, lit2);
                    return s1.compareTo(s2) <= 0;
                case INT:
                    Integer i1 = DTM.literal2Number(Integer.class, lit1);
                    Integer i2 = DTM.literal2Number(Integer.class, lit2);
                    return i1.compareTo(i2) <= 0;
                case LONG:
                    Long l1 = DTM.literal2Number(Long.class, lit1);
                    Long l2 = DTM.literal2Number(Long.class, lit2);
                    return l1.compareTo(l2) <= 0;
                case FLOAT:
                    Float f1 = DTM.literal2Number(Float.class, lit1);
                    Float f2 = DTM.literal2Number(Float.class, lit2);
                    // Float.compareTo places NaN above every number and -0.0 below 0.0. So (NaN,
                    // 1) is false, (1, NaN) is true and (0.0, -0.0) is false; Double behaves
                    // alike.
                    return f1.compareTo(f2) <= 0;
                case DOUBLE:
                    Double d1 = DTM.literal2Number(Double.class, lit1);
                    Double d2 = DTM.literal2Number(Double.class, lit2);
                    return d1.compareTo(d2) <= 0;
                case BIG_INTEGER:
                    BigInteger bi1 = DTM.literal2Number(BigInteger.class, lit1);
                    BigInteger bi2 = DTM.literal2Number(BigInteger.class, lit2);
                    return bi1.compareTo(bi2) <= 0;
                case BIG_DECIMAL:
                    BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, lit1);
                    BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, lit2);
                    // Scale is ignored by BigDecimal.compareTo, so 2.00 is not greater than 2.0
                    // and the result is true.
                    return bd1.compareTo(bd2) <= 0;
            }

        } catch (Exception e) {
            throw new BuiltinException(
                    "Wrong parameters for math:notGreaterThan: "
                            + builtin, e);
        }

        // Only a type class outside the eight cases gets here. Because lit stays null on every
        // path, the method always throws at this point.
        if (lit == null) {
            throw new BuiltinException(String.format("not greater than check for %1$s and %2$s could not be performed",
                    lit1, lit2));
        }
        return false;
    }
}
