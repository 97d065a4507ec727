/*
 * Combines the Reasoner contract with mapper access for OWL reasoners.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.reasoner.Reasoner;

public interface OWLReasoner extends Reasoner, MapperAccess {
}
