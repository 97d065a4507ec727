package com.fenterix.sw.reasoner.dur;

import com.fenterix.sw.reasoner.Reasoner;

/**
 * Classes implementing DuoReasoner perform forward and backward reasoning
 * and provide a means of comparison.
 */
public interface DuoReasoner extends Reasoner {

    /**
     * Text listing solutions found by only one of the two reasoning directions.
     */
    public String getErrorMessage();

    /**
     * True when forward and backward results differ.
     */
    public boolean checkError();

}
