/*
 * Prints the elements of the goal's object list on one line of standard output and then succeeds.
 * Literals are printed by their value and other elements by their string form without its first
 * character. An object that is not a list throws BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.os;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class SWPrint extends OsBuiltin {
    
    /**
     * Combined with the inherited os namespace, this local name forms the URI this builtin is
     * bound to.
     */
    private static final String LN = "print";

    private static final URIRef BOUND_URI =
            new URIRef(NS,LN);

    public URIRef getBoundURI() {

        return BOUND_URI;

    }


    public boolean process(InferenceData pInfData)
        throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();

        if (!object.isElementContainer()){

            throw new BuiltinException(
                    "The object of swos:print must be a list: "+object);

        }

        StringBuilder sb = new StringBuilder();

        for (Element elem: object.asElementContainer().getElements()){

            if (elem.isLiteral()) {

                sb.append(elem.asLiteral().getValue());

            } else {

                String s = elem.toString();

                // substring(1, length) drops only the first character of the string form. No
                // separator is added between elements.
                sb.append(s.substring(1,s.length()));

            }

        }

        System.out.println(sb.toString());

        return true;

    }


}
