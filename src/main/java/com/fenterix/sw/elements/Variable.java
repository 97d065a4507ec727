/*
 * An element standing for a variable at an integer level, which can be copied at another level and
 * can tell whether another variable is a copy of it.
 */
package com.fenterix.sw.elements;

public interface Variable
extends Element {

  boolean testSpecial(final Variable pBlankNode);

  void setLevel(final int pLevel);

  int getLevel();

  Variable copy(final int pLevel);

  boolean isCopyOf(final Variable pVariable);
}
