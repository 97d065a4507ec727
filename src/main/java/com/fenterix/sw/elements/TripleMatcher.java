/*
 * Pattern-driven lookup and removal over a body of triples. Each query has a collection form, an
 * iterator form and a first-match form, and can return whole triples or only the element at one
 * position.
 */
package com.fenterix.sw.elements;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public interface TripleMatcher {

  boolean contains(TriplePattern pTriplePattern);

  Collection<Triple> find(TriplePattern pTriplePattern);

  Iterator<Triple> findI(TriplePattern pTriplePattern);

  Triple findOne(TriplePattern pTriplePattern);

  /**
   * Collects the element at pPos from every matching triple into a set.
   */
  Set<Element> find(TriplePos pPos, TriplePattern pTriplePattern);

  Iterator<Element> findI(TriplePos pPos, TriplePattern pTriplePattern);

  Element findOne(TriplePos pPos, TriplePattern pTriplePattern);

  boolean remove(TriplePattern pTriplePattern);

}
