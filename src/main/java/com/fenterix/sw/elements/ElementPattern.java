package com.fenterix.sw.elements;

import java.io.Serializable;

/** Check if a concept matches some element criteria. */
public interface ElementPattern extends Serializable {
  /** Check if elements matches pattern. */
  boolean matches(Element pElement);

}
