/*
 * Provides the rule sets that check an ontology against OWL Lite, each as a Model parsed from N3
 * rule text. One instance is created when the class loads and is reached through
 * getOWLLiteValidation. Each of four getters (TBox inconsistencies, TBox errors, ABox errors and
 * cardinality checks) joins the shared owlrulesbeforeext block to its rule text on first use,
 * parses the result and caches the Model in its own field. Every rule in these texts starts its
 * body with [swutils:execX "1"]. Its conclusion is a swutils:t swowl:fwinconsistency triple whose
 * list names the problem first and then the terms involved. The getters do not depend on each
 * other and may be called in any order.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.ParseException;

/** 
 * this class stores the partial rule set that needs to be asserted to validate an
 * OWL-Lite ontology.
 *
 */
public class OWLLiteValidation extends OWLValidation
{
    /**
     * Get the one and only instance of OWLLiteValidation.
     * 
     * @return the OWLLiteValidation
     */
    public static OWLLiteValidation getOWLLiteValidation()
        { return _owlLiteValidation; }
    
    /**
     * Get the rule set for the OWL Lite Inconsistency Check and make an instance
     * of a Model containing this rule set. Here are the possible Inconsistencies:
     * <OL><LI>ComplementOfInconsistency</LI>
     * <LI>DisjointInconsistency</LI>
     * <LI>UnionOfInconsistency</LI>
     * <LI>SubClassInconsistency</LI>
     * <LI>DomainInconsistency</LI>
     * <LI>RangeInconsistency</LI>
     * <LI>CircularSubClassInconsistency</LI></OL> 
     * 
     * @return the rule set Model
     */
    public Model getLiteTBoxInconsistencies() throws ParseException
    {
            // A non-null field means an earlier call parsed the text, so the same Model is
            // returned without rebuilding the string or parsing again.
            if (_LiteTBoxInconsistencies != null)
                return _LiteTBoxInconsistencies;

            // The text is built inline rather than from the LiteTBoxInconsistencies constant, and
            // only its last rule (circular subclasses) also appears in that constant. The
            // complementOf and disjointWith rules fire when two classes declared complementary or
            // disjoint are also linked by subclass, equality or equivalence. For example, :A
            // owl:disjointWith :B plus :A owl:equivalentClass :B yields ("DisjointInconsistency"
            // :A :B). The unionOf rule checks each member ?Cx found with list:in. So :C
            // owl:unionOf (:D :E) plus :C owl:disjointWith :D yields ("UnionOfInconsistency" :C
            // (:D :E)).
            String literulesafterext = owlrulesbeforeext +
                "swowl:fwinconsistency a owl:AnnotationProperty.\nswutils:t a owl:AnnotationProperty.\n" +
                "# complementOf rule\n" +
                "{[swutils:execX \"1\"].\n" +
                "?C1 owl:complementOf ?C2.\n" +
                "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" +
                "{?C1 owl:equivalentClass ?C2} )].}\n" +
                "=> {swutils:t swowl:fwinconsistency (\"ComplementOfInconsistency\" ?C1 ?C2) .}." +
                "\n # disjunction rule\n" +
                "{[swutils:execX \"1\"].\n?C1 owl:disjointWith ?C2." +
                "\n[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" +
                "{?C1 owl:equivalentClass ?C2} )].}\n" +
                "=> {swutils:t swowl:fwinconsistency (\"DisjointInconsistency\" ?C1 ?C2) .}." +
                "\n # unionOf\n" +
                "{[swutils:execX \"1\"].\n?C owl:unionOf ?L." +
                "\n?Cx list:in ?L. [swlog:or ({?C owl:disjointWith ?Cx} {?C owl:complementOf ?Cx})].}\n" +
                "=> {swutils:t swowl:fwinconsistency (\"UnionOfInconsistency\" ?C ?L) .}." +
                "\n # subClassOf\n" +
                "{[swutils:execX \"1\"].\n?C1 rdfs:subClassOf ?C2." +
                "\n[swlog:or ({?C1 owl:disjointWith ?C2} {?C1 owl:complementOf ?C2})].}\n" +
                "=> {swutils:t swowl:fwinconsistency (\"SubClassInconsistency\" ?C1 ?C2) .}.\n" +
                " # rdfs:domain\n {[swutils:execX \"1\"].\n?p1 rdfs:subPropertyOf ?p2." +
                " ?p1 rdfs:domain ?d1. ?p2 rdfs:domain ?d2." +
                "[swlog:or ({?d1 owl:disjointWith ?d2} {?d1 owl:complementOf ?d2})].}" +
                " => {swutils:t swowl:fwinconsistency (\"DomainInconsistency\" ?p1 ?p2 ?p1 ?d1 ?p2 ?d2) .}.\n" +
                " # rdfs:range\n {[swutils:execX \"1\"].\n?p1 rdfs:subPropertyOf ?p2." +
                " ?p1 rdfs:range ?r1. ?p2 rdfs:range ?r2." +
                "[swlog:or ({?r1 owl:disjointWith ?r2} {?r1 owl:complementOf ?r2})].}" +
                " => {swutils:t swowl:fwinconsistency (\"RangeInconsistency\"?p1 ?p2 ?p1 ?r1 ?p2 ?r2) .}." +
                "# circular subclasses\n" +
                "{[swutils:execX \"1\"].\n?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n}=>" +
                " {swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" ?C1 ?C2) .}.";
            // The prefix block and the rules are parsed together as N3, so the rules can use the
            // prefixes that the block declares. If parsing throws ParseException, the assignment
            // never happens and the field stays null, so the next call rebuilds and reparses the
            // text.
            _LiteTBoxInconsistencies = _mb.newModelFromString(Syntax.N3, literulesafterext);
            
            // Every later call gets this same Model object, so the parsed rule set is shared by
            // all callers rather than copied.
            return _LiteTBoxInconsistencies;
    }
    
    /**
     * Get the rule set for the OWL Lite Error Check and make an instance
     * of a Model containing this rule set. Here are the possible Errors:
     * <OL><LI>HasValueNotAllowed</LI>
     * <LI>ComplementNotAllowed</LI>
     * <LI>DisjointNotAllowed</LI>
     * <LI>UnionNotAllowed</LI>
     * <LI>OneOfNotAllowed</LI>
     * <LI>InvalidPredicate</LI>
     * <LI>InvalidSubject</LI>
     * <LI>ClassProp</LI>
     * <LI>PropProp</LI>
     * <LI>InvalidInverseOf</LI>
     * <LI>InvalidSubProperty</LI>
     * <LI>InvalidEqProperty</LI>
     * <LI>InvalidDom</LI>
     * <LI>InvalidRng</LI>
     * <LI>InvalidSco</LI>
     * <LI>InvalidEq</LI>
     * <LI>InvalidIS</LI>
     * <LI>NoOntInvalidOnt</LI>
     * <LI>InvalidIMP</LI>
     * <LI>InvalidPRV</LI>
     * <LI>InvalidBCW</LI>
     * <LI>InvalidICW</LI>
     * <LI>InvalidSA</LI></OL>
     * 
     * @return the rule set Model
     */
    public Model getLiteTBoxErrors() throws ParseException
    {
            // Returns the cached error rule set once a call has parsed it; until then, or after a
            // failed parse, the field is null and the text is parsed again.
            if (_LiteTBoxErrors != null)
                return _LiteTBoxErrors;

            // LiteTBoxErrors opens by declaring swowl:fwinconsistency and swutils:t as
            // owl:AnnotationProperty. Its first five rules report any use at all of owl:hasValue,
            // owl:complementOf, owl:disjointWith, owl:unionOf or owl:oneOf. The rest check how
            // vocabulary is used. For example, :C owl:intersectionOf (:A) has a list size of 1,
            // which is less than 2, so it gives ("InvalidIS" :C (:A)). An intersectionOf list
            // containing anything not typed owl:Class is reported the same way.
            String literulesafterext = owlrulesbeforeext + LiteTBoxErrors;
            // Parsed as N3 in one step. A ParseException leaves _LiteTBoxErrors null, so a later
            // call retries with the same text.
            _LiteTBoxErrors = _mb.newModelFromString(Syntax.N3, literulesafterext);
            
            // The cached Model is the single error rule set handed to all callers of this
            // instance.
            return _LiteTBoxErrors;
    }
    
    /**
     * Get the rule set for the OWL Lite Error Check and make an instance
     * of a Model containing this rule set. Here are the possible Errors:
     * <OL><LI>MemberSep</LI>
     * <LI>OneOfInconsistency</LI>
     * <LI>SomeValuesFromInconsistency</LI>
     * <LI>ComplementInconsistency</LI>
     * <LI>DisjointInconsistency</LI>
     * <LI>FunctionalPropertyInconsistency</LI>
     * <LI>InverseFunctionalPropertyInconsistency</LI>
     * <LI>SameAsDiffConflict</LI>
     * <LI>InvalidPredicate</LI>
     * <LI>InvalidSubject</LI>
     * <LI>SubjectNotMember</LI>
     * <LI>InvalidObject</LI>
     * <LI>InvalidSubjectAnnotation</LI>
     * <LI>NotAnnotationPred</LI>
     * <LI>TypeCheck</LI></OL>
     * 
     * @return the rule set Model
     */
    public Model getLiteABoxErrors() throws ParseException
    {
            // A parsed ABox rule set from an earlier call is reused; the long string below is only
            // built when this field is still null.
            if (_LiteABoxErrors != null)
                return _LiteABoxErrors;

            // The text is built inline, not from the LiteABoxErrors constant. Besides the checks
            // found there, it adds rules for oneOf membership, complementOf and disjointWith. In
            // the oneOf rule, :C owl:oneOf (:a :b) with :c a :C reports ("OneOfInconsistency" :c
            // :C (:a :b)), because :c is not list:in the list. In the functional-property rule, :x
            // :p :a and :x :p :b give bindings where ?y1 and ?y2 differ. Both orderings, (:a,:b)
            // and (:b,:a), satisfy the body. The opening AnnotationProperty declarations matter
            // here: the SubjectNotMember and InvalidObject rules only look at predicates that are
            // not owl:AnnotationProperty, so the report triples themselves fall outside those two
            // rules.
            String literulesafterext = owlrulesbeforeext +
                "swowl:fwinconsistency a owl:AnnotationProperty.\nswutils:t a owl:AnnotationProperty.\n" +
                "# member separation rule\n" +
                "# a member of a user defined class may not be a owl keyword, a class or a property.\n" +
                "{[swutils:execX \"1\"].?x a ?C. ?C a owl:Class.[swlog:not {[swowl:testVocabOWL ?C]}]." +
                " [swlog:or (\n" +
                "{?x a owl:Class} {?x a owl:ObjectProperty} {?x a owl:DatatypeProperty}\n" +
                "{[swowl:testVocabOWL ?x]})].} => {\n" +
                " swutils:t swowl:fwinconsistency (\"MemberSep\" ?x ?C)}." +
                "\n# oneOfInconsistencyRule\n" +
                "{[swutils:execX \"1\"].\n ?C owl:oneOf ?L .\n?x a ?C.  \n" +
                " [swlog:not {?x list:in ?L}].} => {\n" +
                "swutils:t swowl:fwinconsistency (\"OneOfInconsistency\" ?x ?C ?L)}." +
                "\n# someValuesFromInconsistencyRule\n" +
                "{ [swutils:execX \"1\"].\n?C1 a owl:Restriction; owl:onProperty  ?p;\n" +
                "owl:someValuesFrom ?C2.\n" +
                "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2." +
                "?x2 a ?C2}].} => \n" +
                "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" ?C1 ?C1 ?p ?C2)} ." +
                "\n# complementOfInconsistency rule\n" +
                "{[swutils:execX \"1\"].?C1 owl:complementOf ?C2.\n" +
                "?x a ?C1. ?x a ?C2. } =>\n" +
                " { swutils:t swowl:fwinconsistency\n" +
                " (\"ComplementInconsistency\" ?C1 ?C2 ?x)}." +
                "\n# owl:disjointWith\n" +
                "{ [swutils:execX \"1\"].?C1 owl:disjointWith ?C2.\n" +
                "?x a ?C1. ?x a ?C2.} => \n" +
                "{swutils:t swowl:fwinconsistency  (\"DisjointInconsistency\" ?C1 ?C2 ?x)}." +
                "\n# owl:FunctionalProperty\n" +
                "{ [swutils:execX \"1\"].?p a owl:FunctionalProperty.\n" +
                "?x ?p ?y1. ?x ?p ?y2.  ?y1 log:notEqualTo ?y2. } => \n" +
                "  {  swutils:t swowl:fwinconsistency (\"FunctionalPropertyInconsistency\" \n" +
                " ?x ?p ?y1 ?x ?p ?y2)}." +
                "\n # owl:InverseFunctionalProperty\n" +
                "{ [swutils:execX \"1\"].?p a owl:InverseFunctionalProperty.\n" +
                "?x1 ?p ?y. ?x2 ?p ?y.  ?x2 log:notEqualTo ?x1.} => \n" +
                "  { swutils:t swowl:fwinconsistency (\"InverseFunctionalPropertyInconsistency\" \n" +
                " ?x1 ?p ?y ?x2 ?p ?y)}." +
                "\n # owl:sameAs - owl:differentFrom\n" +
                "{ [swutils:execX \"1\"].\n?x owl:sameAs ?y. ?x owl:differentFrom ?y. } =>\n" +
                " { swutils:t swowl:fwinconsistency (\"SameAsDiffConflict\" ?x ?y)}." +
                "\n# predicate check - only executed once!!! \n" +
                "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
                "[swlog:not {?p log:rawType \"URIRef\"}].\n" +
                "} => { swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}." +
                "\n # subject check - only executed once!!!\n" +
                " { [swutils:execX \"1\"].?x ?p ?y. \n" +
                "[swlog:or (" +
                "\n {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
                " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]. \n" +
                "} => { swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}." +
                "\n # triple check that is not an owl declaration\n" +
                " # subject must be member of a owl class\n" +
                "# (predicate is not an owl keyword) - only executed once\n" +
                "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
                " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                "[swlog:not {?p a owl:AnnotationProperty}]." +
                "[swlog:not { ?x a ?C. ?C a owl:Class}]." +
                "} => \n{swutils:t swowl:fwinconsistency (\"SubjectNotMember\" ?x ?p ?y)}." +
                "\n # triple check that is not an owl declaration\n" +
                " # property is not an annotationproperty and object is not a container, then it\n" +
                " # must be a class member or datatype.\n" +
                "# if object is class then p is objectproperty, else datatypeproperty\n" +
                " # (predicate is not an owl keyword) - only executed once\n" +
                "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
                "[swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                "[swlog:not {?p a owl:AnnotationProperty}]." +
                "[swlog:not {?y log:rawType \"Container\"}].\n" +
                "[swlog:not { " +
                "[swlog:or ({?y a ?C. ?C a owl:Class. ?p a owl:ObjectProperty} {?y log:rawType \"Literal\". ?p a owl:DatatypeProperty})]}]." +
                "\n} =>\n { swutils:t swowl:fwinconsistency (\"InvalidObject\" ?x ?p ?y)}." +
                "\n # triple check that is not an owl declaration\n" +
                " # the subject of a triple with a predicate that is an AnnotationProperty \n" +
                "# may not be a blank node. Only executed once.\n" +
                "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
                "[swlog:not {[swowl:testVocabOWL ?p]}].\n?p a owl:AnnotationProperty." +
                " ?x log:rawType \"BlankNode\". } =>" +
                "\n {swutils:t swowl:fwinconsistency (\"InvalidSubjectAnnotation\" ?x ?p ?y)}." +
                "\n # triple check that is not an owl declaration\n" +
                " # If the subject of a triple is a class or a property then the predicate \n" +
                "# must be an owl:AnnotationProperty.\n" +
                "{[swutils:execX \"1\"]. ?x ?p ?y. " +
                "\n?p log:rawType \"URIRef\".\n?x log:rawType \"URIRef\".\n" +
                " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                "[swlog:or ({?x a owl:Class} {?x a owl:ObjectProperty} \n" +
                "{?x a owl:DatatypeProperty} {?x a owl:AnnotationProperty} \n" +
                "{?x a owl:OntologyProperty})]. " +
                "[swlog:not {?p a owl:AnnotationProperty}].\n" +
                "} => {swutils:t swowl:fwinconsistency (\"NotAnnotationPred\" ?x ?p ?y).}." +
                "# rdf:type check; if the object is not an owl keyword, then it must be a class" +
                "# or a DataRange.\n" +
                "{[swutils:execX \"1\"].?x a ?y." +
                "[swlog:not {[swowl:testVocabOWL ?y].}].\n" +
                "[swlog:not {[swlog:or ({?y a owl:Class} {?y a owl:DataRange}\n" +
                "{?y log:rawType \"URIRef\".?y log:racine ?r.?r string:matches" +
                " \"http://www.w3.org/2001/XMLSchema#\"} )]}]." +
                "} => {\n" +
                "swutils:t swowl:fwinconsistency (\"TypeCheck\" ?x ?y).}.";
            // Parses the prefix block and the ABox rules as one N3 document. On ParseException the
            // field is not set, and nothing is cached for this call.
            _LiteABoxErrors = _mb.newModelFromString(Syntax.N3, literulesafterext);
            
            // Returns the shared ABox rule set; later calls skip both the string building and the
            // parse.
            return _LiteABoxErrors;
    }
   
    /**
     * Get the rule set for OWL Lite Cardinality Check and make an instance
     * of a Model containing this rule set. Here are the possible Errors:
     * <OL><LI>MinCardinalityUnallowedValue</LI>
     * <LI>MaxCardinalityUnallowedValue</LI>
     * <LI>CardinalityUnallowedValue</LI>
     * <LI>MinCardinalityInconsistency</LI>
     * <LI>MaxCardinalityInconsistency</LI>
     * <LI>CardinalityInconsistency</LI></OL>
     * 
     * @return the rule set Model
     */
     public Model getLiteCardinalityCheck() throws ParseException
     {
            // Reuses the cardinality rule set parsed by an earlier successful call.
            if (_LiteCardinalityCheck != null)
                return _LiteCardinalityCheck;

            // LiteCardinalityCheck is a static field that is not final, so whatever text it holds
            // at the first successful call is what gets parsed and cached. Later changes to it are
            // not picked up by this instance. The first three rules reject values outside 0 to 1.
            // For example, owl:minCardinality 2 is greaterThan 1, giving
            // ("MinCardinalityUnallowedValue" ?C ?p 2). The last three compare ?m with ?n, the
            // swlog:solutionCount of ?x ?p ?y for each member ?x. With maxCardinality 1 and three
            // values, n=3 is greater than 1, which yields ("MaxCardinalityInconsistency" ?C ?p 1 3
            // ?x).
            String literulesafterext = owlrulesbeforeext + LiteCardinalityCheck;
            // Unlike the TBox and ABox texts, this rule text does not itself declare
            // swowl:fwinconsistency or swutils:t as owl:AnnotationProperty. Only the prefix block
            // comes before the rules.
            _LiteCardinalityCheck = _mb.newModelFromString(Syntax.N3, literulesafterext);
            
            // The same cardinality Model goes to every caller once it has been parsed.
            return _LiteCardinalityCheck;
   }
   
   // Constructor
   private OWLLiteValidation() // so default constructor stays hidden
       {}
   
   
   /**
    * Shared N3 prefix block put before the Lite rules; the rule texts use its prefixes (owl:,
    * rdf: and the other defaults are known to the N3 scanner).
    */
   protected static final String owlrulesbeforeext = prefixes;

   // member variables
   private Model _LiteTBoxInconsistencies;
   /**
    * Cache for getLiteTBoxErrors; null until the first successful parse.
    */
   private Model _LiteTBoxErrors;
   /**
    * Cache for getLiteABoxErrors; it holds the Model parsed from the inline ABox text, not from
    * the LiteABoxErrors constant.
    */
   private Model _LiteABoxErrors;
   /**
    * Cache for getLiteCardinalityCheck; null until the LiteCardinalityCheck text has been parsed
    * without error.
    */
   private Model _LiteCardinalityCheck;
   
   /**
    * Created eagerly when the class is initialised, through the private constructor, so
    * getOWLLiteValidation returns this one object. The four caches therefore belong to it, and
    * each rule text is parsed at most once per successful parse.
    */
   private static OWLLiteValidation _owlLiteValidation = new OWLLiteValidation();
   
   /*
    * LiteTBoxInconsistencies: owl Lite specific tbox inconsistencies
    */
   public static final String LiteTBoxInconsistencies = 
       "swowl:fwinconsistency a owl:AnnotationProperty.\nswutils:t a owl:AnnotationProperty.\n" +
        "# circular subclasses\n" +
        "{[swutils:execX \"1\"].\n?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n}=>" +
        " {swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" ?C1 ?C2) .}.";
    
       /**
     * LiteTBoxErrors: rules for owl Lite errors that can be derived
     * from a TBox only
     */
    public static final String LiteTBoxErrors = 
        "swowl:fwinconsistency a owl:AnnotationProperty.\nswutils:t a owl:AnnotationProperty.\n" +
        "# owl:hasValue rule\n" +
        "{[swutils:execX \"1\"].\n?C owl:hasValue ?x.}\n" +
        "=> {swutils:t swowl:fwinconsistency (\"HasValueNotAllowed\" ?C ?x) .}." +
        "\n # complementOf rule\n" +
        "{[swutils:execX \"1\"].\n?C1 owl:complementOf ?C2.}\n" +
        "=> {swutils:t swowl:fwinconsistency (\"ComplementNotAllowed\" ?C1 ?C2) .}." +
        "\n # disjunction rule\n" +
        "{[swutils:execX \"1\"].\n?C1 owl:disjointWith ?C2.}\n" +
        "=> {swutils:t swowl:fwinconsistency (\"DisjointNotAllowed\" ?C1 ?C2) .}." +
        "\n # unionOf\n" +
        "{[swutils:execX \"1\"].\n?C owl:unionOf ?L.}\n" +
        "=> {swutils:t swowl:fwinconsistency (\"UnionNotAllowed\" ?C ?L) .}." +
        "\n # owl:oneOf is not permitted in OWL Lite\n" +
        "{[swutils:execX \"1\"].?C owl:oneOf ?L.\n" +
        " } => {swutils:t swowl:fwinconsistency (\"OneOfNotAllowed\" ?C ?L)}. \n" +
        "# predicate check - only executed once!!! \n" +
        "# the predicate must be a URIRef\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y. \n[swlog:not {?p log:rawType \"URIRef\"}].}" +
        " => { \n" +
        "swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}." +
        "\n # subject check - only executed once!!!\n" +
        " # the subject may not be a Variable, Container or TripleSet.\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
        "[swlog:or ( \n" +
        "  {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
        " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})].}" +
        " => {\n" +
        "swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}." +
        "\n # properties and classes must be separated.\n" +
        "{[swutils:execX \"1\"].?x a owl:Class. [swlog:or (\n" +
        "{?x a owl:ObjectProperty} {?x a owl:DatatypeProperty})]." +
       "\n} => {\n" +
        "swutils:t swowl:fwinconsistency (\"ClassProp\" ?x).}." +
        "\n# object properties and datatype properties must be separated.\n" +
        "{[swutils:execX \"1\"].\n?x a owl:ObjectProperty.?x a owl:DatatypeProperty.\n" +
        "} => {\n" +
        "swutils:t swowl:fwinconsistency (\"PropProp\" ?x).}." +
        "\n# if the predicate is owl:inverseOf then both subject and object must be \n" +
        " # ObjectProperties\n" +
        "{ [swutils:execX \"1\"].?x owl:inverseOf ?y. \n" +
        " [swlog:not {?x a owl:ObjectProperty. ?y a owl:ObjectProperty}].} =>" +
        " { \n" +
        "swutils:t swowl:fwinconsistency (\"InvalidInverseOf\" ?x ?y)}." +
        "\n # subject and object of a rdfs:subPropertyOf declaration must be both \n" +
        "# owl:ObjectProperty's or owl:DatatypeProperty's\n" +
        "{[swutils:execX \"1\"].\n?p1 rdfs:subPropertyOf ?p2." +
        " [swlog:not { [swlog:or ({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.}\n" +
        " {?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} =>\n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidSubProperty\" ?p1 ?p2)}." +
        "\n# subject and object of a owl:equivalentProperty declaration must be both \n" +
        "# owl:ObjectProperty's or owl:DatatypeProperty\n" +
        "{[swutils:execX \"1\"]. \n?p1 owl:equivalentProperty ?p2. [swlog:not { [swlog:or \n" +
        "({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.} \n" +
        "{?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} => \n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidEqProperty\" ?p1 ?p2)}. \n" +
        "# In OWL DL/Lite the object of a rdfs:domain declaration must be a Class.\n" +
        "# In OWL Lite the object must be a URIRef (not a composed class)\n" +
        "{[swutils:execX \"1\"].\n?p rdfs:domain ?C. [swlog:not { ?C a owl:Class.}].} => " +
        " \n{ swutils:t swowl:fwinconsistency (\"InvalidDom\" ?p ?C)}. \n" +
        "# In OWL DL if the subject of a rdfs:range is a DatatypeProperty the object must be a DataRange\n" +
        " # or a literal, if the subject is a ObjectProperty, the object must be a Class.\n " +
        "{ [swutils:execX \"1\"].\n?p rdfs:range ?C. " +
        " [swlog:not { [swlog:or \n({?p a owl:ObjectProperty. ?C a owl:Class.} \n" +
        "{?p a owl:DatatypeProperty. ?C a owl:DataRange.} \n" +
        "{?p a owl:DatatypeProperty. ?C log:rawType \"Literal\"}\n" +
        "{?p a owl:DatatypeProperty.?C log:rawType \"URIRef\"." +
        "?C log:racine ?r.\n?r string:matches" +
        " \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidRng\" ?p ?C)}. \n" +
        "# In a owl:subClassOf declaration both subject and object must be declared classes.\n" +
        "# (In owl Lite the subject must be a URIRef)\n" +
        " # This needs rules for definition of a class!!!\n" +
        "{[swutils:execX \"1\"].\n?C1 rdfs:subClassOf ?C2. [swlog:not { ?C1 a owl:Class. \n" +
        "?C2 a owl:Class }].} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidSco\" ?C1 ?C2)}. \n" +
        "# In a owl:equivalentClass declaration both subject and object must be declared classes.\n" +
        "# (In owl Lite the subject must be a URIRef)\n" +
        " # This needs rules for definition of a class!!!\n" +
        "{[swutils:execX \"1\"].\n?C1 owl:equivalentClass ?C2. [swlog:not { ?C1 a owl:Class. \n" +
        "?C2 a owl:Class }].} => \n" +
        "{ swutils:t swowl:fwinconsistency (\"InvalidEq\" ?C1 ?C2)}. \n" +
        "# In a owl:intersectionOf declaration each element of the object list must be a declared class.\n" +
        "# In OWL Lite there must be minimum two classes in the list.\n" +
        "{[swutils:execX \"1\"]. \n?C owl:intersectionOf ?L." +
        "[swlog:or ({ [swlog:not {?L swlist:for (?v {?v a owl:Class})}].} \n" +
        "{?L swlist:size ?n. ?n  math:lessThan \"2\".})].} => \n" +
        "{swutils:t swowl:fwinconsistency (\"InvalidIS\" ?C ?L)}. \n" +
        "# is an ontology declaration necessary?\n" +
        "# only give a warning.The subject must be a URIRef.\n" +
        "{[swutils:execX \"1\"].\n" +
        "[swlog:not {?x a owl:Ontology.?x log:rawType \"URIRef\"}].} => " +
        "\n{swutils:t swowl:fwinconsistency (\"NoOntInvalidOnt\" ?x)}. \n" +
        "# the object of owl:imports must be a URIRef \n" +
        "{[swutils:execX \"1\"].\n?x owl:imports ?y. " +
        "[swlog:not {?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidIMP\" ?x ?y)}. \n" +
        "# subject and object of owl:priorVersion should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n?x owl:priorVersion ?y." +
        " [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidPRV\" ?x ?y)}. \n" +
        "# subject and object of owl:backwardCompatibleWith should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n?x owl:backwardCompatibleWith ?y." +
        " [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidBCW\" ?x ?y)}. \n" +
        "# subject and object of owl:incompatibleWith should be URIRef's\n" +
        "{ [swutils:execX \"1\"].\n?x owl:incompatibleWith ?y." +
        " [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidICW\" ?x ?y)}. \n" +
        "# subject and object of owl:sameAs may not be classes in OWL Lite/DL\n" +
        "{[swutils:execX \"1\"].\n?x owl:sameAs ?y. " +
        "[swlog:or ({?x a owl:Class.} {?y a owl:Class.})].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"InvalidSA\" ?x ?y)}.\n";
    
    /**
     * LiteABoxErrors: rules for owl Lite errors that can be derived
     * from an ABox only
     */
    public static final String LiteABoxErrors = 
        "swowl:fwinconsistency a owl:AnnotationProperty.\nswutils:t a owl:AnnotationProperty.\n" +
        "# member separation rule\n" +
        "# a member of a user defined class may not be a owl keyword, a class or a property.\n" +
        "{[swutils:execX \"1\"].?x a ?C. ?C a owl:Class.[swlog:not {[swowl:testVocabOWL ?C]}]." +
        " [swlog:or (\n" +
        "{?x a owl:Class} {?x a owl:ObjectProperty} {?x a owl:DatatypeProperty}\n" +
        "{[swowl:testVocabOWL ?x]})].} => {\n" +
        " swutils:t swowl:fwinconsistency (\"MemberSep\" ?x ?C)}." +
        "\n# someValuesFromInconsistencyRule\n" +
        "{ [swutils:execX \"1\"].\n?C1 a owl:Restriction; owl:onProperty  ?p;\n" +
        "owl:someValuesFrom ?C2.\n" +
        "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2." +
        "?x2 a ?C2}].} => \n" +
        "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" ?x2 ?C1 ?p ?C2)} ." +
        "\n# owl:FunctionalProperty\n" +
        "{ [swutils:execX \"1\"].?p a owl:FunctionalProperty.\n" +
        "?x ?p ?y1. ?x ?p ?y2.  ?y1 log:notEqualTo ?y2. } => \n" +
        "  {  swutils:t swowl:fwinconsistency (\"FunctionalPropertyInconsistency\" \n" +
        " ?x ?p ?y1 ?x ?p ?y2)}." +
        "\n # owl:InverseFunctionalProperty\n" +
        "{ [swutils:execX \"1\"].?p a owl:InverseFunctionalProperty.\n" +
        "?x1 ?p ?y. ?x2 ?p ?y.  ?x2 log:notEqualTo ?x1.} => \n" +
        "  { swutils:t swowl:fwinconsistency (\"InverseFunctionalPropertyInconsistency\" \n" +
        " ?x1 ?p ?y ?x2 ?p ?y)}." +
        "\n # owl:sameAs - owl:differentFrom\n" +
        "{ [swutils:execX \"1\"].\n?x owl:sameAs ?y. ?x owl:differentFrom ?y. } =>\n" +
        " { swutils:t swowl:fwinconsistency (\"SameAsDiffConflict\" ?x ?y)}." +
        "\n# predicate check - only executed once!!! \n" +
        "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
        "[swlog:not {?p log:rawType \"URIRef\"}].\n" +
        "} => { swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}." +
        "\n # subject check - only executed once!!!\n" +
        " { [swutils:execX \"1\"].?x ?p ?y. \n" +
        "[swlog:or (" +
        "\n {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
        " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]. \n" +
        "} => { swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}." +
        "\n # triple check that is not an owl declaration\n" +
        " # subject must be member of a owl class\n" +
        "# (predicate is not an owl keyword) - only executed once\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
        " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
        "[swlog:not {?p a owl:AnnotationProperty}]." +
        "[swlog:not { ?x a ?C. ?C a owl:Class}]." +
        "} => \n{swutils:t swowl:fwinconsistency (\"SubjectNotMember\" ?x ?p ?y)}." +
        "\n # triple check that is not an owl declaration\n" +
        " # property is not an annotationproperty and object is not a container, then it\n" +
        " # must be a class member or datatype.\n" +
        "# if object is class then p is objectproperty, else datatypeproperty\n" +
        " # (predicate is not an owl keyword) - only executed once\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
        "[swlog:not {[swowl:testVocabOWL ?p]}].\n" +
        "[swlog:not {?p a owl:AnnotationProperty}]." +
        "[swlog:not {?y log:rawType \"Container\"}].\n" +
        "[swlog:not { " +
        "[swlog:or ({?y a ?C. ?C a owl:Class. ?p a owl:ObjectProperty} {?y log:rawType \"Literal\". ?p a owl:DatatypeProperty})]}]." +
        "\n} =>\n { swutils:t swowl:fwinconsistency (\"InvalidObject\" ?x ?p ?y)}." +
        "\n # triple check that is not an owl declaration\n" +
        " # the subject of a triple with a predicate that is an AnnotationProperty \n" +
        "# may not be a blank node. Only executed once.\n" +
        "{ [swutils:execX \"1\"].?x ?p ?y.\n?p log:rawType \"URIRef\".\n " +
        "[swlog:not {[swowl:testVocabOWL ?p]}].\n?p a owl:AnnotationProperty." +
        " ?x log:rawType \"BlankNode\". } =>" +
        "\n {swutils:t swowl:fwinconsistency (\"InvalidSubjectAnnotation\" ?x ?p ?y)}." +
        "\n # triple check that is not an owl declaration\n" +
        " # If the subject of a triple is a class or a property then the predicate \n" +
        "# must be an owl:AnnotationProperty.\n" +
        "{[swutils:execX \"1\"]. ?x ?p ?y. " +
        "\n?p log:rawType \"URIRef\".\n?x log:rawType \"URIRef\".\n" +
        " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
        "[swlog:or ({?x a owl:Class} {?x a owl:ObjectProperty} \n" +
        "{?x a owl:DatatypeProperty} {?x a owl:AnnotationProperty} \n" +
        "{?x a owl:OntologyProperty})]. " +
        "[swlog:not {?p a owl:AnnotationProperty}].\n" +
        "} => {swutils:t swowl:fwinconsistency (\"NotAnnotationPred\" ?x ?p ?y).}." +
        "# rdf:type check; if the object is not an owl keyword, then it must be a class" +
        "# or a DataRange.\n" +
        "{[swutils:execX \"1\"].?x a ?y." +
        "[swlog:not {[swowl:testVocabOWL ?y].}].\n" +
        "[swlog:not {[swlog:or ({?y a owl:Class} {?y a owl:DataRange}\n" +
        "{?y log:rawType \"URIRef\".?y log:racine ?r.?r string:matches" +
        " \"http://www.w3.org/2001/XMLSchema#\"} )]}]." +
        "} => {\n" +
        "swutils:t swowl:fwinconsistency (\"TypeCheck\" ?x ?y).}.";
            
        /**
         * LiteCardinalityCheck: rules for extra cardinality restrictions
         * (owl Lite does not permit higher cardinalities than 1)
         */
        public static String LiteCardinalityCheck =
        "# extra owl Lite cardinality restrictions\n" +
        "# the cardinality is restricted to 0 or 1\n" +
        "{[swutils:execX \"1\"].\n" +
        "  ?C a owl:Restriction; owl:onProperty ?p; owl:minCardinality ?m.\n" +
        "  [swlog:or ({?m math:lessThan \"0\"} {?m math:greaterThan \"1\"})]} " +
        " =>\n" +
        " {swutils:t swowl:fwinconsistency (\"MinCardinalityUnallowedValue\" ?C ?p ?m  )}." +
        "\n{[swutils:execX \"1\"].\n" +
        "  ?C a owl:Restriction; owl:onProperty ?p; owl:maxCardinality ?m.\n" +
        "  [swlog:or ({?m math:lessThan \"0\"} {?m math:greaterThan \"1\"})]} " +
        " =>\n" +
        " {swutils:t swowl:fwinconsistency (\"MaxCardinalityUnallowedValue\" ?C ?p ?m  )}." +
        "\n{[swutils:execX \"1\"].\n" +
        "  ?C a owl:Restriction; owl:onProperty ?p; owl:cardinality ?m.\n" +
        "  [swlog:or ({?m math:lessThan \"0\"} {?m math:greaterThan \"1\"})]} " +
        " =>\n" +
        " {swutils:t swowl:fwinconsistency (\"CardinalityUnallowedValue\" ?C ?p ?m  )}." +
        "\n# owl:minCardinality\n" +
        "{[swutils:execX \"1\"].\n" +
        "  ?C a owl:Restriction; owl:onProperty ?p; owl:minCardinality ?m.\n" +
        " ?x a ?C. ?n swlog:solutionCount { ?x ?p ?y}. ?n math:lessThan ?m } "+
        " =>\n {swutils:t swowl:fwinconsistency (\"MinCardinalityInconsistency\" ?C ?p ?m ?n ?x)}." +
        "# owl:maxCardinality\n" +
        "{[swutils:execX \"1\"].\n" +
        "  ?C a owl:Restriction; owl:onProperty ?p; owl:maxCardinality ?m.\n" +
        " ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:greaterThan ?m } "+
        " =>\n {swutils:t swowl:fwinconsistency (\"MaxCardinalityInconsistency\" ?C  ?p ?m ?n ?x)}." +
        "# owl:cardinality\n" +
        "{[swutils:execX \"1\"].\n ?C a owl:Restriction; owl:onProperty ?p; owl:cardinality ?m.\n" +
        " ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:notEqualTo ?m } "+
        " =>\n {swutils:t swowl:fwinconsistency (\"CardinalityInconsistency\" ?C  ?p ?m ?n ?x)}.";
}
