package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * Tests whether a given list contains only distinct elements.
 * to be called like this in the N3 model
 * ("x1 owl:sameAs x2" owl:distinctMembers "(head list..)").
 *
 */
public class DistinctMembers extends PrBuiltin {
    /**
     * The subject of the builtin triple is ignored; only the object list is tested.
     */
    private static final String LN = "distinctMembers";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();

        System.out.println("Builtin: " + builtin);
        Element object = builtin.getObject();

        if (!object.isElementContainer())
            throw new BuiltinException("The object of owl:distinctMembers should be a list: " + builtin);

        // test the list
        List<Element> l = object.asElementContainer().getElements();
        // Each element is compared with all those after it, which is O(n²) with equals. Empty and
        // one-element lists are distinct.
        for (int i = 0; i < l.size() - 1; i++) {
            if (l.subList(i + 1, l.size()).contains(l.get(i)))
                return false;
        }
        return true;
    }
}
