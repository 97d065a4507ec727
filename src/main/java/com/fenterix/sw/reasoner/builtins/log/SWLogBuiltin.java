/*
 * Base class for builtins in the NS namespace. Subclasses share one ModelBuilder, reached through
 * getModelBuilder, which is created on first use with containers-as-triples switched off.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * Base class of the SWLog builtins.
 *
 */
public abstract class SWLogBuiltin implements Builtin
{

    protected static final String NS = "http://sw/log#";

    @Override
    public String getBoundNS() {

        return NS;

}

    protected static ModelBuilder getModelBuilder() {

        return ModelBuilderHolder.MB;

}

    /**
     * The class is initialised on the first getModelBuilder call. MB is declared before USELESS,
     * so it exists when the constructor calls setContainersAsTriples on it.
     */
    private static class ModelBuilderHolder {

        private static ModelBuilder MB = new MemMultiIndexModelBuilder();

        // Created only to run the constructor, which configures MB.
        private static ModelBuilderHolder USELESS = new ModelBuilderHolder();

        private ModelBuilderHolder() {

            MB.setContainersAsTriples(false);

        }
    }
}
