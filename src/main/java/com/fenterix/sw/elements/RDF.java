/*
 * Holds the RDF syntax vocabulary as URIRef constants, most built from NS plus a local name. Two
 * constants use the XML namespace instead, and XML_LITERAL is built from one full URI string. The
 * class is final, so it cannot be extended. It covers the document and description terms,
 * reification, containers and collections, and the first ten numbered membership properties.
 */
package com.fenterix.sw.elements;

/**
 * Constants of the RDF schema
 *
 * @see http://www.w3.org/1999/02/22-rdf-syntax-ns#
 */
public final class RDF {

	/**
	 * The RDF namespace (http://www.w3.org/1999/02/22-rdf-syntax-ns#)
	 */
	public static final String NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	
	/**
	 * DOC holds rdf:RDF, the term for the root element of an RDF/XML document.
	 */
	public static final URIRef DOC = new URIRef(NS, "RDF");
	public static final URIRef DESCRIPTION = new URIRef(NS, "Description");
	public static final URIRef ABOUT = new URIRef(NS, "about");
	public static final URIRef ABOUT_EACH = new URIRef(NS, "aboutEach");
	public static final URIRef ABOUT_EACH_PREFIX = new URIRef(NS, "aboutEachPrefix");
	public static final URIRef RESOURCE = new URIRef(NS, "resource");
	public static final URIRef ID = new URIRef(NS, "ID");
	public static final URIRef NODE_ID = new URIRef(NS, "nodeID");
	public static final URIRef DATATYPE = new URIRef(NS, "datatype");
	public static final URIRef PARSE_TYPE = new URIRef(NS, "parseType");
    /**
     * XML_LANG and XML_BASE are xml:lang and xml:base, so they are built on the XML namespace
     * rather than on NS.
     */
    public static final URIRef XML_LANG = new URIRef("http://www.w3.org/XML/1998/namespace", "lang");
    public static final URIRef XML_BASE = new URIRef("http://www.w3.org/XML/1998/namespace", "base");
	public static final URIRef STATEMENT = new URIRef(NS, "Statement");
	public static final URIRef PROPERTY = new URIRef(NS, "Property");
	public static final URIRef ALT = new URIRef(NS, "Alt");
	public static final URIRef SEQ = new URIRef(NS, "Seq");
	public static final URIRef BAG = new URIRef(NS, "Bag");
	public static final URIRef BAG_ID = new URIRef(NS, "bagID");
	/**
	 * LIST, NIL, FIRST and REST are the RDF collection terms: each list cell has rdf:first and
	 * rdf:rest, and rdf:nil ends the chain.
	 */
	public static final URIRef LIST = new URIRef(NS, "List");
	public static final URIRef NIL = new URIRef(NS, "nil");
	/** The URI rdf:type */
	public static final URIRef TYPE = new URIRef(NS, "type");
	public static final URIRef SUBJECT = new URIRef(NS, "subject");
	public static final URIRef PREDICATE = new URIRef(NS, "predicate");
	public static final URIRef OBJECT = new URIRef(NS, "object");
	public static final URIRef LI = new URIRef(NS, "li");
	public static final URIRef FIRST = new URIRef(NS, "first");
	public static final URIRef REST = new URIRef(NS, "rest");
	/** The URI rdf:instanceOf (non standard: should be a subClassOf of rdf:type) */
	public static final URIRef INSTANCE_OF = new URIRef(NS, "instanceOf");
	/**
	 * Built from NS concatenated with the local name in one string, rather than from a namespace
	 * and local name pair like its neighbours.
	 */
	public static final URIRef XML_LITERAL = new URIRef(NS+"XMLLiteral");
	/**
	 * These are the numbered container membership properties rdf:_1 to rdf:_10. Only these ten
	 * indices have constants here.
	 */
	public static final URIRef _1 = new URIRef(NS, "_1");
	public static final URIRef _2 = new URIRef(NS, "_2");
	public static final URIRef _3 = new URIRef(NS, "_3");
	public static final URIRef _4 = new URIRef(NS, "_4");
	public static final URIRef _5 = new URIRef(NS, "_5");
	public static final URIRef _6 = new URIRef(NS, "_6");
	public static final URIRef _7 = new URIRef(NS, "_7");
	public static final URIRef _8 = new URIRef(NS, "_8");
	public static final URIRef _9 = new URIRef(NS, "_9");
	public static final URIRef _10 = new URIRef(NS, "_10");
	public static final URIRef NEXT_VAL = new URIRef(NS, "nextVal");
}
