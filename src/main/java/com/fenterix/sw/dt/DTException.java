package com.fenterix.sw.dt;

/**
 * Thrown when a literal's value cannot be had as the Java type asked for.
 */
public class DTException extends Exception {

    /**
     * Constructs a <code>DTException</code> with a message.
     * @param message what went wrong
     */
    public DTException(String message) {
        super(message);
    }

    /**
     * Constructs a <code>DTException</code> with a message and a cause.
     * @param message what went wrong
     * @param cause the underlying cause
     */
    public DTException(String message, Throwable cause) {
        super(message, cause);
    }
}
