/*
 * Uniform interface for every primary data item. Callers test the kind with an isX method, then
 * narrow with the matching asX method. Items are comparable, can be cloned, and also serve as
 * element patterns.
 */
package com.fenterix.sw.elements;

/** Base interface for any primary data item in logic framework. */
public interface Element extends Comparable<Element>, ElementPattern {
  ElementType getElementType();

  ArtifactType getArtifactType();

  boolean isURIRef();

  boolean isBlankNode();

  boolean isLiteral();

  boolean isVariable();

  boolean isElementContainer();

  boolean isTripleSet();

  URIRef asURIRef();

  BlankNode asBlankNode();

  Literal asLiteral();

  Variable asVariable();

  ElementContainer asElementContainer();

  TripleSet asTripleSet();

  long getLogicType();

  void setLogicType(long pLogicType);

  Element clone() throws CloneNotSupportedException;

}
