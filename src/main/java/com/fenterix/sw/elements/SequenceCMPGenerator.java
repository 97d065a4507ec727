/*
 * Converts between positive integers and the RDF container membership properties _1, _2 and so on
 * in the RDF syntax namespace. It also hands them out in rising order through a counter held by
 * each instance. Indexes 1 to 10 come from a table filled once from the RDF constants, and larger
 * ones are built on demand.
 */
package com.fenterix.sw.elements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SequenceCMPGenerator {

  // CONSTANTS
  public static final String RDF_LI_URI = RDF.LI.toString();
  /**
   * Only keys 1 to 10 are present, so any other lookup returns null and the callers fall back to
   * building a new URIRef.
   */
  private static final Map<Integer, URIRef> PREGENERATED =
      new HashMap<Integer, URIRef>(10);
  private static final Pattern SEQ_CMP = Pattern.compile("_[1-9][0-9]*");


  // STATIC INITIALIZER
  static {
    PREGENERATED.put(1, RDF._1);
    PREGENERATED.put(2, RDF._2);
    PREGENERATED.put(3, RDF._3);
    PREGENERATED.put(4, RDF._4);
    PREGENERATED.put(5, RDF._5);
    PREGENERATED.put(6, RDF._6);
    PREGENERATED.put(7, RDF._7);
    PREGENERATED.put(8, RDF._8);
    PREGENERATED.put(9, RDF._9);
    PREGENERATED.put(10, RDF._10);
  }


  // STATIC METHODS
  public static boolean isSeqCMP(final Element pURIRef) {
    return pURIRef.isURIRef()
        && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(pURIRef.asURIRef().getNS())
        && SEQ_CMP.matcher(pURIRef.asURIRef().getLocalName()).find();
  }

  /**
   * Returns -1 for any element that is not a sequence property; for rdf:_7 it drops the leading
   * underscore and parses 7.
   */
  public static int extractSeqCMPIndex(final URIRef pURIRef) {
    int index = -1;
    if (isSeqCMP(pURIRef)) {
      index = Integer.parseInt(pURIRef.getLocalName().substring(1));
    }
    return index;
  }

  public static boolean isCMP(final Element pP) {
    // && binds tighter than ||, so this reads as (a URIRef equal to rdf:li) or (a sequence
    // property such as rdf:_3).
    return pP.isURIRef() && RDF.LI.equals(pP) || isSeqCMP(pP);
  }

  /**
   * Zero and negative indexes are rejected; 4 gives the cached rdf:_4, while 12 gives a new URIRef
   * with local name _12.
   */
  public static URIRef getCMPIndexURIRefFor(final int pIndex) {
    if (pIndex <= 0) {
      throw new IllegalArgumentException("Invalid CMP index: " + pIndex);
    }
    URIRef p = PREGENERATED.get(pIndex);
    if (p == null) {
      p = new URIRef("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "_" + pIndex);
    }
    return p;
  }


  // INSTANCE VARIABLES
  private int _cnt = 0;


  // ACCESSOR METHODS
  public URIRef getCMP() {
    URIRef p;
    // The counter is bumped before use, so the first call after construction or reset returns
    // rdf:_1 and the eleventh call builds rdf:_11.
    if ( ++_cnt < 11 ) {
      p = PREGENERATED.get(_cnt);
    } else {
      p = new URIRef("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "_" + _cnt);
    }
    return p;
  }


  // MUTATOR METHODS
  public void reset() {
    _cnt = 0;
  }


  // OTHER METHODS
  public int getLastGeneratedValue() {
    // Stays 0 until getCMP is first called, and after that equals the index of the last property
    // returned.
    return _cnt;
  }

}
