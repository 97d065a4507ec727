/*
 * A checked exception whose four constructors each pass their message and cause unchanged to
 * Exception.
 */
package com.fenterix.sw;

public class SWException extends Exception {

	//------------------------------------
	// Methods
	//------------------------------------
	
	public SWException() {
		super();
	}

	public SWException(final String message) {
		super(message);
	}

	public SWException(final Throwable cause) {
		super(cause);
	}

	public SWException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
}
