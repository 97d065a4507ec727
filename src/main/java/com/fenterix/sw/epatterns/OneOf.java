package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One of pattern
 *
 * An element matches this pattern if it is one of the defined elements.
 *
 * State-full. Not thread safe.
 */
public class OneOf extends BasicEPattern {

    /**
     * Set of provided elements
     */
    private Set<Element> _elementSet;

    /**
     * Constructor
     */
    public OneOf() {
        super();
        // Elements are deduplicated by their equals and hashCode.
        _elementSet = new HashSet<Element>(3);
    }

    /**
     * Fully-parameterized constructor
     *
     * @param pElementSet Set of elements for respective pattern.
     */
    public OneOf(final Collection<Element> pElementSet) {
        super();
        checkNonNull(pElementSet);
        _elementSet = new HashSet<Element>(3);
        // The collection is copied, so later changes to the argument do not affect this pattern;
        // duplicates collapse.
        _elementSet.addAll(pElementSet);
    }

    public void add(final Element pElement){
        checkNonNull(pElement);
        _elementSet.add(pElement);
    }

    public void remove(final Element pElement){
        checkNonNull(pElement);
        _elementSet.remove(pElement);
    }

    /**
     * Iterator through set in current iteration order
     *
     * @return Iterator through set in current (random) iteration order
     */
    public Iterator<Element> iterator(){
        // The iterator is live over the internal set; removing through it changes the pattern, and
        // add or remove during iteration can fail.
        return _elementSet.iterator();
    }

    @Override
    public boolean matches(final Element pElement) {
        // A null element is simply not found, since add rejects null.
        return _elementSet.contains(pElement);
    }
}
