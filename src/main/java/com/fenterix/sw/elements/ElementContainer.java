package com.fenterix.sw.elements;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A composite element expressed as a sequential group of items. */
public interface ElementContainer extends Element {
  /**
   * A container is itself an element. add and remove are overloaded for listeners and for
   * elements, so the argument type picks the behaviour.
   */
  ContainerType getContainerType();

  /** Convenience method for ContainerType usages. */
  boolean isOrdered();

  URIRef getMatchingRDFType();

  List<Element> getElements();

  int size();

  boolean isEmpty();

  void add(ElementContainerListener pListener);

  void remove(ElementContainerListener pListener);

  void add(Element pElement);

  boolean addAll(Collection<Element> pElements);

  boolean removeAll(Collection<Element> pElements);

  void add(int pPosition, Element pElement);

  void replace(int pPosition, Element pElement);

  boolean remove(Element pElement);

  void clear();

  boolean contains(Element pElement);

  /** @throws IndexOutOfBoundsException If pPosition is out of bounds. */
  Element remove(int pPosition);

  /** @throws IndexOutOfBoundsException If pPosition is out of bounds. */
  Element get(int pPosition);

  /** Check the logic equivalence -- same type, size and elements in order. */
  boolean isEquivalentTo(ElementContainer pEC);

  /** Check the logic equivalence: same size and elements in order. */
  boolean isEquivalentTo(List<Element> pElements);

  boolean isAlt();

  boolean isBag();

  boolean isSeq();

  boolean isList();

  List<Element> getActualElements();

  /**
   * The mappings table is shared through nested clones, so an element reached twice keeps a single
   * copy.
   */
  public ElementContainer clone(Map<Element, Element> mappings) throws CloneNotSupportedException;
}
