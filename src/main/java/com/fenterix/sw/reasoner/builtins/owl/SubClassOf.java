/*
 * Binds a built-in to rdfs:subClassOf that succeeds for any goal without checking its subject or
 * object.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 Built-in bound to rdfs:subClassOf; it currently accepts every goal.
 */
public class SubClassOf extends OWLBuiltin{
  private static final String LN = "subClassOf";
  /**
   * Uses the RDF Schema namespace rather than NS, while the inherited getBoundNS still returns NS.
   */
  private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/01/rdf-schema#",LN);


  @Override
  public URIRef getBoundURI(){
    return BOUND_URI;
  }

  @Override
  public boolean process(InferenceData pInfData) throws BuiltinException{
    Triple builtin = pInfData.getCurrentGoal();
    builtin.getSubject();
    builtin.getObject();
    return true;
  }

}
