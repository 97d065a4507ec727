/*
 * Enumerates five reasoner kinds as plain constants, with no attached behaviour.
 */
package com.fenterix.sw.reasoner;

public enum ReasonerType {
  FORWARD, BACKWARD, OWLFORWARD, OWLBUILTIN, TABLED;
}
