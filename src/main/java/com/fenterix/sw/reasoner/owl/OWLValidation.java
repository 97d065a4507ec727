/*
 * Holds N3 rule sets and query patterns for checking OWL ontologies, and turns them into Model
 * objects on demand through one in-memory model builder. Each rule in the texts parsed by the
 * getters concludes a triple with subject swutils:t, predicate swowl:fwinconsistency and a list
 * object that starts with a label string followed by the terms involved. The query pattern matches
 * triples of that shape, so the labels can be read back after the rules have produced them. Each
 * getter parses on its first call and caches the result, so later calls return the same Model. One
 * shared instance is reached through getOWLValidation.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.ParseException;

/**
 * The constructor is protected, so code outside the package reaches the class through the one
 * static instance, which is built when the class is initialized.
 */
public class OWLValidation {
  /**
   * Prepended to every rule text and to the fwinconsistency query before parsing, so that the rule
   * bodies can use short names such as swlog:not, swowl:testVocabOWL or list:in. classQuery is the
   * one text parsed without it, because it declares its own rdfs prefix.
   */
  public static final String prefixes =
    "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
    "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n" +
    "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
    "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
    "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n" +
    "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n" +
    "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n" +
    "@prefix swutils: <http://sw/utils#>.\n" +
    "@prefix swlog: <http://sw/log#>.\n" +
    "@prefix swowl: <http://sw/owl#>.\n" +
    "@prefix swos: <http://sw/os#>.\n" +
    "@prefix swlist: <http://sw/list#>.\n" +
    "@prefix xtime: <http://sw/xtime#>.\n" +
    "@prefix swtime: <http://sw/time#>.\n" +
    "@prefix swstring: <http://sw/string#>.\n" +
    "@prefix swcrypto: <http://sw/crypto#>.\n";

  /**
   * Matches every triple whose predicate is swowl:fwinconsistency. ?x binds the subject, which is
   * swutils:t in every rule parsed here, and ?y binds the label list. For example, one match is ?y
   * = ("DisjointInconsistency" :A :B) after :A owl:disjointWith :B and :A rdfs:subClassOf :B.
   */
  public static final String query =
    "@prefix swowl: <http://sw/owl#>.\n" +
    " ?x swowl:fwinconsistency ?y.\n";
  /**
   * Binds ?C1 and ?C2 to every rdfs:subClassOf pair. It carries its own rdfs prefix line because
   * getClassQuery parses it without the shared prefixes.
   */
  public static final String classQuery =
    "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
    " ?C1 rdfs:subClassOf ?C2.\n";

  /**
   * Schema-level contradiction rules. Each rule looks for two class statements that cannot both
   * hold, and records the classes under a label. Example for the circular rule: from :A
   * rdfs:subClassOf :B and :B rdfs:subClassOf :A, the body matches twice, with (?C1=:A, ?C2=:B)
   * and (?C1=:B, ?C2=:A), so two lists are concluded. A single :A rdfs:subClassOf :A also matches,
   * with ?C1 = ?C2 = :A. The first two lines type the conclusion predicate and subject as
   * owl:AnnotationProperty. The ABox checks SubjectNotMember and InvalidObject only fire for
   * predicates not typed that way.
   */
  public static final String DLTBoxInconsistencies = 
    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
    "swutils:t a owl:AnnotationProperty.\n" +
    "# complementOf rule\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 owl:complementOf ?C2.\n" +
    "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" +
    "{?C1 owl:equivalentClass ?C2} )].}\n" +
    "=> {swutils:t swowl:fwinconsistency (\"ComplementOfInconsistency\" ?C1 ?C2) .}.\n" +
    " # disjunction rule\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 owl:disjointWith ?C2.\n" +
    "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" +
    "{?C1 owl:equivalentClass ?C2} )].}\n" +
    "=> {swutils:t swowl:fwinconsistency (\"DisjointInconsistency\" ?C1 ?C2) .}.\n" +
    " # unionOf\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C owl:unionOf ?L.\n" +
    "?Cx list:in ?L. [swlog:or ({?C owl:disjointWith ?Cx} {?C owl:complementOf ?Cx})].}\n" +
    "=> {swutils:t swowl:fwinconsistency (\"UnionOfInconsistency\" ?C ?L) .}.\n" +
    " # subClassOf\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 rdfs:subClassOf ?C2.\n" +
    "[swlog:or ({?C1 owl:disjointWith ?C2} {?C1 owl:complementOf ?C2})].}\n" +
    "=> {swutils:t swowl:fwinconsistency (\"SubClassInconsistency\" ?C1 ?C2) .}.\n" +
    " # rdfs:domain\n " +
    "{[swutils:execX \"1\"].\n" +
    "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:domain ?d1. ?p2 rdfs:domain ?d2." +
    "[swlog:or ({?d1 owl:disjointWith ?d2} {?d1 owl:complementOf ?d2})].} => " +
    "{swutils:t swowl:fwinconsistency (\"DomainInconsistency\" ?p1 ?p2 ?p1 ?d1 ?p2 ?d2) .}.\n" +
    " # rdfs:range\n " +
    "{[swutils:execX \"1\"].\n" +
    "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:range ?r1. ?p2 rdfs:range ?r2." +
    "[swlog:or ({?r1 owl:disjointWith ?r2} {?r1 owl:complementOf ?r2})].} => " +
    "{swutils:t swowl:fwinconsistency (\"RangeInconsistency\"?p1 ?p2 ?p1 ?r1 ?p2 ?r2) .}." +
    "# circular subclasses\n" +
    "{[swutils:execX \"1\"].\n"+
    "?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n"+
    "}=> {swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" ?C1 ?C2) .}.";
    
/**
 * Structural checks on how OWL vocabulary is used. Most rules match a statement and then use
 * swlog:not over the typing it needs, so a missing owl:Class or property declaration is enough to
 * fire. Example for the range rule: with :age a owl:DatatypeProperty and :age rdfs:range of an XML
 * Schema datatype URI, the fourth or-branch holds, because the log:racine of the URI matches the
 * XML Schema namespace string, so InvalidRng is not concluded. InvalidUo and InvalidIS use
 * swlist:for, so a single list element lacking the owl:Class type is enough to flag the whole
 * list.
 */
public static final String DLTBoxErrors = 
    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
    "swutils:t a owl:AnnotationProperty.\n" +
    "# predicate check - only executed once!!! \n" +
    "# the predicate must be a URIRef\n" +
    "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
    "[swlog:not {?p log:rawType \"URIRef\"}].} => { \n" +
    "swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}.\n" +
    " # subject check - only executed once!!!\n" +
    " # the subject may not be a Variable, Container or TripleSet.\n" +
    "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
    "[swlog:or ( \n" +
    "  {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
    " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})].} => {\n" +
    "swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n" +
    " # properties and classes must be separated.\n" +
    "{[swutils:execX \"1\"].?x a owl:Class. [swlog:or (\n" +
    "{?x a owl:ObjectProperty} {?x a owl:DatatypeProperty})].\n" +
    "} => {\n" +
    "swutils:t swowl:fwinconsistency (\"ClassProp\" ?x).}.\n" +
    "# object properties and datatype properties must be separated.\n" +
    "{[swutils:execX \"1\"].\n" +
    "?x a owl:ObjectProperty.?x a owl:DatatypeProperty.\n" +
    "} => {\n" +
    "swutils:t swowl:fwinconsistency (\"PropProp\" ?x).}.\n" +
    "# if the predicate is owl:inverseOf then both subject and object must be \n" +
    " # ObjectProperties\n" +
    "{ [swutils:execX \"1\"].?x owl:inverseOf ?y. \n" +
    " [swlog:not {?x a owl:ObjectProperty. ?y a owl:ObjectProperty}].} => { \n" +
    "swutils:t swowl:fwinconsistency (\"InvalidInverseOf\" ?x ?y)}.\n" +
    " # subject and object of a rdfs:subPropertyOf declaration must be both \n"+
    "# owl:ObjectProperty's or owl:DatatypeProperty's\n"+
    "{[swutils:execX \"1\"].\n" +
    "?p1 rdfs:subPropertyOf ?p2. [swlog:not { [swlog:or ({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.}\n" +
    " {?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} =>\n" +
    "{swutils:t swowl:fwinconsistency (\"InvalidSubProperty\" ?p1 ?p2)}.\n" +
    "# subject and object of a owl:equivalentProperty declaration must be both \n"+
    "# owl:ObjectProperty's or owl:DatatypeProperty\n" +
    "{[swutils:execX \"1\"]. \n" +
    "?p1 owl:equivalentProperty ?p2. [swlog:not { [swlog:or \n" +
    "({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.} \n" +
    "{?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} => \n" +
    "{swutils:t swowl:fwinconsistency (\"InvalidEqProperty\" ?p1 ?p2)}. \n" +
    "# In OWL DL/Lite the object of a rdfs:domain declaration must be a Class.\n" + 
    "# In OWL Lite the object must be a URIRef (not a composed class)\n" +
    "{[swutils:execX \"1\"].\n" +
    "?p rdfs:domain ?C. [swlog:not { ?C a owl:Class.}].} =>  \n" +
    "{ swutils:t swowl:fwinconsistency (\"InvalidDom\" ?p ?C)}. \n" +
    "# In OWL DL if the subject of a rdfs:range is a DatatypeProperty the object must be a DataRange\n" + 
    " # or a literal, if the subject is a ObjectProperty, the object must be a Class.\n" +
    " { [swutils:execX \"1\"].\n" +
    "?p rdfs:range ?C.  [swlog:not { [swlog:or \n" +  
    "({?p a owl:ObjectProperty. ?C a owl:Class.} \n" + 
    "{?p a owl:DatatypeProperty. ?C a owl:DataRange.} \n" + 
    "{?p a owl:DatatypeProperty. ?C log:rawType \"Literal\"}\n" + 
    "{?p a owl:DatatypeProperty.?C log:rawType \"URIRef\".?C log:racine ?r.\n" + 
    "?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => \n" + 
    "{ swutils:t swowl:fwinconsistency (\"InvalidRng\" ?p ?C)}. \n" +
    "# In a owl:subClassOf declaration both subject and object must be declared classes.\n" +
    "# (In owl Lite the subject must be a URIRef)\n" +
    " # This needs rules for definition of a class!!!\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 rdfs:subClassOf ?C2. [swlog:not { ?C1 a owl:Class. \n" +
    "?C2 a owl:Class }].} => \n" +
    "{ swutils:t swowl:fwinconsistency (\"InvalidSco\" ?C1 ?C2)}. \n" +
    "# In a owl:equivalentClass declaration both subject and object must be declared classes.\n" +
    "# (In owl Lite the subject must be a URIRef)\n" +
    " # This needs rules for definition of a class!!!\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 owl:equivalentClass ?C2. [swlog:not { ?C1 a owl:Class. \n" +
    "?C2 a owl:Class }].} => \n" +
    "{ swutils:t swowl:fwinconsistency (\"InvalidEq\" ?C1 ?C2)}. \n" +
    "# In a owl:unionOf declaration each element of the object list must be a declared class.\n" +
    "{[swutils:execX \"1\"]. \n" +
    "?C owl:unionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" +
    "} => \n" +
    "{swutils:t swowl:fwinconsistency (\"InvalidUo\" ?C ?L)}. \n" +
    "# In a owl:intersectionOf declaration each element of the object list must be a declared class.\n" +
    "# In OWL Lite there must be minimum two classes in the list.\n" +
    "{[swutils:execX \"1\"]. \n" +
    "?C owl:intersectionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" +
    "} => \n" +
    "{swutils:t swowl:fwinconsistency (\"InvalidIS\" ?C ?L)}. \n" +
    "# In a owl:complementOf declaration the object must be a declared class\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 owl:complementOf ?C2. [swlog:not { ?C2 a owl:Class}]. \n" +
    "} => \n" +
    "{ swutils:t swowl:fwinconsistency (\"InvalidCO\" ?C1 ?C2)}. \n" +
    "# In a owl:disjointWith declaration subject and object must be  declared classes.\n" +
    "{[swutils:execX \"1\"].\n" +
    "?C1 owl:disjointWith ?C2. [swlog:not {?C1 a owl:Class. ?C2 a owl:Class}]. \n" +
    "} => \n" +
    "{ swutils:t swowl:fwinconsistency (\"InvalidDW\" ?C1 ?C2)}. \n" +
    "# is an ontology declaration necessary?\n"+
    "# only give a warning.The subject must be a URIRef.\n" +
    "{[swutils:execX \"1\"].\n" +
    "[swlog:not {?x a owl:Ontology.?x log:rawType \"URIRef\"}].} => \n" +
    "{swutils:t swowl:fwinconsistency (\"NoOntInvalidOnt\" ?x)}. \n" +
    "# the object of owl:imports must be a URIRef \n" +
    "{[swutils:execX \"1\"].\n" +
    "?x owl:imports ?y. [swlog:not {?y log:rawType \"URIRef\".}].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"InvalidIMP\" ?x ?y)}. \n" +
    "# subject and object of owl:priorVersion should be URIRef's\n" +
    "{ [swutils:execX \"1\"].\n" +
    "?x owl:priorVersion ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"InvalidPRV\" ?x ?y)}. \n" +
    "# subject and object of owl:backwardCompatibleWith should be URIRef's\n" +
    "{ [swutils:execX \"1\"].\n" +
    "?x owl:backwardCompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"InvalidBCW\" ?x ?y)}. \n" +
    "# subject and object of owl:incompatibleWith should be URIRef's\n" +
    "{ [swutils:execX \"1\"].\n" +
    "?x owl:incompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"InvalidICW\" ?x ?y)}. \n" +
    "# subject and object of owl:sameAs may not be classes in OWL Lite/DL\n" +
    "{[swutils:execX \"1\"].\n" +
    "?x owl:sameAs ?y. [swlog:or ({?x a owl:Class.} {?y a owl:Class.})].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"InvalidSA\" ?x ?y)}.\n";

  /**
   * Instance-level checks against class membership, restrictions and property characteristics.
   * Example for the functional-property rule: given :p a owl:FunctionalProperty, :x :p 1 and :x :p
   * 2, the body matches with (?y1=1, ?y2=2) and with (?y1=2, ?y2=1), so two
   * FunctionalPropertyInconsistency lists are concluded for the one conflict. The log:notEqualTo
   * test keeps a single value from pairing with itself. Several rules exclude predicates for which
   * swowl:testVocabOWL holds, so only the remaining predicates are checked against class
   * membership and property kind.
   */
  public static final String DLABoxErrors =
    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
    "swutils:t a owl:AnnotationProperty.\n" +
    "# member separation rule\n" +
    "# a member of a user defined class may not be a owl keyword, a class or a property.\n" + 
    "{[swutils:execX \"1\"].?x a ?C. ?C a owl:Class.[swlog:not {[swowl:testVocabOWL ?C]}]. [swlog:or (\n" +
    "{?x a owl:Class} {?x a owl:ObjectProperty} {?x a owl:DatatypeProperty}\n" +
    "{[swowl:testVocabOWL ?x]})].} => {\n" +
    " swutils:t swowl:fwinconsistency (\"MemberSep\" ?x ?C)}.\n" +  
    "# oneOfInconsistencyRule\n" +
    "{[swutils:execX \"1\"].\n" +
    " ?C owl:oneOf ?L .\n?x a ?C.  \n" +
    " [swlog:not {?x list:in ?L}].} => {\n" +
    "swutils:t swowl:fwinconsistency (\"OneOfInconsistency\" ?x ?C ?L)}.\n" +
    "# someValuesFromInconsistencyRule\n" +
    "{ [swutils:execX \"1\"].\n" +
    "?C1 a owl:Restriction; owl:onProperty  ?p;\n" +
    "owl:someValuesFrom ?C2.\n" +
    "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2.?x2 a ?C2}].} => \n"+
    "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" ?C1 ?C1 ?p ?C2)} .\n"+
    "# complementOfInconsistency rule\n" + 
    "{[swutils:execX \"1\"].?C1 owl:complementOf ?C2.\n" +
    "?x a ?C1. ?x a ?C2. } =>\n"+
    " { swutils:t swowl:fwinconsistency\n"+
    " (\"ComplementInconsistency\" ?C1 ?C2 ?x)}.\n"+
    "# owl:disjointWith\n" +
    "{ [swutils:execX \"1\"].?C1 owl:disjointWith ?C2.\n" +
    "?x a ?C1. ?x a ?C2.} => \n"+
    "{swutils:t swowl:fwinconsistency  (\"DisjointInconsistency\" ?C1 ?C2 ?x)}.\n" +
    "# owl:FunctionalProperty\n" +
    "{ [swutils:execX \"1\"].?p a owl:FunctionalProperty.\n" +
    "?x ?p ?y1. ?x ?p ?y2.  ?y1 log:notEqualTo ?y2. } => \n"+
    "  {  swutils:t swowl:fwinconsistency (\"FunctionalPropertyInconsistency\" \n"+
    " ?x ?p ?y1 ?x ?p ?y2)}.\n" +
    " # owl:InverseFunctionalProperty\n" +
    "{ [swutils:execX \"1\"].?p a owl:InverseFunctionalProperty.\n" +
    "?x1 ?p ?y. ?x2 ?p ?y.  ?x2 log:notEqualTo ?x1.} => \n"+
    "  { swutils:t swowl:fwinconsistency (\"InverseFunctionalPropertyInconsistency\" \n" +
    " ?x1 ?p ?y ?x2 ?p ?y)}.\n"+
    " # owl:sameAs - owl:differentFrom\n" +
    "{ [swutils:execX \"1\"].\n" +
    "?x owl:sameAs ?y. ?x owl:differentFrom ?y. } =>\n" +
    " { swutils:t swowl:fwinconsistency (\"SameAsDiffConflict\" ?x ?y)}.\n" +
    "# predicate check - only executed once!!! \n" +
    "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
    "[swlog:not {?p log:rawType \"URIRef\"}].\n" +
    "} => { swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}.\n" +
    " # subject check - only executed once!!!\n " +
    "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
    "[swlog:or (\n" +
    " {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
    " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]. \n" +
    "} => { swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n" +
    " # triple check that is not an owl declaration\n" +
    " # subject must be member of a owl class\n" +
    "# (predicate is not an owl keyword) - only executed once\n" +
    "{ [swutils:execX \"1\"].?x ?p ?y.\n" +
    "?p log:rawType \"URIRef\".\n " + 
    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
    "[swlog:not {?p a owl:AnnotationProperty}].[swlog:not { ?x a ?C. ?C a owl:Class}].} => \n"+
    "{swutils:t swowl:fwinconsistency (\"SubjectNotMember\" ?x ?p ?y)}.\n " +
    "# triple check that is not an owl declaration\n" +
    " # property is not an annotationproperty and object is not a container, then it\n" +
    " # must be a class member or datatype.\n" +
    "# if object is class then p is objectproperty, else datatypeproperty\n" +
    " # (predicate is not an owl keyword) - only executed once\n" + 
    "{ [swutils:execX \"1\"].?x ?p ?y.\n" +
    "?p log:rawType \"URIRef\".\n" + 
    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
    "[swlog:not {?p a owl:AnnotationProperty}].[swlog:not {?y log:rawType \"Container\"}].\n" +
    "[swlog:not { [swlog:or ({?y a ?C. ?C a owl:Class. ?p a owl:ObjectProperty} {?y log:rawType \"Literal\". ?p a owl:DatatypeProperty})]}].\n" +
    "} =>\n"+ 
    " { swutils:t swowl:fwinconsistency (\"InvalidObject\" ?x ?p ?y)}.\n"+
    " # triple check that is not an owl declaration\n" +
    " # the subject of a triple with a predicate that is an AnnotationProperty \n"+
    "# may not be a blank node. Only executed once.\n" +
    "{ [swutils:execX \"1\"].?x ?p ?y.\n" + 
    "?p log:rawType \"URIRef\".\n" +
    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
    "?p a owl:AnnotationProperty. ?x log:rawType \"BlankNode\". } =>\n"+
    " {swutils:t swowl:fwinconsistency (\"InvalidSubjectAnnotation\" ?x ?p ?y)}.\n" +
    " # triple check that is not an owl declaration\n" +
    " # If the subject of a triple is a class or a property then the predicate \n"+
    "# must be an owl:AnnotationProperty.\n" +
    "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
    "?p log:rawType \"URIRef\".\n" +
    "?x log:rawType \"URIRef\".\n" +
    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
    "[swlog:or ({?x a owl:Class} {?x a owl:ObjectProperty} \n" +
    "{?x a owl:DatatypeProperty} {?x a owl:AnnotationProperty} \n" +
    "{?x a owl:OntologyProperty})]. [swlog:not {?p a owl:AnnotationProperty}].\n" +
    "} => {swutils:t swowl:fwinconsistency (\"NotAnnotationPred\" ?x ?p ?y).}." +
    "# rdf:type check; if the object is not an owl keyword, then it must be a class" +
    "# or a DataRange.\n" + 
    "{[swutils:execX \"1\"].?x a ?y." +
    "[swlog:not {[swowl:testVocabOWL ?y].}].\n" +
    "[swlog:not {[swlog:or ({?y a owl:Class} {?y a owl:DataRange}\n" + 
    "{?y log:rawType \"URIRef\".?y log:racine ?r.?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} " +
    "=> {\n" +
    "swutils:t swowl:fwinconsistency (\"TypeCheck\" ?x ?y).}.";

 /**
  * Cache fields, each left null until its getter first parses successfully. If parsing throws
  * ParseException, the field stays null and the next call parses again. The protected ones are
  * visible to subclasses and to the package.
  */
 protected Model _query;
 protected Model _classQuery;
 protected Model _creatorRules;
 protected Model _cardinalityCheck;
 private Model _DLTBoxInconsistencies;
 private Model _DLTBoxErrors;
 private Model _DLABoxErrors;
 /**
  * Created during static initialization in textual order, before the non-final CardinalityCheck
  * field further down is assigned. This works because the constructor reads none of the rule
  * strings. A constructor that read CardinalityCheck would see null.
  */
 private static OWLValidation _owlValidation = 
   new OWLValidation();
 /**
  * One builder per instance, shared by every getter, so each cached model comes from the same
  * builder and the same configuration.
  */
 protected ModelBuilder _mb = 
  new MemMultiIndexModelBuilder();	
  
  protected OWLValidation()
  {
    // Runs before any getter can be called, so every model this builder parses is built with
    // containers not stored as triples.
    _mb.setContainersAsTriples(false);
  	
  }
	

  /**
   * Returns the instance built at class initialization, never null. Repeated calls return the same
   * object, so all callers share its cached models.
   */
  public static OWLValidation getOWLValidation()
  {
    return _owlValidation;
  }

   /**
    * Builds the query text by putting the shared prefixes before the fwinconsistency pattern,
    * parses it on the first call, and returns the stored Model after that.
    */
   public Model getQuery() throws ParseException
  {
    // Null means the model has not been parsed yet, or an earlier parse threw. In either case the
    // parse is attempted now.
    if( _query == null )
    {
      String s = prefixes + query;
      _query = _mb.newModelFromString(Syntax.N3,s);
    }
    return _query;
   }

   /**
    * Parses classQuery as it stands, without the shared prefixes, and caches the Model for later
    * calls.
    */
   public Model getClassQuery() throws ParseException
  {
    if( _classQuery == null )
    {
      _classQuery = _mb.newModelFromString(Syntax.N3, classQuery);
    }
    return _classQuery;
  }

  /**
   * Parses the shared prefixes followed by the TBox contradiction rules. The result is stored only
   * if parsing succeeds, so a ParseException propagates and leaves the cache empty.
   */
  public Model getDLTBoxInconsistencies() throws ParseException
  {
    if( _DLTBoxInconsistencies == null )
    {
      String s = prefixes + DLTBoxInconsistencies;
      _DLTBoxInconsistencies = _mb.newModelFromString(Syntax.N3,s);
    }
    return _DLTBoxInconsistencies;
  }
	
  /**
   * Parses the shared prefixes followed by the TBox structural-error rules. The first successful
   * parse is kept and returned on every later call.
   */
  public Model getDLTBoxErrors() throws ParseException
  {
    if( _DLTBoxErrors == null )
    {
      String s = prefixes + DLTBoxErrors;
        _DLTBoxErrors = _mb.newModelFromString(Syntax.N3,s);
    }
    return _DLTBoxErrors;
  }

  /**
   * Parses the shared prefixes followed by the ABox rules. The first successful parse is kept and
   * returned on every later call.
   */
  public Model getDLABoxErrors() throws ParseException
  {
    if( _DLABoxErrors == null )
    {
      String s = prefixes + DLABoxErrors;
      _DLABoxErrors = _mb.newModelFromString(Syntax.N3,s);
    }
    return _DLABoxErrors;
  }

  /**
   * Restriction checks that count the values each member of a restriction class has for the
   * restricted property. swlog:solutionCount binds ?n to the number of solutions of {?x ?p ?y},
   * and the math comparison decides which label fires. Example: with :C a owl:Restriction,
   * owl:onProperty :p and owl:minCardinality 2, plus :x a :C and a single :x :p :a, ?n is 1, and 1
   * lessThan 2 concludes ("MinCardinalityInconsistency" :C :p 2 1 :x). This field is not final, so
   * reassigning it before the first getCardinalityCheck call changes the rules that get parsed.
   */
  public static String CardinalityCheck =
    "# owl:minCardinality\n" +
    "{[swutils:execX \"1\"].\n" +
    "  ?C a owl:Restriction; owl:onProperty ?p; owl:minCardinality ?m.\n" +
    " ?x a ?C. ?n swlog:solutionCount { ?x ?p ?y}.?n math:lessThan ?m }  =>\n" +
    " {swutils:t swowl:fwinconsistency (\"MinCardinalityInconsistency\" ?C ?p ?m ?n ?x)}." + 
    "# owl:maxCardinality\n" +
    "{[swutils:execX \"1\"].\n" +
    "  ?C a owl:Restriction; owl:onProperty ?p; owl:maxCardinality ?m.\n" +
    " ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:greaterThan ?m }  =>\n" +
    " {swutils:t swowl:fwinconsistency (\"MaxCardinalityInconsistency\" ?C  ?p ?m ?n ?x)}." +
    "# owl:cardinality\n" +
    "{[swutils:execX \"1\"].\n" +
    " ?C a owl:Restriction; owl:onProperty ?p; owl:cardinality ?m.\n" +
    " ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:notEqualTo ?m }  =>\n" +
    " {swutils:t swowl:fwinconsistency (\"CardinalityInconsistency\" ?C  ?p ?m ?n ?x)}.";
	       

  /**
   * Rewrites each cardinality restriction into one summary triple on the restriction class, with
   * the property and the bound in a list. Example: :R a owl:Restriction, owl:onProperty :p and
   * owl:cardinality 1 yields :R swowl:cardinalityCheck (:p 1). Unlike the other rule sets, these
   * rules have no swutils:execX guard, and their conclusions are not fwinconsistency triples.
   */
  public static final String DLRuntimeInconsistencies =
    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
    "swutils:t a owl:AnnotationProperty.\n" +
    "# owl:minCardinality\n" +
    " { ?C a owl:Restriction; owl:onProperty ?p; owl:minCardinality ?m.}\n" +
    " => {?C swowl:minCardinalityCheck (?p ?m)}.\n" +
    " # owl:maxCardinality\n" +
    " { ?C a owl:Restriction; owl:onProperty ?p; owl:maxCardinality ?m.}\n" +
    " => {?C swowl:maxCardinalityCheck (?p ?m)}.\n" +
    " # owl:cardinality\n" +
    " { ?C a owl:Restriction; owl:onProperty ?p; owl:cardinality ?m.}\n" +
    " => {?C swowl:cardinalityCheck (?p ?m)}.\n ";

  /**
   * Parses the shared prefixes followed by whatever CardinalityCheck holds at the moment of the
   * first call. Later changes to that field do not affect the cached Model.
   */
  public Model getCardinalityCheck() throws ParseException
  {
    if(_cardinalityCheck == null )
    {
      String s = prefixes + CardinalityCheck;
      _cardinalityCheck = _mb.newModelFromString(Syntax.N3, s);
    }
    return _cardinalityCheck;
  }

  /**
   * Prints the TBox structural-error rules as one literal string, without the shared prefixes.
   */
  public static void main(String args[])
  {
    // Nothing is parsed and no field or builder is used, so this runs without any model setup and
    // only writes the raw text to standard output.
    System.out.println(
        "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
        "swutils:t a owl:AnnotationProperty.\n" +
        "# predicate check - only executed once!!! \n" +
        "# the predicate must be a URIRef\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
        "[swlog:not {?p log:rawType \"URIRef\"}].} => { \n" +
        "swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}.\n" +
        " # subject check - only executed once!!!\n" +
        " # the subject may not be a Variable, Container or TripleSet.\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
        "[swlog:or ( \n" +
        "  {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
        " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})].} => {\n" +
        "swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n" +
        " # properties and classes must be separated.\n" +
        "{[swutils:execX \"1\"].?x a owl:Class. [swlog:or (\n" +
        "{?x a owl:ObjectProperty} {?x a owl:DatatypeProperty})].\n" +
        "} => {\n" +
        "swutils:t swowl:fwinconsistency (\"ClassProp\" ?x).}.\n" +
        "# object properties and datatype properties must be separated.\n" +
        "{[swutils:execX \"1\"].\n" +
        "?x a owl:ObjectProperty.?x a owl:DatatypeProperty.\n" +
        "} => {\n" +
        "swutils:t swowl:fwinconsistency (\"PropProp\" ?x).}.\n" +
        "# if the predicate is owl:inverseOf then both subject and object must be \n" +
        " # ObjectProperties\n" +
        "{ [swutils:execX \"1\"].?x owl:inverseOf ?y. \n" +
        " [swlog:not {?x a owl:ObjectProperty. ?y a owl:ObjectProperty}].} => { \n" +
        "swutils:t swowl:fwinconsistency (\"InvalidInverseOf\" ?x ?y)}.\n" +
        " # subject and object of a rdfs:subPropertyOf declaration must be both \n"+
        "# owl:ObjectProperty's or owl:DatatypeProperty's\n"+
        "{[swutils:execX \"1\"].\n" +
        "?p1 rdfs:subPropertyOf ?p2. [swlog:not { [swlog:or ({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.}\n" +
        " {?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} =>\n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidSubProperty\" ?p1 ?p2)}.\n" +
        "# subject and object of a owl:equivalentProperty declaration must be both \n"+
        "# owl:ObjectProperty's or owl:DatatypeProperty\n" +
        "{[swutils:execX \"1\"]. \n" +
        "?p1 owl:equivalentProperty ?p2. [swlog:not { [swlog:or \n" +
        "({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.} \n" +
        "{?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} => \n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidEqProperty\" ?p1 ?p2)}. \n" +
        "# In OWL DL/Lite the object of a rdfs:domain declaration must be a Class.\n" + 
        "# In OWL Lite the object must be a URIRef (not a composed class)\n" +
        "{[swutils:execX \"1\"].\n" +
        "?p rdfs:domain ?C. [swlog:not { ?C a owl:Class.}].} =>  \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidDom\" ?p ?C)}. \n" +
        "# In OWL DL if the subject of a rdfs:range is a DatatypeProperty the object must be a DataRange\n" + 
        " # or a literal, if the subject is a ObjectProperty, the object must be a Class.\n" +
        " { [swutils:execX \"1\"].\n" +
        "?p rdfs:range ?C.  [swlog:not { [swlog:or \n" +  
        "({?p a owl:ObjectProperty. ?C a owl:Class.} \n" + 
        "{?p a owl:DatatypeProperty. ?C a owl:DataRange.} \n" + 
        "{?p a owl:DatatypeProperty. ?C log:rawType \"Literal\"}\n" + 
        "{?p a owl:DatatypeProperty.?C log:rawType \"URIRef\".?C log:racine ?r.\n" + 
        "?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidRng\" ?p ?C)}. \n" +
        "# In a owl:subClassOf declaration both subject and object must be declared classes.\n" +
        "# (In owl Lite the subject must be a URIRef)\n" +
        " # This needs rules for definition of a class!!!\n" +
        "{[swutils:execX \"1\"].\n" +
        "?C1 rdfs:subClassOf ?C2. [swlog:not { ?C1 a owl:Class. \n" +
        "?C2 a owl:Class }].} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidSco\" ?C1 ?C2)}. \n" +
        "# In a owl:equivalentClass declaration both subject and object must be declared classes.\n" +
        "# (In owl Lite the subject must be a URIRef)\n" +
        " # This needs rules for definition of a class!!!\n" +
        "{[swutils:execX \"1\"].\n" +
        "?C1 owl:equivalentClass ?C2. [swlog:not { ?C1 a owl:Class. \n" +
        "?C2 a owl:Class }].} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidEq\" ?C1 ?C2)}. \n" +
        "# In a owl:unionOf declaration each element of the object list must be a declared class.\n" +
        "{[swutils:execX \"1\"]. \n" +
        "?C owl:unionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" +
        "} => \n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidUo\" ?C ?L)}. \n" +
        "# In a owl:intersectionOf declaration each element of the object list must be a declared class.\n" +
        "# In OWL Lite there must be minimum two classes in the list.\n" +
        "{[swutils:execX \"1\"]. \n" +
        "?C owl:intersectionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" +
        "} => \n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidIS\" ?C ?L)}. \n" +
        "# In a owl:complementOf declaration the object must be a declared class\n" +
        "{[swutils:execX \"1\"].\n" +
        "?C1 owl:complementOf ?C2. [swlog:not { ?C2 a owl:Class}]. \n" +
        "} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidCO\" ?C1 ?C2)}. \n" +
        "# In a owl:disjointWith declaration subject and object must be  declared classes.\n" +
        "{[swutils:execX \"1\"].\n" +
        "?C1 owl:disjointWith ?C2. [swlog:not {?C1 a owl:Class. ?C2 a owl:Class}]. \n" +
        "} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidDW\" ?C1 ?C2)}. \n" +
        "# is an ontology declaration necessary?\n"+
        "# only give a warning.The subject must be a URIRef.\n" +
        "{[swutils:execX \"1\"].\n" +
        "[swlog:not {?x a owl:Ontology.?x log:rawType \"URIRef\"}].} => \n" +
        "{swutils:t swowl:fwinconsistency (\"NoOntInvalidOnt\" ?x)}. \n" +
        "# the object of owl:imports must be a URIRef \n" +
        "{[swutils:execX \"1\"].\n" +
        "?x owl:imports ?y. [swlog:not {?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidIMP\" ?x ?y)}. \n" +
        "# subject and object of owl:priorVersion should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n" +
        "?x owl:priorVersion ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidPRV\" ?x ?y)}. \n" +
        "# subject and object of owl:backwardCompatibleWith should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n" +
        "?x owl:backwardCompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidBCW\" ?x ?y)}. \n" +
        "# subject and object of owl:incompatibleWith should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n" +
        "?x owl:incompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidICW\" ?x ?y)}. \n" +
        "# subject and object of owl:sameAs may not be classes in OWL Lite/DL\n" +
        "{[swutils:execX \"1\"].\n" +
        "?x owl:sameAs ?y. [swlog:or ({?x a owl:Class.} {?y a owl:Class.})].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidSA\" ?x ?y)}.\n");
  }
}
