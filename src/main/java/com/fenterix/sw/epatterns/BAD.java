/*
 * Mutable holder for the boundary, amount and reference datatype that amount patterns compare
 * against; no field is checked, so any may be null. Serializing it succeeds only when the stored
 * amount and datatype objects are themselves serializable.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.URIRef;

import java.io.Serializable;

public class BAD<T> implements Serializable {

	private Boundary _boundary;
	private T _amount;
	private URIRef _refDatatype;

	public BAD(Boundary pBoundary, T pAmount, URIRef pRefDatatype) {
		_boundary = pBoundary;
		_amount = pAmount;
		_refDatatype = pRefDatatype;
	}

	public Boundary getBoundary() {
		return _boundary;
	}

	public T getAmount() {
		return _amount;
	}

	public URIRef getRefDatatype() {
		return _refDatatype;
	}

	public void setAmount(T pAmount) {
		_amount = pAmount;
	}

	public void setBoundary(Boundary pBoundary) {
		_boundary = pBoundary;
	}


	public void setRefDatatype(URIRef pRefDatatype) {
		_refDatatype = pRefDatatype;
	}

}
