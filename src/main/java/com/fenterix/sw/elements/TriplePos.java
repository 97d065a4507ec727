/*
 * Names the three slots of a triple: subject, predicate and object.
 */
package com.fenterix.sw.elements;

public enum TriplePos {
  SUBJECT,
  PREDICATE,
  OBJECT;

}
