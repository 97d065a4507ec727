package com.fenterix.sw.reasoner.owl;

/**
 * A set of supported languages for error messages.
 */
public enum Language {
    /**
     * ESPANOL selects the messages in FOErrorsSP.
     */
    ENGLISH, ESPANOL
}
