/*
 * Adds change notification to the plain container. Every base mutation (add, add at position,
 * remove, remove at position, and replace through them) and the bulk operations here end in
 * notify. notify hands a position-to-element map to each registered listener, as either an
 * addition or a removal. Listeners receive the owning ElementContainer, set by constructor or
 * setOwner, rather than this object. Listeners sit in a transient set, so registrations do not
 * survive serialization.
 */
package com.fenterix.sw.elements;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Controller of generic elements. Notifies any change in elements. */
public class ElementContainerImplementation extends DeafECI {
  private static final long      serialVersionUID = 1L;
  transient Set<ElementContainerListener> _listeners = new HashSet<>(1);
  private ElementContainer       _owner;

  protected ElementContainerImplementation() {
  }

  /** Equivalent to this(pOwner, pContainerType, new ArrayList<Element>()). */
  public ElementContainerImplementation(ElementContainer pOwner, ContainerType pContainerType) {
    this(pOwner, pContainerType, new ArrayList<Element>());
  }

  public ElementContainerImplementation(ElementContainer pOwner, ContainerType pContainerType, List<Element> pElements) {
    super(pContainerType, pElements);
    _owner = pOwner;
  }

  void setOwner(ElementContainer pOwner) {
    _owner = pOwner;
  }

  /**
   * Restores the transient listener set as an empty set; otherwise it would be null after
   * deserialization and the first notify would fail.
   */
  private void readObject(ObjectInputStream pIn) throws IOException, ClassNotFoundException {
    pIn.defaultReadObject();
    _listeners = new HashSet<>(1);
  }

  /**
   * Appends in order and reports the new indexes start..end. For example, three elements added to
   * a list of size 2 give keys 2, 3 and 4. A single added element is sent as a singleton map. An
   * empty collection returns false and notifies nothing.
   */
  public boolean addAll(Collection<Element> pElements) {
    checkNonNull(pElements);
    boolean ret = false;
    if (!pElements.isEmpty()) {
      ret = true;
      int start = _elements.size();
      _elements.addAll(pElements);
      int end = _elements.size() - 1;
      Map<Integer, Element> added;
      if (end == start) {
        added = Collections.singletonMap(end, _elements.get(end));
      } else {
        added = new TreeMap<>();
        for (int i = start; i <= end; i++) {
          added.put(i, _elements.get(i));
        }
      }
      notify(added, true);
    }
    return ret;
  }

  /**
   * Positions are collected before removal, against the current indexes, so listeners get the
   * original index of every matching entry, duplicates included; the TreeMap keeps keys ascending.
   * Listeners are called even when nothing matched, with an empty map.
   */
  public boolean removeAll(Collection<Element> pElements) {
    checkNonNull(pElements);
    Map<Integer, Element> removed = new TreeMap<>();
    for (Element e : pElements) {
      for (int i = 0; i < _elements.size(); i++) {
        if (e.equals(_elements.get(i))) {
          removed.put(i, e);
        }
      }
    }
    boolean ret = _elements.removeAll(pElements);
    notify(removed, false);

    return ret;
  }

  /**
   * Registers the listener here and on each directly held element container, so nested containers
   * also report to it. Containers added after this call are not registered by it.
   */
  public void add(ElementContainerListener pECL) {
    checkNonNull(pECL);
    _listeners.add(pECL);
    for (Element e : _elements) {
      if (e.isElementContainer()) {
        e.asElementContainer().add(pECL);
      }
    }
  }

  /**
   * Only unregisters from this container; registrations made on nested containers stay.
   */
  public void remove(ElementContainerListener pECL) {
    _listeners.remove(pECL);
  }

  /**
   * Works on a copy so the removal map can be built from the old contents with keys 0..size-1
   * before the list is emptied. An empty container sends no notification.
   */
  public void clear() {
    List<Element> elements = new ArrayList<Element>(_elements);
    if (!elements.isEmpty()) {
      int size = elements.size();
      Map<Integer, Element> removed = new TreeMap<>();
      for (int i = 0; i < size; i++) {
        removed.put(i, elements.get(i));
      }
      _elements.clear();
      notify(removed, false);
    }
  }

  /**
   * Same mapping logic as the base clone, but it builds this subclass. The new object has no owner
   * and no listeners, so its add calls notify nobody. Shared mappings make a repeated container,
   * triple set or blank node resolve to one copy.
   */
  @Override
  public ElementContainerImplementation clone(Map<Element, Element> mappings) throws CloneNotSupportedException {
    ElementContainerImplementation clone = new ElementContainerImplementation();
    clone._containerType = this._containerType;

    Element aux;
    for (Element e : _elements) {
      if (mappings.containsKey(e)) {
        aux = mappings.get(e);
      } else {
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
  protected void notify(Map<Integer, Element> pElements, boolean pAddition) {
    for (ElementContainerListener ecl : _listeners) {
      if (pAddition) {
        ecl.elementAddition(_owner, pElements);
      } else {
        ecl.elementRemoval(_owner, pElements);
      }
    }
  }
}
