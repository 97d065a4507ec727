package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.ElementPattern;

/**
 * Pattern matching any instance of {@link ArtifactType#VARIABLE}
 *
 * State-less, immutable
 */
public class VariablePattern extends ArtifactTypePattern {

    public static final ElementPattern INSTANCE = new VariablePattern();

    protected VariablePattern(){
        // Fixed to VARIABLE; the setter below keeps it so, as INSTANCE is shared.
        super(ArtifactType.VARIABLE);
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
