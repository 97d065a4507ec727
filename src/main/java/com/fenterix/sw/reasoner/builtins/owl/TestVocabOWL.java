/*
 * Tests whether the goal object is a URI reference registered as an OWL construct; the goal
 * subject is ignored.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.owl.OWLConstruct;

/**
 This built-in succeeds when the object of the goal is a URI reference naming a known OWL construct.
 */
public class TestVocabOWL extends OWLBuiltin{
  private static final String LN = "testVocabOWL";
  private static final URIRef BOUND_URI = new URIRef(NS,LN);


  @Override
  public URIRef getBoundURI(){
    return BOUND_URI;
  }

  @Override
  public boolean process(InferenceData pInfData) throws BuiltinException{
    Triple builtin = pInfData.getCurrentGoal();
    Element elem = builtin.getObject();
    // Literals and other non-URI elements fail here before the lookup, so asURIRef is only called
    // on URI references.
    if(!elem.isURIRef()){
      return false;
    }
    // lookup yields null for a URI it does not know, which fails the goal.
    OWLConstruct oc = OWLConstruct.lookup(elem.asURIRef());
    if(oc==null){
      return false;
    }
    return true;
  }

}
