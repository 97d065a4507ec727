/*
 * Contract for sources of fresh identifiers within a namespace.
 */
package com.fenterix.sw.util;

import com.fenterix.sw.elements.URIRef;

public interface IDGenerator {

	String getNs();

	int getLocalNameMaxLength();

	public abstract String newAbout();

	public abstract URIRef newURIRef();

}
