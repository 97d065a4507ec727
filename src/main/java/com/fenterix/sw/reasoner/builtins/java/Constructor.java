package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Hashtable;
import java.util.List;

/**
 * Constructor class for implementing builtins for Java.
 * <p>
 * java:constructor which loads a class from a URL, creates an instance using the default<br/>
 * constructor and stores it under a name, with a list (stringUrl, package.Class, instanceName)
 */
public class Constructor extends JavaBuiltin
{
    /** local name of the builtin in the namespace */
    private static final String LN = "constructor";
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
     * Loads a class from a URL, creates an instance with its no-argument constructor and stores it
     * in the shared instanceList. The subject is then bound to the instance name.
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
            throw new BuiltinException("The object of java:constructor should be a list: "+builtin);
        List<Element> l = object.asElementContainer().getElements();
        if (l.size() < 3)
            throw new BuiltinException("The list of the object should be of minimum size 3: "+builtin);
        // the subject must be a variable
        if (!subject.isVariable())
            throw new BuiltinException("The subject of java:constructor must be a variable: "+builtin);
        // the data to create an instance
        String url,className,instanceName;
        // Layout is (url, className, instanceName); entries past the third are ignored.
        url = l.get(0).asLiteral().getValue();
        className = l.get(1).asLiteral().getValue();
        instanceName = l.get(2).asLiteral().getValue();
        try {
            // A new loader is built per call, so the stored instance keeps the class object loaded
            // here.
            Class c = getClass(url, className);
            // Created on first use; it is static and shared with java:constLocal and
            // java:callInstRem.
            if (instanceList == null)
            	instanceList = new Hashtable<String, Object>(3);
            // An existing entry with the same name is replaced by the new instance.
            instanceList.put(instanceName, c.newInstance());
        } catch (Exception e) {
           throw new BuiltinException("Cannot create a constructor: "+builtin+"Exception: "+e);
        }
        // bind the instance name to the subject in the main SubstitutionList
        Substitution subst = new Substitution(subject.asVariable(), new Literal(instanceName));
        // The subject gets the instance name as a literal, ready for java:callInstRem.
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
}
