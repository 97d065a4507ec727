/*
 * Spanish message templates for OWL consistency checks and OWL Lite/DL syntax checks. Each
 * constant carries an OFnn code prefix and %s placeholders for the resources or triple parts
 * involved. As each constant is built, it registers itself in a name-keyed map held by the nested
 * TableHolder class, so lookup can turn a constant name back into the constant. getMessage returns
 * the raw template, and filling the placeholders is left to the caller.
 */
package com.fenterix.sw.reasoner.owl;

import java.util.HashMap;
import java.util.Map;

/**
 * Spanish error messages of the OWL checks.
 */
public enum FOErrorsSP {
   // Invalid instance of a class.
   OneOfInconsistency
      ("OF1) \u00c2\u00a1Advertencia! %s pertenece a la clase %s pero no est\u00c3\u00a1 en la lista de definici\u00c3\u00b3n: %s\n"),
   /**
    * Four placeholders in order: the class with no members, then the restriction node, its
    * owl:onProperty value and its owl:someValuesFrom value.
    */
   SomeValuesFromInconsistency
      ("OF3)La clase de la restricci\u00c3\u00b3n no tiene ninguna miembros: %s\n%s a owl:Restriction; owl:onProperty %s; owl:someValuesFrom %s.\n"),
   /**
    * Class-level check with two placeholders, the two classes of the owl:complementOf statement;
    * member-level complement violations use ComplementInconsistency, which shares the OF4 code.
    */
   ComplementOfInconsistency
      ("OF4) owl:complementOf violaci\u00c3\u00b3n:\n%s owl:complementOf %s.Una clase es subclase de la otra clase o igual.\n"),
   DisjointInconsistency
      ("OF5)  owl:disjointWith violac\u00c3\u00adon:\n%s owl:disjointWith %s.\nUna clase es subclase de la otra clase o igual.\n"),
   /**
    * Six placeholders: restriction node, property and required value, then subject, predicate and
    * object of the offending triple.
    */
   HasValueInconsistency
      ("OF6) \u00c2\u00a1Advertencia! Valor incorrecto para la restricci\u00c3\u00b3n:\n %s a owl:Restriction; owl:onProperty %s; owl:hasValue %s.\nTriple: %s %s %s.\n"),
   /**
    * Six placeholders for the two conflicting triples, three values (subject, predicate, object)
    * each.
    */
   FunctionalPropertyInconsistency
      ("OF7) Advertencia! Violac\u00c3\u00adon de la caracter\u00c3\u00adstica funcional.\nTriples: %s %s %s.%s %s %s.\n"),
   /**
    * Same six-placeholder layout as the functional property entry, two triples of three values.
    */
   InverseFunctionalPropertyInconsistency
      ("OF8) Warning! Inverse functional property violation.\nTriples: %s %s %s.  %s %s %s.\n"),
   /**
    * Two placeholders, the two resources stated both owl:sameAs and owl:differentFrom.
    */
   SameAsDiffConflict
      ("OF9) owl:sameAs y owl:differentFrom declaraci\u00c3\u00b3n al mismo tiempo:\nElementos: %s %s.\n"),
   
   // Class definition inconsistency.
   UnionOfInconsistency
      ("OF10) owl:unionOf inconsistencia:\nLa clase union y una o mas clases miembro son desunen o complementarias. : %s owl:unionOf %s.\n"),
   SubClassInconsistency
      ("OF11) rdfs:subClassOf inconsistencia:\nLas clases son desunen o complementarias.: %s rdfs:subClassOf %s.\n"),
   
   // Property class definition inconsistency.
   DomainInconsistency
      ("OF12) rdfs:domain inconsistency:\nLos dominios relacionados son desunen o complementario:\n %s rdfs:subPropertyOf %s. %s rdfs:domain %s. %s rdfs:domain %s.\n"),
   
   // Range definition inconsistency.
   RangeInconsistency
   ("OF13) rdfs:range inconsistency:\nLas gamas relacionadas son desunen o complementario:\n  %s rdfs:subPropertyOf %s. %s rdfs:range %s. %s rdfs:range %s.\n"),
   
   // Circular subclass definition.
   CircularSubClassInconsistency
      ("OF14) \u00c2\u00a1Advertencia!! Definici\u00c3\u00b3n circular de la subclase.\nClasses: %s and %s.\n"),
   
   // Not valid predicate.
   InvalidPredicate
      ("OF21) El predicado debe ser una URIRef: %s %s %s.\n"),
   
   // Not valid subject.
   InvalidSubject
      ("OF22) El subjeto no puede ser un Container o un TripleSet o un Variable: %s %s %s.\n"),
   
   // InvalidInverseOf.
   InvalidInverseOf
      ("OF23) Subjeto y objeto de owl:inverseOf deben ser ObjectProperties:\n%s owl:inverseOf %s.\n"),
    
   // Invalid Sub Property.
    InvalidSubProperty
       ("OF24) Subjeto y objeto de una rdfs:subPropertyOf declaraci\u00c3\u00b3n deben ser ObjectProperties o \nDatatypeProperties: %s rdfs:subPropertyOf %s.\n"),
    /**
     * Two placeholders, subject and object of the owl:equivalentProperty triple.
     */
    InvalidEqProperty
       ("OF25) Subjeto y objeto de una owl:equivalentProperty declaraci\u00c3\u00b3n deben ser \nambos ObjectProperties or DatatypeProperties: %s owl:equivalentProperty %s.\n"),
    /**
     * No placeholder at all, so this message names no triple.
     */
    InvalidDom
       ("OF26) En OWL DL/Lite el subjeto de une rdfs:domain declaraci\u00c3\u00b3n debe ser un ObjectProperty y \nel objeto debe ser una clase. \n"),
    InvalidRng
       ("OF27) En OWL DL/Lite si el subjeto de una rdfs:range declaraci\u00c3\u00b3n es un ObjectProperty,\nel objeto debe ser una clase; si el subjeto es un DatatypeProperty, despu\u00c3\u00a9s el objeto debe \nser un Datarange o un Literal: %s rdfs:domain %s.\n"),
    
   // Not declared class.
   InvalidSco
      ("OF28)En una rdfs:subClassOf declaraci\u00c3\u00b3n el subjeto y el objeto deben ser clases declaradas.\n%s rdfs:subClassOf %s.\n"),
   InvalidEq
      ("OF29) En una owl:equivalentClass declaraci\u00c3\u00b3n el subjeto y el objeto deben ser clases declaradas.n%s owl:equivalentClass %s.\n"),
   InvalidUo
      ("OF30) En una owl:unionOf declaraci\u00c3\u00b3n cada elemento de la lista de objeto debe ser una clase declarada.\n%s owl:unionOf %s.\n"),
   /**
    * The A-suffixed codes reuse the number of the entry above but report an object that is not a
    * list, instead of an undeclared list member.
    */
   InvalidUoL
      ("OF30A) En una owl:unionOf declarac\u00c3\u00adon el objeto debe ser una lista!\n%s owl:unionOf %s.\n"),
   InvalidIS
      ("OF31) En una owl:intersectionOf declaraci\u00c3\u00b3n elemento de la lista de objeto debe ser una clase declarada.\n%s owl:intersectionOf %s.\n"),
   InvalidISL
      ("OF31A) En una owl:intersectionOf declarac\u00c3\u00adon el objeto debe ser una lista!\n%s owl:intersectionOf %s.\n"),
   InvalidCO
      ("OF32) En una owl:complementOf declaraci\u00c3\u00b3n el objeto debe ser una clase declarada.\n%s owl:complementOf %s.\n"),
   InvalidDW
      ("OF33) En una owl:disjointWith declaraci\u00c3\u00b3n el subjeto y el objeto deben ser clases declaradas.\n%s owl:disjointWith %s.\n"),
   InvalidOneOf
      ("OF34) El subjeto de owl:oneOf debe ser una clase o un DataRange.\n%s owl:oneOf %s.\n"),
    
   // Ontology.
   NoOntInvalidOnt
      ("OF35) \u00c2\u00a1Advertencia!\u00c2\u00a1Hay no o una declaraci\u00c3\u00b3n inv\u00c3\u00a1lida de la ontolog\u00c3\u00ada!\n"),
   /**
    * OF36 to OF39 each take the subject and object of one ontology-header triple.
    */
   InvalidIMP
      ("OF36) El objeto de owl:imports debe ser un URIRef.\n%s owl:imports %s.\n"),
   InvalidPRV
      ("OF37) Subjeto y objeto de owl:priorVersion deben ser URIRef's.\n%s owl:priorversion %s.\n"),
   InvalidBCW
      ("OF38) Subject and object of owl:backwardCompatibleWith should be URIRef's.\n%s owl:backwardCompatibleWith %s.\n"),
   InvalidICW
      ("OF39) Subjeto y objeto de owl:incompatibleWith deben ser URIRef's.\n%s owl:incompatibleWith %s.\n"),
    
   // sameAs statement.
   InvalidSA
     ("OF40) Subjeto y objeto de owl:sameAs no pueden ser clases en OWL Lite/DL.\n%s owl:sameAs %s.\n"),
      
   // Separation of classes and properties.
   ClassProp
      ("OF41) Las clases y las caracter\u00c3\u00adsticas (properties) se deben separar en OWL Lite/DL.\nClass/Property: %s\n"),
   /**
    * One placeholder, the property found declared both as object property and datatype property.
    */
   PropProp
      ("OF42) Las caracter\u00c3\u00adsticas (properties) objecto y las caracter\u00c3\u00adsticas datatype se deben separar en OWL Lite/DL.\nProperty: %s\n"),
    
   /**
    * One placeholder, the OWL keyword found used as a declared class or property.
    */
   VocabSep
      ("OF43) El vocabulario OWL se debe separar de clases y de caracter\u00c3\u00adsticas (properties) declaradas.\nKeyword: %s\n"),
   
   // Owl Lite statements.
   HasValueNotAllowed
      ("OF44) OWL Lite no permite owl:hasValue: %s owl:hasValue %s.\n"),
   /**
    * OF44 to OF48 flag constructs outside OWL Lite; each takes subject and object of the
    * statement.
    */
   ComplementNotAllowed
      ("OF45) OWL Lite no permite owl:complementOf: %s owl:complementOf %s.\n"),
   DisjointNotAllowed
      ("OF46) OWL Lite no permite owl:disjointWith: %s owl:disjointWith %s.\n"),
   UnionNotAllowed
      ("OF47) OWL Lite no permite owl:unionOf %s owl:unionOf %s.\n"),
   OneOfNotAllowed
      ("OF48) OWL Lite no permite owl:oneOf %s owl:oneOf %s.\n"),
    
   /**
    * OF60 to OF63 each take the full triple: subject, predicate and object.
    */
   SubjectNotMember
      ("OF60) El objeto debe ser miembro de una clase de OWL si el predicado \nno es una palabra clave de OWL. Triple: %s %s %s.\n"),
   InvalidObject
      ("OF61) El predicado no es una palabra clave de OWL y no es un annotationproperty.\nSi el objeto no es un container, despu\u00c3\u00a9s debe ser un miembro o un datatype de une clase.\nSi el objeto es un miembro de una clase entonces el predicado debe ser un objectproperty, si no, un datatypeproperty.\nTriple: %s %s %s.\n"),
   InvalidSubjectAnnotation
      ("OF62) El objeto de un triple con un predicado que esa un AnnotationProperty \nno puede ser un nodo blanco. Triple:\n%s %s %s.\n"),  
   NotAnnotationPred
      ("OF63) Si el objecto de un triple es una clase o una caracter\u00c3\u00adstica y \nel predicado no es una palabra clave de OWL entonces el predicado debe ser un owl:AnnotationProperty.\nTriple: %s %s %s.\n"),
    
   // Cardinality.
   MinCardinalityInconsistency
        ("OF64) Violaci\u00c3\u00b3n de la cardinalidad minima: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s.\nCardinalidad resuelta: %s. Subjeto: %s\n"),
    /**
     * Five placeholders: restriction node, property, declared maximum, resolved cardinality and
     * subject; all three cardinality entries share code OF64, so only the constant name tells them
     * apart.
     */
    MaxCardinalityInconsistency
      ("OF64) Violaci\u00c3\u00b3n de la cardinalidad m\u00c3\u00a1xima: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s.\nCardinalidad resuelta: %s. Subjeto: %s\n"),
    CardinalityInconsistency
     ("OF64) Violaci\u00c3\u00b3n de la cardinalidad: cardinality triple:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s.\nCardinalidad resuelta: %s. Subject: %s\n"),
    
    // Member separation.
    MemberSep
       ("OF65) Los miembros de una clase deben ser separados de las clases, de las caracter\u00c3\u00adsticas o \nde de vocabulario OWL.\nMiembro: %s of class %s.\n"),
    
    // rdf:type subject check.
    TypeCheck
        ("OF66) Si el objeto de una rdf:type declaraci\u00c3\u00b3n no es una palabra clave OWL \n, entonces debe ser un owl:Class o un owl:DataRange. Declaraci\u00c3\u00b3n: %s a %s.\n"),
    
    // Member checks against restrictions and complements.
    AllValuesFromInconsistency
      ("OF2) %s no pertenece a la clase de la restricci\u00c3\u00b3n: %s\n%s a owl:Restriction; owl:onProperty %s; owl:allValuesFrom %s.\nTriple: %s %s %s.\n"),
    /**
     * Three placeholders: the two complementary classes, then the member found in both.
     */
    ComplementInconsistency
      ("OF4) Violaci\u00c3\u00b3n owl:complementOf :\n%s owl:complementOf %s.El miembro pertenece a ambas clases: %s.\n"),
    
    // OWL Lite cardinality constraint.
    MinCardinalityUnallowedValue
      ("OF68) Los \u00c3\u00banicos valores permitidos de la cardinalidad en OWL Lite son 0 y 1:\n%s a owl:Restriction; owl:onProperty %s; owl:minCardinality %s.\n"),
    /**
     * OF68 to OF70 take the restriction node, the property and the cardinality value, which OWL
     * Lite limits to 0 or 1.
     */
    MaxCardinalityUnallowedValue
      ("OF69) Los \u00c3\u00banicos valores permitidos de la cardinalidad en OWL Lite son 0 y 1:\n%s a owl:Restriction; owl:onProperty %s; owl:maxCardinality %s.\n"),
    CardinalityUnallowedValue
      ("OF70) Los \u00c3\u00banicos valores permitidos de la cardinalidad en OWL Lite son 0 y 1:\n%s a owl:Restriction; owl:onProperty %s; owl:cardinality %s.\n")
      ;
    
    
   /**
    * Raw template, assigned only by the constructor and not changed afterwards.
    */
   private String _message;
   
   /**
    * Runs once per constant, in declaration order, while the enum class is being initialised.
    */
   FOErrorsSP(String pMessage) {
      _message = pMessage;
      // An enum constructor may not read the enum's own non-constant static fields, so the map
      // lives in a nested holder class that Java initialises on this first access; toString yields
      // the constant name because it is not overridden.
      TableHolder.TABLE.put(toString(), this);
   }
   
   /**
    * Package-private, so only code in this package can read the unfilled template.
    */
   String getMessage() {
      return(_message);
   }
   
   /**
    * Maps a constant name such as "InvalidDom" to its constant; any other string, including a code
    * like "OF26", gives null instead of the exception Enum.valueOf would throw.
    */
   public static FOErrorsSP lookup(String pString) {
      return(TableHolder.TABLE.get(pString));
   }
   
   private static class TableHolder {
      /**
       * One entry per constant, keyed by its unique name, filled entirely during enum
       * initialisation.
       */
      static Map<String, FOErrorsSP> TABLE = new HashMap<String, FOErrorsSP>();
      static void put(String pString, FOErrorsSP pFO) {
         TABLE.put(pString, pFO);
      }
   }
   
   /**
    * Prints false, because the two constant names differ.
    */
   public static void main(String[] args) {
      System.out.println((OneOfInconsistency.toString().equals("InvalidDom")));
   }
      
}
