/*
 * A builtin evaluates against InferenceData in process; registries key it by getBoundURI.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;

public interface Builtin {

    boolean process(InferenceData pID)
            throws BuiltinException;

    String getBoundNS();

    URIRef getBoundURI();
}
