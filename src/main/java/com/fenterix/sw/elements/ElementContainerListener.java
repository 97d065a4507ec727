/*
 * Callback pair that receives the owning container and its changed elements keyed by position.
 */
package com.fenterix.sw.elements;

import java.util.Map;

public interface ElementContainerListener {
  void elementAddition(ElementContainer pEC, Map<Integer, Element> pElements);

  void elementRemoval(ElementContainer pEC, Map<Integer, Element> pElements);
}
