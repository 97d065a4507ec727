/*
 * Matches only literal elements whose literal type is PLAIN, with a shared INSTANCE and a
 * protected constructor.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.LiteralType;

/**
 * Plain literal pattern
 *
 * Immutable and state-less
 */
public class PlainLiteralPattern extends LiteralPattern {

    public  static final ElementPattern INSTANCE = new PlainLiteralPattern();

    protected PlainLiteralPattern(){}
    @Override
    public boolean matches(Element pElement) {
        // The inherited check returns false for null or non-literal elements, so asLiteral is
        // reached only for literals.
        return super.matches(pElement) && pElement.asLiteral().getLiteralType() == LiteralType.PLAIN;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality rests on type alone, since there is no state to compare.
        return o instanceof PlainLiteralPattern;
    }
}
