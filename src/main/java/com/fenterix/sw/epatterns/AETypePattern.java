/*
 * Matches an element only when both its artifact type and its element type equal the two values
 * held here. Both values are never null: the constructors and setters reject null through
 * checkNonNull, and the single-argument constructor fills in ArtifactType.PLAIN. equals and
 * hashCode use the same two fields, so equal patterns match the same elements, and the strict
 * getClass test keeps a subclass instance from ever equalling a plain one.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;

/**
 * Pattern that combines artifact and element type matching.
 */
public class AETypePattern extends BasicEPattern {

	private ArtifactType _artifactType;
	private ElementType _elementType;

	public AETypePattern(ArtifactType pArtifactType, ElementType pElementType) {
		checkNonNull(pArtifactType);
		checkNonNull(pElementType);

		_artifactType = pArtifactType;
		_elementType = pElementType;
	}

	public AETypePattern(ElementType pElementType) {
		this(ArtifactType.PLAIN, pElementType);
	}

	public void setArtifactType(ArtifactType pArtifactType) {
		checkNonNull(pArtifactType);

		_artifactType = pArtifactType;
	}

	public void setElementType(ElementType pElementType) {
		checkNonNull(pElementType);

		_elementType = pElementType;
	}

	/**
	 * A null element never matches, and both types are compared by identity with ==.
	 */
	@Override
	public boolean matches(Element pElement) {
		return pElement != null
				&& (pElement.getArtifactType() == _artifactType
					&& pElement.getElementType() == _elementType);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AETypePattern that = (AETypePattern) o;

		if (_artifactType != that._artifactType) return false;
		if (_elementType != that._elementType) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = _artifactType != null ? _artifactType.hashCode() : 0;
		result = 31 * result + _elementType.hashCode();
		return result;
	}
}
