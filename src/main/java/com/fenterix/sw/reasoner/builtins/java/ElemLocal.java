package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** 
 * ElemLocal class for implementing builtins for Java.
 * <p>Builtin implemented:</p>
 * <p>
 * elemLocal which calls a static method of a class with a list<br/>
 * as object (package.Class, methodName, Param0, Param1, ...)<br/>
 * and returns a Element as subject.<br/>
 */
public class ElemLocal extends JavaBuiltin
{
    /** local name of the builtin in the namespace */
    private static final String LN = "elemLocal";
    /** the uri represented by this builtin */
    private static final URIRef BOUND_URI = new URIRef(NS, LN);
    
    /** 
     * Returns the namespace of the builtins
     * @return <i>String</i> the namespace
     */
    public String getBoundNS() { return NS; }
    
    /** 
     * Returns the uri represented by this builtin
     * @return <i>URIRef</i> the uri
     */
    public URIRef getBoundURI() { return BOUND_URI; }

    /**
     * Like java:callLocal, but arguments are passed as Element objects and the subject is bound to
     * the returned Element itself.
     */
    public boolean process(InferenceData pInfData) throws BuiltinException
    {
        // get current goal from the inference data
        Triple builtin = pInfData.getCurrentGoal();
        // get the subject and the object
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        // get from the object the list
        if (!object.isElementContainer())
            throw new BuiltinException("The object of java:elemLocal should be a list: "+builtin);
        // Layout is (className, methodName, arg0, ...); arguments start at index 2.
        List<Element> l = object.asElementContainer().getElements();
        if (l.size() < 2)
            throw new BuiltinException("The list of the object should be of minimum size 2: "+builtin);
        // the subject must be a variable
        if (!subject.isVariable())
            throw new BuiltinException("The subject of java:elemLocal must be a variable: "+builtin);
        // the data to find the method
        String fqn,methodName;
        fqn = l.get(0).asLiteral().getValue();
        methodName = l.get(1).asLiteral().getValue();
        try {
            Class c = Class.forName(fqn);
            Method m = getMethod(c, methodName);
            if (m == null)
            throw new BuiltinException("This method is not existing: "+methodName+"\nBuiltin:  "+builtin);
            // verify if the method is static
            int modifiers = m.getModifiers();
            // Invoked with a null target, so only static methods are accepted.
            if (!Modifier.isStatic(modifiers))
                throw new BuiltinException("The method: "+m+" should be static! \n Builtin: "+builtin);

            // call the method and get the return value
            Object result;
            // With no parameters, or a first parameter type whose name ends in "Element", each
            // argument is passed separately and the arity must be size minus 2. Otherwise all
            // arguments go as one List<Element>. Example: (pkg.C, f, a, b) calls f(a, b) or f([a,
            // b]).
            if (m.getParameterTypes().length == 0 || m.getParameterTypes()[0].getName().endsWith("Element")) {
            	// array containing the parameters
                if (m.getParameterTypes().length != l.size()-2)
                    throw new BuiltinException("Method "+m+" number of parameters mismatch!");
                Element[] elemArray = new Element[l.size()-2];
                for (int i = 2; i < l.size(); i++) {
                    // Entries are passed as the elements themselves, not converted to literals.
                    elemArray[i-2] = l.get(i);
                }
                // call the method and get the return value
                result = m.invoke(null, (Object[])elemArray);
            } else {
            	// ArrayList containing the parameter
                List<Element> elemArray = new ArrayList<Element>(l.size()-2);
                for (int i = 2; i < l.size(); i++) {
                    elemArray.add(l.get(i));
                }
                // call the method and get the return value
                result = m.invoke(null, elemArray);
            }
            
            // insert the new substitution in the main SubstitutionList
        	if (result instanceof Element) {
        		// if returns an element
        		Substitution subst = new Substitution(subject.asVariable(), ((Element)result));
        		SubstitutionList substl = pInfData.getMainSubstitutionList();
        		substl.add(subst);
        	} else if (result instanceof List) {
        		// if returns a list
        		Substitution subst = new Substitution(subject.asVariable(), new AnonElementContainer(((List)result), ContainerType.LIST));
        		SubstitutionList substl = pInfData.getMainSubstitutionList();
        		substl.add(subst);
            } 
		} catch (Exception e) {
			// This also wraps the BuiltinExceptions thrown above inside a second message.
			throw new BuiltinException("Cannot call the method in: "+builtin+"Exception: "+e);
		}
        return true;
    }
}
