package com.fenterix.sw.elements;

/**
 * Decides whether Literal.equals also compares the language or the datatype, besides the value.
 */
public enum LiteralType {
  PLAIN, LANG, DATATYPE;
}
