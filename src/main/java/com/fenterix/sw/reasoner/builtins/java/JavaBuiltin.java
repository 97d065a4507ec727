package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.reasoner.builtins.Builtin;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

/**
 * Java builtins implemented
 */
public abstract class JavaBuiltin implements Builtin
{
    /** the stantad namespace for java builtins */
    protected static final String NS = "http://sw/java#";
    /** the table to store the instances created on the builtins */
    public static Hashtable<String, Object> instanceList = null;
    
	/**
	 * Parent loader of every URLClassLoader created in getClass.
	 */
	static ClassLoader classLoader = JavaBuiltin.class.getClassLoader();
    
    public String getBoundNS() { return NS; }
    
    /**
     * Returns the first method declared directly on c with this name, or null. Parameter types are
     * not compared and inherited methods are not searched.
     */
    public static Method getMethod(Class c, String methodName) {
		// get information about the methods
		Method[] theMethods = c.getDeclaredMethods();
		for (Method method : theMethods) {
			String methodString = method.getName();
			if (methodName.equals(methodString)) {
				// found the method return it
				return method;
			}
		}
		// if the method does not exists
		return null;
    }
    
    /**
     * Builds a fresh URLClassLoader over one url. It asks the parent loader first, so a class the
     * parent can see is not taken from the url. A malformed url or a missing class throws.
     */
    public static Class getClass(String url, String fqn) throws Exception {
        // parameter necessary for instantiate the Class Loader
        URL[] listaURLsList = new URL[1];
        listaURLsList[0] = new URL(url);
        // create a new Class Loader
        URLClassLoader cargador = new URLClassLoader(listaURLsList, classLoader);
        // load the class
        return cargador.loadClass(fqn);
    }
    
    /**
     * Returns a public constructor with no parameters, or null. Only public constructors are
     * examined, since getConstructors is used.
     */
    public static java.lang.reflect.Constructor getConstructor(Class c) {
		// get information about the constructors
		java.lang.reflect.Constructor[] theConstructors = c.getConstructors();
		for (java.lang.reflect.Constructor theConstructor : theConstructors) {
			Class[] parameterTypes = theConstructor.getParameterTypes();
			if (parameterTypes.length == 0) {
				// found the default constructor
				return theConstructor;
			}
		}
		// the default constructor does not exists
		return null;
    }
}
