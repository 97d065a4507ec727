/*
 * Kinds of Traversal, reported by getType to tell whether asTPattern or asCBrowse applies.
 */
package com.fenterix.sw.perversa;

public enum TType {
    TPATTERN,
    CBROWSE
}
