/*
 * One traversal step over TriplePos positions. The start pattern fills one matched position of the
 * Combination and a fixed pattern fills the other. The model then finds the values at the leftover
 * position, and an optional post-filter narrows them. The Collection overload runs the pattern
 * overload for each start element and unions the results. toString renders the combination as an
 * operator followed by the patterns.
 */
package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Combination;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.TriplePos;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TPatternTraversal implements Traversal {

    private Combination _combination;
    private ElementPattern _remainingPos;
    private ElementPattern _posFilter;

    public TPatternTraversal(Combination pCombination, ElementPattern pRemainingPos) {
        this(pCombination, pRemainingPos, null);
    }

    /**
     * The combination must match exactly two positions: one for the start pattern and one for
     * pRemainingPos. pPostFilter may be null, which means no filtering.
     */
    public TPatternTraversal(Combination pCombination, ElementPattern pRemainingPos, ElementPattern pPostFilter) {
        checkNonNull(pCombination);
        checkNonNull(pRemainingPos);
        if (pCombination.getMatchedPositions().length != 2) {
            throw new IllegalArgumentException("Invalid combination: " + pCombination);
        }
        _combination = pCombination;
        _remainingPos = pRemainingPos;
        _posFilter = pPostFilter;
    }

    public Collection<Element> applyOn(Model pTarget, Collection<Element> pStart) {
        checkNonNull(pTarget);
        checkNonNull(pStart);

        // The HashSet merges duplicates across start elements. If a yields {x, y} and b yields {y,
        // z}, the result is {x, y, z}.
        Set<Element> result = new HashSet<Element>(5);

        for (Element e : pStart) {
            // Each Element is passed as an ElementPattern, so this calls the other overload once
            // per start element.
            result.addAll(applyOn(pTarget, e));
        }

        return result;
    }

    public Collection<Element> applyOn(Model pTarget, ElementPattern pStart) {
        // A wrapped query must be evaluated against this model before MutablePattern can use its
        // matches. It is recomputed on every call, even for the same model.
        if (_remainingPos instanceof PexprWrapper) {
            ((PexprWrapper)_remainingPos).setTarget(pTarget);
        }

        // Array order pairs with getMatchedPositions: pStart fills the first matched position and
        // _remainingPos fills the second.
        ElementPattern[] eps = new ElementPattern[] {pStart, _remainingPos};

        MutablePattern mp = new MutablePattern();

        TriplePos[] positions = _combination.getMatchedPositions();

        for (int i = 0; i < positions.length; i++) {
            mp.setCombination(positions[i], eps[i]);
        }
        // The complement of the combination supplies the position whose values are returned, and
        // only its first position is used.
        Collection<Element> result = pTarget.find(_combination.complement().getMatchedPositions()[0], mp);
        // Filtering removes elements from the collection that find returned, so that collection
        // must support Iterator.remove whenever a post-filter is set.
        postFilter(result);
        return result;
    }

    public CBrowseTraversal asCBrowse() {
        throw new UnsupportedOperationException();  
    }

    public TPatternTraversal asTPattern() {
        return this;  
    }

    public TType getType() {
        return TType.TPATTERN;
    }

    public Combination getCombination() {
        return _combination;
    }

    public ElementPattern getRemainingPos() {
        return _remainingPos;
    }

    public ElementPattern getPosFilter() {
        return _posFilter;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        // A combination other than PO, SO and SP adds no operator, leaving only the patterns.
        switch (_combination) {
            case PO:
                sb
                    .append(' ')
                    .append('|')
                    .append('-')
                    .append(' ');
                break;
            case SO:
                sb
                    .append(' ')
                    .append('-')
                    .append('|')
                    .append(' ');
                break;
            case SP:
                sb
                    .append(' ')
                    .append('-')
                    .append(' ');
        }

        sb.append(_remainingPos);
        // When a post-filter is present, it follows the remaining pattern after a pipe.
        if (_posFilter != null) {
            sb.append('|');
            sb.append(_posFilter);
        }

        return sb.toString();
    }

    private void postFilter(Collection<Element> pElements) {
        if (_posFilter == null) {
            return;
        }

        for (Iterator<Element> i = pElements.iterator(); i.hasNext();) {
            if (!_posFilter.matches(i.next())) {
                i.remove();
            }
        }
    }

    private void checkNonNull(Object pObject) {
        if (pObject == null) {
            throw new IllegalArgumentException("Null not allowed");
        }
    }

}
