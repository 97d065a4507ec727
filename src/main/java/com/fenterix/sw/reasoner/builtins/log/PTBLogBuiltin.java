package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * Base class for builtins in the SW/log namespace. Its builder is separate from the one in
 * LogBuiltin.
 */
public abstract class PTBLogBuiltin implements Builtin {

    /**
     * The namespace of SW/log.
     *
     */
    protected final static String NS = "http://sw/log#";

    /**
     * Get the namespace of the builtin.
     *
     * @return The bound namespace.
     */
    @Override
    public String getBoundNS() {
        return NS;
    }

    /**
     * Static fields initialise in textual order, so MB must stay declared before USELESS, whose
     * constructor configures it.
     */
    private static class ModelBuilderHolder {

        private static ModelBuilder MB
                = new MemMultiIndexModelBuilder();
        // created only to run the constructor, which configures MB
        private static ModelBuilderHolder USELESS = new ModelBuilderHolder();

        private ModelBuilderHolder() {
            MB.setContainersAsTriples(false);
        }

    }

    /**
     * Shared ModelBuilder for the builtins; containers are not stored as triples.
     *
     * @return the shared ModelBuilder.
     */
    protected static ModelBuilder getModelBuilder() {
        return ModelBuilderHolder.MB;
    }

}
