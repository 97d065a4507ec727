package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * Base class for the builtins in the log namespace. Subclasses bound to another namespace override
 * getBoundNS.
 */
public abstract class LogBuiltin implements Builtin {

    /**
     * The namespace of the log builtins.
     */
    protected final static String NS = "http://www.w3.org/2000/10/swap/log#";

    /**
     * Get the namespace of the builtin.
     *
     * @return The bound namespace.
     */
    @Override
    public String getBoundNS() {
        return LogBuiltin.NS;
    }

    /**
     * The holder delays creating the builder until getModelBuilder is first called. Static
     * initialisers run in textual order, so MB must be declared before USELESS, or the constructor
     * would see it as null.
     */
    private static class ModelBuilderHolder {

        private static ModelBuilder MB
                = new MemMultiIndexModelBuilder();
        // created only to run the constructor, which configures MB
        private static ModelBuilderHolder USELESS = new ModelBuilderHolder();

        private ModelBuilderHolder() {
            ModelBuilderHolder.MB.setContainersAsTriples(false);
        }

    }

    /**
     * Shared ModelBuilder for the builtins; containers are not stored as triples.
     *
     * @return the shared ModelBuilder.
     */
    protected static ModelBuilder getModelBuilder() {
        // One builder is shared by every builtin, so a change to its settings affects all of them.
        return ModelBuilderHolder.MB;
    }

}
