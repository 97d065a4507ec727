/*
 * Holds the Web Ontology Language vocabulary as shared URIRef constants. Each constant is built
 * from NS plus a local name, so callers can use a ready term instead of assembling the URI string
 * themselves. The private constructor means the class serves only as a holder of these constants
 * and is never instantiated.
 */
package com.fenterix.sw.elements;

/**
 * Constants of the Web Ontology Language
 */
public class OWL {

	/**
	 * The OWL namespace (http://www.w3.org/2002/07/owl#)
	 */
	public static final String NS = "http://www.w3.org/2002/07/owl#";
	
	/**
	 * Terms with capitalised local names come first, from Restriction to TransitiveProperty. These
	 * are the OWL class and property-kind names.
	 */
	public static final URIRef RESTRICTION = new URIRef(NS,"Restriction");
	public static final URIRef ALL_DIFFERENT = new URIRef(NS,"AllDifferent");
	public static final URIRef DATATYPE_PROPERTY = new URIRef(NS,"DatatypeProperty");
	public static final URIRef DEPRECATED_CLASS = new URIRef(NS,"DeprecatedClass");
	public static final URIRef CLASS = new URIRef(NS,"Class");
	public static final URIRef ONTOLOGY = new URIRef(NS,"Ontology");
	public static final URIRef ONTOLOGY_PROPERTY = new URIRef(NS,"OntologyProperty");
	public static final URIRef INVERSE_FUNCTIONAL_PROPERTY = new URIRef(NS,"InverseFunctionalProperty");
	public static final URIRef NOTHING = new URIRef(NS,"Nothing");
	public static final URIRef THING = new URIRef(NS,"Thing");
	public static final URIRef DEPRECATED_PROPERTY = new URIRef(NS,"DeprecatedProperty");
	public static final URIRef DATA_RANGE = new URIRef(NS,"DataRange");
	public static final URIRef FUNCTIONAL_PROPERTY = new URIRef(NS,"FunctionalProperty");
	public static final URIRef OBJECT_PROPERTY = new URIRef(NS,"ObjectProperty");
	public static final URIRef SYMMETRIC_PROPERTY = new URIRef(NS,"SymmetricProperty");
	public static final URIRef ANNOTATION_PROPERTY = new URIRef(NS,"AnnotationProperty");
	public static final URIRef TRANSITIVE_PROPERTY = new URIRef(NS,"TransitiveProperty");
	/**
	 * From cardinality to equivalentProperty, the local names are lower-case. These are the OWL
	 * properties used to relate classes, properties, individuals and ontologies.
	 */
	public static final URIRef CARDINALITY = new URIRef(NS,"cardinality");
	public static final URIRef DIFFERENT_FROM = new URIRef(NS,"differentFrom");
	public static final URIRef MAX_CARDINALITY = new URIRef(NS,"maxCardinality");
	public static final URIRef DISJOINT_WITH = new URIRef(NS,"disjointWith");
	public static final URIRef SAME_AS = new URIRef(NS,"sameAs");
	public static final URIRef UNION_OF = new URIRef(NS,"unionOf");
	public static final URIRef IMPORTS = new URIRef(NS,"imports");
	public static final URIRef EQUIVALENT_CLASS = new URIRef(NS,"equivalentClass");
	public static final URIRef ALL_VALUES_FROM = new URIRef(NS,"allValuesFrom");
	public static final URIRef PRIOR_VERSION = new URIRef(NS,"priorVersion");
	public static final URIRef INTERSECTION_OF = new URIRef(NS,"intersectionOf");
	public static final URIRef ONE_OF = new URIRef(NS,"oneOf");
	public static final URIRef ON_PROPERTY = new URIRef(NS,"onProperty");
	public static final URIRef HAS_VALUE = new URIRef(NS,"hasValue");
	public static final URIRef VERSION_INFO = new URIRef(NS,"versionInfo");
	public static final URIRef BACKWARD_COMPATIBLE_WITH = new URIRef(NS,"backwardCompatibleWith");
	public static final URIRef COMPLEMENT_OF = new URIRef(NS,"complementOf");
	public static final URIRef INCOMPATIBLE_WITH = new URIRef(NS,"incompatibleWith");
	public static final URIRef SOME_VALUES_FROM = new URIRef(NS,"someValuesFrom");
	public static final URIRef DISTINCT_MEMBERS = new URIRef(NS,"distinctMembers");
	public static final URIRef INVERSE_OF = new URIRef(NS,"inverseOf");
	public static final URIRef MIN_CARDINALITY = new URIRef(NS,"minCardinality");
	public static final URIRef EQUIVALENT_PROPERTY = new URIRef(NS,"equivalentProperty");

	/**
	 * With the only constructor private, no instance can be created outside this class.
	 */
	private OWL() {}
}
