/*
 * Keeps values under keys across goals for swutils:globalVariable. A goal with a non-variable
 * object stores subject to object in a static map; a goal with a variable object looks up the
 * subject and binds the variable to the stored value, failing if the subject was never stored.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.HashMap;
import java.util.Map;

public class GlobalVariable extends UtilsBuiltin {
    private static final String LN = "globalVariable";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);
    /**
     * Static, so entries outlive each goal and each instance; keys compare by Element equality and
     * hash code.
     */
    private static Map<Element,Element> _variablesMap;

    
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    
    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        
        if (_variablesMap == null)
          _variablesMap = new HashMap<Element,Element>(3);
        
        // if the object is a variable, return true if the subject is already present in the map of variables, false otherwise  
        if (object.isVariable()) {
          if (_variablesMap.containsKey(subject)) {
            Substitution subst = new Substitution(object.asVariable(), _variablesMap.get(subject));
            SubstitutionList substl = infData.getMainSubstitutionList();
            substl.add(subst);
            return true; 
          }
          return false;
        }
        // otherwise, map the two elements in the _variablesMap
        _variablesMap.put(subject,object);
        return true;
    }

}
