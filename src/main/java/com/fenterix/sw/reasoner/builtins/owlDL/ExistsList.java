package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Set;

/**
 * Tests whether every element of a given list exists in the facts.
 * Variables are accepted, formulas are not.
 */
public class ExistsList extends OWLDLBuiltin {
    private static final String LN = "existsList";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);
    /**
     * The elements of the facts of the current call.
     */
    private static Set<Element> _elements;

    private Set<Triple> tripleset;

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(InferenceData pInfData) throws BuiltinException {

        // the elements of the facts are read on every call, as the facts may have changed
        _elements = pInfData.getFacts().getAllElements();

        Triple builtin = pInfData.getCurrentGoal();

        Element object = builtin.getObject();

        // A non-list object is an error, not a false result.
        if(!object.isElementContainer()){
            throw new BuiltinException("The object of swowlDL:existsList should be a list: " + builtin);
        }

        return handleElementContainer(object.asElementContainer());
    }

    /**
     * Checks recursively the elements of an ElementContainer. Variables are accepted,
     * triple sets are rejected, and every other element must be contained in the facts.
     *
     * @param pEc the container to check
     * @return true if every element passed the check, false otherwise
     */
    private boolean handleElementContainer(ElementContainer pEc) {
        boolean result = true;

        // An empty list, at any depth, counts as true.
        for (Element elem: pEc.getElements()) {
            if(elem.isElementContainer()) {
                // A nested list is checked recursively and must hold completely for the outer list
                // to hold.
                result = handleElementContainer(
                        elem.asElementContainer()
                );
            } else if (elem.isTripleSet()) {
                result = false;
            } else if (elem.isVariable()) {
                // A variable always passes, whether or not it is bound.
                result = true;
            } else {
                // Every other element must be one of the elements of the facts.
                result = _elements.contains(elem);
            }

            // optimisation: if one element is already false there is no point
            // doing the rest of the elements
            //because all together will be false
            if (!result){
                return result;
            }
        }
        return result;
    }
}
