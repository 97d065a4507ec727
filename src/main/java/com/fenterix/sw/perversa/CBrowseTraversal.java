/*
 * Expands elements by one level of containment: each start element that is an element container
 * contributes its actual elements. A pattern start first collects every model element the pattern
 * matches, then expands that set. One shared instance serves all callers, and it reports itself as
 * the CBROWSE traversal type.
 */
package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CBrowseTraversal implements Traversal {

    public static Traversal INSTANCE = new CBrowseTraversal();

    private CBrowseTraversal() {
	super();
    }

    @Override
    public Collection<Element> applyOn(final Model pTarget,
	    final Collection<Element> pStart) {
	final List<Element> collector = new ArrayList<Element>(5);
	for (final Element e : pStart) {
	    if (e.isElementContainer()) {
		// Non-containers add nothing, and the result is a list, so an element reached from two
		// containers appears twice.
		collector.addAll(e.asElementContainer().getActualElements());
	    }
	}
	return collector;
    }

    @Override
    public Collection<Element> applyOn(final Model pTarget,
	    final ElementPattern pStart) {
	final Set<Element> firstMatch = new HashSet<Element>(5);
	for (final Element e : pTarget.getAllElements()) {
	    if (pStart.matches(e)) {
		firstMatch.add(e);
	    }
	}
	return this.applyOn(pTarget, firstMatch);
    }

    @Override
    public CBrowseTraversal asCBrowse() {
	return this;
    }

    @Override
    public TPatternTraversal asTPattern() {
	throw new UnsupportedOperationException();
    }

    @Override
    public TType getType() {
	return TType.CBROWSE;
    }
}
