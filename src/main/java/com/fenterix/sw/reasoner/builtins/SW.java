/*
 * Holds the namespace strings and fixed URIRef constants for the engine's own built-ins and
 * predefined relations, kept as static fields so other classes share one instance of each.
 * Namespace strings end in '#'. Each URIRef is built either from a namespace plus a local name or
 * from one concatenated string.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.URIRef;

/**
 * Collection of URIs related to
 * the SW built-in, predefined relations, etc.
 * 
 */
public class SW {

	/**
	 * As a compile-time constant String, LOG is inlined into the initializers below and into any
	 * class that reads it, so changing it means recompiling those classes.
	 */
	public static final String LOG = "http://sw/log#";

	/**
	 * NOT and CUT use the two-argument constructor with namespace and local name, while most later
	 * constants pass one concatenated string.
	 */
	public static final URIRef NOT = new URIRef(LOG, "not");

	public static final URIRef CUT = new URIRef(LOG, "cut");

	public static final String STRING = "http://sw/string#";
    
	public static final String LIST = "http://sw/list#";

	public static final String JAVA = "http://sw/java#";

	public static final String MAP = "http://sw/map#";

	public static final String CRYPTO = "http://sw/crypto#";

	public static final String OWL = "http://sw/owl#";

	public static final String OWL_TRANS = "http://sw/owl/trans#";
    
	/**
	 * EXECX spells out the same namespace held in UTILS rather than reading that field.
	 */
	public static final URIRef EXECX = 
        new URIRef("http://sw/utils#execX");
    
	public static final URIRef SUB_CLASS_OF =
        new URIRef(OWL + "subClassOf");

	public static final URIRef TYPE =
        new URIRef(OWL + "type");

	public static final URIRef TOP =
        new URIRef(OWL + "top");

	public static final URIRef PROPERTY =
        new URIRef(OWL + "property");

	public static final URIRef SUB_PROPERTY_OF = 
        new URIRef(OWL + "sub_property_of");

	public static final URIRef DUMMY = new URIRef(OWL + "dummy");
    
	public static final URIRef SEQUENCE = new URIRef(LOG+"sequence");

	public static final URIRef CONTROL = new URIRef(LOG+"control");

	public static final URIRef LABEL = new URIRef(LOG+"label");

	public static final URIRef REMOTE_QUERY = new URIRef(LOG + "remoteQuery");

	public static final URIRef RIM_SOLUTION = new URIRef(LOG + "RIMSolution");

	public static final URIRef RIM_END_OF_QUERY =
        new URIRef(LOG + "RIMEndOfQuery");

	public static final URIRef DEFINITIVE_DOCUMENT =
        new URIRef(LOG + "definitiveDocument");

	public static final URIRef DEFINITIVE_PREFIX =
        new URIRef(LOG + "definitivePrefix");

    /**
     * The four sheet URIs share a namespace that has no String constant in this class.
     */
    public static final URIRef SHPREFIX = new URIRef("http://sw/sheet#addPrefix");
    public static final URIRef SHFILE   = new URIRef("http://sw/sheet#file");
    public static final URIRef SHOWL    = new URIRef("http://sw/sheet#owl");
    public static final URIRef SHSTYLE  = new URIRef("http://sw/sheet#style");

    public static final String OWLDL = "http://sw/owlDL#";

    public static final String UTILS = "http://sw/utils#";

    public static final String SC = "http://sw/script#";

    public static final String TIME = "http://sw/time#";

    public static final String XTIME = "http://sw/xtime#";

    public static final String OS = "http://sw/os#";
}
