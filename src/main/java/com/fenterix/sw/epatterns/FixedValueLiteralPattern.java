package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

/**
 * Element pattern matching a literal by its lexical value, whatever its language or datatype.
 *
 * As its parent {@link LiteralPattern}, this class checks an element for being a literal.
 *
 * Fully unmutable.
 */
public class FixedValueLiteralPattern extends LiteralPattern {

    /**
     * Lexical value of respective literal
     */
    private String _value;

    /**
     * Constructor
     * @param pValue lexical value of respective literal
     */
    public FixedValueLiteralPattern(final String pValue) {
        super();
        checkNonNull(pValue);
        _value = pValue;
    }

    @Override
    public boolean matches(final Element pElement) {
        return super.matches(pElement) && _value.equals(pElement.asLiteral().getValue());
    }
}
