/*
 * OWL species levels; getDefault always returns DL.
 */
package com.fenterix.sw.reasoner.owl;

public enum OWLSpecies {

    LITE,
    DL,
    FULL,
    NONE;

    public static OWLSpecies getDefault() {
        return DL;
    }

}
