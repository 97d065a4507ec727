package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Builtin to invoke functions in a script. The functions are invoked inside a given script engine.
 * 
 * <pre>
 * Forms:
 * var swsc:invoke (EngineName fctName, Literal*)
 * </pre>
 * The first Element of the list must be a Literal designating the script engine. The second element
 * must be a Literal designating the function to be executed inside the script engine. The rest of the list (optional)
 * can contain Literals corresponding to the necessary parameters of the invoked function.
 * <br>
 *  
 */
public class Invoke extends ScriptBuiltin {

    private final static String LN = "invoke";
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
            throw new BuiltinException("The object of swsc:invoke must be a list of elements.\n" +
                    builtin + "\n");
        }
        if (!subject.isVariable()) {
            throw new BuiltinException("The subject of swsc:invoke must be a variable.\n" +
                    builtin + "\n");
        }
        List<Element> elems = object.asElementContainer().getElements();
        if (elems.size() < 2) {
            throw new BuiltinException("The format of swsc:invoke is:\nvariable swsc:invoke (name_of_engine name_of_method [params]).\n +" +
                    builtin + "\n");
        }
        // Function arguments start at index 2; a two-element list gives an empty array and a call
        // without arguments. With ("e" "f" "1" "2") two arguments are passed.
        Object[] array = new Object[elems.size() - 2];
        for (int i = 2; i < elems.size(); i++) {
            // The arguments are the Element objects themselves, not their literal values.
            array[i - 2] = elems.get(i);
        }
        // The name must have been registered by swsc:create, and the cast requires an engine type
        // that implements Invocable.
        ScriptEngine engine = _engineMap.get(elems.get(0).asLiteral().getValue());
        Invocable invocableEngine = (Invocable) (engine);
        //invoke
        Object o;
        try {
            // The function must already be defined in that engine, for example by an earlier
            // swsc:eval on the same named engine.
            o = invocableEngine.invokeFunction(elems.get(1).asLiteral().getValue(), array);
        } catch (Exception e) {
            throw new BuiltinException("The invoke cannot be executed:\n" + builtin + "\n" +
                    "Exception:\n" + e + "\n");
        }
        // A null return value is bound as the literal "null".
        Substitution subst = new Substitution(subject.asVariable(), new Literal("" + o));
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
}
