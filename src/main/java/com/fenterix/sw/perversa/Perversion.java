/*
 * Checked exception for the perversa package; its constructors pass message and cause to
 * Exception.
 */
package com.fenterix.sw.perversa;

public class Perversion extends Exception {
    public Perversion() {
    }

    public Perversion(Throwable cause) {
        super(cause);
    }

    public Perversion(String message) {
        super(message);
    }

    public Perversion(String message, Throwable cause) {
        super(message, cause);
    }
}
