/*
 * The three element kinds that getElementType can report.
 */
package com.fenterix.sw.elements;

public enum ElementType {
  URI_REF, BLANK_NODE, LITERAL;
}
