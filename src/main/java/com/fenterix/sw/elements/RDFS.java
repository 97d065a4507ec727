/*
 * Holds the RDF Schema vocabulary as URIRef constants, each made from NS plus a local name. The
 * class names (Class, Resource, Literal, ContainerMembershipProperty) come first, followed by the
 * schema properties.
 */
package com.fenterix.sw.elements;

/**
 * Constants of the RDF schema
 * 
 * @see http://www.w3.org/2000/01/rdf-schema#
 */
public final class RDFS {

	/**
	 * The RDFS namespace (http://www.w3.org/2000/01/rdf-schema#)
	 */
	public static final String NS = "http://www.w3.org/2000/01/rdf-schema#";
	
	public static final URIRef CLASS = new URIRef(NS,"Class");
	public static final URIRef RESOURCE = new URIRef(NS,"Resource");
	public static final URIRef LITERAL = new URIRef(NS,"Literal");
	public static final URIRef CONTAINER_MEMBERSHIP_PROPERTY = new URIRef(NS,"ContainerMembershipProperty");
	/**
	 * From range to isDefinedBy, the local names are lower-case, and these are the schema's
	 * properties.
	 */
	public static final URIRef RANGE = new URIRef(NS,"range");
	public static final URIRef DOMAIN = new URIRef(NS,"domain");
	public static final URIRef SUB_CLASS_OF = new URIRef(NS,"subClassOf");	
	public static final URIRef SUB_PROPERTY_OF = new URIRef(NS,"subPropertyOf");	
	public static final URIRef LABEL = new URIRef(NS,"label");
	public static final URIRef COMMENT = new URIRef(NS,"comment");
	public static final URIRef SEE_ALSO = new URIRef(NS,"seeAlso");
	public static final URIRef IS_DEFINED_BY = new URIRef(NS,"isDefinedBy");
}
