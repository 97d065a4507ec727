/*
 * Builds the axiom triples and rule sets that an OWL reasoner starts from, and makes rules and
 * checks for particular properties and classes from shared templates. Each static make method
 * parses an embedded N3 text with a new MemMultiIndexModelBuilder, splits the parsed model into
 * plain triples and rules, and stores them in static fields that later calls return as they are.
 * Each get method only reads what the matching make method stored, so the make method has to run
 * first. The instance methods fetch a template from TripleMap or ConsistencyMap and pass it, with
 * parallel arrays of variable labels and elements, to getSubstitutedRule or getSubstitutedTriple,
 * which find each labelled variable and apply all the replacements in one step.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory class for making OWL axioms and rules, the latter built from rule
 * templates by substituting their variables.
 * 
 */
public class OWLRulesFactory {
	
	/**
	 * Filled the first time makeOWLLiteAxioms is called. It stays null until then, and is never
	 * rebuilt afterwards.
	 */
	private static Set<Triple> _owlLiteTriples = null;

	/**
	 * Filled in the same call as _owlLiteTriples, so getLiteRules returns null until
	 * makeOWLLiteAxioms has run.
	 */
	private static Set<Rule> _owlLiteRules = null;
	
	/**
	 * One cache for both makeOWLDLAxioms and makeOWLDLAxioms1. Whichever runs first fills it, and
	 * the other then returns that content without parsing its own text.
	 */
	private static Set<Triple> _owlDLTriples = null;

	/**
	 * Filled together with _owlDLTriples by whichever DL builder runs first, and read by
	 * getDLRules.
	 */
	private static Set<Rule> _owlDLRules = null;
	
	/**
	 * Filled once by makeOWLFullAxioms from two parsed N3 texts.
	 */
	private static Set<Triple> _owlFullTriples = null;
	
	/**
	 * Holds the rules from both OWL Full texts. It is null until makeOWLFullAxioms runs.
	 */
	private static Set<Rule> _owlFullRules = null;
	
	/**
	 * Holds only rules. makeComprehensionRules never reads the plain triples of its parsed model.
	 */
	private static Set<Rule> _comprehensionRules = null;
	
	/**
	 * Filled by makeIffRules in the same way as _comprehensionRules.
	 */
	private static Set<Rule> _iffRules = null;
	
	/**
	 * builds the set of triples, which are true in OWL Lite
	 * @return the OWL Lite axiom triples
	 */
	public static Set<Triple> makeOWLLiteAxioms() {
		// The null test is the only guard, and both sets are assigned before parsing starts. If
		// parsing throws, later calls still find a non-null set, possibly only partly filled, and
		// return it without trying again.
		if (_owlLiteTriples == null) {
			_owlLiteTriples = new HashSet<Triple>(22);
			_owlLiteRules = new HashSet<Rule>(10);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			// Every builder in this class turns this setting off, so all cached sets are parsed
			// with the same container handling. The texts contain N3 lists such as (?x1 ?p ?x2)
			// and (?y).
			mb.setContainersAsTriples(false);
			try {
				// The first three rules rewrite swowl statements into their rdf or rdfs forms. For
				// example, ex:a swowl:type ex:C yields ex:a rdf:type ex:C, and a blank node with
				// swowl:property (ex:a ex:p ex:b) yields ex:a ex:p ex:b.
				Model m = mb.newModelFromString(Syntax.N3,
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n" +
					"@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
					"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
					"@prefix swlog: <http://sw/log#>.\n" +
					"@prefix swlist: <http://sw/list#>.\n" +
					"@prefix swowl: <http://sw/owl#>.\n" +
					"# owl lite axioms\n" +
					"# rdfs class axioms\n" +
					"# transitivity of subClassOf\n" +
					"{ ?x swowl:subClassOf ?y } => { ?x rdfs:subClassOf ?y }.\n" +
					"{ ?x swowl:type ?C} => { ?x rdf:type ?C}.\n" +
					"{ [ swowl:property (?x1 ?p ?x2)]} => { ?x1 ?p ?x2 }.\n" +
					"# rdfs property axioms\n" +
					"# subproperty transitivity\n" +
					"# subproperty rule\n" +
					"# subProperty definition\n" +
					"# subclass rule\n" +
					"# sameAs and equivalentClass\n" +
					"# owl:inverseOf\n" +
					"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n" +
					"# other\n" +
					"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n" +
					" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n" +
					"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
					" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
					" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n" +
					"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
					" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
					"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
					"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
					"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
					"");
				// Plain triples and => rules go into separate caches. This method returns only the
				// triples; getLiteRules returns the rules.
				_owlLiteTriples.addAll(m.getTriples());
				_owlLiteRules.addAll(m.getRules());
				// Reuses the same builder for a second text holding one annotation-property rule.
				// Its prefix ourlog is bound to the same namespace as swlog above. This text
				// declares its own owl and swowl prefixes, and its output is added to the same two
				// sets.
				m = mb.newModelFromString(Syntax.N3,
						"@prefix ourlog: <http://sw/log#>.\n" +
                        "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
                        "@prefix swowl: <http://sw/owl#>.\n" +
                        "{?p a owl:AnnotationProperty. ?c1 ?p ?x1. ?x1 a owl:Class. ?c2 ?p ?x2. " +
                        " [ ourlog:not {?x2 a owl:Class}]. ?p swowl:inconsistency (\"AnnotationInconsistency\" " +
                                " {?c1 ?p ?x1} {?c2 ?p ?x2})} => { ?p swowl:annotationCheck ?p }. ");
		    	// Both parses sit in one try block, so if the first text throws, this second part
		    	// is skipped as well.
		    	_owlLiteTriples.addAll(m.getTriples());
		    	_owlLiteRules.addAll(m.getRules());
			} catch (Exception e) {
				// Only a fixed message goes to the root logger. The exception is not passed to the
				// logger or rethrown, and the method goes on to return the set built so far.
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the OWL Lite axioms");
			}
			// Both branches return the same field. On the first call it is the set that was just
			// built.
			return _owlLiteTriples;
		} else 
			return _owlLiteTriples;
	}
	
	/**
	 * Returns the cached set itself, not a copy, so a caller that changes it changes what every
	 * later caller sees. It is null until makeOWLLiteAxioms has run.
	 */
	public static Set<Rule> getLiteRules() {
		return _owlLiteRules;
	}
	
	/**
	 * make the OWL DL axioms
	 * @return the OWL DL axiom triples
	 */
	public static Set<Triple> makeOWLDLAxioms() {
		// Same lazy pattern as the Lite axioms, without the second annotation-check text.
		// makeOWLDLAxioms1 checks the same field, so whichever of the two is called first decides
		// which text the DL caches hold for the rest of the run.
		if (_owlDLTriples == null) {
			_owlDLTriples = new HashSet<Triple>(22);
			_owlDLRules = new HashSet<Rule>(10);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			mb.setContainersAsTriples(false);
			try {
				Model m = mb.newModelFromString(Syntax.N3,
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n" +
					"@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
					"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
					"@prefix swlog: <http://sw/log#>.\n" +
					"@prefix swlist: <http://sw/list#>.\n" +
					"@prefix swowl: <http://sw/owl#>.\n" +
					"# owl lite axioms\n" +
					"# rdfs class axioms\n" +
					"# transitivity of subClassOf\n" +
					"{ ?x swowl:subClassOf ?y } => { ?x rdfs:subClassOf ?y }.\n" +
					"{ ?x swowl:type ?C} => { ?x rdf:type ?C}.\n" +
					"{ [ swowl:property (?x1 ?p ?x2)]} => { ?x1 ?p ?x2 }.\n" +
					"# rdfs property axioms\n" +
					"# subproperty transitivity\n" +
					"# subproperty rule\n" +
					"# subProperty definition\n" +
					"# subclass rule\n" +
					"# sameAs and equivalentClass\n" +
					"# owl:inverseOf\n" +
					"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n" +
					"# other\n" +
					"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n" +
					" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n" +
					"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
					" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
					" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n" +
					"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
					" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
					"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
					"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
					"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
					"");
				// This text is the same as the first Lite text, so the DL rules match those Lite
				// rules. They are still held in separate set objects.
				_owlDLTriples.addAll(m.getTriples());
				_owlDLRules.addAll(m.getRules());
			} catch (Exception e) {
				// Unlike makeOWLLiteAxioms, this prints the stack trace before the log message.
				// The set built so far is returned in either case.
				e.printStackTrace();
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the OWL DL axioms");
			}
		}
		// Also returned when parsing failed, in which case it may be empty or partly filled.
		return _owlDLTriples;
	}
	
	/**
	 * Alternative set of OWL DL axioms, sharing its cache with makeOWLDLAxioms.
	 * No ObjectProperty/DatatypeProperty stuff
	 * @return the OWL DL axiom triples
	 */
	public static Set<Triple> makeOWLDLAxioms1() {
		// Checks the same field as makeOWLDLAxioms. If that method ran first, this one returns its
		// content and never parses the text below, and the reverse also holds.
		if (_owlDLTriples == null) {
			_owlDLTriples = new HashSet<Triple>(22);
			_owlDLRules = new HashSet<Rule>(10);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			mb.setContainersAsTriples(false);
			try {
				// Compared with makeOWLDLAxioms, this text drops the three swowl-to-rdf/rdfs
				// rewrite rules and adds four things. It states that rdfs:subPropertyOf is an
				// owl:TransitiveProperty. It adds a rule whose body combines
				// backwardCompatibleWith, a swlog:not test that both ends are owl:Ontology, and a
				// swowl:inconsistency entry. It also adds a rule mapping swowl:distinctMembers to
				// owl:distinctMembers.
				Model m = mb.newModelFromString(Syntax.N3,
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n" +
					"@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
					"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
					"@prefix swlog: <http://sw/log#>.\n" +
					"@prefix swlist: <http://sw/list#>.\n" +
					"@prefix swowl: <http://sw/owl#>.\n" +
					"# owl lite axioms\n" +
					"# rdfs class axioms\n" +
					"# transitivity of subClassOf\n" +
					"# rdfs property axioms\n" +
					"# subproperty transitivity\n" +
					"# subproperty rule\n" +
					"# subProperty definition\n" +
					" rdfs:subPropertyOf a owl:TransitiveProperty." +		
					"# subclass rule\n" +
					"# sameAs and equivalentClasfs\n" +
					"# owl:inverseOf\n" +
					"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n" +
					"# other\n" +
					"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n" +
					" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n" +
					"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
					" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
					" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n" +
					"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
					" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
					"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
				    "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
					"{?o1 owl:backwardCompatibleWith ?o2. [swlog:not {?o1 a owl:Ontology. ?o2 a owl:Ontology}]." +
						"?o1 swowl:inconsistency (\"BackwardCompatibleWithInconsistency\" ?o2).} => {?o1 swowl:backwardCompatibleCheck ?o2}.\n" +
					"{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
					"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
					"");
				// The statement about rdfs:subPropertyOf is the only non-rule entry in this text,
				// and it goes into the triple set. Which rule set getDLRules returns depends on
				// which DL builder ran first.
				_owlDLTriples.addAll(m.getTriples());
				_owlDLRules.addAll(m.getRules());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the OWL DL axioms");
			}
		}
		return _owlDLTriples;
	}
	
	/**
	 * Comprehension rules: either the OWL construct itself or its swowldl creation
	 * marker yields the OWL construct.
	 * For example, { [swlog:or ({?list a rdf:List} {[swowldl:existsList ?list]})] } => { ?list a rdf:List }.
	 * 
	 * @return the comprehension rules
	 */
	public static Set<Rule> makeComprehensionRules() {
		// Builds only a rule set. Each rule's body is a swlog:or of an OWL statement and its
		// swowldl create marker, so the head states the OWL construct when either one holds.
		if (_comprehensionRules == null) {
			_comprehensionRules = new HashSet<Rule>(17);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			mb.setContainersAsTriples(false);
			try {
				// The restriction rules come in pairs: createRestriction for object properties and
				// createRestrictionD for datatype ones. In the three cardinality pairs, the marker
				// branch also requires ?p to be typed owl:ObjectProperty or owl:DatatypeProperty,
				// which the value-restriction pairs do not.
				Model m = mb.newModelFromString(Syntax.N3,
					"@prefix swowldl: <http://sw/owlDL#>.\n" +
					"@prefix swlog: <http://sw/log#>.\n" +
					" @prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
					" {[swlog:or ({?list a rdf:List}  {[swowldl:existsList ?list]})]} => {?list a rdf:List}.\n" +
					" {[swlog:or ({ [owl:allDifferent ?list]} {[swowldl:existsAllDifferent ?list].})]} => { [owl:allDifferent ?list]}.\n" + 
				    " {[swlog:or ({?class owl:unionOf ?list.} {?class swowldl:createUnionOf ?list})]} => {?class owl:unionOf ?list}.\n" +
				    " {[swlog:or ({ ?class owl:oneOf ?list} {?class swowldl:createOneOf ?list})]} => { ?class owl:oneOf ?list}.\n" +
					" { [swlog:or ({?c1 owl:complementOf ?c2} {?c1 swowldl:createComplementOf ?c2})]} => {?c1 owl:complementOf ?c2}.\n" +
					" {  [swlog:or ({?class owl:Restriction ( ?p owl:allValuesFrom ?c)} {?class swowldl:createRestriction  (?p owl:allValuesFrom ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:allValuesFrom ?c)}.\n" +
					" {  [swlog:or ({?class owl:Restriction ( ?p owl:allValuesFrom ?c)} {?class swowldl:createRestrictionD  (?p owl:allValuesFrom ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:allValuesFrom ?c)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:someValuesFrom ?c)} { ?class swowldl:createRestriction  (?p owl:someValuesFrom ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:someValuesFrom ?c)}.\n" +
					" {  [swlog:or ({?class owl:Restriction ( ?p owl:someValuesFrom ?c)} {?class swowldl:createRestrictionD  (?p owl:someValuesFrom ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:someValuesFrom ?c)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:hasValue ?c)} { ?class swowldl:createRestriction  (?p owl:hasValue ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:hasValue ?c)}.\n" +
					" {  [swlog:or ({?class owl:Restriction ( ?p owl:hasValue ?c)} {?class swowldl:createRestrictionD  (?p owl:hasValue ?c)})]} " +
						"=> {?class owl:Restriction ( ?p owl:hasValue ?c)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:minCardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:minCardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:minCardinality ?n)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:minCardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:minCardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:minCardinality ?n)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:maxCardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:maxCardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:maxCardinality ?n)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:maxCardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:maxCardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:maxCardinality ?n)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:cardinality ?n)} {?p a owl:ObjectProperty.?class swowldl:createRestriction  (?p owl:cardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:cardinality ?n)}.\n" +
					" { [swlog:or ({?class owl:Restriction ( ?p owl:cardinality ?n)} {?p a owl:DatatypeProperty.?class swowldl:createRestrictionD  (?p owl:cardinality  ?n)})] } " +
						"=> {?class owl:Restriction ( ?p owl:cardinality ?n)}.\n" +
					"");
				// Only getRules is read here, so no triples are kept from this text.
				_comprehensionRules.addAll(m.getRules());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the comprehension rules!");
			}
		}
		// Returns the cache itself. Any change a caller makes is seen by every later caller.
		return _comprehensionRules;
	}
	
	/**
	 * "if-and-only-if" rules: either the statement itself or its swowldl creation
	 * marker yields the statement.
	 * For example, { [swlog:or ({?C1 rdfs:subClassOf ?C2} {?C1 swowldl:createSubClassOf ?C2})]} => {?C1 rdfs:subClassOf ?C2}
	 * @return those rules
	 */
	public static Set<Rule> makeIffRules() {
		// Built the same way as makeComprehensionRules, but covers subclass, subproperty, domain,
		// range, equivalence, disjointness, inverse and set constructs. The complementOf, unionOf
		// and oneOf rules repeat ones in the comprehension set, in a separate cache.
		if (_iffRules == null) {
			_iffRules = new HashSet<Rule>(16);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			mb.setContainersAsTriples(false);
			try {
				// Example: if the model holds ex:A swowldl:createSubClassOf ex:B, the marker
				// branch of the first rule matches with ?C1=ex:A and ?C2=ex:B, and the rule yields
				// ex:A rdfs:subClassOf ex:B.
				Model m = mb.newModelFromString(Syntax.N3,
					" @prefix swlog: <http://sw/log#>.\n" +
					" @prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
					" @prefix swowl: <http://sw/owl#>.\n" +
					" @prefix swowldl: <http://sw/owlDL#>." +
					" @prefix log: <http://www.w3.org/2000/10/swap/log#>." +
					" @prefix list: <http://www.w3.org/2000/10/swap/list#>." +
					" { [swlog:or ({?C1 rdfs:subClassOf ?C2} {?C1 swowldl:createSubClassOf ?C2})]} => {?C1 rdfs:subClassOf ?C2}.\n" +
					"  { [swlog:or ({?p1 rdfs:subPropertyOf ?p2} {?p1 swowldl:createSubPropertyOf ?p2})]} => {?p1 rdfs:subPropertyOf ?p2}.\n" +
					"  { [swlog:or ({?p rdfs:domain ?C} {?p swowldl:createDomain ?C})]} => {?p rdfs:domain ?C}.\n" +
					" { [swlog:or ({?p rdfs:range ?C} {?p swowldl:createRange ?C})]} => {?p rdfs:range ?C}.\n" +
					" { [swlog:or ({?C1 owl:equivalentClass ?C2} {?C1 swowldl:createEquivalentClass ?C2})]} => {?C1 owl:equivalentClass ?C2}.\n" +
					" { [swlog:or ({?C1 owl:disjointWith ?C2} { ?C1 swowldl:createDisjointWith ?C2})]} => {?C1 owl:disjointWith ?C2}.\n" +
					" { [swlog:or ({?p1 owl:equivalentProperty ?p2} { ?p1 swowldl:createEquivalentProperty ?p2})]} => {?p1 owl:equivalentProperty ?p2}. \n" +
					" { [swlog:or ({?p1 owl:inverseOf ?p2} {?p1 swowldl:createInverseOf ?p2})]} => {?p1 owl:inverseOf ?p2}.\n" +
					" { [swlog:or ({?c1 owl:complementOf ?c2} {?c1 swowldl:createComplementOf ?c2})]} => {?c1 owl:complementOf ?c2}.\n" +
				    " {[swlog:or ({?class owl:unionOf ?list.} {?class swowldl:createUnionOf ?list})]} => {?class owl:unionOf ?list}.\n" +
				    " { [swlog:or ({?C owl:intersectionOf ?L} {?C swowldl:createIntersectionOf ?L})]} => {?C owl:intersectionOf ?L}.\n" +
				    " {[swlog:or ({ ?class owl:oneOf ?list} {?class swowldl:createOneOf ?list})]} => { ?class owl:oneOf ?list}.\n" +
				    "");
				// As with the comprehension rules, only the rules are kept.
				_iffRules.addAll(m.getRules());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the if-and-only-if rules!");
			}
		}
		// Returns the cache itself, which may be empty if parsing failed.
		return _iffRules;
	}
	
	
	/**
	 * Get the set of OWL DL rules built together with the OWL DL axioms
	 * @return the OWL DL rules
	 */
	public static Set<Rule> getDLRules() {
		// Returns the cache itself, not a copy. It is null until makeOWLDLAxioms or
		// makeOWLDLAxioms1 has run, and its content depends on which of the two ran first.
		return _owlDLRules;
	}

	/**
	 * builds the set of triples, which are true in OWL Full
	 */
	public static Set<Triple> makeOWLFullAxioms() {
		// Same lazy pattern. The first text is the same as the first Lite text; the second adds
		// the OWL Full identifications.
		if (_owlFullTriples == null) {
			_owlFullTriples = new HashSet<Triple>(22);
			_owlFullRules = new HashSet<Rule>(10);
			ModelBuilder mb = new MemMultiIndexModelBuilder();
			mb.setContainersAsTriples(false);
			try {
				Model m = mb.newModelFromString(Syntax.N3,
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n" +
					"@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
					"@prefix owl: <http://www.w3.org/2002/07/owl#>.\n" +
					"@prefix swlog: <http://sw/log#>.\n" +
					"@prefix swlist: <http://sw/list#>.\n" +
					"@prefix swowl: <http://sw/owl#>.\n" +
					"# owl lite axioms\n" +
					"# rdfs class axioms\n" +
					"# transitivity of subClassOf\n" +
					"{ ?x swowl:subClassOf ?y } => { ?x rdfs:subClassOf ?y }.\n" +
					"{ ?x swowl:type ?C} => { ?x rdf:type ?C}.\n" +
					"{ [ swowl:property (?x1 ?p ?x2)]} => { ?x1 ?p ?x2 }.\n" +
					"# rdfs property axioms\n" +
					"# subproperty transitivity\n" +
					"# subproperty rule\n" +
					"# subProperty definition\n" +
					"# subclass rule\n" +
					"# sameAs and equivalentClass\n" +
					"# owl:inverseOf\n" +
					"{?p1 owl:inverseOf ?p2} => {?p2 owl:inverseOf ?p1}.\n" +
					"# other\n" +
					"  {?p1 owl:priorVersion ?p2. ?p2 owl:priorVersion ?p3} => {?p1 owl:priorVersion ?p3}.\n" +
					" {?p1 owl:backwardCompatibleWith ?p2. ?p2 owl:backwardCompatibleWith ?p3.} => \n" +
					"  {?p1 owl:backwardCompatibleWith ?p3}.\n" +
					" {?p1 owl:imports ?p2. ?p2 owl:imports ?p3} => { ?p1 owl:imports ?p3}.\n" +
					" {?p1 owl:incompatibleWith ?p2} => {?p2 owl:incompatibleWith ?p1}.\n" +
					"{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
					" {?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
					"{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
					"{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
					"{?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
					"");
				_owlFullTriples.addAll(m.getTriples());
				_owlFullRules.addAll(m.getRules());
				// The second text uses owl:sameAs facts to equate owl:Thing with rdfs:Resource,
				// owl:Class with rdfs:Class, and owl:ObjectProperty with rdf:Property. It also
				// adds one rule that turns sameAs between two owl:Class members into
				// owl:equivalentClass.
				m = mb.newModelFromString(Syntax.N3,
					"owl:Thing owl:sameAs rdfs:Resource. " +
					"owl:Class owl:sameAs rdfs:Class." +
					"{?c1 a owl:Class. ?c2 a owl:Class. ?c1 owl:sameAs ?c2} => {?c1 owl:equivalentClass ?c2}.\n" +
					"owl:ObjectProperty owl:sameAs rdf:Property.");
				// The three sameAs facts go into the triple set and the one rule goes into the
				// rule set, alongside the content of the first text.
				_owlFullTriples.addAll(m.getTriples());
				_owlFullRules.addAll(m.getRules());
			} catch (Exception e) {
				// Only the message is logged, with no stack trace. The sets built so far are still
				// returned.
				Logger.getLogger("").log(Level.SEVERE, "I cannot make the OWL DL axioms");
			}
		}
		return _owlFullTriples;
	}

	/**
	 * Returns the cache itself. It is null until makeOWLFullAxioms has run.
	 */
	public static Set<Rule> getFullRules() {
		return _owlFullRules;
	}
	
	/**
	 * make the rule from the template,
	 * @param pProperty
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeTransitiveRule(Element pProperty) {
		// lookup returns a Triple, as makeEquivalentTriple shows, so every rule maker casts the
		// result. A template that is not a Rule throws ClassCastException at this cast.
		Rule r = (Rule) TripleMap.TRANSITIVE_RULE.lookup();
		// Example: makeTransitiveRule(ex:ancestor) finds the template variable labelled p_r and
		// returns the rule produced by the single substitution p_r → ex:ancestor.
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty}); 
	}

	/**
	 * makes the rule
	 * @param pProperty
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeSymmetricRule(Element pProperty) {
		Rule r = (Rule) TripleMap.SYMMETRIC_RULE.lookup();
		// Uses the same single label p_r as the transitive maker; only the template differs.
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty}); 
	}

	/**
	 * makes the rule
	 * @param pProperty1, pProperty2
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeInverseOfRule(Element pProperty1, Element pProperty2) {
		Rule r = (Rule) TripleMap.INVERSE_OF_RULE.lookup();
		// Labels and elements pair up by position: p1_r takes pProperty1 and p2_r takes
		// pProperty2. Swapping the arguments swaps the roles of the two properties in the result.
		return getSubstitutedRule(r, new String[] {"p1_r", "p2_r"}, new Element[]{pProperty1, pProperty2}); 
	}

	/**
	 * makes the rule
	 * @param pProperty1, pProperty2
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeSubPropertyOfRule(Element pProperty1, Element pProperty2) {
		Rule r = (Rule) TripleMap.SUB_PROPERTY_OF_RULE.lookup();
		// Pairs by position in the same way as makeInverseOfRule, with a different template.
		return getSubstitutedRule(r, new String[] {"p1_r", "p2_r"}, new Element[]{pProperty1, pProperty2}); 
	}

	/**
	 * makes the rule
	 * @param pProperty
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makePropertyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.PROPERTY_RULE.lookup();
		// Fills only p_r.
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	/**
	 * makes the rule
	 * @param pProperty1, pDomain
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeDomainRule(Element pProperty1, Element pDomain) {
		Rule r = (Rule) TripleMap.DOMAIN_RULE.lookup();
		// The second label, dom_r, takes pDomain.
		return getSubstitutedRule(r, new String[] {"p1_r", "dom_r"}, new Element[]{pProperty1, pDomain});
	}

	/**
	 * makes the rule
	 * @param pProperty1, pRange
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeRangeRule(Element pProperty1, Element pRange) {
		Rule r = (Rule) TripleMap.RANGE_RULE.lookup();
		// The range template is filled with the labels p1_r and dom_r, so pRange replaces the
		// variable labelled dom_r in RANGE_RULE.
		return getSubstitutedRule(r, new String[] {"p1_r", "dom_r"}, new Element[]{pProperty1, pRange});
	}
	
	/**
	 * makes the rule
	 * @param pClass1, pClass2
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeSubClassRule(Element pClass1, Element pClass2) {
		Rule r = (Rule) TripleMap.SUB_CLASS_RULE.lookup();
		// Uses the labels cl1_r and cl2_r, unlike the c1_r and c2_r of the union, disjoint and
		// complement makers.
		return getSubstitutedRule(r, new String[] {"cl1_r", "cl2_r"}, new Element[]{pClass1, pClass2});
	}

	
	/**
	 * makes the rule
	 * @param pClass1, pClass2
	 * 
	 * @return the rule with real properties instead of its variables
	 */
	public Rule makeUnionRule(Element pClass1, Element pClass2) {
		Rule r = (Rule) TripleMap.UNION_RULE.lookup();
		// c1_r takes pClass1 and c2_r takes pClass2.
		return getSubstitutedRule(r, new String[] {"c1_r", "c2_r"}, new Element[]{pClass1, pClass2});
	}
	
	/**
	 * The list comes first here: pList replaces l_r and pClass replaces c_r.
	 */
	public Rule makeIntersectionRule(Element pList, Element pClass) {
		Rule r = (Rule) TripleMap.INTERSECTION_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"l_r", "c_r"}, new Element[]{pList, pClass});
	}
	
	/**
	 * The class comes first here: pClass replaces sub_r and pList replaces ob_r, the reverse of
	 * makeIntersectionRule's argument order.
	 */
	public Rule makeIntersectionTestRule(Element pClass, Element pList) {
		Rule r = (Rule) TripleMap.INTERSECTION_TEST_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"sub_r", "ob_r"}, new Element[]{pClass, pList});
	}
	
	/**
	 * The disjoint maker and both complement makers below all use the labels c1_r and c2_r, filled
	 * in argument order.
	 */
	public Rule makeDisjointRule(Element pClass1, Element pClass2) {
		Rule r = (Rule) TripleMap.DISJOINT_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c1_r", "c2_r"}, new Element[]{pClass1, pClass2});
	}
	
	public Rule makeComplementInconsistencyRule(Element pClass1, Element pClass2) {
		Rule r = (Rule) TripleMap.COMPLEMENT_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c1_r", "c2_r"}, new Element[]{pClass1, pClass2});
	}
	
	public Rule makeComplementRule(Element pClass1, Element pClass2) {
		Rule r = (Rule) TripleMap.COMPLEMENT_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c1_r", "c2_r"}, new Element[]{pClass1, pClass2});
	}
	
	/**
	 * The three functional-property makers each fill only p_r. They differ only in the template
	 * they look up.
	 */
	public Rule makeFunctionalPropertyInconsistencyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.FUNCTIONAL_PROPERTY_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}	

	public Rule makeClassicFunctionalInconsistencyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.CLASSIC_FUNCTIONAL_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	public Rule makeFunctionalPropertyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.FUNCTIONAL_PROPERTY_GENERATION_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	/**
	 * Same pattern for the three inverse-functional makers: one label, p_r, with a different
	 * template each time.
	 */
	public Rule makeInverseFunctionalPropertyInconsistencyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.INVERSE_FUNCTIONAL_PROPERTY_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	public Rule makeClassicInverseFunctionalInconsistencyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.CLASSIC_INVERSE_FUNCTIONAL_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	public Rule makeInverseFunctionalPropertyRule(Element pProperty) {
		Rule r = (Rule) TripleMap.INVERSE_FUNCTIONAL_PROPERTY_GENERATION_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r"}, new Element[]{pProperty});
	}
	
	/**
	 * The element replaces l_r. makeAllDifferentCRule below uses the same label with its own
	 * template.
	 */
	public Rule makeAllDifferentRule(Element pElem) {
		Rule r = (Rule) TripleMap.ALL_DIFFERENT_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"l_r"}, new Element[]{pElem});
	}
	
	public Rule makeAllDifferentCRule(Element pElem) {
		Rule r = (Rule) TripleMap.ALL_DIFFERENTC_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"l_r"}, new Element[]{pElem});
	}
	
	/**
	 * Looks up HAS_VALUE_RULE and fills p_r, v_r and c_r from the property, value and class, in
	 * that order.
	 */
	public Rule makeFirstHasValueRule(Element pProperty, Element pValue, Element pClass) {
		Rule r = (Rule) TripleMap.HAS_VALUE_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r", "v_r", "c_r"}, new Element[]{pProperty, pValue, pClass});
	}
	
	/**
	 * c1_r, p_r and c2_r take the three arguments by position. makeAllValuesFromInconsistencyRule
	 * uses the same labels with its own template.
	 */
	public Rule makeSomeValuesFromInconsistencyRule(Element pClass1, Element pProperty, Element pClass2) {
		Rule r = (Rule) TripleMap.SOME_VALUE_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c1_r", "p_r", "c2_r"}, new Element[]{pClass1, pProperty, pClass2});
	}

	public Rule makeAllValuesFromInconsistencyRule(Element pClass1, Element pProperty, Element pClass2) {
		Rule r = (Rule) TripleMap.ALL_VALUES_FROM_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c1_r", "p_r", "c2_r"}, new Element[]{pClass1, pProperty, pClass2});
	}

	/**
	 * The class comes first here (c_r, p_r, v_r), whereas makeFirstHasValueRule takes the property
	 * first.
	 */
	public Rule makeHasValueInconsistencyRule(Element pClass, Element pProperty, Element pValue) {
		Rule r = (Rule) TripleMap.HAS_VALUE_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c_r", "p_r", "v_r"}, new Element[]{pClass, pProperty, pValue});
	}

	/**
	 * The first argument, pClass, replaces p_r and the second, pProperty, replaces d_r.
	 * Substitution follows position only, not the parameter names.
	 */
	public Rule makeDomainInconsistencyRule(Element pClass, Element pProperty) {
		Rule r = (Rule) TripleMap.DOMAIN_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r", "d_r"}, new Element[]{pClass, pProperty});
	}
	
	/**
	 * Same positional pairing as makeDomainInconsistencyRule, with r_r as the second label.
	 */
	public Rule makeRangeInconsistencyRule(Element pClass, Element pProperty) {
		Rule r = (Rule) TripleMap.RANGE_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"p_r", "r_r"}, new Element[]{pClass, pProperty});
	}

	/**
	 * The three cardinality makers all fill c_r and p_r, then min_r, max_r or val_r from the third
	 * argument.
	 */
	public Rule makeMinCardinalityRule(Element pSubject, Element pProperty, Element pMinimum) {
		Rule r = (Rule) TripleMap.MIN_CARDINALITY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c_r", "p_r", "min_r"}, new Element[]{pSubject, pProperty, pMinimum});
	}

	public Rule makeMaxCardinalityRule(Element pSubject, Element pProperty, Element pMaximum) {
		Rule r = (Rule) TripleMap.MAX_CARDINALITY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c_r", "p_r", "max_r"}, new Element[]{pSubject, pProperty, pMaximum});
	}
	
	public Rule makeCardinalityRule(Element pSubject, Element pProperty, Element pValue) {
		Rule r = (Rule) TripleMap.CARDINALITY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"c_r", "p_r", "val_r"}, new Element[]{pSubject, pProperty, pValue});
	}
	
	/**
	 * The names are the labels of the check template's variables, which carry no "?".
	 */
	public Triple makeMinCardinalityCheck(Element pSubject, Element pProperty, Element pValue) {
		// ConsistencyMap.lookup returns a Triple, so no cast is needed here.
		Triple t = ConsistencyMap.MIN_CARDINALITY_CHECK.lookup();
		// Example: makeMinCardinalityCheck(ex:C, ex:p, n) replaces the template variables labelled
		// c, p and min with ex:C, ex:p and n.
		return getSubstitutedTriple(t, new String[] {"c", "p", "min"}, new Element[]{pSubject, pProperty, pValue});
	}

	public Triple makeMaxCardinalityCheck(Element pSubject, Element pProperty, Element pValue) {
		Triple t = ConsistencyMap.MAX_CARDINALITY_CHECK.lookup();
		return getSubstitutedTriple(t, new String[] {"c", "p", "max"}, new Element[]{pSubject, pProperty, pValue});
	}
	
	public Triple makeCardinalityCheck(Element pSubject, Element pProperty, Element pValue) {
		Triple t = ConsistencyMap.CARDINALITY_CHECK.lookup();
		return getSubstitutedTriple(t, new String[] {"c", "p", "val"}, new Element[]{pSubject, pProperty, pValue});
	}
	
	/**
	 * The labels are c1, p and c2, not c, p and v as in the other checks.
	 */
	public Triple makeSomeValuesFromCheck(Element pSubject, Element pProperty, Element pValue) {
		Triple t = ConsistencyMap.SOME_VALUES_FROM_CHECK.lookup();
		return getSubstitutedTriple(t, new String[] {"c1", "p", "c2"}, new Element[]{pSubject, pProperty, pValue});
	}
	
	public Triple makeHasValueCheck(Element pSubject, Element pProperty, Element pValue) {
		Triple t = ConsistencyMap.HAS_VALUE_CHECK.lookup();
		return getSubstitutedTriple(t, new String[] {"c", "p", "v"}, new Element[]{pSubject, pProperty, pValue});
	}
	
	/**
	 * The object comes first: pObject replaces o_r and pSubject replaces s_r.
	 * makeEquivalentClassTriple pairs the same way with its own template.
	 */
	public Triple makeEquivalentTriple(Element pObject, Element pSubject) {
		Triple t = TripleMap.EQUIVALENT_TRIPLE.lookup();
		return getSubstitutedTriple(t, new String[] {"o_r", "s_r"}, new Element[]{pObject, pSubject});
	}
	
	public Triple makeEquivalentClassTriple(Element pObject, Element pSubject) {
		Triple t = TripleMap.EQUIVALENT_CLASS_TRIPLE.lookup();
		return getSubstitutedTriple(t, new String[] {"o_r", "s_r"}, new Element[]{pObject, pSubject});
	}
	
	/**
	 * The arguments are swapped on the way in: pObject replaces l_r and pSubject replaces c_r. So
	 * makeOneOfRule(ex:C, ex:list) puts ex:list in l_r and ex:C in c_r.
	 */
	public Rule makeOneOfRule(Element pSubject, Element pObject) {
		Rule r = (Rule) TripleMap.ONE_OF_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"l_r", "c_r"}, new Element[]{pObject, pSubject});
	}

	/**
	 * s_r takes pClass and y_r takes pValue. makeOneOfGenerationRule uses the same labels with its
	 * own template.
	 */
	public Rule makeOneOfInconsistencyRule(Element pClass, Element pValue) {
		Rule r = (Rule) TripleMap.ONEOF_INCONSISTENCY_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"s_r", "y_r"}, new Element[]{pClass, pValue});
	}
	 
	public Rule makeOneOfGenerationRule(Element pClass, Element pValue) {
		Rule r = (Rule) TripleMap.ONE_OF_GENERATION_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"s_r", "y_r"}, new Element[]{pClass, pValue});
	}
	
	/**
	 * sub_r takes pSubject and ob_r takes pObject.
	 */
	public Rule makeUnionTestRule(Element pSubject, Element pObject) {
		Rule r = (Rule) TripleMap.UNION_TEST_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"sub_r", "ob_r"}, new Element[]{pSubject, pObject});
	}
	
	/**
	 * Makes the same substituted rule as makeOneOfTestRule, but returns only its antecedent
	 * TripleSet and drops the head.
	 */
	public TripleSet makeOneOfTestTripleset(Element pSubject, Element pObject) {
		Rule r = (Rule) TripleMap.ONE_OF_TEST_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"sub_r", "ob_r"}, new Element[]{pSubject, pObject}).getAntecedent();
	}

	public Rule makeOneOfTestRule(Element pSubject, Element pObject) {
		Rule r = (Rule) TripleMap.ONE_OF_TEST_RULE.lookup();
		return getSubstitutedRule(r, new String[] {"sub_r", "ob_r"}, new Element[]{pSubject, pObject});
	}
	
	/**
	 * Collects the rule's variables into a set through InfUtils and returns the first one whose
	 * label equals pName, or null if none matches. Each variable is cast to AnonVariable, so a
	 * template holding another kind of Variable throws ClassCastException. The set's iteration
	 * order is unspecified, so if two variables share a label, which one is returned is not fixed.
	 */
	private Variable getVariableByName(Rule pRule, String pName) {
		Set<Variable> vars = new HashSet<Variable>(2);
		InfUtils.getVariablesInRule(vars, pRule);
		for(Variable v : vars) {
			if (pName.equals(((AnonVariable) v).getLabel())) return v;
		}
		return null;
	}

	/**
	 * Same search over a single triple, used by the check makers and the equivalence makers.
	 */
	private Variable getVariableByNameInTriple(Triple pTriple, String pName) {
		Set<Variable> vars = new HashSet<Variable>(2);
		InfUtils.getVariablesInTriple(vars, pTriple);
		for(Variable v : vars) {
			if (pName.equals(((AnonVariable) v).getLabel())) return v;
		}
		return null;
	}
	
	/**
	 * Pairs the variable found with its replacement. When no variable has the label, null is
	 * passed to the Substitution constructor.
	 */
	private Substitution getSubstitution(Rule pRule, String pVariable, Element pElem) {
		Variable v = getVariableByName(pRule, pVariable);
		return new Substitution(v, pElem);
	}

	/**
	 * Triple form of getSubstitution, with the same null case when the label is absent.
	 */
	private Substitution getSubstitutionInTriple(Triple pTriple, String pVariable, Element pElem) {
		Variable v = getVariableByNameInTriple(pTriple, pVariable);
		return new Substitution(v, pElem);
	}

	/**
	 * makes the substituted rule by substituting pNames[i] to pElems[i]
	 * @param pRule
	 * @param pNames
	 * @param pElems
	 * 
	 * @return substituted rule
	 */
	private Rule getSubstitutedRule(Rule pRule, String[] pNames, Element[] pElems) {
		// Builds every substitution first, then applies them all in one applyToRule call. pNames
		// and pElems are parallel arrays: a pElems shorter than pNames throws
		// ArrayIndexOutOfBoundsException, and extra elements are ignored. Each label rescans the
		// rule's variables.
		SubstitutionList substl = new SubstitutionList(pNames.length);
		for (int i = 0; i < pNames.length; i++) {
			substl.add(getSubstitution(pRule, pNames[i], pElems[i]));
		}
		return substl.applyToRule(pRule);
	}
	
	/**
	 * Same steps as getSubstitutedRule, but looks up variables within one triple and finishes with
	 * applyToTriple.
	 */
	private Triple getSubstitutedTriple(Triple pTriple, String[] pNames, Element[] pElems) {
		SubstitutionList substl = new SubstitutionList(pNames.length);
		for (int i = 0; i < pNames.length; i++) {
			substl.add(getSubstitutionInTriple(pTriple, pNames[i], pElems[i]));
		}
		return substl.applyToTriple(pTriple);
	}
	
	public static void main (String[] args) {
		
	}	
}
