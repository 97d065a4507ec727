/*
 * Lists eight reasoner states; TBRDiag prints state-tagged messages only for selected ones.
 */
package com.fenterix.sw.reasoner.bwr;

public enum States {DONE, INFERENCE, SOLUTION, FAILURE, CHOOSE, BUILTIN, MATCH, WAIT}
