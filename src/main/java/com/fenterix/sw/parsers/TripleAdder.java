/*
 * Accepts triples for some store one at a time, as three separate elements, or as a list.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;

import java.util.List;

public interface TripleAdder {
  public void add(Triple pTriple);

  public void add(Element s, Element p, Element o);

  public void add(List<Triple> pTriples);
}
