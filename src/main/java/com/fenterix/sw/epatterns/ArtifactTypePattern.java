/*
 * Matches elements whose artifact type is identical to a stored one. The no-argument constructor
 * and setArtifactType, which accepts null, can leave the type unset, and then matches throws
 * IllegalStateException instead of returning false.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.Element;

public class ArtifactTypePattern extends BasicEPattern {

	private ArtifactType _artifactType;

	public ArtifactTypePattern() {
	}

	public ArtifactTypePattern(ArtifactType pArtifactType) {
		checkNonNull(pArtifactType);
		_artifactType = pArtifactType;
	}

	public void setArtifactType(ArtifactType pArtifactType) {
		_artifactType = pArtifactType;
	}

	@Override
	public boolean matches(Element pElement) {
		if (_artifactType == null) {
			throw new IllegalStateException("Artifact type not set");
		}
		// The null-element test comes after the unset check, so an unset pattern throws even for a
		// null element.
		return pElement != null && _artifactType == pElement.getArtifactType();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ArtifactTypePattern that = (ArtifactTypePattern) o;

		if (_artifactType != that._artifactType) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return _artifactType != null ? _artifactType.hashCode() : 0;
	}

}
