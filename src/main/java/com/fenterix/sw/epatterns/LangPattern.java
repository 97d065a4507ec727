package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.LiteralType;

/**
 * Element pattern matching ANY language
 *
 * State-less, immutable
 */
public class LangPattern extends LiteralPattern {

    /**
     * Singleton instance
     *
     * Initialized during class load
     */
    public static final ElementPattern INSTANCE = new LangPattern();

    /**
     * Empty protected constructor
     */
    protected LangPattern(){};

    @Override
    public boolean matches(final Element pElement) {
        // The literal check short-circuits first, so asLiteral is only called on literals.
        return super.matches(pElement) && pElement.asLiteral().getLiteralType() == LiteralType.LANG;
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o) && o instanceof LangPattern;
    }
}
