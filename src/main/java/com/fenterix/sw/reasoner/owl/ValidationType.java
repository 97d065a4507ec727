package com.fenterix.sw.reasoner.owl;

/**
 * This determines the type of validation to be performed.
 */
public enum ValidationType {
    /**
     * Simple fast check of the tbox
     */
    T_BOX_INCONSISTENCIES,

    /**
     * Checks if the model meets the definition
     * of OWL Lite.
     */
    T_BOX_INVALID,

    /**
     * Perfoms all tbox tests
     */
    T_BOX_ALL,

    /**
     * Performs all tests for Abox, tbox does not
     * assume validated.
     */
    A_BOX_ALL,


    /**
     * Performs all tests.  Tbox and abox.
     */
    ALL;
}
