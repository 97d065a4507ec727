/*
 * Artifact-type pattern fixed to ELEMENT_CONTAINER; setArtifactType throws, and since the
 * constructor is protected, code elsewhere uses the shared INSTANCE.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.ElementPattern;

public class ContainerPattern extends ArtifactTypePattern {

	public static final ElementPattern INSTANCE = new ContainerPattern();

	protected ContainerPattern() {
		super(ArtifactType.ELEMENT_CONTAINER);
	}


	@Override
	public void setArtifactType(ArtifactType pArtifactType) {
		throw new UnsupportedOperationException();
	}
}
