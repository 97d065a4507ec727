/*
 * A blank node with an optional, settable label. An unlabelled node prints and compares by its
 * hash code, and ordering places blank nodes after literals and before every other element type.
 */
package com.fenterix.sw.elements;

public class BlankNode extends BasicElement {
	private static final long serialVersionUID = 1L;

	private String _label;

	public BlankNode(String pLabel) {
		this();
		_label = pLabel;
	}

	public BlankNode() {
	}

	public ElementType getElementType() {
		return ElementType.BLANK_NODE;
	}

	public boolean isBlankNode() {
		return true;
	}

	public BlankNode asBlankNode() {
		return this;
	}

	/**
	 * Another blank node is compared by printed form, so "_:a" comes before "_:b"; a literal gives
	 * 1, and any other type gives -1.
	 */
	public int compareTo(Element pAnotherElement) {
		if (pAnotherElement == null)
			throw new IllegalArgumentException("Cannot compare to null");

		int result = -1;
		switch (pAnotherElement.getElementType()) {
		case BLANK_NODE:
			result = toString().compareTo(pAnotherElement.toString());
			break;
		case LITERAL:
			result = 1;
			break;
		default:
			// don't care here
		}
		return result;
	}

	@Override
	public String toString() {
		// Label n1 prints "_:n1"; without a label the identity-based hash code is printed, so the
		// text differs between instances.
		return "_:" + (_label == null ? Integer.valueOf(hashCode()) : _label);
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String pLabel) {
		_label = pLabel;
	}

	public boolean hasLabel() {
		return _label != null;
	}

	/**
	 * A shallow copy that keeps the same label reference.
	 */
	public Element clone() throws CloneNotSupportedException {
		return (BlankNode) super.clone();
	}

}
