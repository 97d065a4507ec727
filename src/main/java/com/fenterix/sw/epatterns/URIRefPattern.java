package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.ElementType;

/**
 * Pattern matching URI Reference
 *
 * Immutable and state-less
 */
public class URIRefPattern extends ElementTypePattern {

    public static final ElementPattern INSTANCE = new URIRefPattern();

    protected URIRefPattern(){
        // Fixed to URI_REF; subclasses such as FixedNS rely on this type check before calling
        // asURIRef.
        super(ElementType.URI_REF);
    }

    /**
     * Setter cannot be called
     * @param pElementType ignored
     */
    @Override
    public void setElementType(ElementType pElementType) {
        // Blocks changing the type, which would break the shared INSTANCE and subclasses.
        throw new UnsupportedOperationException();
    }
}
