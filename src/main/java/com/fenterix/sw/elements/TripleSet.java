/*
 * An ordered list of triples that also acts as a blank node. It answers TripleMatcher queries by
 * scanning the list in insertion order, testing each triple against the pattern. The single-triple
 * add and both constructors skip a triple that equals one already held, while the indexed and bulk
 * adds do not. clone() copies each triple in place, and clone(Map) rebuilds the set from triples
 * cloned with a shared map.
 */
package com.fenterix.sw.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A TripleSet is an ordered collection (list) of Triples. It is
 * equivalent to a BNode.
 */
public class TripleSet
extends BlankNode
implements TripleMatcher {

  // CONSTANTS
  private static final long serialVersionUID = 1L;


  // INSTANCE VARIABLES
  private List<Triple> _triples = new ArrayList<Triple>(5);


  // CONSTRUCTOR

  public TripleSet() {
    ;
  }

  /**
   * Keeps the first occurrence of each triple in list order, so [a, b, a] becomes [a, b]; null
   * gives an empty set.
   */
  public TripleSet(final List<Triple> pTriples) {
    this();
    if (pTriples != null) {
      for (Triple t : pTriples) {
        if (!_triples.contains(t)) {
          _triples.add(t);
        }
      }
    }
  }

  /**
   * The stored order is whatever order the given set iterates in.
   */
  public TripleSet(final Set<Triple> pTriples) {
    this();
    if (pTriples != null) {
      for (Triple t : pTriples) {
        if (!_triples.contains(t)) {
          _triples.add(t);
        }
      }
    }
  }


  // ACCESSOR METHODS

  public TripleSet clone(Map<Element,Element> blankNodeMappings)
      throws CloneNotSupportedException {
    // Built through add, so two triples whose clones turn out equal collapse into one entry.
    TripleSet clone = new TripleSet();
    for (Triple t : this._triples) {
      clone.add(t.clone(blankNodeMappings));
    }
    return clone;
  }

  public TripleSet clone()
      throws CloneNotSupportedException {
    final TripleSet clone = (TripleSet)super.clone();
    // the shallow copy shares the list; give the clone its own
    clone._triples = new ArrayList<Triple>(_triples);
    // Replaces each entry with its clone in place, which keeps the order of the original.
    ListIterator<Triple> li = clone._triples.listIterator();
    while (li.hasNext()) {
      li.set(li.next().clone());
    }
    return clone;
  }

  /**
   * Returns the source triples.
   */
  public List<Triple> getTriples() {
    // Returns the live list, so changes made through it change this set and bypass the duplicate
    // check.
    return _triples;
  }

  public Triple get(int i) {
    return _triples.get(i);
  }

  public int size() {
    return _triples.size();
  }

  /**
   * Compares the triples pairwise in order, so the same triples held in a different order give
   * false.
   */
  public boolean isEquivalentTo(TripleSet pTripleSet) {
    if (this == pTripleSet) {
      return true;
    } else if (this.size() != pTripleSet.size()) {
      return false;
    }
    Iterator<Triple> thisI = _triples.iterator();
    Iterator<Triple> thatI = pTripleSet.getTriples().iterator();
    while (thisI.hasNext()) {
      if (!thisI.next().isEquivalentTo(thatI.next())) {
        return false;
      }
    }
    return true;
  }


  // OBJECT METHODS

  public boolean isTripleSet() {
    return true;
  }

  public TripleSet asTripleSet() {
    return this;
  }

  public ArtifactType getArtifactType() {
    return ArtifactType.TRIPLE_SET;
  }


  // OTHER METHODS
  public void add(final Triple pTriple) {
    // The contains check is a linear scan using equals, so each add costs time in proportion to
    // the size.
    if (!_triples.contains(pTriple)) {
      _triples.add(pTriple);
    }
  }

  public void add(final int pIndex, final Triple pTriple) {
    // NO CHECK FOR DUPLICATES!
    _triples.add(pIndex, pTriple);
  }

  public void add(final Collection<Triple> pTriples) {
    for (Triple t : pTriples) {
      // NO CHECK FOR DUPLICATES!
      _triples.add(t);
    }
  }

  public int indexOf(final Triple pTriple) {
    return _triples.indexOf(pTriple);
  }

  public Triple remove(final int pIndex) {
    return _triples.remove(pIndex);
  }

  public int compareTo(final Element o) {
    // QUICK AND DIRTY - NOT 'SPEC' YET:
    if (o.isTripleSet()) {
      return 0;
    } else {
      return -1;
    }
  }

  /**
   * toString implementation.
   * 
   * @return String
   */
  public String toString() {
    // Two triples print as "{ t1 .t2 . }", and an empty set prints as "{  }".
    StringBuilder sb = new StringBuilder();
    sb.append("{ ");
    for (Triple t : _triples) {
      sb.append(t);
      sb.append(" .");
    }
    sb.append(" }");
    return sb.toString();
  }


  @Override
  public boolean contains(TriplePattern pTriplePattern) {
    for (Triple t : _triples) {
      if (pTriplePattern.matches(t)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Collection<Triple> find(TriplePattern pTriplePattern) {
    // A HashSet loses the list order and merges matches that are equal.
    Collection<Triple> result = new HashSet<Triple>();
    for (Triple t : _triples) {
      if (pTriplePattern.matches(t)) {
        result.add(t);
      }
    }
    return result;
  }

  @Override
  public Iterator<Triple> findI(TriplePattern pTriplePattern) {
    // Iterates a fresh result set, so removing through this iterator leaves the triples of this
    // set untouched.
    return find(pTriplePattern).iterator();
  }

  /**
   * Returns the earliest match in list order, or null when nothing matches.
   */
  public Triple findOne(final TriplePattern pTriplePattern) {
    for (Triple t : _triples) {
      if (pTriplePattern.matches(t)) {
        return t;
      }
    }
    return null;
  }

  public Set<Element> find(TriplePos pPos,
                           TriplePattern pTriplePattern) {
    // Distinct elements only: two matching triples that share a subject yield that subject once.
    Set<Element> result = new HashSet<Element>();
    for (Triple t : _triples) {
      if (pTriplePattern.matches(t)) {
        result.add(t.getElementAt(pPos));
      }
    }
    return result;
  }

  @Override
  public Iterator<Element> findI(TriplePos pPos, TriplePattern pTriplePattern) {
    return find(pPos, pTriplePattern).iterator();
  }

  public Element findOne(final TriplePos pPos,
                         final TriplePattern pTriplePattern) {
    // Uses the first matching triple in list order and gives null when there is none.
    final Triple t = findOne(pTriplePattern);
    return t == null ? null : t.getElementAt(pPos);
  }

  public boolean remove(TriplePattern pTriplePattern) {
    boolean result = false;
    // Removing through the iterator lets every match be deleted in a single pass without a
    // ConcurrentModificationException.
    Iterator<Triple> i = _triples.iterator();
    while (i.hasNext()) {
      if (pTriplePattern.matches(i.next())) {
        i.remove();
        result = true;
      }
    }
    return result;
  }

}
