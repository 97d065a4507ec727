package com.fenterix.sw.serial;

/**
 * Thrown when a model cannot be serialized.
 */
public class SerializationException extends Exception {

    /**
     * Constructs a <code>SerializationException</code>.
     */
    public SerializationException() {
    }

    /**
     * Constructs a <code>SerializationException</code> caused by another throwable.
     * @param cause the underlying cause
     */
    public SerializationException(Throwable cause) {
        // With only a cause, getMessage falls back to the cause's toString, or null for a null
        // cause.
        super(cause);
    }

    /**
     * Constructs a <code>SerializationException</code> with a message.
     * @param message what went wrong
     */
    public SerializationException(String message) {
        super(message);
    }

    /**
     * Constructs a <code>SerializationException</code> with a message and a cause.
     * @param message what went wrong
     * @param cause the underlying cause
     */
    public SerializationException(String message, Throwable cause) {
        // The message is kept as given; the cause's text is not added to it.
        super(message, cause);
    }
}
