package com.fenterix.sw.elements;

/**
 * The possible types of containers.
 * 
 */
public enum ContainerType {

	/**
	 * Alt, i.e. an alternative
	 */
	ALT(RDF.ALT, true),

	/**
	 * Bag, i.e. an unordered collection
	 */
	BAG(RDF.BAG, false),

	/**
	 * Seq, i.e. an ordered sequence
	 */
	SEQ(RDF.SEQ, true),

	/**
	 * List, i.e. a list
	 */
	LIST(RDF.LIST, true);

	private URIRef _matchingRDFType;

	private boolean _isOrdered;

	/**
	 * Each type fixes the matching RDF class and whether element order matters; only BAG is
	 * unordered.
	 */
	private ContainerType(URIRef pMatchingRDFType, boolean pIsOrdered) {
		_matchingRDFType = pMatchingRDFType;
		_isOrdered = pIsOrdered;
	}

	public URIRef getMatchingRDFType() {
		return _matchingRDFType;
	}

	public boolean isOrdered() {
		return _isOrdered;
	}
}
