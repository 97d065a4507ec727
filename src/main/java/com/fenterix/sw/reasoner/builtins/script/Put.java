package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

import javax.script.ScriptEngine;

/**
 * Builtin to put variables into a script engine.
 * 
 * <pre>
 * Form:
 * operator swsc:put Element+
 * operator must be a Literal designating the name of the script engine.
 * The Element+ must be a List with two Elements.
 *  1) The first must be a Literal representing the name of the variable inside the script engine
 *  2) The second must be an arbitrary Element. The variable is bound to this element in the scriptengine
 * </pre>
 *  
 */
public class Put extends ScriptBuiltin {

    private final static String LN = "put";
    private final static URIRef BOUND_URI = new URIRef(ScriptBuiltin.NS, LN);

    
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();
        if (!object.isElementContainer()) {
            throw new BuiltinException("The object of swsc:put must be a list.\n" +
                    builtin + "\n");
        }
        List<Element> elems = object.asElementContainer().getElements();
        // The size check comes before get(0) and get(1), so both elements exist below.
        if (elems.size() != 2) {
            throw new BuiltinException("The object of swsc:put must be a list of size 2.\n" +
                    builtin + "\n");
        }
        if (!elems.get(0).isLiteral()) {
            throw new BuiltinException("The first element of the object list of swsc:put must be a literal.\n" +
                    builtin + "\n");
        }
        if (!subject.isLiteral()) {
            throw new BuiltinException("The subject of swsc:put must be a Literal.\n" +
                    builtin + "\n");
        }
        // Only named engines from swsc:create can receive values; an unknown name, or no create at
        // all, gives null.
        ScriptEngine scriptEngine = getEngineByName(subject.asLiteral().getValue());
        if (scriptEngine == null) {
            throw new BuiltinException("The subject of swsc:put must represent an existing script engine.\n" +
                    "Use swsc:create first.\n" + builtin + "\n");
        }
        // The second element is stored as the Element object, not as text, so scripts can call its
        // methods, as the Eval demo does with test.getElementType().
        scriptEngine.put(elems.get(0).asLiteral().getValue(), elems.get(1));
        return true;
    }
}
