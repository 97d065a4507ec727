/*
 * A named RDF container that passes almost all list work to one ElementContainerImplementation
 * held in _eci. Every constructor sets the URI through URIRef and then calls init. init rejects a
 * null container type and gives the implementation its own ArrayList of the supplied elements, or
 * an empty one when none or null are given, with this object as owner. Queries, edits, listener
 * registration and the Alt/Bag/Seq/List tests all forward to _eci. Both clone methods clone the
 * implementation, make the new container its owner and clear its listeners, so the copy starts
 * with no listeners.
 */
package com.fenterix.sw.elements;

import com.fenterix.sw.sesame.util.uri.URI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A NamedElementContainer is a container for a list of RDF Elements identified
 * by URI.
 */
public class NamedElementContainer extends URIRef implements ElementContainer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the element list, container type and listeners. It is set in init and replaced in each
	 * clone, and nearly every method below forwards to it.
	 */
	ElementContainerImplementation _eci;
	
	public NamedElementContainer(String pURI, List<Element> pElements, ContainerType pContainerType) {
		super(pURI);
		// A null element list is treated like an empty one, so init never receives null elements.
		init(pContainerType, (pElements == null) ? Collections.<Element>emptyList() : pElements);
	}

	public NamedElementContainer(String pNS, String pLocalName, List<Element> pElements, ContainerType pContainerType) {
		super(pNS, pLocalName);
		init(pContainerType, (pElements == null) ? Collections.<Element>emptyList() : pElements);
	}

	public NamedElementContainer(URI pURI, List<Element> pElements, ContainerType pContainerType) {
		super(pURI);
		init(pContainerType, (pElements == null) ? Collections.<Element>emptyList() : pElements);
	}

	public NamedElementContainer(String pNS, String pLocalName, ContainerType pContainerType) {
		super(pNS, pLocalName);
		init(pContainerType, Collections.<Element>emptyList());
	}

	public NamedElementContainer(String pURI, ContainerType pContainerType) {
		super(pURI);
		init(pContainerType, Collections.<Element>emptyList());
	}

	public NamedElementContainer(URI pURI, ContainerType pContainerType) {
		super(pURI);
		init(pContainerType, Collections.<Element>emptyList());
	}

	@Override
	public NamedElementContainer clone(Map<Element, Element> pMappings)
			throws CloneNotSupportedException {
		// The clone's _eci is reassigned below, so the clone gets its own implementation, owned by
		// the clone rather than by this container.
		NamedElementContainer clone = (NamedElementContainer) super.clone();
		// pMappings is passed on so the implementation's clone can use it when it copies the
		// elements.
		ElementContainerImplementation cloneEci = _eci.clone(pMappings);
		cloneEci.setOwner(clone);
		// Listeners registered on this container are dropped from the copy, so changes to the copy
		// do not notify them.
		cloneEci._listeners.clear();
		clone._eci = cloneEci;
		return clone;
	}
	

	@Override
	public Element clone() throws CloneNotSupportedException {
		// This overload returns Element, so the result is cast back to reach the clone's _eci
		// field.
		ElementContainer clone = (ElementContainer) super.clone();
		ElementContainerImplementation cloneEci = (ElementContainerImplementation) _eci.clone();
		cloneEci.setOwner(clone);
		cloneEci._listeners.clear();
		 ((NamedElementContainer) clone)._eci = cloneEci;
		return clone;
	}

	@Override
	public ArtifactType getArtifactType() {
		return ArtifactType.ELEMENT_CONTAINER;
	}

	@Override
	public ContainerType getContainerType() {
		return _eci.getContainerType();
	}

	@Override
	public URIRef getMatchingRDFType() {
		return _eci.getMatchingRDFType();
	}

	@Override
	public boolean isOrdered() {
		return _eci.isOrdered();
	}

	@Override
	public boolean isElementContainer() {
		return true;
	}

	/*
	 * @see com.fenterix.sw.elements.Element#asElementContainer()
	 */
	@Override
	public ElementContainer asElementContainer() {
		return this;
	}

	@Override
	public List<Element> getElements() {
		// Returns a fresh ArrayList, so callers can add to or remove from the result without
		// changing this container.
		return new ArrayList<Element>(_eci.getElements());
	}

	@Override
	public List<Element> getActualElements() {
		// Unlike getElements, no copy is made here, so the caller gets whatever list the
		// implementation returns.
		return _eci.getElements();
	}

	@Override
	public int size() {
		return _eci.size();
	}

	@Override
	public boolean isEmpty() {
		return _eci.isEmpty();
	}

	@Override
	public void add(Element pElement) {
		_eci.add(pElement);
	}

	@Override
	public void add(ElementContainerListener pECL) {
		_eci.add(pECL);
	}

	@Override
	public void remove(ElementContainerListener pECL) {
		_eci.remove(pECL);
	}

	@Override
	public void clear() {
		_eci.clear();
	}

	/*
	 * @see com.fenterix.sw.elements.ElementContainer#add(int, com.fenterix.sw.elements.Element)
	 */
	@Override
	public void add(int pPosition, Element pElement) {
		_eci.add(pPosition, pElement);
	}

	@Override
	public boolean addAll(Collection<Element> pElements) {
		return _eci.addAll(pElements);
	}

	@Override
	public boolean removeAll(Collection<Element> pElements) {
		return _eci.removeAll(pElements);
	}

	@Override
	public void replace(int pPosition, Element pElement) {
		_eci.replace(pPosition, pElement);
	}

	@Override
	public boolean remove(Element pElement) {
		return _eci.remove(pElement);
	}

	@Override
	public boolean contains(Element pElement) {
		return _eci.contains(pElement);
	}

	/*
	 * @see com.fenterix.sw.elements.ElementContainer#remove(int)
	 */
	@Override
	public Element remove(int pPosition) {
		return _eci.remove(pPosition);
	}

	@Override
	public Element get(int pPosition) {
		return _eci.get(pPosition);
	}

	@Override
	public int compareTo(Element o) {
		// Any two named containers compare as 0 whatever their URIs or contents, and every other
		// element gives -1. For example, comparing a container with a plain URIRef gives -1.
		if (o instanceof NamedElementContainer) {
			return 0;
		}
		return -1;
	}

	@Override
	public boolean isEquivalentTo(ElementContainer pContainer) {
		// The identity test answers true for the same object before the implementation's element
		// comparison runs.
		return (this == pContainer) || _eci.isEquivalentTo(pContainer);
	}

	@Override
	public boolean isEquivalentTo(List<Element> pElements) {
		return _eci.isEquivalentTo(pElements);
	}

	@Override
	public String toString() {
		// Appends the element list's own string form directly after the URIRef text, with no
		// separator.
		return super.toString() + _eci.getElements().toString();
	}

	@Override
	public boolean isAlt() {
		return _eci.isAlt();
	}

	@Override
	public boolean isBag() {
		return _eci.isBag();
	}

	@Override
	public boolean isSeq() {
		return _eci.isSeq();
	}

	@Override
	public boolean isList() {
		return _eci.isList();
	}

	private void init(ContainerType pContainerType, List<Element> pElements) {
		// A container type is required, so a null type fails here with IllegalArgumentException
		// before any implementation exists.
		if (pContainerType == null) {
			throw new IllegalArgumentException("Container type must be specified");
		}
		// Copying into a new ArrayList detaches the container from the caller's list and turns the
		// immutable empty list into one that add can change.
		_eci = new ElementContainerImplementation(this, pContainerType, new ArrayList<Element>(pElements));
	}
}
