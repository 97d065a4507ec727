/*
 * Element-type pattern fixed to BLANK_NODE; setElementType throws UnsupportedOperationException so
 * the fixed type cannot be replaced.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ElementType;

public class BlankNodePattern extends ElementTypePattern {

    public BlankNodePattern() {
        super(ElementType.BLANK_NODE);
    }

    @Override
    public void setElementType(ElementType pElementType) {
        throw new UnsupportedOperationException();
    }
}
