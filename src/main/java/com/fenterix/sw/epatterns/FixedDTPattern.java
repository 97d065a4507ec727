package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.URIRef;

/**
 * Element pattern matching a literal of a fixed datatype
 *
 * As its parent {@link DatatypePattern}, this class checks an element for being a typed literal,
 * and additionally for the datatype given.
 *
 * Fully unmutable.
 */
public class FixedDTPattern extends DatatypePattern {

    /**
     * Datatype of respective literal
     */
    private URIRef _datatype;

    /**
     * Constructor
     * @param pDatatype datatype of respective literal
     */
    public FixedDTPattern(final URIRef pDatatype) {
        super();
        checkNonNull(pDatatype);
        _datatype = pDatatype;
    }

    @Override
    public boolean matches(final Element pElement) {
        return super.matches(pElement) && _datatype.equals(pElement.asLiteral().getDatatype());
    }
}
