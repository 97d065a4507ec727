/*
 * Describes a triple to search for, giving an element pattern for each position and reporting
 * which positions are gaps, fixed or fuzzy. A pattern can test a whole triple or a single element.
 * Only a freezable pattern can become a concrete Triple.
 */
package com.fenterix.sw.elements;

public interface TriplePattern {

  // CONSTANTS
  TriplePos[] NO_TRIPLE_POS = new TriplePos[0];
  /**
   * Matches every triple: each position is a gap answered by the shared Wildcard, and no position
   * is fixed or fuzzy.
   */
  TriplePattern ALL = new TriplePattern() {
    public Combination getCombination() {
      return Combination.ALL;
    }

    public ElementPattern getMatcherAt(TriplePos pPos) {
      return Wildcard.INSTANCE;
    }

    public boolean containsGaps() {
      return true;
    }

    public boolean containsGapAt(TriplePos pPos) {
      return true;
    }

    // Callers must check isFreezable first; this pattern reports false and throws here.
    public Triple freeze() {
      throw new UnsupportedOperationException();
    }

    public boolean isFreezable() {
      return false;
    }

    public boolean isFuzzy() {
      return false;
    }

    public boolean hasFixedPositions() {
      return false;
    }

    public boolean isFuzzy(TriplePos pPos) {
      return false;
    }

    public boolean isFixed(TriplePos pPos) {
      return false;
    }

    public TriplePos[] getFixedPositions() {
      return NO_TRIPLE_POS;
    }

    public TriplePos[] getFuzzyPositions() {
      return NO_TRIPLE_POS;
    }

    public boolean matches(TriplePos pPos, Element pElement) {
      return true;
    }

    public boolean matches(Triple pTriple) {
      return true;
    }

  };


  // OTHER METHODS

  ElementPattern getMatcherAt(TriplePos pPos);

  boolean containsGaps();

  boolean containsGapAt(TriplePos pPos);

  Combination getCombination();

  boolean isFuzzy();

  boolean hasFixedPositions();

  TriplePos[] getFixedPositions();

  TriplePos[] getFuzzyPositions();

  boolean isFuzzy(TriplePos pPos);

  boolean isFixed(TriplePos pPos);

  boolean matches(Triple pTriple);

  boolean matches(TriplePos pPos, Element pElement);

  boolean isFreezable();

  /**
   * Meant only for patterns whose isFreezable returns true.
   */
  Triple freeze();

}
