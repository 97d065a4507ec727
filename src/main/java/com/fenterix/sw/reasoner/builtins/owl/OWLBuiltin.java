/*
 * Base class for the OWL built-ins: it fixes their namespace and shares one ModelBuilder, set not
 * to represent containers as triples. The holder class creates that builder on the first
 * getModelBuilder call.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;

public abstract class OWLBuiltin implements Builtin {
  protected static final String NS = "http://sw/owl#";

  @Override
  public String getBoundNS(){
    return NS;
  }

  protected static ModelBuilder getModelBuilder(){
    return ModelBuilderHolder.MB;
  }

  private static class ModelBuilderHolder{
    private static ModelBuilder MB = new MemMultiIndexModelBuilder();
    // Creating this instance runs the constructor, which configures MB.
    private static ModelBuilderHolder USELESS =new ModelBuilderHolder();
    private ModelBuilderHolder(){
      MB.setContainersAsTriples(false);
    }
  }
}
