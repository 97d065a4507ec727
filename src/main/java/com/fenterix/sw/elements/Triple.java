/*
 * A statement of subject, predicate and object elements that is also a pattern, so it can be
 * matched against other triples. It can be compared, cloned and serialized.
 */
package com.fenterix.sw.elements;

import java.io.Serializable;
import java.util.Map;

public interface Triple
extends Comparable<Triple>,
        TriplePattern,
        Cloneable,
        Serializable {

  Element getSubject();

  Element getPredicate();

  Element getObject();

  int getVarCount();

  boolean isEquivalentTo(final Triple pTriple);

  Element getElementAt(final TriplePos pPos);

  Triple clone() throws CloneNotSupportedException;

  /**
   * TripleSet passes one shared map to the clone of each of its triples, in list order.
   */
  Triple clone(Map<Element,Element> pBlankNodeMappings) throws CloneNotSupportedException;

}
