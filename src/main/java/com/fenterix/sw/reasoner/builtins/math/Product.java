/*
 * Implements math:product by folding the subject list of literals from left to right through
 * multTwo. Each step multiplies the running product by the next item, in the type that
 * getMostComprehensive picks for that pair. The final literal is bound to the object variable by
 * adding a substitution to the goal's main substitution list, after which the method returns true.
 * A subject that is not a list, or an object that is not a variable, is rejected before any
 * arithmetic. Indexing and conversion errors are rethrown as a BuiltinException.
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

public class Product extends MathBuiltin {

    private static final String LN = "product";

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
            throw new BuiltinException("The subject of math:product should be a list: "
                    + builtin);
        }

        // The list shape is checked before the object, so a goal that is wrong in both ways
        // reports only the subject.
        List<Element> l = subject.asElementContainer().getElements();

        if (!object.isVariable()) {
            throw new BuiltinException("The object of math:product should be a variable: "
                    + builtin);
        }

        Literal lit = null;
        try {
            // An empty list makes get(0) throw, and the catch turns that into a BuiltinException.
            Literal lit1 = l.get(0).asLiteral();
            // A single item is multiplied by one, so that its product is checked and typed like
            // any other.
            if (l.size() == 1) {
                lit = multTwo(lit1, new Literal("1"), null);
            }
            // lit1 always holds the running product. For (2 3 4), the first step computes
            // multTwo(2, 3) = 6 and the second computes multTwo(6, 4) = 24, which is left in lit.
            for (int i = 1; i < l.size(); i++) {
                Literal lit2 = l.get(i).asLiteral();
                lit = multTwo(lit1, lit2, lit);
                lit1 = lit;
            }
        } catch (Exception e) {
            throw new BuiltinException(
                    "Wrong parameters for math:product: "
                            + builtin, e);
        }

        // lit is still null when no multiplication matched a type case, and in that situation
        // nothing is bound.
        if (lit == null) {
            throw new BuiltinException(String.format("Product of %1$s  could not be performed", l));
        }

        // The product is recorded by adding a substitution to the main list; the goal's triple is
        // not rewritten.
        Substitution subst = new Substitution(object.asVariable(), lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

    /**
     * Multiplies two literals in their shared type and wraps the Number with DTM.toTypedLiteral.
     * When the type matches no case, it returns pLit unchanged, which is the previous product, or
     * null on the first step.
     */
    private Literal multTwo(Literal pLit1, Literal pLit2, Literal pLit) {
        XSDEnum xe = getMostComprehensive(pLit1.getDatatype(), pLit2.getDatatype());
        Number result = null;
        switch (xe.getJavaClass()) {
            case BYTE:
                Byte b1 = DTM.literal2Number(Byte.class, pLit1);
                Byte b2 = DTM.literal2Number(Byte.class, pLit2);
                // Java widens byte and short operands to int, so these products are boxed as
                // Integer, not as Byte or Short.
                result = b1.byteValue() * b2.byteValue();
                break;
            case SHORT:
                Short s1 = DTM.literal2Number(Short.class, pLit1);
                Short s2 = DTM.literal2Number(Short.class, pLit2);
                result = s1.shortValue() * s2.shortValue();
                break;
            case INT:
                Integer i1 = DTM.literal2Number(Integer.class, pLit1);
                Integer i2 = DTM.literal2Number(Integer.class, pLit2);
                // Products of int and long values wrap on overflow. For example, 50000 * 50000 as
                // ints gives 2500000000 - 4294967296 = -1794967296.
                result = i1.intValue() * i2.intValue();
                break;
            case LONG:
                Long l1 = DTM.literal2Number(Long.class, pLit1);
                Long l2 = DTM.literal2Number(Long.class, pLit2);
                result = l1 * l2;
                break;
            case FLOAT:
                Float f1 = DTM.literal2Number(Float.class, pLit1);
                Float f2 = DTM.literal2Number(Float.class, pLit2);
                result = f1 * f2;
                break;
            case DOUBLE:
                Double d1 = DTM.literal2Number(Double.class, pLit1);
                Double d2 = DTM.literal2Number(Double.class, pLit2);
                result = d1 * d2;
                break;
            case BIG_INTEGER:
                BigInteger bi1 = DTM.literal2Number(BigInteger.class, pLit1);
                BigInteger bi2 = DTM.literal2Number(BigInteger.class, pLit2);
                // BigInteger and BigDecimal multiply exactly, with no overflow or rounding.
                result = bi1.multiply(bi2);
                break;
            case BIG_DECIMAL:
                BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, pLit1);
                BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, pLit2);
                result = bd1.multiply(bd2);
                break;
        }

        if (result != null) {
            pLit = DTM.toTypedLiteral(result);
        }
        return pLit;
    }
}
