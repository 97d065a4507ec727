package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.reasoner.builtins.Builtin;

import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

/**
 * Abstract superclass for all builtins which use one or a set of scripting engines available in
 * the ScriptEngineManager of the JRE. This class provides the basic functionality
 * by a map of engines, which can be used by the subclasses.
 * <br>
 *  
 */
public abstract class ScriptBuiltin implements Builtin {

    /**
     * Namespace for the Script Library.
     */
    protected static final String NS = "http://sw/script#";

    /**
     * Map of created engines
     */
    protected static Map<String, ScriptEngine> _engineMap;

    /**
     * Static like the engine map, so a type set by swsc:setEngineType applies to all script
     * builtins afterwards; null means "js".
     */
    private static String _scriptEngineType;
    
    @Override
    public String getBoundNS() {
        return NS;
    }

    /**
     * Retrieves a script engine created with swsc:create.
     * @param pName the name given to the script engine at creation.
     * @return engine, or null if no such engine was created
     */
    protected ScriptEngine getEngineByName(String pName) {
        // A null map means no swsc:create has run yet.
        if (_engineMap == null) {
            return null;
        }
        return _engineMap.get(pName);
    }

    /**
     * Retrieves a new Script Engine of the default type, which can be set with {@link com.fenterix.sw.reasoner.builtins.script.SetEngineType}
     * The default engine type for a {@link ScriptBuiltin}is "js" (javascript).
     * @return default engine
     */
    protected ScriptEngine getScriptEngine() {
        
        // A new manager on each call means each call returns a separate engine with its own global
        // state. getEngineByName returns null when no engine of that name is installed.
        ScriptEngineManager sem = new ScriptEngineManager();
        if (_scriptEngineType == null) {
            return sem.getEngineByName("js");
        } else {
            return sem.getEngineByName(_scriptEngineType);
        }
        
    }

    /**
     * Retrieves a new Script Engine from a ScriptEngineManager.
     *
     * @param pType the type of the engine to be created. See ScriptEngineManager for
     * a list of available engines.
     * @return engine
     */
    protected ScriptEngine getScriptEngine(String pType) {
        // The type name is passed on unchanged; an unavailable type gives null.
        ScriptEngineManager sem = new ScriptEngineManager();
        return sem.getEngineByName(pType);

    }
    /**
     * Sets the type of the default engine of the ScriptEngineManager.
     * @param pType the type of the engine to be created. See ScriptEngineManager for
     * a list of available engines.
     */
    protected void setScriptEngine(String pType) {
        _scriptEngineType = pType;
    }
    /**
     * Prints the installed engine names and evaluates a sample script in the "js" engine.
     */
    public static void main(String[] args) {
        try {
            ScriptEngineManager sem = new ScriptEngineManager();
            for (ScriptEngineFactory sef : sem.getEngineFactories()) {
                System.out.println(sef.getEngineName());
            }
            ScriptEngine myEngine = sem.getEngineByName("js");
            Object o = myEngine.eval("importPackage(com.fenterix.sw.elements);new Literal('Halloooo!!');");
            System.out.println("O = " + o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
