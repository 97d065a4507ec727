package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.ElementType;

/**
 * Pattern matching Literal
 *
 * State-less, immutable
 */
public class LiteralPattern extends ElementTypePattern{

    /**
     * Shared instance; safe to share because the element type can never change after construction.
     */
    public static final ElementPattern INSTANCE = new LiteralPattern();

    protected LiteralPattern(){
        super(ElementType.LITERAL);
    };

    /**
     * Setter cannot be called
     * @param pElementType ignored
     */
    @Override
    public void setElementType(ElementType pElementType) {
        // Blocks changing the fixed LITERAL type, which would break the shared INSTANCE.
        throw new UnsupportedOperationException();
    }

}
