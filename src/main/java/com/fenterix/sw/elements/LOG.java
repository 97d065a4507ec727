/*
 * Constant URIRef terms built from one namespace string and shared as static finals. The private
 * constructor prevents instantiation.
 */
package com.fenterix.sw.elements;

/** Terms of the SWAP log vocabulary. */
public class LOG {
  public static final String NS         = "http://www.w3.org/2000/10/swap/log#";

  public static final URIRef EQUAL_TO   = new URIRef(NS, "equalTo");

  public static final URIRef IMPLIES    = new URIRef(NS, "implies");

  public static final URIRef FOR_ALL    = new URIRef(NS, "forAll");

  public static final URIRef FOR_SOME   = new URIRef(NS, "forSome");

  public static final URIRef TRUTH      = new URIRef(NS, "Truth");

  public static final URIRef FALSEHOOD  = new URIRef(NS, "Falsehood");

  private LOG() {}

}
