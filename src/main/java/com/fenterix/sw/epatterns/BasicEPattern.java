/*
 * Common base for element patterns, making them Serializable and giving subclasses checkNonNull,
 * which turns a null argument into IllegalArgumentException.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ElementPattern;

import java.io.Serializable;

public abstract class BasicEPattern implements ElementPattern, Serializable {

	protected void checkNonNull(Object pObject) {
		if (pObject == null) {
			throw new IllegalArgumentException("Null not allowed");
		}
	}

}
