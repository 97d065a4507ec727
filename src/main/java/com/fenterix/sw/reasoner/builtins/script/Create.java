package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.HashMap;

/**
 * Builtin to create new script engines. The object of the triple is a literal that describes
 * the name of the script engine to be created. A literal subject gives the type of the script engine.
 * Evaluation of the builtin always succeeds. 
 * <pre>
 * 1) literal swsc:create literal
 * 2) variable swsc:create literal
 * 3) URIRef swsc:create literal
 * 
 * </pre>
 * Forms 2) and 3) create an engine of the default type.
 * <br>
 *  
 */
public class Create extends ScriptBuiltin {

    private final static String LN = "create";
    private final static URIRef BOUND_URI = new URIRef(ScriptBuiltin.NS, LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        //The object must be a Literal. URIRefs are not allowed
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();
        if (!object.isLiteral()) {
            throw new BuiltinException("The object of swsc:create must be a literal.\n" +
                    builtin + "\n");
        }
        // The engine map is shared by every script builtin and is created by the first
        // swsc:create; the other builtins read a null map as "no engine created yet".
        if (_engineMap == null) {
            _engineMap = new HashMap<>(2);
        }
        // A literal subject picks the engine type; a variable or URIRef subject is never bound and
        // only selects the current default type.
        if (subject.isLiteral()) {
            // Creating again under an existing name replaces the old engine, so values put into it
            // are lost.
            _engineMap.put(object.asLiteral().getValue(),getScriptEngine(subject.asLiteral().getValue()));
        } else {
            _engineMap.put(object.asLiteral().getValue(),getScriptEngine());
        }
        //Evaluation of this builtin always succeeds.
        
        return true;
    }
}
