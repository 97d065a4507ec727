package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Element;

public class ElementComparator implements IElementComparator
{

    /**
     * No specific implementation done or needed, so just override method.
     *
     * @see IElementComparator#compare1(Element, Element)
     */
    @Override
    public boolean compare1(final Element elem1, final Element elem2)
    {
        // In OWL, if one of the terms is a variable and
        // has the DEFAULT (=ANY) type, then automatically
        // matches anything.
        if (elem1.isVariable()
            && (elem1.getLogicType()
                & OWLTypes.DEFAULT.getLogicType()) == OWLTypes.DEFAULT.getLogicType())
        {
            // A variable whose type includes every DEFAULT bit matches any element, whichever side
            // it is on.
            return true;
        }
        if (elem2.isVariable()
            && (elem2.getLogicType()
                & OWLTypes.DEFAULT.getLogicType()) == OWLTypes.DEFAULT.getLogicType())
        {
            return true;
        }

        // OWL type matching: If the variable's type
        // includes the the UriRef's type, then
        // they match
        if (elem1.isVariable() && elem2.isURIRef())
        {
            // Bitwise subset test: the match holds only if every type bit of the URIRef is also
            // set on the variable. For example, with variable bits 0b0110 and URIRef bits 0b0100,
            // the AND gives 0b0100, which matches; with URIRef bits 0b1100, it does not.
            return ((elem1.getLogicType()
                     & elem2.getLogicType()) == elem2.getLogicType());
        }

        // The main rule of matching: One of the two elements
        // is a variable
        // (besides, other types of matching will not enter here)
        return ((elem1.getLogicType()
                 & elem2.getLogicType())) > 0;
    }
}
