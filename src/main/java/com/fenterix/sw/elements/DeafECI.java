package com.fenterix.sw.elements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Basic container of generic elements. Content is dynamic and (some) changes in elements might be
 * notified (by derived classes).
 */
public class DeafECI implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;
  /**
   * The public constructor uses the list it is given as is, so the caller and this container share
   * that list.
   */
  protected List<Element>   _elements        = new ArrayList<Element>(5);
  protected ContainerType   _containerType;

  protected DeafECI() {
  }

  public DeafECI(ContainerType pContainerType, List<Element> pElements) {
    _containerType = pContainerType;
    _elements = pElements;
  }

  public ContainerType getContainerType() {
    return _containerType;
  }

  public URIRef getMatchingRDFType() {
    return getContainerType().getMatchingRDFType();
  }

  public boolean isOrdered() {
    return getContainerType().isOrdered();
  }

  public boolean contains(Element pElement) {
    return _elements.contains(pElement);
  }

  public List<Element> getElements() {
    return _elements;
  }

  public int size() {
    return getElements().size();
  }

  /**
   * Performs the clone applying the given mappings.
   * 
   * @param mappings
   *          A set of previous mapped elements.
   * @return The clone element
   * @throws CloneNotSupportedException
   *           If any element cloning goes wrong.
   */
  public DeafECI clone(Map<Element, Element> mappings) throws CloneNotSupportedException {
    // Entries in mappings make an element that is reached twice map to a single clone. Containers,
    // triple sets and blank nodes are recorded; other elements are cloned afresh at each
    // occurrence and never recorded.
    DeafECI clone = new DeafECI();
    clone._containerType = this._containerType;

    Element aux;
    for (Element e : _elements) {
      if (mappings.containsKey(e)) {
        aux = mappings.get(e);
      } else {
        // Nested containers and triple sets receive the same mappings table, so shared elements
        // stay shared across nesting levels.
        if (e.isElementContainer()) {
          aux = e.asElementContainer().clone(mappings);
          mappings.put(e, aux);
        } else if (e.isTripleSet()) {
          aux = e.asTripleSet().clone(mappings);
          mappings.put(e, aux);
        } else if (e.isBlankNode()) {
          aux = e.clone();
          mappings.put(e, aux);
        } else {
          aux = e.clone();
        }
      }
      clone.add(aux);
    }

    return clone;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    DeafECI o;
    // super.clone copies fields shallowly. A new list of cloned elements stops the copy from
    // sharing this container's list.
    o = (DeafECI) super.clone();
    o._elements = new ArrayList<>(this._elements.size());
    for (Element e : this._elements) {
      o._elements.add(e.clone());
    }

    return o;
  }

  public boolean isEmpty() {
    return _elements.isEmpty();
  }

  /**
   * @throws IllegalArgumentException
   *           If pElement is null.
   */
  public boolean add(Element pElement) {
    checkNonNull(pElement);
    _elements.add(pElement);
    // The position is read after the append, so it is the last index: appending to 3 elements
    // reports position 3.
    int pos = _elements.size() - 1;
    notify(Collections.singletonMap(pos, pElement), true);
    return true;
  }

  /**
   * @throws IllegalArgumentException
   *           If pElement is null.
   * @throws IndexOutOfBoundsException
   *           If pPosition is out of bounds.
   */
  public void add(int pPosition, Element pElement) {
    checkNonNull(pElement);
    _elements.add(pPosition, pElement);
    notify(Collections.singletonMap(pPosition, pElement), true);
  }

  /**
   * If no element exists at pPosition then is equivalent to add(Element).
   * 
   * @throws IllegalArgumentException If pElement is null.
   */
  public void replace(int pPosition, Element pElement) {
    // A position at or past the end appends instead of padding, so replace(10, e) on 2 elements
    // puts e at index 2. Otherwise listeners see a removal and then an addition at pPosition.
    if (pPosition >= this.size()) {
      add(pElement);
    } else {
      remove(pPosition);
      add(pPosition, pElement);
    }
  }

  public boolean remove(Element pElement) {
    // The index must be read before removing. Only the first equal occurrence is removed and
    // reported, and a missing element (index -1) sends no notice.
    int pos = _elements.indexOf(pElement);
    boolean result = _elements.remove(pElement);
    if (result) {
      notify(Collections.singletonMap(pos, pElement), false);
    }
    return result;
  }

  /**
   * @throws IndexOutOfBoundsException
   *           If pPosition is out of bounds.
   */
  public Element remove(int pPosition) {
    Element e = _elements.remove(pPosition);
    notify(Collections.singletonMap(pPosition, e), false);
    return e;
  }

  /**
   * @throws IndexOutOfBoundsException
   *           If pPosition is out of bounds.
   */
  public Element get(int pPosition) {
    return _elements.get(pPosition);
  }

  /** Check the logic equivalence: same type, size and elements in order. */
  public boolean isEquivalentTo(ContainerType pCT, List<Element> pItems) {
    if ((getContainerType() == pCT) && (size() == pItems.size())) {
      return isEquivalentTo(pItems);
    } else {
      return false;
    }
  }

  /** Check the logic equivalence: same type, size and elements in order. */
  public boolean isEquivalentTo(ElementContainer pEC) {
    return isEquivalentTo(pEC.getContainerType(), extractElementList(pEC));
  }

  /** Check the logic equivalence: same size and elements in order. */
  public boolean isEquivalentTo(List<Element> pItems) {
    boolean equivalent = true;
    // Only the first size() items of pItems are compared. The two-argument overload checks that
    // the sizes match before calling this.
    for (int i = 0; i < size(); i++) {
      Element here = getElements().get(i);
      Element there = pItems.get(i);
      equivalent = BasicElement.isEquivalentTo(here, there);
      if (!equivalent) {
        break;
      }
    }
    return equivalent;
  }

  public boolean isAlt() {
    return (getContainerType() == ContainerType.ALT);
  }

  public boolean isBag() {
    return (getContainerType() == ContainerType.BAG);
  }

  public boolean isSeq() {
    return (getContainerType() == ContainerType.SEQ);
  }

  public boolean isList() {
    return (getContainerType() == ContainerType.LIST);
  }

  /**
   * Reads the backing list of the two known implementations. Any other ElementContainer raises
   * IllegalArgumentException.
   */
  private static List<Element> extractElementList(ElementContainer pEC) {
    if (pEC instanceof AnonElementContainer) {
      return ((AnonElementContainer) pEC)._eci.getElements();
    } else if (pEC instanceof NamedElementContainer) {
      return ((NamedElementContainer) pEC)._eci.getElements();
    } else {
      throw new IllegalArgumentException("No element container implementation exists other than anon or named");
    }
  }

  protected static void checkNonNull(Object pElement) {
    if (pElement == null) {
      throw new IllegalArgumentException("Null not allowed");
    }
  }

  protected void notify(Map<Integer, Element> pElements, boolean pAddition) {
    // No listeners here; notifying subclasses override this.
  }
}
