/*
 * Exception type for OWL failures; its four constructors pass their arguments straight through to
 * SWException.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.SWException;

public class OWLException extends SWException {

    public OWLException() {
        super();
    }


    public OWLException(String message) {
        super(message);
    }

    public OWLException(Throwable cause) {
        super(cause);
    }

    public OWLException(String message, Throwable cause) {
        super(message, cause);
    }
}
