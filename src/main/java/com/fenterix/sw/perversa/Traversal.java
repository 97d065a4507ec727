/*
 * A step mapping start elements to result elements within a Model. getType tells a caller which of
 * asCBrowse or asTPattern it may call. TPatternTraversal, for example, throws
 * UnsupportedOperationException from asCBrowse.
 */
package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;

import java.util.Collection;

public interface Traversal {

    public Collection<Element> applyOn(Model pTarget, Collection<Element> pStart);

    public Collection<Element> applyOn(Model pTarget, ElementPattern pStart);

    public TType getType();

    public CBrowseTraversal asCBrowse();

    public TPatternTraversal asTPattern();

}
