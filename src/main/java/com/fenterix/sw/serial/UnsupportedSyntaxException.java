package com.fenterix.sw.serial;

/**
 * A SerializationException thrown when a syntax is asked for that a serializer cannot write.
 */
public class UnsupportedSyntaxException extends SerializationException {

    /**
     * Constructs an <code>UnsupportedSyntaxException</code> instance.
     */
    public UnsupportedSyntaxException() {
    }

    /**
     * Constructs an <code>UnsupportedSyntaxException</code> instance caused 
     * by the specified <code>Throwable</code>.
     * @param cause the underlying cause.
     */
    public UnsupportedSyntaxException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an <code>UnsupportedSyntaxException</code> instance with a
     * customized message.
     * @param message describes the specifics of the cause of this 
     * <code>UnsupportedSyntaxException</code>.
     */
    public UnsupportedSyntaxException(String message) {
        super(message);
    }

    /**
     * Constructs an <code>UnsupportedSyntaxException</code> instance caused 
     * by the specified <code>Throwable</code> with a customized message.
     * @param message describes the specifics of the cause of this 
     * <code>UnsupportedSyntaxException</code>.
     * @param cause the underlying cause.
     */
    public UnsupportedSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
