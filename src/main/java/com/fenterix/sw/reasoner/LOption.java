package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum to represent all available logical actions are used in the Backward Reasoner.
 *
 */
public enum LOption
    {

    /**
     * The NOT keyword
     */
    NOT(SWLog.L_NOT),

    /**
     * THE CUT keyword
     */
    CUT(SWLog.L_CUT),

    /**
     * the OR keyword
     */
    OR(SWLog.L_OR),

    /**
     * The END_OR keyword
     */
    END_OR(SWLog.L_END_OR),

    /**
     * The EOR keyword
     */
    EOR(SWLog.L_EOR),

    /**
     * The END_EOR keyword
     */
    END_EOR(SWLog.L_END_EOR),

    // Boolean values

    /**
     * The TRUE keyword
     */
    TRUE(SWLog.L_TRUE),

    /**
     * The FALSE keyword
     */
    FALSE(SWLog.L_FALSE),

    /**
     * The 1 keyword
     */
    ONE(SWLog.L_1),

    /**
     * The 0 keyword
     */
    ZERO(SWLog.L_0);

    // Data memebers

    /** This contains an object identifying this LOption. */
    private Literal _literal;


    // Methods etc

    /**
     * Creates a LOption object which is based on given Literal.
     * @param pLiteral The Literal representing this option.
     */
    private LOption(final Literal pLiteral)
    {

        _literal = pLiteral;
        // Each constant registers itself while the enum is being initialized. MapHolder is a
        // separate nested class, so its map is already created when this runs; a static field of
        // LOption itself would still be null at this point.
        MapHolder.MAPPINGS.put(_literal, this);
    }

    /**
     * Gives the Literal object describing this option.
     * @return The Literal.
     */
    public Literal getLiteral()
    {

        return _literal;
    }

    /**
     * Tries to match an LOption based on given element. Tries to find an LOption matching the literal, otherwise
     * returns null.
     * @param pElement The element to match.
     * @return The LOPtion or null if none matching.
     */
    public static LOption match(final Element pElement)
    {

        // The lookup relies on Literal equality and hashCode, so any element equal to a keyword
        // literal matches that keyword. Anything else returns null.
        return MapHolder.MAPPINGS.get(pElement);
    }

    /**
     * A holder for the mappings. Works lazyly.
     */
    private static class MapHolder
    {

        private static Map<Element, LOption> MAPPINGS = new HashMap<Element, LOption>();
    }
}
