/*
 * Adapts a PQuery to ElementPattern: setTarget evaluates the query once against a model, and
 * matches tests membership in that cached result.
 */
package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;

import java.util.Collection;

public class PexprWrapper implements ElementPattern {

    private PQuery _pquery;
    private Collection<Element> _elements;

    public PexprWrapper(PQuery pPquery) {
        _pquery = pPquery;
    }

    public void setTarget(Model pTarget) {
        // Each call replaces the cached collection, so matches and getElements see only the last
        // target. Before any call, getElements returns null and matches throws
        // NullPointerException.
        _elements = _pquery.evaluateOn(pTarget);
    }

    public boolean matches(Element pElement) {
        return _elements.contains(pElement);
    }

    public Collection<Element> getElements() {
        return _elements;
    }
}
