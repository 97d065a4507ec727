/*
 * A blank node that also works as a container of elements, forwarding almost every container
 * operation to the ElementContainerImplementation held in _eci. The constructors pass through
 * init, which insists on a container type and gives the implementation its own copy of the
 * starting list. Cloning first makes a shallow copy of the node through the superclass. It then
 * gives the copy its own implementation object, owned by the copy and with its listener list
 * emptied, so a clone starts with no listeners. Type queries such as isOrdered or isSeq are
 * answered by the implementation from the container type.
 */
package com.fenterix.sw.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnonElementContainer extends BlankNode implements ElementContainer {
	private static final long serialVersionUID = 1L;

	/**
	 * Delegate that holds the container type, the elements and the listeners. The protected
	 * no-argument constructor leaves it null, so it has to be set before any forwarding method is
	 * called.
	 */
	ElementContainerImplementation _eci;

	protected AnonElementContainer() {
	}

	/**
	 * A null element list is treated as empty, and the label is passed on to the blank node part.
	 */
	public AnonElementContainer(String pLabel, List<Element> pElements,
			ContainerType pContainerType) {
		super(pLabel);
		init(
				pContainerType,
				pElements == null ? Collections.<Element> emptyList()
						: pElements);
	}

	public AnonElementContainer(List<Element> pElements,
			ContainerType pContainerType) {
		init(
				pContainerType,
				pElements == null ? Collections.<Element> emptyList()
						: pElements);
	}

	public AnonElementContainer(ContainerType pContainerType) {
		init(pContainerType, Collections.<Element> emptyList());
	}

	public ArtifactType getArtifactType() {
		return ArtifactType.ELEMENT_CONTAINER;
	}

	public ContainerType getContainerType() {
		return _eci.getContainerType();
	}

	public URIRef getMatchingRDFType() {
		return _eci.getMatchingRDFType();
	}

	public boolean isOrdered() {
		return _eci.isOrdered();
	}

	public boolean isElementContainer() {
		return true;
	}

	/**
	 * The mappings are handed on to the implementation's own mapping-aware clone, and the result
	 * is then re-owned by the copy.
	 */
	@Override
	public AnonElementContainer clone(Map<Element, Element> pMappings)
			throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so clone._eci still points at this container's
		// implementation until it is replaced below.
		AnonElementContainer clone = (AnonElementContainer) super.clone();
		ElementContainerImplementation cloneEci = _eci.clone(pMappings);
		cloneEci.setOwner(clone);
		cloneEci._listeners.clear();
		clone._eci = cloneEci;
		return clone;
	}

	@Override
	public Element clone() throws CloneNotSupportedException {
		AnonElementContainer clone = (AnonElementContainer) super.clone();
		ElementContainerImplementation cloneEci = (ElementContainerImplementation) _eci
				.clone();
		cloneEci._listeners.clear();
		cloneEci.setOwner(clone);
		clone._eci = cloneEci;
		return clone;
	}

	public ElementContainer asElementContainer() {
		return this;
	}

	/**
	 * Returns a new list, so changing it does not change the container; getActualElements returns
	 * the implementation's list without copying.
	 */
	public List<Element> getElements() {
		return new ArrayList<Element>(_eci.getElements());
	}

	public List<Element> getActualElements() {
		return _eci.getElements();
	}

	public int size() {
		return _eci.size();
	}

	public boolean isEmpty() {
		return _eci.isEmpty();
	}

	public void add(ElementContainerListener pECL) {
		_eci.add(pECL);
	}

	public void remove(ElementContainerListener pECL) {
		_eci.remove(pECL);
	}

	public void add(Element pElement) {
		_eci.add(pElement);
	}

	public boolean addAll(Collection<Element> pElements) {
		return _eci.addAll(pElements);
	}

	public boolean removeAll(Collection<Element> pElements) {
		return _eci.removeAll(pElements);
	}

	public void add(int pPosition, Element pElement) {
		_eci.add(pPosition, pElement);
	}

	public void replace(int pPosition, Element pElement) {
		_eci.replace(pPosition, pElement);
	}

	public boolean remove(Element pElement) {
		return _eci.remove(pElement);
	}

	public void clear() {
		_eci.clear();
	}

	public Element remove(int pPosition) {
		return _eci.remove(pPosition);
	}

	public Element get(int pPosition) {
		return _eci.get(pPosition);
	}

	public boolean contains(Element pElement) {
		return _eci.contains(pElement);
	}

	/**
	 * Only another AnonElementContainer is ordered by printed form, for example "_:a[]" before
	 * "_:b[]"; any other element gets -1.
	 */
	public int compareTo(Element o) {
		if (o instanceof AnonElementContainer)
			return toString().compareTo(o.toString());
		else
			return -1;
	}

	public boolean isEquivalentTo(ElementContainer pContainer) {
		// Identical references are equivalent at once, without asking the implementation.
		return (this == pContainer ? true : _eci.isEquivalentTo(pContainer));
	}

	public boolean isEquivalentTo(List<Element> pElements) {
		return _eci.isEquivalentTo(pElements);
	}

	@Override
	public String toString() {
		// A container labelled c holding two elements printed as _:x and _:y prints as "_:c[_:x,
		// _:y]".
		return super.toString() + _eci.getElements().toString();
	}

	public boolean isAlt() {
		return _eci.isAlt();
	}

	public boolean isBag() {
		return _eci.isBag();
	}

	public boolean isSeq() {
		return _eci.isSeq();
	}

	public boolean isList() {
		return _eci.isList();
	}

	/**
	 * A null type is rejected before any state is set. Copying the list means later changes to the
	 * caller's list do not reach the container.
	 */
	private void init(ContainerType pContainerType, List<Element> pElements) {
		if (pContainerType == null)
			throw new IllegalArgumentException(
					"Container type must be specified");
		this._eci = new ElementContainerImplementation(this, pContainerType,
				new ArrayList<Element>(pElements));
	}
}
