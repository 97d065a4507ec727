package com.fenterix.sw.parsers;

/**
 * Thrown when a document cannot be parsed.
 */
public class ParseException extends Exception {

    /**
     * Constructs a <code>ParseException</code> with a message.
     * @param message what went wrong
     */
    public ParseException(String message) {
        super(message);
    }

    /**
     * Constructs a <code>ParseException</code> caused by another throwable.
     * @param cause the underlying cause
     */
    public ParseException(Throwable cause) {
        super(cause);
    }
}
