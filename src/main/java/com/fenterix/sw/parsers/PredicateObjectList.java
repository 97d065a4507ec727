/*
 * Holds one predicate and its objects, gathered while parsing, and expands them into triples once
 * the subject is known. With the inverse flag set, the given subject becomes the object of each
 * triple instead, so one list serves both directions.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;

import java.util.ArrayList;
import java.util.List;

public class PredicateObjectList {

    private Element _predicate;

    private List<Element> _objectList;

    private boolean _inverse;

    public PredicateObjectList(Element pPredicate, List<Element> pObjectList) {
        _inverse   = false;
        _predicate  = pPredicate;
        // The list is stored as given, so later changes by the caller show up in toTriples.
        _objectList = pObjectList;
    }

    public boolean isInverse() {
        return _inverse;
    }

    public void setInverse(boolean pInverse) {
        _inverse = pInverse;
    }

    public List<Element> getObjectList() {
        return _objectList;
    }

    public Element getPredicate() {
        return _predicate;
    }

    /**
     * Equal only when predicate, objects in the same order, and inverse flag all match.
     */
    public boolean equals(Object pObject) {
        boolean result = false;
        if (this == pObject) {
            result = true;
        } else if (pObject instanceof PredicateObjectList) {
            PredicateObjectList pol = (PredicateObjectList)pObject;
            result = (_predicate.equals(pol._predicate) &&
                      _objectList.equals(pol._objectList) && _inverse == pol._inverse);
         }
         return result;
    }

    /**
     * The inverse flag is not included in the text.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Predicate: ").append(_predicate);
        sb.append(", objects: ").append(_objectList);
        sb.append(']');
        return sb.toString();
    }

    /**
     * One triple per object, in list order; an empty object list yields an empty result. Example:
     * predicate p, objects [a, b], subject s give (s p a), (s p b), or (a p s), (b p s) when
     * inverse.
     */
    public List<Triple> toTriples(Element pSubject) {
        List<Triple> result = new ArrayList<Triple>();
        for (Element object : _objectList) {
            Triple t;
            if (_inverse) {
                t = new BasicTriple(object, _predicate, pSubject);
            } else {
                t = new BasicTriple(pSubject, _predicate, object);
            }
            result.add(t);
        }
        return result;
    }
}
