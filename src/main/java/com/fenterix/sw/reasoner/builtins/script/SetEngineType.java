package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Builtin to specify the default engine type for ScriptEngines that do not have a subject of their own.
 * Only literals can be used to describe the script engine.
 * The object of this builtin can be a Literal describing the default script engine (NOTE: The name of the engine).
 * An empty string as object of this builtin will reset the default engine type to javascript (js)
 * 
 *  
 *
 */
public class SetEngineType extends ScriptBuiltin {

    private final static String LN = "setEngineType";
    private final static URIRef BOUND_URI = new URIRef(ScriptBuiltin.NS, LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        // The subject is ignored; only the object sets the type.
        Element object = builtin.getObject();
        
        if(!object.isLiteral()) {
            throw new BuiltinException("The object of swsc:setEngineType must be a literal.\n" +
                    builtin+"\n");
        }
        String s = object.asLiteral().getValue();
        // An empty object resets to "js", the same type used when none was ever set.
        if(s.equals("")) {
            setScriptEngine("js");
        }else {
            // The name is not checked here; an unknown type only shows when an engine is
            // requested. Engines already in the map keep their type.
            setScriptEngine(s);
        }
        return true;
    }
}
