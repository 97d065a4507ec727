package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.ElementPattern;

/**
 * Pattern matching any instance of {@link ArtifactType#TRIPLE_SET}
 *
 * State-less, immutable
 */
public class TripleSetPattern extends ArtifactTypePattern {

    public static final ElementPattern INSTANCE = new TripleSetPattern();

    protected TripleSetPattern(){
        // Fixed to TRIPLE_SET; the setter below keeps it so, as INSTANCE is shared.
        super(ArtifactType.TRIPLE_SET);
    }

    /**
     * Setter cannot be called
     * @param pArtifactType ignored
     */
    @Override
    public void setArtifactType(ArtifactType pArtifactType) {
        // Blocks changing the artifact type of the shared immutable instance.
        throw new UnsupportedOperationException();
    }
}
