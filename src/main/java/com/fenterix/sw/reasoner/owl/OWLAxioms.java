/*
 * Holds the OWL namespace, one OWL term and a set of Notation3 documents as string constants, each
 * a mix of facts and { body } => { head } rules over RDF, RDFS and OWL terms and the swlog:,
 * swlist:, swowl: and swowldl: vocabularies. Nothing here evaluates the rules; their syntax and
 * meaning come only from whatever reasoner parses the strings. Some strings open with their own
 * @prefix lines. OWL_FULL_DL_DEFINITIONS, OWL_LITE_DEFINITIONS, OWL_FULL_AXIOMS and SAME_AS_RULES
 * have none, so their rdf:, rdfs: and owl: names resolve only if the reader already binds those
 * prefixes. OWL_DL_CHECK and OWL_DL_CARDINALITY_INCONSISTENCY_QUERY go together: the query pattern
 * is the head of the check's rule.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.elements.URIRef;

/**
 * Declares only static final constants and no methods. The rule texts are plain Java strings, so a
 * syntax slip inside one (a missing period, brace or newline) passes the Java compiler and shows
 * up only when a parser reads the string.
 */
public class OWLAxioms {

	  /**
	   * Same URI that the rule strings bind to the owl: prefix, so names built from NS and names
	   * written as owl:Something refer to one namespace.
	   */
	  public static final String NS = "http://www.w3.org/2002/07/owl#";

	  /**
	   * Built once, when the class loads, from NS and the local name UniqueProperty through the
	   * two-argument URIRef constructor.
	   */
	  public static final URIRef UNIQUE_PROPERTY =
	    new URIRef(NS, "UniqueProperty");

	  /**
	   * The first three rules turn swowl: triples into standard ones: swowl:subClassOf becomes
	   * rdfs:subClassOf, swowl:type becomes rdf:type, and a swowl:property list (subject predicate
	   * object) becomes that triple. For example, [ swowl:property (ex:a ex:knows ex:b) ] yields
	   * ex:a ex:knows ex:b. The remaining rules make owl:inverseOf and owl:incompatibleWith
	   * symmetric and chain priorVersion, backwardCompatibleWith and imports transitively. They
	   * add rdfs:seeAlso for each import, swap Functional and InverseFunctional across inverseOf,
	   * and type a property as functional when its range is a one-member owl:oneOf. Members of two
	   * disjoint classes become owl:differentFrom.
	   */
	  protected static final String OWL_LITE_DL_AXIOMS =
		  "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n"+
		  "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"+
		  "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"+
		  "@prefix swlog: <http://sw/log#>.\n"+
  	      "@prefix swlist: <http://sw/list#>.\n"+
		  "@prefix swowl: <http://sw/owl#>.\n"+
	"# owl lite axioms\n"+
	"# rdfs class axioms\n"+
	"# transitivity of subClassOf\n"+
	
	"{ ?x swowl:subClassOf ?y } => { ?x rdfs:subClassOf ?y }.\n"+
	"{ ?x swowl:type ?C} => { ?x rdf:type ?C}.\n"+
	"{ [ swowl:property (?x1 ?p ?x2)]} => { ?x1 ?p ?x2 }.\n"+
	"# rdfs property axioms\n"+
	"# subproperty transitivity\n"+
	"# subproperty rule\n"+
	"# subProperty definition\n"+
	"# subclass rule\n"+
	"# sameAs and equivalentClass\n"+
"# owl:inverseOf\n"+
"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n"+
"# other\n"+
"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n"+
" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n"  +
"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n"+
"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"+
" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"+
"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"+
"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"+
"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"";

	  /**
	   * Shares most rules with OWL_LITE_DL_AXIOMS but drops the three swowl: mapping rules. It
	   * adds the fact that rdfs:subPropertyOf is an owl:TransitiveProperty and a rule copying
	   * swowl:distinctMembers to owl:distinctMembers. It also adds a check for
	   * owl:backwardCompatibleWith. The check's swlog:not wraps both owl:Ontology typings as one
	   * formula. When that applies, the rule calls swowl:inconsistency with the label
	   * "BackwardCompatibleWithInconsistency" and ?o2, and derives ?o1
	   * swowl:backwardCompatibleCheck ?o2.
	   */
	  protected static final String OWL_LITE_DL_AXIOMS1 =
		  "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n"+
		  "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"+
		  "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"+
		  "@prefix swlog: <http://sw/log#>.\n"+
  	      "@prefix swlist: <http://sw/list#>.\n"+
		  "@prefix swowl: <http://sw/owl#>.\n"+
	"# owl lite axioms\n"+
	"# rdfs class axioms\n"+
	"# transitivity of subClassOf\n"+ 
	"# rdfs property axioms\n"+
	"# subproperty transitivity\n"+
	"# subproperty rule\n"+
	"# subProperty definition\n"+
	" rdfs:subPropertyOf a owl:TransitiveProperty."+
	"# subclass rule\n"+
	"# sameAs and equivalentClasfs\n"+
"# owl:inverseOf\n"+
"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n"+
"# other\n"+
"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n"+
" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n"  +
"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n"+
"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"+
" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"+
"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"+
"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"+
"{?o1 owl:backwardCompatibleWith ?o2. [swlog:not {?o1 a owl:Ontology. ?o2 a owl:Ontology}].?o1 swowl:inconsistency (\"BackwardCompatibleWithInconsistency\" ?o2).} => {?o1 swowl:backwardCompatibleCheck ?o2}.\n" +
"{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"";
  
  /**
   * A single rule. It matches a restriction ?x on property ?p that carries a minCardinality,
   * maxCardinality or cardinality ?n (the first swlog:or). The second swlog:or requires that ?p be
   * transitive, the inverse of a transitive property, or linked by rdfs:subClassOf to one of
   * those. It reports through swowl:inconsistency with the label "DLCardinalityInconsistency" and
   * derives ?x swowl:DLCardinalityInconsistency (?p ?n). Example: ex:R owl:onProperty ex:anc;
   * owl:maxCardinality 2, with ex:anc a owl:TransitiveProperty, yields ex:R
   * swowl:DLCardinalityInconsistency (ex:anc 2).
   */
  protected static final String OWL_DL_CHECK =
		"@prefix swlog: <http://sw/log#>.\n"+
		"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"+
		"@prefix swowl: <http://sw/owl#>.\n"+
  
  "{?x a owl:Restriction; owl:onProperty ?p. [ swlog:or ({?x owl:minCardinality ?n} {?x owl:maxCardinality ?n} {?x owl:cardinality ?n})]. [ swlog:or ({?p a owl:TransitiveProperty} {?p owl:inverseOf ?p1. ?p1 a owl:TransitiveProperty.} {?p1 a owl:TransitiveProperty.  ?p rdfs:subClassOf ?p1} {?p rdfs:subClassOf ?p1. ?p1 owl:inverseOf ?p2. ?p2 a owl:TransitiveProperty})].[ swowl:inconsistency (\"DLCardinalityInconsistency\" ?x ?p ?n)]} => {?x swowl:DLCardinalityInconsistency ( ?p ?n)}.\n"+
  "";
  
  /**
   * Twelve rules with one shape. Each wraps in swlog:or the plain triple and a swowldl:create
   * counterpart with the same subject and object, and its head is the plain triple. The twelve
   * cover subClassOf, subPropertyOf, domain, range, equivalentClass, disjointWith,
   * equivalentProperty, inverseOf, complementOf, unionOf, intersectionOf and oneOf. For example,
   * ex:A swowldl:createSubClassOf ex:B matches the second alternative and yields ex:A
   * rdfs:subClassOf ex:B. The last three prefix lines have no newline, only a leading space, as
   * separator.
   */
  protected static final String IF_AND_ONLY_IF_RULES =
	" @prefix swlog: <http://sw/log#>.\n"+
	" @prefix owl: <http://www.w3.org/2002/07/owl#>.\n"+
	" @prefix swowl: <http://sw/owl#>.\n"+
	" @prefix swowldl: <http://sw/owlDL#>."+
	" @prefix log: <http://www.w3.org/2000/10/swap/log#>."+
  " @prefix list: <http://www.w3.org/2000/10/swap/list#>."+ 

" { [swlog:or ({?C1 rdfs:subClassOf ?C2} {?C1 swowldl:createSubClassOf ?C2})]} => {?C1 rdfs:subClassOf ?C2}.\n"+
"  { [swlog:or ({?p1 rdfs:subPropertyOf ?p2} {?p1 swowldl:createSubPropertyOf ?p2})]} => {?p1 rdfs:subPropertyOf ?p2}.\n"+
"  { [swlog:or ({?p rdfs:domain ?C} {?p swowldl:createDomain ?C})]} => {?p rdfs:domain ?C}.\n" +
" { [swlog:or ({?p rdfs:range ?C} {?p swowldl:createRange ?C})]} => {?p rdfs:range ?C}.\n" +
" { [swlog:or ({?C1 owl:equivalentClass ?C2} {?C1 swowldl:createEquivalentClass ?C2})]} => {?C1 owl:equivalentClass ?C2}.\n"+
" { [swlog:or ({?C1 owl:disjointWith ?C2} { ?C1 swowldl:createDisjointWith ?C2})]} => {?C1 owl:disjointWith ?C2}.\n" +
" { [swlog:or ({?p1 owl:equivalentProperty ?p2} { ?p1 swowldl:createEquivalentProperty ?p2})]} => {?p1 owl:equivalentProperty ?p2}. \n" +
" { [swlog:or ({?p1 owl:inverseOf ?p2} {?p1 swowldl:createInverseOf ?p2})]} => {?p1 owl:inverseOf ?p2}.\n" +
" { [swlog:or ({?c1 owl:complementOf ?c2} {?c1 swowldl:createComplementOf ?c2})]} => {?c1 owl:complementOf ?c2}.\n" +
 " {[swlog:or ({?class owl:unionOf ?list.} {?class swowldl:createUnionOf ?list})]} => {?class owl:unionOf ?list}.\n"+
  " { [swlog:or ({?C owl:intersectionOf ?L} {?C swowldl:createIntersectionOf ?L})]} => {?C owl:intersectionOf ?L}.\n"+
 " {[swlog:or ({ ?class owl:oneOf ?list} {?class swowldl:createOneOf ?list})]} => { ?class owl:oneOf ?list}.\n";

  /**
   * Uses the same swlog:or shape as IF_AND_ONLY_IF_RULES, here for lists (swowldl:existsList),
   * owl:allDifferent, unionOf, oneOf and complementOf. It also covers restrictions written as one
   * triple, ?class owl:Restriction (?p facet ?c), not as separate onProperty triples. Each facet
   * has two rules, one for swowldl:createRestriction and one for swowldl:createRestrictionD. For
   * the three cardinality facets, the createRestriction alternative also needs ?p a
   * owl:ObjectProperty and the createRestrictionD one needs ?p a owl:DatatypeProperty. The
   * allValuesFrom, someValuesFrom and hasValue rules test no property type.
   */
  protected static final String COMPREHENSION_RULES =
	  "@prefix swowldl: <http://sw/owlDL#>.\n"+
		"@prefix swlog: <http://sw/log#>.\n" +
		" @prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"+
    " {[swlog:or ({?list a rdf:List}  {[swowldl:existsList ?list]})]} => {?list a rdf:List}.\n"+
		" {[swlog:or ({ [owl:allDifferent ?list]} {[swowldl:existsAllDifferent ?list].})]} => { [owl:allDifferent ?list]}.\n" +
		" {[swlog:or ({?class owl:unionOf ?list.} {?class swowldl:createUnionOf ?list})]} => {?class owl:unionOf ?list}.\n" +
  " {[swlog:or ({ ?class owl:oneOf ?list} {?class swowldl:createOneOf ?list})]} => { ?class owl:oneOf ?list}.\n" +
  " { [swlog:or ({?c1 owl:complementOf ?c2} {?c1 swowldl:createComplementOf ?c2})]} => {?c1 owl:complementOf ?c2}.\n" +
  " {  [swlog:or ({?class owl:Restriction ( ?p owl:allValuesFrom ?c)} {?class swowldl:createRestriction  (?p owl:allValuesFrom ?c)})]} => {?class owl:Restriction ( ?p owl:allValuesFrom ?c)}.\n" +
  " {  [swlog:or ({?class owl:Restriction ( ?p owl:allValuesFrom ?c)} {?class swowldl:createRestrictionD  (?p owl:allValuesFrom ?c)})]} => {?class owl:Restriction ( ?p owl:allValuesFrom ?c)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:someValuesFrom ?c)} { ?class swowldl:createRestriction  (?p owl:someValuesFrom ?c)})]} => {?class owl:Restriction ( ?p owl:someValuesFrom ?c)}.\n" +
  " {  [swlog:or ({?class owl:Restriction ( ?p owl:someValuesFrom ?c)} {?class swowldl:createRestrictionD  (?p owl:someValuesFrom ?c)})]} => {?class owl:Restriction ( ?p owl:someValuesFrom ?c)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:hasValue ?c)} { ?class swowldl:createRestriction  (?p owl:hasValue ?c)})]} => {?class owl:Restriction ( ?p owl:hasValue ?c)}.\n" +
  " {  [swlog:or ({?class owl:Restriction ( ?p owl:hasValue ?c)} {?class swowldl:createRestrictionD  (?p owl:hasValue ?c)})]} => {?class owl:Restriction ( ?p owl:hasValue ?c)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:minCardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:minCardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:minCardinality ?n)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:minCardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:minCardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:minCardinality ?n)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:maxCardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:maxCardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:maxCardinality ?n)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:maxCardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:maxCardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:maxCardinality ?n)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:cardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:cardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:cardinality ?n)}.\n" +
 " { [swlog:or ({?class owl:Restriction ( ?p owl:cardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:cardinality  ?n)})] } => {?class owl:Restriction ( ?p owl:cardinality ?n)}.\n" +
"";
  
  /**
   * Facts only, no rules. They type RDFS and OWL vocabulary terms as rdf:Property or owl:Class and
   * mark some properties symmetric or transitive. The last fact ends without a newline, so
   * anything appended to this string must begin on a fresh line.
   */
  protected static final String OWL_FULL_DL_DEFINITIONS =
  "rdf:type a rdf:property.\n"+
	"rdf:Property a owl:Class.\n"+
	"rdfs:subClassOf a rdf:Property; a owl:TransitivePropery.\n"+
	"rdfs:subPropertyOf a rdf:Property; a owl:TransitivePropery.\n"+
	"rdfs:domain a rdf:Property.\n"+
	"rdfs:range a rdf:Property.\n"+
	
	"owl:Class a owl:Class.\n"+
	"owl:sameClassAs a rdf:Property.\n"+
	"owl:DisjointWith a owl:Class.\n"+
	"owl:oneOf a rdf:Property.\n"+
	"owl:unionOf a rdf:Property.\n"+
	"owl:intersectionOf a rdf:Property.\n"+
	"owl:complementOf a rdf:Property; a owl:SymmetricProperty.\n"+
	"owl:samePropertyAs a rdf:Property; a owl:TransitiveProperty.\n"+
	"owl:inverseOf a rdf:Property; a owl:SymmetricProperty.\n"+
	"owl:DatatypeProperty a owl:Class.\n"+
	"owl:ObjectProperty a owl:Class.\n"+
	"owl:SymmetricProperty a owl:Class.\n"+
	"owl:UnambiguousProperty a owl:Class.\n"+
	"owl:TransitiveProperty a owl:Class.\n"+
	"owl:Restriction a owl:Class.\n"+
	"owl:onProperty a rdf:Property.\n"+
	"owl:toClass a rdf:Property.\n"+
   	"owl:hasClass a rdf:Property.\n"+
   	"owl:hasValue a rdf:Property.";
  

  /**
   * Identical to OWL_FULL_DL_DEFINITIONS except that it leaves out five facts, those for
   * owl:DisjointWith, owl:oneOf, owl:unionOf, owl:complementOf and owl:hasValue, and ends with a
   * newline.
   */
  protected static final String OWL_LITE_DEFINITIONS =
  "rdf:type a rdf:property.\n"+
	"rdf:Property a owl:Class.\n"+
	"rdfs:subClassOf a rdf:Property; a owl:TransitivePropery.\n"+
	"rdfs:subPropertyOf a rdf:Property; a owl:TransitivePropery.\n"+
	"rdfs:domain a rdf:Property.\n"+
	"rdfs:range a rdf:Property.\n"+
	
	"owl:Class a owl:Class.\n"+
	"owl:sameClassAs a rdf:Property.\n"+
	"owl:intersectionOf a rdf:Property.\n"+
	"owl:samePropertyAs a rdf:Property; a owl:TransitiveProperty.\n"+
	"owl:inverseOf a rdf:Property; a owl:SymmetricProperty.\n"+
	"owl:DatatypeProperty a owl:Class.\n"+
	"owl:ObjectProperty a owl:Class.\n"+
	"owl:SymmetricProperty a owl:Class.\n"+
	"owl:UnambiguousProperty a owl:Class.\n"+
	"owl:TransitiveProperty a owl:Class.\n"+
	"owl:Restriction a owl:Class.\n"+
	"owl:onProperty a rdf:Property.\n"+
	"owl:toClass a rdf:Property.\n"+
   	"owl:hasClass a rdf:Property.\n";
   

    /**
     * One triple pattern with its own prefix. It matches the head that the OWL_DL_CHECK rule
     * derives, so each binding gives a restriction ?x together with the offending property ?p and
     * count ?n.
     */
    protected static final String OWL_DL_CARDINALITY_INCONSISTENCY_QUERY =
      "@prefix swowl: <http://sw/owl#>. ?x swowl:DLCardinalityInconsistency ( ?p ?n).";
    /**
     * Equates owl:Thing with rdfs:Resource, owl:Class with rdfs:Class and owl:ObjectProperty with
     * rdf:Property through owl:sameAs. A rule turns owl:sameAs between two resources typed
     * owl:Class into owl:equivalentClass. Read together with SAME_AS_RULES, these facts copy
     * triples about each name to its partner.
     */
    protected static final String OWL_FULL_AXIOMS =
      "owl:Thing owl:sameAs rdfs:Resource. owl:Class owl:sameAs rdfs:Class." +
"{?c1 a owl:Class. ?c2 a owl:Class. ?c1 owl:sameAs ?c2} => {?c1 owl:equivalentClass ?c2}.\n"+
"owl:ObjectProperty owl:sameAs rdf:Property.";


    /**
     * Binds ourlog: to the URI that other strings call swlog:. The one rule looks for an
     * owl:AnnotationProperty ?p that has one use whose object is an owl:Class and another whose
     * object is not. It passes both triples as quoted formulas to swowl:inconsistency with the
     * label "AnnotationInconsistency", then derives ?p swowl:annotationCheck ?p. Example: ex:note
     * used as ex:A ex:note ex:C (ex:C a owl:Class) and as ex:B ex:note "text" matches.
     */
    protected static final String OWL_LITE_AXIOMS =
	"@prefix ourlog: <http://sw/log#>.\n"+
	"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"+
	"@prefix swowl: <http://sw/owl#>.\n"+
	"{?p a owl:AnnotationProperty. ?c1 ?p ?x1. ?x1 a owl:Class. ?c2 ?p ?x2.  [ ourlog:not {?x2 a owl:Class}]. ?p swowl:inconsistency (\"AnnotationInconsistency\"  {?c1 ?p ?x1} {?c2 ?p ?x2})} => { ?p swowl:annotationCheck ?p }. ";

  /**
   * Four rules copy triples across owl:sameAs in both directions, in subject and in object
   * position. For example, ex:a owl:sameAs ex:b and ex:c ex:likes ex:a yield ex:c ex:likes ex:b. A
   * predicate is never replaced by its sameAs partner. OWLForwardAxioms repeats the same four
   * rules.
   */
  public static final String SAME_AS_RULES =
"{ ?x1 owl:sameAs ?x2. ?x1 ?p ?x3 } => { ?x2 ?p ?x3}.\n"+
" { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3 } => { ?x1 ?p ?x3}.\n"+
" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1 } => { ?x3 ?p ?x2}.\n" +
" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2 } => { ?x3 ?p ?x1}.\n" +
" ";

  /**
   * Plain rules with no swlog:control or labels. Several vocabulary terms (rdfs:subPropertyOf,
   * owl:equivalentProperty, owl:equivalentClass, owl:sameAs, owl:inverseOf and others) are
   * declared transitive or symmetric as facts, so the two generic rules at the top do their
   * closure. For example, ex:anc a owl:TransitiveProperty with a ex:anc b and b ex:anc c yields a
   * ex:anc c. The inverseOf and equivalentClass rules have log:notEqualTo guards, so p
   * owl:inverseOf p derives nothing from them. Functional and inverse-functional properties
   * produce owl:sameAs. The final groups type classes and properties. A oneOf class counts as
   * owl:Class or owl:DataRange according to the log:rawType of its members.
   */
  public static final String OWLForwardAxioms =
    "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"+
    "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"+
    "@prefix swlog: <http://sw/log#>.\n"+
    "@prefix swlist: <http://sw/list#>.\n"+
    "@prefix swowl: <http://sw/owl#>.\n"+
    "@prefix swos: <http://sw/os#>.\n"+
    "# transitive property\n"+
"{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"+
"{ ?x1 ?p ?x3 }.\n"+
"rdfs:subPropertyOf a owl:TransitiveProperty.\n"+
"# symmetric property\n"+
"{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }."+
"# inverse of\n"+
"{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n"+
"{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n"+
"# subproperty of\n"+
"{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n"+
"# subclass of\n"+
"{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"+
"{?c1 rdfs:subClassOf ?c3}.\n"+
"{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
"# domain rule\n"+
"{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n"+
"# range rule\n"+
"{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n"+
"# union of\n"+
"{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n"+
"# intersection\n"+
"{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n"+
"# complement\n"+
"{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n"+
"{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n"+
"# one of\n"+
"{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n"+
"{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v.\n"+
" ?x a ?C} => { ?x ?p ?v}.\n"+
"{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. \n"+
" ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n"+
"# owl:AllDifferent\n"+
"{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n"+
" ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n"+
"   => {?x1 owl:differentFrom ?x2}.\n"+
" # owl:equivalentProperty\n"+
" owl:equivalentProperty a owl:SymmetricProperty.\n"+
" owl:equivalentProperty a owl:TransitiveProperty.\n"+
"{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n"+
" {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n"+
" # owl:equivalentClass\n"+
" owl:equivalentClass a owl:SymmetricProperty.\n"+
" owl:equivalentClass a owl:TransitiveProperty.\n"+
"{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n"+
" {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"+
"  owl:sameAs a owl:SymmetricProperty.\n"+
" owl:sameAs a owl:TransitiveProperty.\n"+
"{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n"+
" { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n"+
" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n"+
" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n"+
" owl:priorVersion a owl:TransitiveProperty.\n"+
"owl:backwardCompatibleWith a owl:TransitiveProperty.\n"+
"owl:incompatibleWith a owl:SymmetricProperty.\n"+
"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"+
" {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"# owl:inverseOf\n"+
"owl:inverseOf a owl:SymmetricProperty.\n"+
"{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"+
"{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n"+
"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"+
"{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n"+
"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"+
"{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"+
" { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"+
"{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"+
"# rules for defining classes\n"+
"{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}.  {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n"+
" {?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n"+
" {?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n"+
" {?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n"+
"{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n"+
" {?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n"+
" {?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n"+
" {?C a owl:Restriction. } => { ?C a owl:Class}.\n"+
"{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n"+
" {?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n"+
" owl:Thing a owl:Class.\n"+
"# rule for properties.\n"+
"{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. {?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. {?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. {?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. ";

/**
 * A labelled counterpart of OWLForwardAxioms. Many bodies carry a swlog:label name and wrap schema
 * triples in swlog:control with "data_only". Several add swlog:not {[swowl:testVocabOWL ?v]}
 * guards on subjects, objects or properties. The subprop1 and sco1 rules pass a one-element list
 * holding their own label to swlog:control instead. Variables are renamed per rule (?p1 to ?p23,
 * ?C1 to ?C15). The symmetric rule adds ?x5 log:notEqualTo ?x4, so a triple from a resource to
 * itself is not mirrored. It has no sameAs, equivalentClass, equivalentProperty,
 * functional-property or class-definition rules.
 */
public static final String TabledAxioms =
"@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"+
"@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"+
"@prefix swlog: <http://sw/log#>.\n"+
"@prefix swlist: <http://sw/list#>.\n"+
"@prefix swowl: <http://sw/owl#>.\n"+
"@prefix swos: <http://sw/os#>.\n"+
"# transitive property\n"+
"{[swlog:label \"transp\"].\"data_only\" swlog:control {?p1 a owl:TransitiveProperty}. \n"+
"[swlog:not {[swowl:testVocabOWL ?x1]}]. [swlog:not {[swowl:testVocabOWL ?x2]}].\n"+
"[swlog:not {[swowl:testVocabOWL ?x3]}].?x1 ?p1 ?x2. ?x2 ?p1 ?x3.} =>\n"+
"{ ?x1 ?p1 ?x3 }.\n"+
"{[swlog:label \"subprop1\"].(\"subprop1\") swlog:control {?p2 rdfs:subPropertyOf ?p3.\n"+
" ?p3 rdfs:subPropertyOf ?p4.}} => { ?p2 rdfs:subPropertyOf ?p4}.\n"+
"# symmetric property\n"+
"{[swlog:label \"symprop\"]. \"data_only\" swlog:control {?p5 a owl:SymmetricProperty}.\n"+
" ?x4 ?p5 ?x5.[swlog:not {[swowl:testVocabOWL ?x4]}]. [swlog:not {[swowl:testVocabOWL ?x5]}].\n"+
"?x5 log:notEqualTo ?x4.} =>   { ?x5 ?p5 ?x4 }.\n"+
"# inverse of\n"+
"{?p6 owl:inverseOf ?p7.\n"+
" ?a ?p6 ?b} =>   { ?b ?p7 ?a }.\n"+
"{?p8 owl:inverseOf ?p9.\n"+
"?a ?p9 ?b. } =>   { ?b ?p8 ?a }.\n"+

"{[swlog:not {[swowl:testVocabOWL ?p1]}].[swlog:not {[swowl:testVocabOWL ?p2]}].\n"+
"\"data_only\" swlog:control {?p1 owl:inverseOf ?p2}. } => {?p2 owl:inverseOf ?p1}.\n"+

"# subproperty of\n"+
"{[swlog:label \"subprop2\"].[swlog:not {[swowl:testVocabOWL ?p10s]}].?p9s rdfs:subPropertyOf ?p10s.\n"+
"?a ?p9s ?b.[swlog:not {[swowl:testVocabOWL ?a]}].\n"+
" [swlog:not {[swowl:testVocabOWL ?b]}].}\n"+
" =>   { ?a ?p10s ?b }.\n"+
"# subclass of\n"+
"{[swlog:label \"sco1\"].(\"sco1\") swlog:control {?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3} } => \n"+
"{?c1 rdfs:subClassOf ?c3}.\n"+
"{[swlog:label \"sco2\"].[swlog:not {[swowl:testVocabOWL ?C2]}].?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
"# domain rule\n"+
"{[swlog:label \"domain\"]. \"data_only\" swlog:control {?p11 rdfs:domain ?C3}. ?a ?p11 ?b.} => { ?a a ?C3 }.\n"+
"# range rule\n"+
"{[swlog:label \"range\"].\"data_only\" swlog:control {?p12 rdfs:range ?C4}. ?a ?p12 ?b.} => { ?b a ?C4 }.\n"+
"# union of\n"+
"{[swlog:label \"unionOf\"].\"data_only\" swlog:control {?C5 owl:unionOf ?L}. ?C6 list:in ?L. ?x a ?C6. } =>    { ?x a ?C5}.\n"+
"# intersection\n"+
"{[swlog:label \"intersectionOf\"].\"data_only\" swlog:control {?C7 owl:intersectionOf ?L}. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C7}.\n"+
"# complement\n"+
"{[swlog:label \"complementOf\"].?C8 owl:complementOf ?C9} => { ?C9 owl:complementOf ?C8}.\n" +
"{[swlog:label \"disjointWith\"].\"data_only\" swlog:control {?C10 owl:disjointWith ?C11}} => { ?C11 owl:disjointWith ?C10}.\n"+
"# one of\n"+
"{[swlog:label \"oneOf\"].\"data_only\" swlog:control {?C12 owl:oneOf ?Lof}. ?x list:in ?Lof} => {?x a ?C12}.\n"+
"{[swlog:label \"hasValue\"].\"data_only\" swlog:control {?C13 a owl:Restriction}.\"data_only\" swlog:control {?C13 owl:onProperty ?p13}.\n"+
"\"data_only\" swlog:control {?C13 owl:hasValue ?v}.\n"+
" ?x a ?C13} => { ?x ?p13 ?v}.\n"+
"{[swlog:label \"allValuesFrom\"].\"data_only\" swlog:control {?C14 a owl:Restriction}.\"data_only\" swlog:control {?C14 owl:onProperty ?p13a}.\n"+
"\"data_only\" swlog:control {?C14 owl:allValuesFrom ?C15}. \n"+
" ?x a ?C14. ?x ?p13a ?y.} => { ?y a ?C15}.\n"+
"# owl:AllDifferent\n"+
"{ \"data_only\" swlog:control {?d a owl:AllDifferent}.\"data_only\" swlog:control {?d owl:distinctMembers ?L}.\n"+
" ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n"+
"   => {?x1 owl:differentFrom ?x2}.\n"+
"owl:priorVersion a owl:TransitiveProperty.\n"+
"owl:backwardCompatibleWith a owl:TransitiveProperty.\n"+
"owl:incompatibleWith a owl:SymmetricProperty.\n"+
"{\"data_only\" swlog:control {?a owl:imports ?b}} => {?a rdfs:seeAlso ?b}.\n"+
" {\"data_only\" swlog:control {?c1 owl:disjointWith ?c2}. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"{\"data_only\" swlog:control {?c1 owl:complementOf ?c2}. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"+
"{ \"data_only\" swlog:control {?C owl:unionOf ?L}. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n" +
 " { \"data_only\" swlog:control {?C owl:intersectionOf ?L}. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n" +
"{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"+
"owl:Thing a owl:Class.\n"+
"# rule for properties.\n"+
 "{\"data_only\" swlog:control {?p20 a owl:FunctionalProperty}.} => {?p20 a owl:ObjectProperty}. {\"data_only\" swlog:control {?p21 a owl:InverseFunctionalProperty}.} => {?p21 a owl:ObjectProperty}. {\"data_only\" swlog:control {?p22 a owl:SymmetricProperty}.} => {?p22 a owl:ObjectProperty}. {\"data_only\" swlog:control {?p23 a owl:TransitiveProperty}.} => {?p23 a owl:ObjectProperty}. "+
"";
}
