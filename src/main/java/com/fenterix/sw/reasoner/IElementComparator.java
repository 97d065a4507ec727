package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Element;

/**
 * Interface to implement a comparator for two elements.
 *
 */
public interface IElementComparator
{

    /**
     * The matching method for 2 elements. <br> If "elem1" is a variable and
     * "elem2" is a UriRef, then elem1's type should be a used as the UriRef's
     * type. Returns whether these two elements can be matched to the same
     * value.
     *
     *
     * @param elem1 The first element
     * @param elem2 The second element
     * @return true if they can be matched, false otherwise
     */
    boolean compare1(final Element elem1, final Element elem2);
}
