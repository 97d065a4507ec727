/*
 * Exception type thrown by builtin processing and by registry lookups and registrations; each
 * constructor passes its message and cause straight to SWException.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.SWException;

public class BuiltinException extends SWException {

    public BuiltinException() {
        super();
    }

    public BuiltinException(String message) {
        super(message);
    }

    public BuiltinException(Throwable cause) {
        super(cause);
    }

    public BuiltinException(String message, Throwable cause) {
        super(message, cause);
    }
}
