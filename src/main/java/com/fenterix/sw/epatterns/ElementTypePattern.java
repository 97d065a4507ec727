package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;

/**
 * Pattern matching element type
 *
 * A pattern that matches one of {@link ElementType}
 *
 * @see BasicEPattern
 */
public class ElementTypePattern extends BasicEPattern {


    /**
     * element type to match
     *
     * Set on creation of pattern or later by using {@link #setElementType(com.fenterix.sw.elements.ElementType)}. While default
     * constructor allows creation of unused instance, matching with a pattern with unset element type throws
     * {@link IllegalStateException}.
     *
     */
    private ElementType _elementType;

    /**
     * default constructor
     */
    public ElementTypePattern() {
        super();
    }

    /**
     * Constructor with respective element type
     * @param pElementType element type to match
     */
    public ElementTypePattern(final ElementType pElementType) {
        super();
        checkNonNull(pElementType);

        _elementType = pElementType;
    }

    /**
     * Setter for the respective element type
     *
     * @param pElementType element type to match
     */
    public void setElementType(final ElementType pElementType){
        _elementType = pElementType;

    }

    @Override
    public boolean matches(final Element pElement) {
        // Fails loudly rather than matching nothing, so an unset pattern built with the default
        // constructor is caught on first use.
        if (_elementType == null){
            throw new IllegalStateException("Element type not set");
        }

        // A null element never matches; enum identity comparison is enough since element types are
        // enum constants.
        return pElement!= null && _elementType == pElement.getElementType();
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o){
            return true;
        }
        // Accepts o only when its class is exactly this class, so equality stays symmetric
        // between a plain pattern and a subclass instance.
        if (o == null || getClass() != o.getClass()){
            return false;
        }

        final ElementTypePattern that = (ElementTypePattern) o;

        return _elementType == that._elementType;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the element type takes part; an unset type hashes to 0.
        return _elementType != null ? _elementType.hashCode() : 0;
    }
}
