package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * CallInstRem class for implementing builtins for Java.
 * <p>
 * Builtin implemented:</p>
 * <p>
 * java:callInstRem=>S where S is the result which can be a String or list of String<br/>
 * The object is (Instace, methodName, Param0, Param1, ....)<br/>
 * The subject is the result <br/>
 * The instance of the class must be prevous created with java:constLocal or java:constructor<br/>
 */
public class CallInstRem extends JavaBuiltin
{
    /** local name of the builtin in the namespace */
    private static final String LN = "callInstRem";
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
     * Binds the subject variable to the result of calling a named method on an instance stored
     * earlier in instanceList. Returns true only after the subject is bound; every failure leaves
     * as a BuiltinException.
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
            throw new BuiltinException("The object of java:callInstRem should be a list: "+builtin);
        // Layout is (instanceName, methodName, arg0, arg1, ...), so at least two entries are
        // needed and arguments start at index 2.
        List<Element> l = object.asElementContainer().getElements();
        if (l.size() < 2)
            throw new BuiltinException("The list of the object should be of minimum size 2: "+builtin);
        // the subject must be a variable
        if (!subject.isVariable())
            throw new BuiltinException("The subject of java:callInstRem must be a variable: "+builtin);
        String instName,methodName;
        try {
            // The instance is looked up by the literal's string value, which must equal the name
            // given to java:constLocal or java:constructor.
            instName = l.get(0).asLiteral().getValue();
            methodName = l.get(1).asLiteral().getValue();
            // check if the instance does exist
            Object o = instanceList.get(instName);
            if (o == null)
            	throw new BuiltinException("No instance of the class has been created! Builtin: "+builtin);
            // check if the method does exist
           Method m = getMethod(o.getClass(), methodName);
            if (m == null)
                throw new BuiltinException("This method is not existing: "+methodName+"\nBuiltin:  "+builtin);
            // call the method and get the return value
            Object result;
        	// Two calling conventions. With no parameters, or a first parameter type whose name
        	// ends in "String", each argument is passed separately and the arity must equal size
        	// minus 2. Otherwise all arguments go as one List<String>. Example: (obj, m, "a", "b")
        	// calls m("a", "b") or m(["a", "b"]).
        	if (m.getParameterTypes().length == 0 || m.getParameterTypes()[0].getName().endsWith("String")) {
                // array containing the parameters
        		if (m.getParameterTypes().length != l.size()-2)
        			throw new BuiltinException("Method "+m+" number of parameters mismatch!");
        		String[] elemArray = new String[l.size()-2];
        		for (int i = 2; i < l.size(); i++) {
                    // Each argument must be a literal; its string value is passed, not the
                    // element.
                    elemArray[i-2] = l.get(i).asLiteral().getValue();
       		}
       		// call the method and get the return value
       		result = m.invoke(o, (Object[])elemArray);
       	} else {
                // ArrayList containing the parameter
       		List<String> elemArray = new ArrayList<String>(l.size()-2);
       		for (int i = 2; i < l.size(); i++) {
       			elemArray.add(l.get(i).asLiteral().getValue());
       		}
       		// call the method and get the return value
       		result = m.invoke(o, elemArray);
       	}
            // insert the new substitution in the main SubstitutionList
            if (result instanceof String) {
            	// if the substitution is a string 
                Substitution subst = new Substitution(subject.asVariable(), new Literal((String)result));
                SubstitutionList substl = pInfData.getMainSubstitutionList();
                substl.add(subst);
            } else if (result instanceof List) {
            	// if returns a list
                List<Element> litList = new ArrayList<Element>(2);
                // Each entry is cast to String, so a list holding other types fails here and is
                // reported through the catch below.
                Iterator itl = ((List<String>)result).iterator();
                while (itl.hasNext()) {
                    litList.add(new Literal((String)itl.next()));
                }
                // The subject is bound to a LIST container of literals in the order the method
                // returned them.
                Substitution subst = new Substitution(subject.asVariable(), new AnonElementContainer(litList, ContainerType.LIST));
                SubstitutionList substl = pInfData.getMainSubstitutionList();
                substl.add(subst);
            } else {
                // Only a String or List result binds the subject; anything else, including null,
                // ends here.
                throw new BuiltinException("java:callInstRem invalid return type of method: "+object+" Builtin: "+builtin);			
            }
            return true;
        } catch (Exception e) {
           // This also wraps the BuiltinExceptions thrown above, so their messages reach the
           // caller nested inside this one.
           throw new BuiltinException("Cannot call the method in: "+builtin+"Exception: "+e);
        }
    }
}
