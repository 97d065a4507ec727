/*
 * Keeps a fixed set of N3 rule and statement strings, one per constant, and turns each into a
 * parsed Triple once, while the enum is being initialised. Each constructor hands its constant to
 * TableHolder. TableHolder parses the text with a shared model builder. It stores either the first
 * rule found or, for text with no rule, a statement triple, in a static map keyed by the constant.
 * lookup() then reads that map, so a caller gets the same parsed object for a constant on every
 * call.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.SW;

import java.util.HashMap;
import java.util.Set;

/**
 * A map of triple type to a real triple.  This exact form of triple is used
 * for comparison.
 */
public enum TripleMap {
     /**
      * Chains two ?p_r steps: from ?o ?p_r ?w and ?w ?p_r ?v it concludes ?o ?p_r ?v, but only
      * when ?p_r is typed with the transitive property constant.
      */
     TRANSITIVE_RULE (  "{?p_r a " + OWL.TRANSITIVE_PROPERTY + " .?o ?p_r ?w. ?w ?p_r ?v} => {?o ?p_r ?v}."),
     /**
	 * If p is symmetric {x1 p x2} => {x2 p x1}:  (all p)
	 */
     SYMMETRIC_RULE ("{?p_r a " + OWL.SYMMETRIC_PROPERTY + " .?x1 ?p_r ?x2} => {?x2 ?p_r ?x1}."),
     /**
     * If inverse_of of p1 is p2 then {a p1 b} => {b p2 a}: (all p1 p2)
     */
     INVERSE_OF_RULE ("{?p1_r " + OWL.INVERSE_OF + " ?p2_r. ?a ?p1_r ?b} => {?b ?p2_r ?a}."),
	/**
	 * If subPropertyOf of p1 is p2 then {a p1 b} => {a p2 b}: (all p1 p2)
	 */
     SUB_PROPERTY_OF_RULE ("{?p1_r " + RDFS.SUB_PROPERTY_OF + " ?p2_r. ?a ?p1_r ?b} => {?a ?p2_r ?b}."),
	/**
	 * From the list of list of triples that make up the property
	 * set.  {[ sw#property (?s ?p_r ?o)]} =>  {?s ?p_r ?o}.
	 */
	PROPERTY_RULE ("{ [ " + SW.PROPERTY + " ( ?s ?p_r ?o ) ] } =>  { ?s ?p_r ?o}."),

	/**
	 * Types the subject ?a with ?dom_r. RANGE_RULE below has the same premise but types the object
	 * ?b instead.
	 */
	DOMAIN_RULE("{?p1_r " + RDFS.DOMAIN   + " ?dom_r.?a ?p1_r ?b. } => {?a a ?dom_r}."),

	RANGE_RULE  ("{?p1_r " + RDFS.RANGE + " ?dom_r.?a ?p1_r ?b. }  => {?b a ?dom_r}."),

	/**
	 * One step of class membership: ?c in ?cl1_r, with ?cl1_r a subclass of ?cl2_r, puts ?c in
	 * ?cl2_r.
	 */
	SUB_CLASS_RULE ("{?cl1_r " + RDFS.SUB_CLASS_OF + " ?cl2_r. ?c a ?cl1_r} => {?c a ?cl2_r}."),

	UNION_RULE ("{?c2_r " + OWL.UNION_OF + " ?L. ?x a ?c1_r} => {?x a ?c2_r}."),

    /**
     * The list namespace and "for" are joined into one IRI. The premise walks the list ?l_r with
     * ?v and requires ?x a ?v for each member.
     */
    INTERSECTION_RULE("{?c_r " + OWL.INTERSECTION_OF  +
                  " ?l_r. ?l_r <" + "http://sw/list#" + "for> (?v {?x a ?v})} => {?x a ?c_r}."),

	/**
	 * The premise pairs a complement-of statement with a blank node whose not property holds the
	 * formula ?x a ?c2_r.
	 */
	COMPLEMENT_RULE("{?c1_r " + OWL.COMPLEMENT_OF + " ?c2_r. [<" +
                   "http://sw/log#" + "not> {?x a ?c2_r}]} => {?x a ?c1_r}."),

    /**
     * This rule and ALL_DIFFERENTC_RULE differ only in the predicate they match. Both conclude ?x1
     * differentFrom ?x2 from a two-item list.
     */
    ALL_DIFFERENT_RULE("{ ?l_r <http://sw/owl#allDifferent> (?x1 ?x2)}   => {?x1 " + OWL.DIFFERENT_FROM + " ?x2}."),

    ALL_DIFFERENTC_RULE("{ ?l_r <http://sw/owl#allDifferentC> (?x1 ?x2)}   => {?x1 " + OWL.DIFFERENT_FROM + " ?x2}."),

    /**
     * The premise is only a type statement; ?p_r and ?v_r appear only in the conclusion.
     */
    HAS_VALUE_RULE ("{?x a ?c_r} => {?x ?p_r ?v_r}.  "),

    ONE_OF_RULE("{ ?x <http://www.w3.org/2000/10/swap/list#in> ?l_r } => {?x a ?c_r}."),

    /**
     * There is no => here, so this text and EQUIVALENT_CLASS_TRIPLE parse to plain statements.
     * addToTripleMap then takes its no-rule branch and stores the single triple, whose predicate
     * is not rdf:type.
     */
    EQUIVALENT_TRIPLE ("?o_r  " + OWL.EQUIVALENT_PROPERTY + " ?s_r."),

    EQUIVALENT_CLASS_TRIPLE ("?o_r  " + OWL.EQUIVALENT_CLASS + " ?s_r."),

    /**
     * The three cardinality constants share one shape: a ...Count statement with a two-item list
     * becomes the matching ...Check predicate, with the same subject and list.
     */
    MIN_CARDINALITY_RULE(" { ?c_r <http://sw/owl#minCardinalityCount> (?p_r ?min_r) } => {?c_r <http://sw/owl#minCardinalityCheck> (?p_r ?min_r) }."),

    MAX_CARDINALITY_RULE(" { ?c_r <http://sw/owl#maxCardinalityCount> (?p_r ?max_r) } => {?c_r <http://sw/owl#maxCardinalityCheck> (?p_r ?max_r) }."),

    CARDINALITY_RULE(" { ?c_r <http://sw/owl#cardinalityCount> (?p_r ?val_r) } => {?c_r <http://sw/owl#cardinalityCheck> (?p_r ?val_r) }."),

    /**
     * Inconsistency rules put an inconsistency statement, holding a quoted label and the bound
     * variables, into the premise. They conclude a ...Check triple on the class or property.
     */
    SOME_VALUE_INCONSISTENCY_RULE(" { [ <http://sw/log#not> { ?x1 ?p_r ?x2. ?x1 a ?c1_r.?x2 a ?c2_r}]. ?p_r <http://sw/owl#inconsistency>  (\"SomeValuesFromInconsistency\" ?c1_r  ?c2_r ?x1 ?p_r ?x2)} =>  {?c1_r <http://sw/owl#someValuesFromCheck> (?p_r ?c2_r)}."),

    ALL_VALUES_FROM_INCONSISTENCY_RULE(" { ?x1 ?p_r ?x2.?x1 a ?c1_r.[ <http://sw/log#not> {?x2 a ?c2_r}]. ?p_r <http://sw/owl#inconsistency> (\"AllValuesFromInconsistency\" ?c1_r ?c2_r ?x1 ?p_r ?x2)} =>  {?c1_r <http://sw/owl#allValuesFromCheck> (?p_r ?c2_r)}."),

    /**
     * Compares ?x2 with ?v_r through differentFrom. The CLASSIC variant that follows uses
     * log:notEqualTo and a shorter inconsistency list.
     */
    HAS_VALUE_INCONSISTENCY_RULE(" { ?x1 ?p_r ?x2. ?x1 a ?c_r.?x2 " + OWL.DIFFERENT_FROM + " ?v_r. ?p_r <" + "http://sw/owl#" + "inconsistency> (\"HasValueInconsistency\" ?c_r ?v_r ?x2 ?x1 ?p_r ?x2)} => " +
                                " {?c_r <" + "http://sw/owl#" + "hasValueCheck> (?p_r ?v_r)}."),

    CLASSIC_HAS_VALUE_INCONSISTENCY_RULE(" { ?x1 ?p_r ?x2. ?x1 a ?c_r.?x2 <http://www.w3.org/2000/10/swap/log#notEqualTo> ?v_r. ?p_r <http://sw/owl#inconsistency> (\"HasValueInconsistency\" ?c_r ?v_r ?x2)} =>  {?c_r <http://sw/owl#hasValueCheck> (?p_r ?v_r)}."),

    DISJOINT_RULE("{?x a ?c1_r. ?x a ?c2_r. ?x <http://sw/owl#inconsistency> (\"DisjointInconsistency\" ?c1_r ?c2_r ).} => {?c1_r <http://sw/owl#disjointCheck> ?c2_r}."),

    /**
     * Needs an explicit differentFrom between ?y1 and ?y2. CLASSIC_FUNCTIONAL_INCONSISTENCY_RULE
     * drops that premise and keeps the rest.
     */
    FUNCTIONAL_PROPERTY_INCONSISTENCY_RULE ("{?x ?p_r ?y1. ?x ?p_r ?y2. ?y1 " + OWL.DIFFERENT_FROM + " ?y2. ?x <" + "http://sw/owl#" + "inconsistency> (\"FunctionalPropertyInconsistency\" " +
                                        "?p_r ?y1 ?y2)} => {?p_r <" + "http://sw/owl#" + "functionalCheck> ?p_r}. "),

    CLASSIC_FUNCTIONAL_INCONSISTENCY_RULE ("{?x ?p_r ?y1. ?x ?p_r ?y2.  ?x <http://sw/owl#inconsistency> (\"FunctionalPropertyInconsistency\" ?p_r ?y1 ?y2)} => {?p_r <http://sw/owl#functionalCheck> ?p_r}. "),

    INVERSE_FUNCTIONAL_PROPERTY_INCONSISTENCY_RULE ("{?x1 ?p_r ?y. ?x2 ?p_r ?y.    ?x1 " + OWL.DIFFERENT_FROM + " ?x2. ?y <" + "http://sw/owl#" + "inconsistency> (\"InverseFunctionalPropertyInconsistency\" " +
                                                                    "?p_r  ?x1 ?x2)} => {?p_r <" + "http://sw/owl#" + "inverseFunctionalCheck> ?p_r}. "),

    CLASSIC_INVERSE_FUNCTIONAL_INCONSISTENCY_RULE ("{?x1 ?p_r ?y. ?x2 ?p_r ?y.   ?y <http://sw/owl#inconsistency> (\"InverseFunctionalPropertyInconsistency\" ?p_r  ?x1 ?x2)} => {?p_r <http://sw/owl#inverseFunctionalCheck> ?p_r}. "),

    /**
     * Generation rules pair a not-differentFrom test with a genSameAs statement and conclude a
     * ...Generation triple on the property.
     */
    FUNCTIONAL_PROPERTY_GENERATION_RULE ("{?x ?p_r ?y1. ?x ?p_r ?y2. ?y3 <http://sw/log#not> {?y1 <http://sw/owl#differentFrom> ?y2}. ?y1 <http://sw/owl#genSameAs> ?y2} => { ?p_r <http://sw/owl#functionalGeneration> ?p_r}."),

    INVERSE_FUNCTIONAL_PROPERTY_GENERATION_RULE ("{?x1 ?p_r ?y. ?x2 ?p_r ?y. ?y3 <http://sw/log#not> {?x1 " + OWL.DIFFERENT_FROM + " ?x2}. ?x1 <" + "http://sw/owl#" + "genSameAs> ?x2} => { ?p_r <" + "http://sw/owl#" + "inverseFunctionalGeneration> ?p_r}."),

    /**
     * The text uses the rdfs: and owl: prefixed names and a newline inside the premise. If the
     * parser rejects either, addToTripleMap throws for this constant.
     */
    ONEOF_INCONSISTENCY_RULE("{?prop rdfs:range ?s_r . ?s_r owl:oneOf (?y_r) .\n?x ?prop ?y1. ?x ?prop ?y2. ?y1 " + OWL.DIFFERENT_FROM + " ?y2. ?x <" + "http://sw/owl#" + "inconsistency> (\"OneOfInconsistency\" " +
                                        "?prop ?y_r ?y1 ?y2)} => {?s_r <" + "http://sw/owl#" + "oneOfCheck> ?y_r}. "),

    ONE_OF_GENERATION_RULE ("{?prop rdfs:range ?s_r . ?s_r owl:oneOf (?y_r) . \n ?x ?prop ?y1. ?x ?prop ?y2. [ <http://sw/log#not> {?y1 <http://sw/owl#differentFrom> ?y2}]. ?y1 <http://sw/owl#genSameAs> ?y2} => { ?s_r <http://sw/owl#oneOfGeneration> ?y_r}."),

    COMPLEMENT_INCONSISTENCY_RULE("{?x a ?c1_r. ?x a ?c2_r. ?x <http://sw/owl#inconsistency> (\"ComplementInconsistency\" ?c1_r ?c2_r)} => {?c1_r <http://sw/owl#complementCheck> ?c2_r}."),




    /**
     * Matches an object whose class ?c is disjoint with the property's range ?r_r.
     * DOMAIN_INCONSISTENCY_RULE applies the same test to the subject and the domain.
     */
    RANGE_INCONSISTENCY_RULE ("{?p_r rdfs:range ?r_r. ?s ?p_r ?o. ?o a ?c. ?c " + OWL.DISJOINT_WITH + "?r_r. " +
                            			                                    " ?p_r <" + "http://sw/owl#" + "inconsistency> " +
                            			                                    "(\"RangeInconsistency\" ?r_r ?s ?p_r ?o)} => " +
                            			                                    "{?p_r <" + "http://sw/owl#" + "rangeCheck> ?r_r}."),

    DOMAIN_INCONSISTENCY_RULE ("{?p_r rdfs:domain ?d_r. ?s ?p_r ?o.  ?s a ?c. ?c " + OWL.DISJOINT_WITH + "?d_r. " +
                            			                                    " ?p_r <" + "http://sw/owl#" + "inconsistency> " +
                            			                                    "(\"DomainInconsistency\" ?d_r ?s ?p_r ?o)} => " +
                            			                                    "{?p_r <" + "http://sw/owl#" + "domainCheck> ?d_r}."),


	/**
	 * Test rules check an individual ?y of ?sub_r against the members of the list ?ob_r inside a
	 * negated formula. They conclude the matching ...Check triple.
	 */
	INTERSECTION_TEST_RULE("{?sub_r a owl:Class. ?ob_r <http://sw/list#for> (?v {?v a owl:Class}).?y a ?sub_r. [<http://sw/log#not> {?ob_r <http://sw/log#for> (?v {?y a ?v})}]. ?sub_r <http://sw/owl#inconsistency> (\"IntersectionInconsistency\" ?ob_r)} =>{?sub_r <http://sw/owl#intersectionCheck> ?ob_r}."),

	UNION_TEST_RULE ("{?sub_r a owl:Class. ?ob_r <http://sw/log#for> (?v {?v a owl:Class}).?y a ?sub_r. [ <http://sw/log#not> {?y a ?v. ?v <http://www.w3.org/2000/10/swap/list#in> ?ob_r}].?sub_r <http://sw/owl#inconsistency> (\"UnionOfInconsistency\" ?ob_r ?y)} =>{?sub_r <http://sw/owl#unionOfCheck> ?ob_r}."),

	/**
	 * The log:or premise accepts a list ?ob_r whose members are all URIRef or all Literal raw
	 * types. The semicolon after this last constant ends the constant list.
	 */
	ONE_OF_TEST_RULE ("{?sub_r a owl:Class. [<http://sw/log#or> ({?ob_r <http://sw/list#for> (?v {?v <http://www.w3.org/2000/10/swap/log#rawType> \"URIRef\"})}\n {?ob_r <http://sw/list#for> (?v {?v <http://www.w3.org/2000/10/swap/log#rawType> \"Literal\"})})].  ?y a ?sub_r. [<http://sw/log#not>  {?y <http://www.w3.org/2000/10/swap/list#in> ?ob_r.}]. [<http://sw/owl#inconsistency> (\"OneOfInconsistency\" ?sub_r ?ob_r ?y)].} => {?sub_r <http://sw/owl#oneOfCheck> ?ob_r.}.");


    /**
     * Raw N3 text; the parsed form is kept in TableHolder's map, not in this field.
     */
    private String _triple;
    private TripleMap(String pTriple)
    {
        _triple = pTriple;
        // Registration runs while each constant is built. The map sits in a nested class because
        // an enum constructor may not read the enum's own non-constant static fields. The holder
        // is initialised on this first call, before any map access. A parse failure here surfaces
        // as an initialisation error of TripleMap itself.
        TableHolder.addToTripleMap(this);
    }
    public String getTriple()
    {
        return _triple;
    }
    public Triple lookup()
    {
        // Returns the triple stored during construction. It is null only if nothing was stored,
        // which happens when the parsed text has no rule and no non-rdf:type triple.
        return TableHolder._tripleMap.get(this);
    }

// **************************************** Inner Class ************************************
private static class TableHolder
{
  /**
   * Keyed by constant. It is filled during enum initialisation and afterwards only read, through
   * lookup.
   */
  private static HashMap<TripleMap, Triple> _tripleMap = new HashMap<TripleMap, Triple> ();
  /**
   * One builder shared by every constant's parse. Its container setting is set again before each
   * parse.
   */
  private static ModelBuilder _mb = new MemMultiIndexModelBuilder();
  private static void addToTripleMap(TripleMap pTripleMap)
  {
    try{
      // Set before every parse, so the lists in each constant's text stay in container form
      // instead of being expanded into triples.
      _mb.setContainersAsTriples(false);  //**** Turn Off contianers as triples during this
           // Because in the rules I made a list, container and I need the back end
           // ones not the triple forms. Otherwise I cannot do comparison tests
      Model m = _mb.newModelFromString(Syntax.N3, pTripleMap.getTriple());
      //At this point I want the actual rules stored.  If there are no rules then
      //I should store a plain statement instead, skipping the types because
      //they are wild cards that will occur outside the rule.
      Object[] rules = m.getRules().toArray();
      // With no rule, every non-rdf:type triple is put under the same key, so if several exist,
      // the last one the set yields wins. For EQUIVALENT_CLASS_TRIPLE the only triple is the
      // equivalentClass statement, so that one is stored.
      if(rules.length == 0){
        Set<Triple> ts = m.getTriples();
        for(Triple t:ts){
          if(!t.getPredicate().equals(RDF.TYPE)){
            _tripleMap.put(pTripleMap, t);
          }
        }
      }else{
        // Only the first element of the rule collection is kept, cast to Triple. Each constant's
        // text holds at most one =>.
        _tripleMap.put(pTripleMap, (Triple)rules[0]);
      }
    }catch(Exception e){
      // Any exception from parsing or storing is wrapped together with the N3 text and the
      // constant's name, so the message shows which constant failed.
      throw new IllegalArgumentException("I cannot make a N3 model from the string: " +
                                            pTripleMap.getTriple() + " Type:  " +
                                            pTripleMap + "\nException: " +  e);
    }
  }
}
// **************************************** Inner Class ************************************
}
