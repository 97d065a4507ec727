package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

import java.util.regex.Pattern;

/**
 * Element pattern matching a regular expression
 *
 * Matches a URI Reference whose URI, or a literal whose lexical value, contains a match of the
 * expression ({@link java.util.regex.Matcher#find()}). Other elements never match.
 *
 * Fully unmutable.
 */
public class RegexpPattern extends BasicEPattern {

    /**
     * Compiled expression
     */
    private Pattern _pattern;

    /**
     * Constructor
     * @param pRegexp regular expression in {@link Pattern} syntax
     */
    public RegexpPattern(final String pRegexp) {
        super();
        checkNonNull(pRegexp);
        _pattern = Pattern.compile(pRegexp);
    }

    @Override
    public boolean matches(final Element pElement) {
        String text = null;
        if (pElement != null && pElement.isURIRef()) {
            text = pElement.asURIRef().getURI();
        } else if (pElement != null && pElement.isLiteral()) {
            text = pElement.asLiteral().getValue();
        }
        return text != null && _pattern.matcher(text).find();
    }
}
