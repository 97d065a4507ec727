/*
 * Lists four completion states a GoalStatus records for its goal's solution list.
 */
package com.fenterix.sw.reasoner.bwr.tbr;

public enum DoneValue {FALSE, FAILURE, SOLS, FINISHED}
