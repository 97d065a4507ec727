/*
 * A subject, predicate and object triple whose positions may hold variables. A position holding a
 * variable is fuzzy, and any other position is fixed. getCombination folds the fixed positions
 * into a Combination, which isFuzzy and getFixedPositions then read. Matching visits each
 * position: a variable here accepts anything, a plain element needs equals, and containers or
 * triple sets need structural equivalence. The hash code is computed once from the three elements
 * and cached, so any code that replaces the fields must call computeHashCode again, as both clone
 * methods do.
 */
package com.fenterix.sw.elements;

import java.util.Map;

public class BasicTriple implements Triple {
	private static final long serialVersionUID = 1L;

	/**
	 * Cached by computeHashCode; the public constructor and clone() are the places shown that set
	 * the fields, and both refresh it.
	 */
	private int _hashCode;

	protected Element _subject;

	protected Element _predicate;

	protected Element _object;

	/**
	 * Leaves all three elements null and the hash at 0; a subclass using it has to fill the fields
	 * and call computeHashCode itself.
	 */
	protected BasicTriple() {
	}

	public BasicTriple(Element pSubject, Element pPredicate, Element pObject) {
		if (pSubject == null || pPredicate == null || pObject == null)
			throw new IllegalArgumentException(String.format(
					"Cannot build a triple with S: %1$s, P: %2$s, O: %3$s",
					pSubject, pPredicate, pObject));

		_subject = pSubject;
		_predicate = pPredicate;
		_object = pObject;

		computeHashCode();

	}

	public Element getObject() {
		return getElementAt(TriplePos.OBJECT);
	}

	public Element getPredicate() {
		return getElementAt(TriplePos.PREDICATE);
	}

	public Element getSubject() {
		return getElementAt(TriplePos.SUBJECT);
	}

	public Triple freeze() {
		return this;
	}

	public boolean isFreezable() {
		return true;
	}

	/**
	 * A null position is rejected; the default branch cannot be reached with the three positions.
	 */
	public Element getElementAt(TriplePos pPos) {
		if (pPos == null)
			throw new IllegalArgumentException("Null not allowed");

		switch (pPos) {
		case OBJECT:
			return _object;
		case PREDICATE:
			return _predicate;
		case SUBJECT:
			return _subject;
		default:
			throw new IllegalStateException("Won't happen");
		}
	}

	public ElementPattern getMatcherAt(TriplePos pPos) {
		return getElementAt(pPos);
	}

	public TriplePos[] getFuzzyPositions() {
		return NO_TRIPLE_POS;
	}

	/**
	 * The decision follows the type of this triple's element. A variable here matches any
	 * argument, even null. A plain BlankNode or URIRef needs equals, and other types go to
	 * artifactTypeCheck.
	 */
	public boolean matches(TriplePos pPos, Element pElement) {
		Element auxThis = getElementAt(pPos);

		boolean result = true;

		switch (auxThis.getArtifactType()) {
		case VARIABLE:
			break;
		case PLAIN:
			result = auxThis.equals(pElement);
			break;
		default:
			result = artifactTypeCheck(auxThis, pElement);
			break;
		}
		return result;
	}

	public boolean hasFixedPositions() {
		return true;
	}

	public boolean isFixed(TriplePos pPos) {
		return !isFuzzy(pPos);
	}

	/**
	 * True as soon as any position holds a variable; for example, a variable subject gives PO
	 * instead of SPO.
	 */
	public boolean isFuzzy() {
		return getCombination() != Combination.SPO;
	}

	public boolean isFuzzy(TriplePos pPos) {
		return getElementAt(pPos).isVariable();
	}

	public TriplePos[] getFixedPositions() {
		return getCombination().getMatchedPositions();
	}

	public boolean containsGapAt(TriplePos pPos) {
		return false;
	}

	public boolean containsGaps() {
		return false;
	}

	/**
	 * Result is between 0 and 3, one for each position holding a variable.
	 */
	public int getVarCount() {
		int count = 0;
		if (getSubject().isVariable())
			count++;
		if (getPredicate().isVariable())
			count++;
		if (getObject().isVariable())
			count++;
		return count;
	}

	/**
	 * Stops at the first position that does not match.
	 */
	public boolean matches(Triple pTriple) {
		for (TriplePos pos : TriplePos.values()) {
			if (!matches(pos, pTriple.getElementAt(pos)))
				return false;
		}
		return true;
	}

	/**
	 * Starts from ALL, which has no bits set, and ORs in the bit of each fixed position; a
	 * variable subject with a fixed predicate and object gives P|O = PO (0x3).
	 */
	public Combination getCombination() {
		Combination base = Combination.ALL;
		for (TriplePos pos : TriplePos.values()) {
			if (isFixed(pos))
				base = base.combine(Combination.byPos(pos));
		}
		return base;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getSubject()).append(' ').append(getPredicate()).append(' ')
				.append(getObject());
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return _hashCode;
	}

	/**
	 * Each position takes its mapped replacement when present, otherwise a shallow clone. The
	 * constructor then rejects a null mapped value with IllegalArgumentException and computes the
	 * hash.
	 */
	public BasicTriple clone(Map<Element, Element> pBlankNodeMappings)
			throws CloneNotSupportedException {
		Element s = pBlankNodeMappings.containsKey(_subject) ? pBlankNodeMappings
				.get(_subject) : _subject.clone();
		Element p = pBlankNodeMappings.containsKey(_predicate) ? pBlankNodeMappings
				.get(_predicate) : _predicate.clone();
		Element o = pBlankNodeMappings.containsKey(_object) ? pBlankNodeMappings
				.get(_object) : _object.clone();
		return new BasicTriple(s, p, o);
	}

	@Override
	public BasicTriple clone() throws CloneNotSupportedException {
		// super.clone also copies the cached hash, which is recomputed below because the cloned
		// elements may hash differently.
		BasicTriple clone = (BasicTriple) super.clone();
		clone._subject = _subject.clone();
		clone._predicate = _predicate.clone();
		clone._object = _object.clone();
		clone.computeHashCode();
		return clone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || !(o instanceof Triple))
			return false;
		Triple t = (Triple) o;
		for (TriplePos pos : TriplePos.values()) {
			if (!getElementAt(pos).equals(t.getElementAt(pos)))
				return false;
		}
		return true;
	}

	/**
	 * Orders by subject, then by predicate, then by object, moving on only while the earlier
	 * positions compare as 0.
	 */
	public int compareTo(Triple pAnotherTriple) {
		int result = getSubject().compareTo(pAnotherTriple.getSubject());
		if (result == 0) {
			result = getPredicate().compareTo(pAnotherTriple.getPredicate());
			if (result == 0) {
				result = getObject().compareTo(pAnotherTriple.getObject());
			}
		}
		return result;
	}

	public boolean isEquivalentTo(Triple pAnotherTriple) {
		if (pAnotherTriple == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");

		// The loop always runs for three positions, so the initial false is always overwritten;
		// the result is true only if every position is equivalent.
		boolean equivalent = false;
		for (TriplePos pos : TriplePos.values()) {
			Element here = getElementAt(pos);
			Element there = pAnotherTriple.getElementAt(pos);
			equivalent = BasicElement.isEquivalentTo(here, there);
			if (!equivalent)
				break;
		}
		return equivalent;
	}

	/**
	 * Same as isEquivalentTo, except that distinct pure blank nodes are not equivalent here.
	 */
	public boolean isEquivalentToBN(Triple pAnotherTriple) {
		if (pAnotherTriple == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");

		boolean equivalent = false;
		for (TriplePos pos : TriplePos.values()) {
			Element here = getElementAt(pos);
			Element there = pAnotherTriple.getElementAt(pos);
			equivalent = BasicElement.isEquivalentToBN(here, there);
			if (!equivalent)
				break;
		}
		return equivalent;
	}

	/**
	 * With element hashes 1, 2 and 3 this gives 31*1+2 = 33, then 31*33+3 = 1026.
	 */
	protected void computeHashCode() {
		_hashCode = _subject.hashCode();
		_hashCode = 31 * _hashCode + _predicate.hashCode();
		_hashCode = 31 * _hashCode + _object.hashCode();
	}

	/**
	 * Reached only for types other than VARIABLE and PLAIN. The is* test guards each direct cast
	 * of pEP, so a mismatched kind gives false instead of an exception.
	 */
	private boolean artifactTypeCheck(Element pElement, Element pEP) {
		boolean result;
		switch (pElement.getArtifactType()) {
		case ELEMENT_CONTAINER:
			result = (pEP.isElementContainer() && pElement.asElementContainer()
					.isEquivalentTo((ElementContainer) pEP));
			break;
		case TRIPLE_SET:
			result = (pEP.isTripleSet() && pElement.asTripleSet()
					.isEquivalentTo((TripleSet) pEP));
			break;
		default:
			throw new IllegalStateException("Should not happen");
		}
		return result;
	}
}
