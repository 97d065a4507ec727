package com.fenterix.sw.elements;

/**
 * getArtifactType reports one of these values for each element.
 */
public enum ArtifactType {
	/**
	 * An element that is not a container nor a variable
	 */
	PLAIN,

	/**
	 * An element container
	 */
	ELEMENT_CONTAINER,

	/**
	 * A variable
	 */
	VARIABLE,

	/**
	 * A TripleSet
	 */
	TRIPLE_SET,

}
