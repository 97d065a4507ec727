/*
 * Holds one predicate with its object, plus an optional reifying URI and an inverse flag; the
 * predicate and inverse flag can change after construction, while the object and reifying ID
 * cannot. Equality compares predicate, object and inverse flag but ignores the reifying ID.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.URIRef;

public class PredicateObjectPair {
    private URIRef _predicate;
    private Element _object;
	/**
	 * Null means no reifying ID; hasReifyingID reports exactly this.
	 */
	private URIRef _reifyingID;
	private boolean _inverse = false;

    public PredicateObjectPair(URIRef pPredicate, Element pObject) {
    	// Passes null as the reifying ID, so hasReifyingID returns false for pairs built this way.
    	this(pPredicate, pObject, null);
    }

    public PredicateObjectPair(URIRef pPredicate, Element pObject, URIRef pReifyingID) {
    	_predicate = pPredicate;
        _object =  pObject;
        _reifyingID = pReifyingID;
    }

    public void setInverse(boolean pInverse){
    	_inverse = pInverse;
    }

    public boolean isInverse(){
    	return _inverse;
    }

    public Element getObject() {
        return _object;
    }

    public URIRef getPredicate() {
        return _predicate;
    }

    public void setPredicate(URIRef pPredicate) {
        _predicate = pPredicate;
    }

    public URIRef getReifyingID() {
		return _reifyingID;
	}

    public boolean hasReifyingID() {
		return _reifyingID != null;
	}

	@Override
    public String toString(){
    	// A pair with predicate p and object o prints as "p o"; neither the inverse flag nor the
    	// reifying ID appears.
    	return _predicate+" "+_object;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pO) {
		boolean result = false;
		if (this == pO) {
			result = true;
		}
		else if (pO instanceof PredicateObjectPair) {
			PredicateObjectPair pop = (PredicateObjectPair)pO;
			// Two pairs that differ only in reifying ID compare equal here.
			if (_predicate.equals(pop._predicate) &&
				_object.equals(pop._object) &&
				_inverse == pop._inverse) {
				result = true;
			}
		}
		return result;
	}
	

}
