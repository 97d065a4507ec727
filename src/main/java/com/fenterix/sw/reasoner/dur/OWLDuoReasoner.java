package com.fenterix.sw.reasoner.dur;

import com.fenterix.sw.reasoner.owl.OWLReasoner;

/**
 * Classes implementing OWLDuoReasoner perform forward and backward reasoning for an OWL ontology
 * and provides a means of comparison.
 */
public interface OWLDuoReasoner extends OWLReasoner {

    /**
     * Text listing OWL solutions found by only one of the two reasoning directions.
     */
    public String getErrorMessage();

    /**
     * True when forward and backward OWL results differ.
     */
    public boolean checkError();

}
