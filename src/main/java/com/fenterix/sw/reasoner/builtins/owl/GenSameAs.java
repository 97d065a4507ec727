/*
 * Records that the subject and object URIs denote the same individual by adding the pair to the
 * sameAs index of the inference data's OWLData, then succeeds. Identical terms succeed at once
 * without being recorded or type-checked. Other terms that are not URIs throw BuiltinException.
 * When no OWLData is present, the goal succeeds without recording anything.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.OWLData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class GenSameAs extends OWLBuiltin{

    private static final String LN = "genSameAs";

    private static final URIRef BOUND_URI =
            new URIRef("http://sw/owl#",LN);

    public URIRef getBoundURI() {

        return BOUND_URI;

    }

    public boolean process(InferenceData pInfData)
        throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        
        if (subject.equals(object))return true;
        
        if (!(subject.isURIRef() && object.isURIRef()))throw
                new BuiltinException(
                "Subject and object of swowl:genSameAs must be URIRef's:\n"
                + builtin);
        
        OWLData owlData = pInfData.getOWLData();
        
        if (owlData == null) return true;
        
        owlData.addToSameAsIndex(subject , object);
        
        return true;

    }

}
