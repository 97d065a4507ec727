package com.fenterix.sw.reasoner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each constant's logic type is the bit 2^ordinal, so sets of types can be combined with bitwise
 * OR and tested with AND; this only holds while there are at most 63 constants, since bit 63 makes
 * the long negative.
 */
public enum OWLTypes {

	// Common to both Class and Property profiles

	DEFAULT,

	/** Some resource */
	RESOURCE,

	/** Some entity to be used as a verb (predicate of a statement) */
	KEYWORD,

	/** Some resource */
	SUBJECT,

	/** Some entity to be used as a verb (predicate of a statement)
	 * */
	PREDICATE,

	/** Some resource */
	OBJECT,

	/** For when a node is to be treated as an element in an rdf:type/OWL:rdf:type
	 * statement*/
	RDF_TYPE,

	/** Some individual or instance in the abox */
	CLASS_MEMBER,

	/** Some literal */
	LITERAL,

	/** Some resource which is an RDF(S) list */
	LIST,

	/** Some resource which is an RDF(S) list of classes */
	CLASS_LIST,

	/** Some resource which is an RDF(S) list of class members */
	MEMBER_LIST,

	/** Some resource which is an RDF(S) list of literals */
	LITERAL_LIST,

    // Specific types

	RANGE,

	DOMAIN,

	SUB_CLASS_OF,

	PROPERTY,

	DATATYPE_PROPERTY,

	OBJECT_PROPERTY,

	INVERSE_FUNCTIONAL_PROPERTY,

	FUNCTIONAL_PROPERTY,

	SYMMETRIC_PROPERTY,

	TRANSITIVE_PROPERTY,

	SUB_PROPERTY_OF,

	INVERSE_OF,

	ANNOTATION_PROPERTY,

	ONTOLOGY_PROPERTY,

	DATA_RANGE,

	ONTOLOGY,

	RESTRICTION,

	ALL_DIFFERENT,

	// Class profile

	DEPRECATED_CLASS,

	NOTHING,

	THING,

	DEPRECATED_PROPERTY,

	CARDINALITY,

	DIFFERENT_FROM,

	MAX_CARDINALITY,

	DISJOINT_WITH,

	SAME_AS,

	UNION_OF,

	UNION_OF_MEMBER,

	IMPORTS,

	EQUIVALENT_CLASS,

	ALL_VALUES_FROM,

	PRIOR_VERSION,

	INTERSECTION_OF,

	INTERSECTION_OF_MEMBER,

	ONE_OF,

	ON_PROPERTY,

	HAS_VALUE,

	VERSION_INFO,

	// Property profile

	BACKWARD_COMPATIBLE_WITH,

	COMPLEMENT_OF,

	INCOMPATIBLE_WITH,

	SOME_VALUES_FROM,

	DISTINCT_MEMBERS,

	MIN_CARDINALITY,

	EQUIVALENT_PROPERTY,

	CLASS,

	;

	private long _type ;

	OWLTypes() {
		// Math.pow gives an exact double for powers of two up to 2^62, so the long conversion is
		// exact; e.g. ordinal 3 gives 8.
		Double d = Math.pow(2, this.ordinal()) ;
		_type = d.longValue() ;
		// Every constant registers its bit in the shared table as it is built, so lookup can map a
		// bit back to its constant.
		TableHolder.TABLE.put(_type, this) ;
	}

	public long getLogicType() {
		return _type ;
	}

	/**
	 * Returns every type whose bit is set in the mask; a mask of zero gives an empty set, and a
	 * mask of 1 gives only DEFAULT.
	 */
	public static Set<OWLTypes> lookup(Long pLong) {
		Set<OWLTypes> setOut = new HashSet<OWLTypes>(3) ;
		for(Long lng : TableHolder.TABLE.keySet()) {
			// Testing with "> 0" rather than "!= 0" skips any bit whose AND is negative, i.e. bit
			// 63.
			if((pLong & lng) > 0) {
				setOut.add(TableHolder.TABLE.get(lng));
			}
		}
		return setOut ;
	}

	// Enum constants are built before the enum's own static fields, so the table lives in a holder class
	private static class TableHolder {
		static Map<Long, OWLTypes> TABLE = new HashMap<Long, OWLTypes>() ;
	}

	public static void main(String[] args) {
		System.out.println(DEFAULT.getLogicType());
		System.out.println(RESOURCE.getLogicType());
		System.out.println(-(RESOURCE.getLogicType() | ~DEFAULT.getLogicType()));
		System.out.println(MIN_CARDINALITY.getLogicType());
		System.out.println(EQUIVALENT_PROPERTY.getLogicType());
		System.out.println(OWLTypes.lookup(EQUIVALENT_PROPERTY.getLogicType()));
		System.out.println(OWLTypes.lookup(new Long(1)));

	}
}
