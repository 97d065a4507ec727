/*
 * An element pattern that accepts every element; the private constructor leaves INSTANCE as the
 * only one.
 */
package com.fenterix.sw.elements;

public class Wildcard
implements ElementPattern  {

  // CONSTANTS
  public static final ElementPattern INSTANCE = new Wildcard();


  // OTHER METHODS
  public boolean matches(Element pElement) {
    return true;
  }

  // PRIVATE METHODS
  private Wildcard() {
    ;
  }

}
