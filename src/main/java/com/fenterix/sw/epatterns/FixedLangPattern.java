package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

/**
 * Element pattern matching a literal of a fixed language
 *
 * As its parent {@link LangPattern}, this class checks an element for being a literal with a
 * language, and additionally for the language given, compared as {@link
 * com.fenterix.sw.elements.Literal#equals(Object)} compares it.
 *
 * Fully unmutable.
 */
public class FixedLangPattern extends LangPattern {

    /**
     * Language of respective literal
     */
    private String _lang;

    /**
     * Constructor
     * @param pLang language of respective literal
     */
    public FixedLangPattern(final String pLang) {
        super();
        checkNonNull(pLang);
        _lang = pLang;
    }

    @Override
    public boolean matches(final Element pElement) {
        return super.matches(pElement) && _lang.equals(pElement.asLiteral().getLang());
    }
}
