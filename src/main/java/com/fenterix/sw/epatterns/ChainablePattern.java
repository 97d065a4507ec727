/*
 * Conjunction of element patterns held in an ordered list: matches succeeds only if every pattern
 * matches, and an empty chain matches everything. Evaluation stops at the first failing pattern,
 * so order decides which later patterns run at all; reverse and the returned list iterator both
 * change the live list.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class ChainablePattern extends BasicEPattern {

    private List<ElementPattern> _patterns = new ArrayList<ElementPattern>(3);

    /**
     * Only this constructor rejects null; append adds whatever it is given.
     */
    public ChainablePattern(ElementPattern pPattern) {
        checkNonNull(pPattern);
        append(pPattern);
    }

    public ChainablePattern() {
    }

    public void append(ElementPattern pPattern) {
        _patterns.add(pPattern);
    }

    public boolean remove(ElementPattern pPattern) {
        return _patterns.remove(pPattern);
    }

    public ElementPattern get(int pPosition) {
        return _patterns.get(pPosition);
    }

    public ElementPattern remove(int pPosition) {
        return _patterns.remove(pPosition);
    }

    public ListIterator<ElementPattern> iterator() {
        return _patterns.listIterator();
    }

    public void reverse() {
        Collections.reverse(_patterns);
    }

    @Override
    public boolean matches(Element pElement) {
        boolean result = true;

        for (ElementPattern ep : _patterns) {
            if (!ep.matches(pElement)) {
                result = false;
                break;
            }
        }

        return result;
    }
}
