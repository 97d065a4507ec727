package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;
import com.fenterix.sw.reasoner.owl.OWLRulesFactory;

/**
 * Abstract class to make some helper methods available to
 * the owl DL builtins.
 */
public abstract class OWLDLBuiltin implements Builtin {
    // builtin namespace
    protected static final String NS = "http://sw/owlDL#";
    // the rule factory
    protected static OWLRulesFactory ORF;

    public String getBoundNS() {
        return NS;
    }

    // created lazily by the inner static holder class
    protected static ModelBuilder getModelBuilder(){
        return ModelBuilderHolder.MB;
    }

    // singleton model builder
    private static class ModelBuilderHolder {
        private static ModelBuilder MB = new MemMultiIndexModelBuilder();
        /**
         * Creating an instance runs the constructor once, which switches the shared builder to
         * keep containers as lists rather than triples.
         */
        private static ModelBuilderHolder  USELESS = new ModelBuilderHolder();

        private ModelBuilderHolder() {
            MB.setContainersAsTriples(false);
        }
    }

    /**
     * @return a reference to the OWLRulesFactory singleton
     */
    protected static OWLRulesFactory getRulesFactory(){
        return RulesFactoryHolder.RF;
    }

    /**
     * singleton instance of the OWLRulesFactory class
     */
    private static class RulesFactoryHolder {
        private static OWLRulesFactory RF = new OWLRulesFactory();
        private static RulesFactoryHolder USELESS = new RulesFactoryHolder();
    }
}
