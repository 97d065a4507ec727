/*
 * Holds at most one restriction per triple position: an Element is kept in the fixed map, and any
 * other ElementPattern in the fuzzy map. setCombination keeps the two maps disjoint, so each
 * position is a gap, fixed, or fuzzy. The static factories create an empty pattern and fill
 * positions through setCombination. matches tests each non-gap position with its matcher. freeze
 * turns a pattern with all positions fixed back into a BasicTriple, reversing unfreeze.
 */
package com.fenterix.sw.elements;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * Specifies a triple (or triple pattern) by separate positional element matchers. Each triple
 * position may be:
 * <ul>
 * <li>null (no restriction)</li>
 * <li>an element</li>
 * <li>a fuzzy matcher criteria
 * </li>
 * </ul>
 * 
 * A fully fixed pattern is a triple factorized into its three elements. A fully null pattern
 * matches any element in any position, i.e. "...".
 */
public class MutablePattern implements TriplePattern, Serializable {
  /**
   * The two maps never share a key; EnumMap iterates keys in TriplePos declaration order.
   */
  private Map<TriplePos, Element>        _fixed = new EnumMap<TriplePos, Element>(TriplePos.class);
  private Map<TriplePos, ElementPattern> _fuzzy = new EnumMap<TriplePos, ElementPattern>(TriplePos.class);

  /** Convenience method. */
  public static MutablePattern unfreeze(Triple pTriple) {
    MutablePattern tp;
    tp = new MutablePattern();
    for (TriplePos pos : TriplePos.values()) {
      tp.setCombination(pos, pTriple.getElementAt(pos));
    }
    return tp;
  }

  /** Equivalent to newX(TriplePos.SUBJECT, pPattern). */
  public static MutablePattern newS(ElementPattern pPattern) {
    return newX(TriplePos.SUBJECT, pPattern);
  }

  /** Equivalent to newX(TriplePos.PREDICATE, pPattern). */
  public static MutablePattern newP(ElementPattern pPattern) {
    return newX(TriplePos.PREDICATE, pPattern);
  }

  /** Equivalent to newX(TriplePos.OBJECT, pPattern). */
  public static MutablePattern newO(ElementPattern pPattern) {
    return newX(TriplePos.OBJECT, pPattern);
  }

  /** Equivalent to a freshly created TriplePattern.setCombination(pPos, pPattern). */
  public static MutablePattern newX(TriplePos pPos, ElementPattern pElement) {
    MutablePattern tp;
    tp = new MutablePattern();
    tp.setCombination(pPos, pElement);
    return tp;
  }

  /** Equivalent to a freshly created TriplePattern with all positions set. */
  public static MutablePattern newSPO(ElementPattern pS, ElementPattern pP, ElementPattern pO) {
    MutablePattern tp;
    tp = new MutablePattern();
    tp.setCombination(TriplePos.SUBJECT, pS);
    tp.setCombination(TriplePos.PREDICATE, pP);
    tp.setCombination(TriplePos.OBJECT, pO);
    return tp;
  }

  /** Equivalent to a freshly created TriplePattern with SP set. */
  public static MutablePattern newSP(ElementPattern pS, ElementPattern pP) {
    MutablePattern tp;
    tp = new MutablePattern();
    tp.setCombination(TriplePos.SUBJECT, pS);
    tp.setCombination(TriplePos.PREDICATE, pP);
    return tp;
  }

  /** Equivalent to a freshly created TriplePattern with SO set. */
  public static MutablePattern newSO(ElementPattern pS, ElementPattern pO) {
    MutablePattern tp;
    tp = new MutablePattern();
    tp.setCombination(TriplePos.SUBJECT, pS);
    tp.setCombination(TriplePos.OBJECT, pO);
    return tp;
  }

  /** Equivalent to a freshly created TriplePattern with PO set. */
  public static MutablePattern newPO(ElementPattern pP, ElementPattern pO) {
    MutablePattern tp;
    tp = new MutablePattern();
    tp.setCombination(TriplePos.PREDICATE, pP);
    tp.setCombination(TriplePos.OBJECT, pO);
    return tp;
  }

  @Override
  public boolean containsGapAt(TriplePos pPos) {
    return !_fuzzy.containsKey(pPos) && !_fixed.containsKey(pPos);
  }

  /**
   * Counts set positions across both maps and compares with 3. Because the maps are disjoint, one
   * fixed plus one fuzzy gives 2, so a gap exists.
   */
  @Override
  public boolean containsGaps() {
    return (_fuzzy.size() + _fixed.size()) != 3;
  }

  /**
   * Starts from Combination.ALL and combines in the Combination of each set position, fuzzy and
   * fixed alike.
   */
  @Override
  public Combination getCombination() {
    Combination c = Combination.ALL;
    for (TriplePos pos : _fuzzy.keySet()) {
      c = c.combine(Combination.byPos(pos));
    }
    for (TriplePos pos : _fixed.keySet()) {
      c = c.combine(Combination.byPos(pos));
    }
    return c;
  }

  @Override
  public TriplePos[] getFixedPositions() {
    return posSetToArray(_fixed.keySet());
  }

  @Override
  public TriplePos[] getFuzzyPositions() {
    return posSetToArray(_fuzzy.keySet());
  }

  /**
   * Fixed takes precedence; a gap yields null, so callers check containsGapAt before using the
   * result.
   */
  @Override
  public ElementPattern getMatcherAt(TriplePos pPos) {
    ElementPattern ep = _fixed.get(pPos);
    if (ep == null) {
      ep = _fuzzy.get(pPos);
    }
    return ep;
  }

  @Override
  public boolean hasFixedPositions() {
    return !_fixed.isEmpty();
  }

  @Override
  public boolean isFixed(TriplePos pPos) {
    return _fixed.containsKey(pPos);
  }

  @Override
  public boolean isFuzzy() {
    return !_fuzzy.isEmpty();
  }

  @Override
  public boolean isFuzzy(TriplePos pPos) {
    return _fuzzy.containsKey(pPos);
  }

  /**
   * Gaps are skipped, and the first position whose matcher rejects ends the check with false. A
   * pattern with nothing set accepts any non-null triple.
   */
  @Override
  public boolean matches(Triple pTriple) {
    checkNonNull(pTriple);
    for (TriplePos pos : TriplePos.values()) {
      if (!containsGapAt(pos)) {
        if (!getMatcherAt(pos).matches(pTriple.getElementAt(pos))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * A gap accepts any element, null included, without calling a matcher.
   */
  @Override
  public boolean matches(TriplePos pPos, Element pElement) {
    checkNonNull(pPos);
    return containsGapAt(pPos) || getMatcherAt(pPos).matches(pElement);
  }

  /** @throws IllegalArgumentException If pPos is null. */
  public void unsetCombination(TriplePos pPos) {
    checkNonNull(pPos);
    _fuzzy.remove(pPos);
    _fixed.remove(pPos);
  }

  /**
   * A null pattern clears the position. An Element goes to the fixed map and any other pattern to
   * the fuzzy map, and the other map's entry is removed so the position stays in exactly one map.
   * A null pPos throws in both branches. Returns this for chaining.
   */
  public MutablePattern setCombination(TriplePos pPos, ElementPattern pPattern) {
    if (pPattern == null) {
      unsetCombination(pPos);
    } else {
      checkNonNull(pPos);
      if (pPattern instanceof Element) {
        _fuzzy.remove(pPos);
        _fixed.put(pPos, (Element)pPattern);
      } else {
        _fuzzy.put(pPos, pPattern);
        _fixed.remove(pPos);
      }
    }
    return this;
  }

  @Override
  public String toString() {
    // Prints the combination, then each position from getMatchedPositions with its matcher inside
    // brackets.
    StringBuilder sb = new StringBuilder(getCombination().toString());
    sb.append('[');
    for (TriplePos pos : getCombination().getMatchedPositions()) {
      sb.append(' ').append(pos).append('/').append(getMatcherAt(pos));
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * True only when no fuzzy entries and no gaps remain, that is, every position holds a fixed
   * Element.
   */
  @Override
  public boolean isFreezable() {
    return _fuzzy.isEmpty() && !containsGaps();
  }

  /**
   * Throws for any gap or fuzzy position, since neither can become a concrete triple element.
   */
  @Override
  public Triple freeze() {
    if (!isFreezable()) {
      throw new IllegalArgumentException("Unfreezable pattern");
    }
    return new BasicTriple(_fixed.get(TriplePos.SUBJECT), _fixed.get(TriplePos.PREDICATE), _fixed.get(TriplePos.OBJECT));
  }

  /**
   * Equal only when both maps are equal, so an element fixed at a position differs from a fuzzy
   * matcher at the same position.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }

    MutablePattern that = (MutablePattern) o;

    if (!_fixed.equals(that._fixed)) {
      return false;
    }
    if (!_fuzzy.equals(that._fuzzy)) {
      return false;
    }

    return true;
  }

  /**
   * Built from the same two maps as equals, keeping the two consistent.
   */
  @Override
  public int hashCode() {
    int result = _fixed.hashCode();
    result = (31 * result) + _fuzzy.hashCode();
    return result;
  }

  /**
   * Array order follows the EnumMap key set, which is TriplePos declaration order.
   */
  private TriplePos[] posSetToArray(Set<TriplePos> pPosSet) {
    TriplePos[] ps;
    ps = new TriplePos[pPosSet.size()];
    pPosSet.toArray(ps);
    return ps;
  }

  private void checkNonNull(Object pPos) {
    if (pPos == null) {
      throw new IllegalArgumentException("Null not allowed");
    }
  }

}
