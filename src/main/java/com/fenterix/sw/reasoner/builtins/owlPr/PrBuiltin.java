package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * Abstract class to make some helper methods available to
 * the owl premis builtins.
 */
public abstract class PrBuiltin implements Builtin {
    // builtin namespace
    protected static final String NS = "http://www.w3.org/2002/07/owl#";

    public String getBoundNS() {
        return NS;
    }
}
