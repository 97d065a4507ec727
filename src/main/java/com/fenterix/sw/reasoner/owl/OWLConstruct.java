/*
 * Ties each RDF, RDFS and OWL vocabulary URI used here to one enum constant and supports the
 * reverse lookup from URI to constant. Each constant's constructor stores its URI and registers
 * the pair in a static table inside a nested holder class, which lookup reads.
 * getStandardAnnotationProperties gathers five of the constants' URIs.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.URIRef;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * OWL constructs
 */
public enum OWLConstruct 
{
    TYPE(RDF.TYPE),
    PROPERTY(RDF.PROPERTY),
    LIST(RDF.LIST),
    SUB_PROPERTY_OF(RDFS.SUB_PROPERTY_OF),
    DOMAIN(RDFS.DOMAIN),
    RANGE(RDFS.RANGE),
    SUB_CLASS_OF(RDFS.SUB_CLASS_OF),
    LABEL(RDFS.LABEL),
    COMMENT(RDFS.COMMENT),
    SEE_ALSO(RDFS.SEE_ALSO),
    IS_DEFINED_BY(RDFS.IS_DEFINED_BY),
    RESTRICTION(OWL.RESTRICTION),
    ALL_DIFFERENT(OWL.ALL_DIFFERENT),
    DATATYPE_PROPERTY(OWL.DATATYPE_PROPERTY),
    DEPRECATED_CLASS(OWL.DEPRECATED_CLASS),
    CLASS(OWL.CLASS),
    ONTOLOGY(OWL.ONTOLOGY),
    ONTOLOGY_PROPERTY(OWL.ONTOLOGY_PROPERTY),
    INVERSE_FUNCTIONAL_PROPERTY(OWL.INVERSE_FUNCTIONAL_PROPERTY),
    NOTHING(OWL.NOTHING),
    THING(OWL.THING),
    DEPRECATED_PROPERTY(OWL.DEPRECATED_PROPERTY),
    DATA_RANGE(OWL.DATA_RANGE),
    FUNCTIONAL_PROPERTY(OWL.FUNCTIONAL_PROPERTY),
    OBJECT_PROPERTY(OWL.OBJECT_PROPERTY),
    SYMMETRIC_PROPERTY(OWL.SYMMETRIC_PROPERTY),
    ANNOTATION_PROPERTY(OWL.ANNOTATION_PROPERTY),
    TRANSITIVE_PROPERTY(OWL.TRANSITIVE_PROPERTY),
    /**
     * Unlike its neighbours, this constant takes its URI from OWLAxioms rather than the OWL
     * vocabulary class.
     */
    UNIQUE_PROPERTY(OWLAxioms.UNIQUE_PROPERTY),
    CARDINALITY(OWL.CARDINALITY),
    DIFFERENT_FROM(OWL.DIFFERENT_FROM),
    MAX_CARDINALITY(OWL.MAX_CARDINALITY),
    DISJOINT_WITH(OWL.DISJOINT_WITH),
    SAME_AS(OWL.SAME_AS),
    UNION_OF(OWL.UNION_OF),
    IMPORTS(OWL.IMPORTS),
    EQUIVALENT_CLASS(OWL.EQUIVALENT_CLASS),
    ALL_VALUES_FROM(OWL.ALL_VALUES_FROM),
    PRIOR_VERSION(OWL.PRIOR_VERSION),
    INTERSECTION_OF(OWL.INTERSECTION_OF),
    ONE_OF(OWL.ONE_OF),
    ON_PROPERTY(OWL.ON_PROPERTY),
    HAS_VALUE(OWL.HAS_VALUE),
    VERSION_INFO(OWL.VERSION_INFO),
    BACKWARD_COMPATIBLE_WITH(OWL.BACKWARD_COMPATIBLE_WITH),
    COMPLEMENT_OF(OWL.COMPLEMENT_OF),
    INCOMPATIBLE_WITH(OWL.INCOMPATIBLE_WITH),
    SOME_VALUES_FROM(OWL.SOME_VALUES_FROM),
    DISTINCT_MEMBERS(OWL.DISTINCT_MEMBERS),
    INVERSE_OF(OWL.INVERSE_OF),
    MIN_CARDINALITY(OWL.MIN_CARDINALITY),
    EQUIVALENT_PROPERTY(OWL.EQUIVALENT_PROPERTY);
     
    /**
     * Set once in the constructor; lookup(getURIRef()) returns this same constant unless a later
     * constant carries an equal URIRef.
     */
    private URIRef _URIRef;
     
    OWLConstruct(URIRef pURIRef)
    {        
        _URIRef = pURIRef;
        // Constructors run in declaration order, so if two constants shared a URIRef the later put
        // would overwrite the earlier one in the table.
        TableHolder.put(pURIRef, this);
    }
    
    /**
     * Returns a set of standard annotation property URIs as Elements
     * @return a set of standard annotation property URIs
     */
    public static Set<Element> getStandardAnnotationProperties()
    {
        // A new set is built on each call, so a caller that changes it does not affect other
        // callers.
        Set<Element> aProps = new HashSet<Element>();
        aProps.add(VERSION_INFO.getURIRef());
        aProps.add(LABEL.getURIRef());
        aProps.add(COMMENT.getURIRef());
        aProps.add(SEE_ALSO.getURIRef());
        aProps.add(IS_DEFINED_BY.getURIRef());
        return aProps;
    }

    public URIRef getURIRef()
    {
        return _URIRef;
    }

    public static OWLConstruct lookup(URIRef pURIRef)
    {
        // Returns null for a URI that no constant registered, so callers must check the result.
        return TableHolder.TABLE.get(pURIRef);
    }

    /**
     * A private static holding class for a fast lookup of
     * OWL constructs
     */
    private static class TableHolder
    {
        /**
         * An enum constructor cannot use the enum's own static fields, which are not yet
         * initialised then; the JVM initialises this nested class on the first put, before any
         * constant is stored.
         */
        static Map<URIRef, OWLConstruct> TABLE = new HashMap<URIRef, OWLConstruct>();
        
        static void put(URIRef pURIRef, OWLConstruct pOWLC)
        {
            TABLE.put(pURIRef, pOWLC);
        }
    }
}
