/*
 * Base behaviour shared by elements: every is* test answers false, and every as* cast throws
 * ClassCastException through raiseCCastException, so a subclass overrides the pair that fits it.
 * The static helpers isEquivalentTo and isEquivalentToBN compare elements loosely for triples. The
 * first treats any two pure blank nodes as interchangeable, the second does not, and both do the
 * same for any two variables. Both fall back to structural comparison for containers and triple
 * sets. Cloning is a shallow Object.clone, with an overload that prefers a replacement taken from
 * a mapping.
 */
package com.fenterix.sw.elements;

import java.io.Serializable;
import java.util.Map;

public abstract class BasicElement implements Element, Serializable, Cloneable {
	public ArtifactType getArtifactType() {
		return ArtifactType.PLAIN;
	}

	public Variable asVariable() {
		return raiseCCastException(Variable.class);
	}

	public BlankNode asBlankNode() {
		return raiseCCastException(BlankNode.class);
	}

	public Literal asLiteral() {
		return raiseCCastException(Literal.class);
	}

	public URIRef asURIRef() {
		return raiseCCastException(URIRef.class);
	}

	public ElementContainer asElementContainer() {
		return raiseCCastException(NamedElementContainer.class);
	}

	public TripleSet asTripleSet() {
		return raiseCCastException(TripleSet.class);
	}

	public boolean isBlankNode() {
		return false;
	}

	public boolean isElementContainer() {
		return false;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isTripleSet() {
		return false;
	}

	public boolean isURIRef() {
		return false;
	}

	public boolean isVariable() {
		return false;
	}

	public boolean matches(Element pElement) {
		return equals(pElement);
	}

	/**
	 * When this element is a key, the mapped value is returned as it is, even if it is null;
	 * otherwise a shallow clone is made.
	 */
	public Element clone(Map<Element, Element> pMappings)
			throws CloneNotSupportedException {
		return pMappings.containsKey(this) ? pMappings.get(this) : clone();
	}

	public Element clone() throws CloneNotSupportedException {
		return (Element) super.clone();
	}

	protected <E extends Element> E raiseCCastException(Class<E> pTarget) {
		throw new ClassCastException(String.format(
				"Illegal attempt to cast %s (%s) into %s", this, getClass(),
				pTarget));
	}

	/**
	 * Convenience String comparison method which checks the characters in a
	 * backwards fashion.
	 */
	protected static boolean strCmp(String pBase, String pUnderComparison) {
		// Strings of different lengths fail at once; otherwise characters are compared from last
		// to first, so "abc" against "abd" fails on the first check.
		int length = pBase.length();
		if (length != pUnderComparison.length())
			return false;

		int i = length;
		while (i > 0) {
			i--;
			if (pBase.charAt(i) != pUnderComparison.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * The checks run in order. Two distinct unlabelled BlankNodes are equivalent, but a BlankNode
	 * and an AnonVariable are equivalent only if equal, since isPureBN excludes variables. A null
	 * first argument throws NullPointerException.
	 */
	public static boolean isEquivalentTo(Element pElement1, Element pElement2) {
		boolean equivalent = pElement1.equals(pElement2)
				|| (isPureBN(pElement1) && isPureBN(pElement2))
				|| (pElement1.isVariable() && pElement2.isVariable());
		if (!equivalent) {
			if (pElement1.isElementContainer() && pElement2.isElementContainer())
				equivalent = pElement1.asElementContainer().isEquivalentTo(
						pElement2.asElementContainer());
			else if (pElement1.isTripleSet() && pElement2.isTripleSet())
				equivalent = pElement1.asTripleSet().isEquivalentTo(
						pElement2.asTripleSet());
		}
		return equivalent;
	}

	public static boolean isEquivalentToBN(Element pElement1, Element pElement2) {
		boolean equivalent = pElement1.equals(pElement2)
				|| (pElement1.isVariable() && pElement2.isVariable());
		if (!equivalent) {
			if (pElement1.isElementContainer() && pElement2.isElementContainer())
				equivalent = pElement1.asElementContainer().isEquivalentTo(
						pElement2.asElementContainer());
			else if (pElement1.isTripleSet() && pElement2.isTripleSet())
				equivalent = pElement1.asTripleSet().isEquivalentTo(
						pElement2.asTripleSet());
		}
		return equivalent;
	}

	/**
	 * Needed because variables and element containers also extend BlankNode; only a blank node
	 * that is none of these counts as pure.
	 */
	private static boolean isPureBN(Element pBN) {
		return pBN.isBlankNode() && !(pBN.isVariable())
				&& !(pBN.isElementContainer()) && !(pBN.isTripleSet());
	}

	@Override
	public long getLogicType() {
		// Fixed at 1 here; the setter below refuses changes unless a subclass overrides both, as
		// AnonVariable does.
		return 1;
	}

	@Override
	public void setLogicType(long pLogicType) {
		throw new UnsupportedOperationException();
	}
}
