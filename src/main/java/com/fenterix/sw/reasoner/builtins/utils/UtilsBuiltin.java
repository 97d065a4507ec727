/*
 * Base for the swutils builtins, supplying their shared namespace and one lazily created
 * ModelBuilder.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;

public abstract class UtilsBuiltin implements Builtin {
    protected static final String NS = "http://sw/utils#";

    public String getBoundNS() {
        return NS;
    }

    protected static ModelBuilder getModelBuilder() {
        return ModelBuilderHolder.MB;
    }

    private static class ModelBuilderHolder {
        private static ModelBuilder MB = new MemMultiIndexModelBuilder();
        /**
         * Declared after MB so the constructor can switch container triples off on MB during class
         * initialization, before getModelBuilder first returns it.
         */
        private static ModelBuilderHolder USELESS = new ModelBuilderHolder();
        private ModelBuilderHolder() {
            MB.setContainersAsTriples(false);
        }
    };
}
