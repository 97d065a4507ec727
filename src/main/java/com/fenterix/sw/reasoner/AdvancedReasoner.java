/*
 * Extends the reasoner contract with access to proofs and with queries, given as a triple
 * collection or as a model, that return an InferenceOutput.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Triple;

import java.util.Collection;
import java.util.List;

public interface AdvancedReasoner extends Reasoner
{

    public abstract List<Proof> getProofs();

    public InferenceOutput queryByTriples(final Collection<Triple> pTriples);

    public InferenceOutput queryByModel(final Model pModel);

} // AdvancedReasoner interface
