package com.fenterix.sw.reasoner.owl;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for Violation codes and messages.
 */
public enum FOErrors {

    /** Warning! %s belongs to the class %s but is not in the defining list: %s */
    OneOfInconsistency("OF1) Warning! %s belongs to the class %s but is not in the defining list: %s\n"),
    /** The restriction class does not have any members:\n%s a owl:Restriction; owl:onProperty %s; owl:someValuesFrom %s. */
    SomeValuesFromInconsistency("OF3)  The restriction class does not have any members: %s\n%s a owl:Restriction; owl:onProperty %s; owl:someValuesFrom %s.\n"),
    /** owl:complementOf violation:\n%s owl:complementOf %s.One class is subclass of the other class or equal. */
    ComplementOfInconsistency("OF4) owl:complementOf violation:\n%s owl:complementOf %s.One class is subclass of the other class or equal.\n"),
    /** owl:disjointWith violation:\n%s owl:disjointWith %s.\nOne class is subclass of the other class or equal. */
    DisjointInconsistency("OF5)  owl:disjointWith violation:\n%s owl:disjointWith %s.\nOne class is subclass of the other class or equal.\n"),
    /** Warning! Wrong value for restriction:\n %s a owl:Restriction; owl:onProperty %s; owl:hasValue %s.\nTriple: %s %s %s. */
    HasValueInconsistency("OF6) Warning! Wrong value for restriction:\n %s a owl:Restriction; owl:onProperty %s; owl:hasValue %s.\nTriple: %s %s %s.\n"),
    /** Functional property violation.\nTriples: %s %s %s.%s %s %s. */
    FunctionalPropertyInconsistency("OF7) Warning! Functional property violation.\nTriples: %s %s %s.%s %s %s.\n"),
    /** Inverse functional property violation.\nTriples: %s %s %s.  %s %s %s. */
    InverseFunctionalPropertyInconsistency("OF8) Warning! Inverse functional property violation.\nTriples: %s %s %s.  %s %s %s.\n"),
    /** owl:sameAs and owl:differentFrom declaration at the same time:\nElements: %s %s. */
    SameAsDiffConflict("OF9) owl:sameAs and owl:differentFrom declaration at the same time:\nElements: %s %s.\n"),
     /** owl:unionOf inconsistency:\nThe union class and one or more of the member classes are disjoint or complementary: %s owl:unionOf %s. */
    UnionOfInconsistency("OF10) owl:unionOf inconsistency:\nThe union class and one or more of the member classes are disjoint or complementary: %s owl:unionOf %s.\n"),
    /** rdfs:subClassOf inconsistency:\nClasses are are disjoint or  complementary: %s rdfs:subClassOf %s. */
    SubClassInconsistency("OF11) rdfs:subClassOf inconsistency:\nClasses are are disjoint or  complementary: %s rdfs:subClassOf %s.\n"),
    /** rdfs:domain inconsistency:\nRelated domains are disjoint or complementary:\n %s rdfs:subPropertyOf %s. %s rdfs:domain %s. %s rdfs:domain %s. */
    DomainInconsistency("OF12) rdfs:domain inconsistency:\nRelated domains are disjoint or complementary:\n %s rdfs:subPropertyOf %s. %s rdfs:domain %s. %s rdfs:domain %s.\n"),
    /** rdfs:range inconsistency:\nRelated ranges are disjoint or complementary:\n  %s rdfs:subPropertyOf %s. %s rdfs:range %s. %s rdfs:range %s. */
    RangeInconsistency("OF13) rdfs:range inconsistency:\nRelated ranges are disjoint or complementary:\n  %s rdfs:subPropertyOf %s. %s rdfs:range %s. %s rdfs:range %s.\n"),
    /** Warning!! Circular subclass definition.\nClasses: %s and %s */
    CircularSubClassInconsistency("OF14) Warning!! Circular subclass definition.\nClasses: %s and %s.\n"),
    ///////////////////////OWL DL///////
    /** Predicate must be URIRef: %s %s %s. */
    InvalidPredicate("OF21) Predicate must be URIRef: %s %s %s.\n"),
    /** The subject may not be a Container or TripleSet or Variable: %s %s %s. */
    InvalidSubject("OF22) The subject may not be a Container or TripleSet or Variable: %s %s %s.\n"),
    /** Subject and object of owl:inverseOf must be ObjectProperties:\n%s owl:inverseOf %s. */
    InvalidInverseOf("OF23) Subject and object of owl:inverseOf must be ObjectProperties:\n%s owl:inverseOf %s.\n"),
    /** Subject and object of an rdfs:subPropertyOf declaration must be \nboth ObjectProperties or DatatypeProperties: %s rdfs:subPropertyOf %s. */
    InvalidSubProperty("OF24) Subject and object of an rdfs:subPropertyOf declaration must be \nboth ObjectProperties or DatatypeProperties: %s rdfs:subPropertyOf %s.\n"),
    /** Subject and object of a owl:equivalentProperty declaration must be \nboth ObjectProperties or DatatypeProperties: %s owl:equivalentProperty %s. */
    InvalidEqProperty("OF25) Subject and object of a owl:equivalentProperty declaration must be \nboth ObjectProperties or DatatypeProperties: %s owl:equivalentProperty %s.\n"),
    /** In OWL DL/Lite the subject of a rdfs:domain declaration must be a ObjectProperty \nand the object must be a class: %s rdfs:domain %s. */
    InvalidDom("OF26) In OWL DL/Lite the subject of a rdfs:domain declaration must be a ObjectProperty \nand the object must be a class: %s rdfs:domain %s.\n"),
    /** In OWL DL if the subject of a rdfs:range declaration is an ObjectProperty, \nthe object must be a class; if the subject is a DatatypeProperty, \nthen the object must be a Datarange or a Literal: %s rdfs:domain %s. */
    InvalidRng("OF27) In OWL DL if the subject of a rdfs:range declaration is an ObjectProperty, \nthe object must be a class; if the subject is a DatatypeProperty, \nthen the object must be a Datarange or a Literal: %s rdfs:domain %s.\n"),
    /** In a rdfs:subClassOf declaration both subject and object must be declared classes.\n%s rdfs:subClassOf %s. */
    InvalidSco("OF28) In a rdfs:subClassOf declaration both subject and object must be declared classes.\n%s rdfs:subClassOf %s.\n"),
    /** In a owl:equivalentClass declaration both subject and object must be declared classes.\n%s owl:equivalentClass %s. */
    InvalidEq("OF29)  In a owl:equivalentClass declaration both subject and object must be declared classes.\n%s owl:equivalentClass %s.\n"),
    /** In a owl:unionOf declaration each element of the object list must be a declared class.\n%s owl:unionOf %s. */
    InvalidUo("OF30) In a owl:unionOf declaration each element of the object list must be a declared class.\n%s owl:unionOf %s.\n"),
    /** In a owl:unionOf declaration the object must be a list!.\n%s owl:unionOf %s. */
    InvalidUoL("OF30A) In a owl:unionOf declaration the object must be a list!.\n%s owl:unionOf %s.\n"),
    /** In a owl:intersectionOf declaration each element of the object list must be a declared class.\n%s owl:intersectionOf %s. */
    InvalidIS("OF31) In a owl:intersectionOf declaration each element of the object list must be a declared class.\n%s owl:intersectionOf %s.\n"),
    /** In a owl:intersectionOf declaration the object must be a list!.\n%s owl:intersectionOf %s. */
    InvalidISL("OF31A) In a owl:intersectionOf declaration the object must be a list!.\n%s owl:intersectionOf %s.\n"),
    /** In a owl:complementOf declaration the object must be a declared class.\n%s owl:complementOf %s. */
    InvalidCO("OF32) In a owl:complementOf declaration the object must be a declared class.\n%s owl:complementOf %s.\n"),
    /** owl:disjointWith must connect classes: %s owl:disjointWith %s. */
    InvalidDW("OF33) In a owl:disjointWith declaration subject and object must be  declared classes.\n%s owl:disjointWith %s.\n"),
    /** The subject of owl:oneOf must be a Class or a DataRange.\n%s owl:oneOf %s. */
    InvalidOneOf("OF34) The subject of owl:oneOf must be a Class or a DataRange.\n%s owl:oneOf %s.\n"),
    /** Warning! There is no or an invalid ontology declaration!\n */
    NoOntInvalidOnt("OF35) Warning! There is no or an invalid ontology declaration!\n"),
    /** The object of owl:imports must be a URIRef.\n%s owl:imports %s. */
    InvalidIMP("OF36) The object of owl:imports must be a URIRef.\n%s owl:imports %s.\n"),
    /** Subject and object of owl:priorVersion should be URIRef's.\n%s owl:priorversion %s. */
     InvalidPRV("OF37) Subject and object of owl:priorVersion should be URIRef's.\n%s owl:priorversion %s.\n"),
    /** Subject and object of owl:backwardCompatibleWith should be URIRef's.\n%s owl:backwardCompatibleWith %s. */
     InvalidBCW("OF38) Subject and object of owl:backwardCompatibleWith should be URIRef's.\n%s owl:backwardCompatibleWith %s.\n"),
    /** Subject and object of owl:incompatibleWith should be URIRef's.\n%s owl:incompatibleWith %s. */
     InvalidICW("OF39) Subject and object of owl:incompatibleWith should be URIRef's.\n%s owl:incompatibleWith %s.\n"),
    /** Subject and object of owl:sameAs may not be classes in OWL Lite/DL.\n%s owl:sameAs %s. */
     InvalidSA("OF40) Subject and object of owl:sameAs may not be classes in OWL Lite/DL.\n%s owl:sameAs %s.\n"),
    /** Classes and properties must be separated in OWL Lite/DL.\nClass/Property: %s */
     ClassProp("OF41) Classes and properties must be separated in OWL Lite/DL.\nClass/Property: %s\n"),
    /** Object properties and datatype properties must be separated in OWL Lite/DL.\nProperty: %s */
     PropProp("OF42) Object properties and datatype properties must be separated in OWL Lite/DL.\nProperty: %s\n"),
    /** OWL vocabulary must be separated from declared classes and properties.\nKeyword: %s */
     VocabSep("OF43) OWL vocabulary must be separated from declared classes and properties.\nKeyword: %s\n"),
    //////////////OWL LITE/////////////
    /** OWL Lite does not allow owl:hasValue: %s owl:hasValue %s. */
     HasValueNotAllowed("OF44) OWL Lite does not allow owl:hasValue: %s owl:hasValue %s.\n"),
    /** OWL Lite does not allow owl:complementOf: %s owl:complementOf %s. */
     ComplementNotAllowed("OF45) OWL Lite does not allow owl:complementOf: %s owl:complementOf %s.\n"),
    /** OWL Lite does not allow owl:disjointWith: %s owl:disjointWith %s. */
     DisjointNotAllowed("OF46) OWL Lite does not allow owl:disjointWith: %s owl:disjointWith %s.\n"),
    /** OWL Lite does not allow owl:unionOf %s owl:unionOf %s. */
     UnionNotAllowed("OF47) OWL Lite does not allow owl:unionOf %s owl:unionOf %s.\n"),
    /** OWL Lite does not allow owl:oneOf %s owl:oneOf %s. */
     OneOfNotAllowed("OF48) OWL Lite does not allow owl:oneOf %s owl:oneOf %s.\n"),
     /** The subject must be member of a owl class if the predicate \nis not an owl keyword. Triple: %s %s %s. */
     SubjectNotMember("OF60) The subject must be member of a owl class if the predicate \nis not an owl keyword. Triple: %s %s %s.\n"),
     /** The predicate is not an owl keyword property and is not an annotationproperty.\nIf the object is not a container, then it must be a class member or datatype.\nIf the object is a class member then the predicate must be an objectproperty, else a datatypeproperty.\nTriple: %s %s %s. */
     InvalidObject("OF61) The predicate is not an owl keyword property and is not an annotationproperty.\nIf the object is not a container, then it must be a class member or datatype.\nIf the object is a class member then the predicate must be an objectproperty, else a datatypeproperty.\nTriple: %s %s %s.\n"),
     /** The subject of a triple with a predicate that is an AnnotationProperty \nmay not be a blank node. Triple:\n%s %s %s. */
     InvalidSubjectAnnotation("OF62) The subject of a triple with a predicate that is an AnnotationProperty \nmay not be a blank node. Triple:\n%s %s %s.\n"),
     /** If the subject of a triple is a class or a property and the predicate\nis not an owl keyword then the predicate must be an owl:AnnotationProperty.\nTriple: %s %s %s. */
     NotAnnotationPred("OF63) If the subject of a triple is a class or a property and the predicate\nis not an owl keyword then the predicate must be an owl:AnnotationProperty.\nTriple: %s %s %s.\n"),
     /** Minimum cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s.\nDetermined cardinality: %s. Subject: %s */
     MinCardinalityInconsistency("OF64) Minimum cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s.\nDetermined cardinality: %s. Subject: %s\n"),
     /** Maximum cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s.\nDetermined cardinality: %s. Subject: %s */
     MaxCardinalityInconsistency("OF64) Maximum cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s.\nDetermined cardinality: %s. Subject: %s\n"),
     /** Cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s.\nDetermined cardinality: %s. Subject: %s */
     CardinalityInconsistency("OF64) Cardinality violation: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s.\nDetermined cardinality: %s. Subject: %s\n"),
     /** Class members must be separated from classes, properties or OWL vacabulary.\nMember: %s of class %s. */
     MemberSep("OF65) Class members must be separated from classes, properties or OWL vacabulary.\nMember: %s of class %s.\n"),
     /** If the object of a rdf:type statement is not an owl keyword,\nthen it must be a owl:Class or an owl:DataRange.\n Statement: %s a %s. */
    TypeCheck("OF66) If the object of a rdf:type statement is not an owl keyword,\nthen it must be a owl:Class or an owl:DataRange.\n Statement: %s a %s.\n"),
    /** %s does not belong to restriction class: %s\n%s a owl:Restriction; owl:onProperty %s; owl:allValuesFrom %s.\nTriple: %s %s %s. */
    AllValuesFromInconsistency("OF2) %s does not belong to restriction class: %s\n%s a owl:Restriction; owl:onProperty %s; owl:allValuesFrom %s.\nTriple: %s %s %s.\n"),
    /** owl:complementOf violation:\n%s owl:complementOf %s.Member belongs to both classes: %s. */
    ComplementInconsistency("OF4) owl:complementOf violation:\n%s owl:complementOf %s.Member belongs to both classes: %s.\n"),
    /** The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s. */
    MinCardinalityUnallowedValue("OF68) The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s.\n"),
    /** The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s. */
    MaxCardinalityUnallowedValue("OF69) The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s.\n"),
    /** The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s. */
    CardinalityUnallowedValue("OF70) The only permitted cardinality values in OWL Lite are 0 and 1:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s.\n");

    /**
     * Format string for String.format; each %s is filled in the order shown, e.g.
     * SameAsDiffConflict takes two arguments and yields "OF9) ... Elements: a b.\n". The "OFnn)"
     * prefix is not unique: OF4 and OF64 each appear on several constants.
     */
    private String _message;

    /**
     * Registers the constant under its name while the enum is initialised, so lookup works as soon
     * as the class is loaded.
     */
    FOErrors(String pMessage){
              _message = pMessage;
              // toString() is not overridden here, so the key is the constant name, e.g.
              // "InvalidDom".
              TableHolder.TABLE.put(this.toString(),this);
    }


    /**
     * Package-private so only classes in this package format the messages.
     */
    String getMessage(){
         return _message;
    }

    /**
     * Returns the error type by its name.
     * @param pString the name of the error
     * @return the Error enum for the name
     */
    public static FOErrors lookup(String pString){
       // Returns null for any string that is not exactly a constant name, with case mattering;
       // unlike valueOf it never throws on an unknown name.
       return TableHolder.TABLE.get(pString);
    }


    /**
     * Holder so TABLE already exists when the enum constructors call put; a static field on the
     * enum itself would still be null during constant construction.
     */
    private static class TableHolder {

        /**
         * Filled only during enum initialisation and read-only afterwards, so lookup needs no
         * synchronisation once the class has loaded.
         */
        static Map<String, FOErrors> TABLE = new HashMap<String, FOErrors>();

            static void put(String pString, FOErrors pFO){
                TABLE.put(pString, pFO);
            }
          }

      /**
       * Prints true when toString() gives the constant name, which the lookup keys depend on.
       */
      public static void main(String args[]){
        boolean b = FOErrors.InvalidDom.toString().equals("InvalidDom");
        System.out.println(b);
    }

}
