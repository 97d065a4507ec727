/*
 * Holds four OWL Full validation rule sets as N3 rule text and parses each into a Model on first
 * request. Each getter prepends the same block of prefix declarations to its rule string and
 * passes the result to the inherited _mb builder as N3. It keeps the parsed Model in a field, so
 * later calls return that same object. Every rule reports a hit by attaching a list to swutils:t
 * through swowl:fwinconsistency. The list starts with a label string such as
 * "DisjointInconsistency", followed by the resources involved. Callers take the shared instance
 * from getOWLFullValidation and then ask it for whichever rule Models they need.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.ParseException;

/**
 * Adds no state beyond four cached Models and reaches the model builder only through the inherited
 * _mb field.
 */
public class OWLFullValidation extends OWLValidation {

	
	
	/**
	 * Parsed form of FullTBoxInconsistencies; stays null until getFullTBoxInconsistencies first
	 * parses without error.
	 */
	private Model _FullTBoxInconsistencies;

	/**
	 * Parsed form of FullTBoxErrors; filled by getFullTBoxErrors on first successful call.
	 */
	private Model _FullTBoxErrors;

	/**
	 * Parsed form of FullABoxErrors; filled by getFullABoxErrors on first successful call.
	 */
	private Model _FullABoxErrors;
	
	/**
	 * Parsed form of FullCardinalityCheck; filled by getFullCardinalityCheck on first successful
	 * call.
	 */
	private Model _FullCardinalityCheck;

	/**
	 * Static reference for a common class instance
	 */
	private static OWLFullValidation _owlFullValidation = new OWLFullValidation();
	
	/**
	 * Returns the shared instance.
	 * 
	 */
	
	public static OWLFullValidation getOWLFullValidation() {
		// The instance is built during class initialisation, so every caller shares the same four
		// cached Models.
		return _owlFullValidation;
	}
	/**
	 * Private so the static field holds the only instance.
	 */
	private OWLFullValidation() {	
	}
	

	/**
	 * The following rules detect inconsistencies at TBox level.
	 */
	public Model getFullTBoxInconsistencies() throws ParseException {
		// The null check makes parsing happen once per instance; if parsing throws ParseException,
		// the field stays null and the next call tries again.
		if(_FullTBoxInconsistencies==null){
			// The prefix header comes first because the rules use these prefixes, and N3 needs a
			// prefix declared before it is used.
			String s = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
			+ "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
			+ "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
			+ "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
			+ "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n"
			+ "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n"
			+ "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n"
			+ "@prefix swutils: <http://sw/utils#>.\n"
			+ "@prefix swlog: <http://sw/log#>.\n"
			+ "@prefix swowl: <http://sw/owl#>.\n"
			+ "@prefix swos: <http://sw/os#>.\n"
			+ "@prefix swlist: <http://sw/list#>.\n"
			+ "@prefix xtime: <http://sw/xtime#>.\n"
			+ "@prefix swtime: <http://sw/time#>.\n"
			+ "@prefix swstring: <http://sw/string#>.\n"
			+ "@prefix swcrypto: <http://sw/crypto#>.\n"
			+ FullTBoxInconsistencies;
			// The Model is parsed from the header plus the rules; Syntax.N3 matters because the
			// text holds formulas in braces and => implications.
			_FullTBoxInconsistencies = _mb.newModelFromString(Syntax.N3, s);
		}
		// Later callers get this same Model object, so a change made through one caller is seen by
		// all of them.
		return _FullTBoxInconsistencies;
	}

	
	/**
	 * Each rule pairs a TBox axiom with a contradicting one. For complementOf and disjointWith,
	 * the contradiction is a subclass link either way, log:equalTo or owl:equivalentClass; for
	 * example, ex:A owl:complementOf ex:B plus ex:A rdfs:subClassOf ex:B yields
	 * ("ComplementOfInconsistency" ex:A ex:B). unionOf fires when the union class is disjoint
	 * with, or the complement of, a list member. The domain and range rules compare a subproperty
	 * with its superproperty. The circular rule matches both orders, so ex:A and ex:B subclassing
	 * each other report (ex:A ex:B) and (ex:B ex:A).
	 */
	public static final String FullTBoxInconsistencies = "swowl:fwinconsistency a owl:AnnotationProperty.\n"
			+ "swutils:t a owl:AnnotationProperty.\n"
			+ "# complementOf rule\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "?C1 owl:complementOf ?C2.\n"
			+ "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n"
			+ "{?C1 owl:equivalentClass ?C2} )].}\n"
			+ "=> {swutils:t swowl:fwinconsistency (\"ComplementOfInconsistency\" ?C1 ?C2) .}.\n"
			+ " # disjunction rule\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "?C1 owl:disjointWith ?C2.\n"
			+ "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n"
			+ "{?C1 owl:equivalentClass ?C2} )].}\n"
			+ "=> {swutils:t swowl:fwinconsistency (\"DisjointInconsistency\" ?C1 ?C2) .}.\n"
			+ " # unionOf\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "?C owl:unionOf ?L.\n"
			+ "?Cx list:in ?L. [swlog:or ({?C owl:disjointWith ?Cx} {?C owl:complementOf ?Cx})].}\n"
			+ "=> {swutils:t swowl:fwinconsistency (\"UnionOfInconsistency\" ?C ?L) .}.\n"
			+ " # subClassOf\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "?C1 rdfs:subClassOf ?C2.\n"
			+ "[swlog:or ({?C1 owl:disjointWith ?C2} {?C1 owl:complementOf ?C2})].}\n"
			+ "=> {swutils:t swowl:fwinconsistency (\"SubClassInconsistency\" ?C1 ?C2) .}.\n"
			+ " # rdfs:domain\n"
			+ " {[swutils:execX \"1\"].\n"
			+ "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:domain ?d1. ?p2 rdfs:domain ?d2."
			+ "[swlog:or ({?d1 owl:disjointWith ?d2} {?d1 owl:complementOf ?d2})].}"
			+ " => {swutils:t swowl:fwinconsistency (\"DomainInconsistency\" ?p1 ?p2 "
			+ "?p1 ?d1 ?p2 ?d2) .}.\n"
			+ " # rdfs:range\n"
			+ " {[swutils:execX \"1\"].\n"
			+ "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:range ?r1. ?p2 rdfs:range ?r2."
			+ "[swlog:or ({?r1 owl:disjointWith ?r2} {?r1 owl:complementOf ?r2})].}"
			+ " => {swutils:t swowl:fwinconsistency (\"RangeInconsistency\""
			+ "?p1 ?p2 ?p1 ?r1 ?p2 ?r2) .}."

			+ "# circular subclasses\n" + "{[swutils:execX \"1\"].\n"
			+ "?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n"
			+ "}=> {swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" ?C1 ?C2) .}.";

	/**
	 * Follows the same lazy parse-and-cache steps as getFullTBoxInconsistencies, but over
	 * FullTBoxErrors.
	 */
	public Model getFullTBoxErrors() throws ParseException {
		// Null means the rules were never parsed, or the last attempt failed.
		if(_FullTBoxErrors==null){
			// The header is repeated word for word in all four getters, so a prefix added to one
			// header must be added to the others for their rules to parse alike.
			String s = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
			+ "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
			+ "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
			+ "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
			+ "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n"
			+ "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n"
			+ "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n"
			+ "@prefix swutils: <http://sw/utils#>.\n"
			+ "@prefix swlog: <http://sw/log#>.\n"
			+ "@prefix swowl: <http://sw/owl#>.\n"
			+ "@prefix swos: <http://sw/os#>.\n"
			+ "@prefix swlist: <http://sw/list#>.\n"
			+ "@prefix xtime: <http://sw/xtime#>.\n"
			+ "@prefix swtime: <http://sw/time#>.\n"
			+ "@prefix swstring: <http://sw/string#>.\n"
			+ "@prefix swcrypto: <http://sw/crypto#>.\n"
			+ FullTBoxErrors;
			// Any ParseException escapes before the assignment, which leaves the cache empty.
			_FullTBoxErrors = _mb.newModelFromString(Syntax.N3, s);
		}
		// Returns the cached rules; the string constant is not read again after the first
		// successful parse.
		return _FullTBoxErrors;
	}

	/**
	 * This is a set of rules to check syntactic or semantic validity of a TBox
	 * or Ontology definition in OWL Full. Adding this set of rules to a rule
	 * system will generate messages in fwinconsistency for each violation.
	 */
	public static final String FullTBoxErrors = "swowl:fwinconsistency a owl:AnnotationProperty.\n"
			+ "swutils:t a owl:AnnotationProperty.\n"
			+ "# subject check - only executed once!!!\n"
			+ " # the subject may not be a Variable, Container or TripleSet.\n"
			+ "{ [swutils:execX \"1\"]."
			+ "?x ?p ?y. \n"
			+ "[swlog:or ( \n"
			+ "  {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n"
			+ " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]."
			+ "} => {\n" + "swutils:t swowl:fwinconsistency (\"InvalidSubject\" "
			+ "?x ?p ?y) .}.\n"


			+ " # properties and classes must not be separated.\n"
			+ "# object properties and datatype properties must not be separated.\n"
			+ "# if the predicate is owl:inverseOf then both subject and object"
			+ " must not be \n"
			+ " # ObjectProperties\n"
			+ "# subject and object of a rdfs:subPropertyOf declaration must not "
			+ "be both \n"
			+ "# owl:ObjectProperty's or owl:DatatypeProperty's\n"
			+ "# subject and object of a owl:equivalentProperty declaration must "
			+ "not be both \n"
			+ "# owl:ObjectProperty's or owl:DatatypeProperty\n"

			// OWL FULL FEATURES START
			+ "# In OWL Full the object of a rdfs:domain declaration must not be a "
			+ "Class.\n"
			+ "# In OWL Full if the subject of a rdfs:range is a DatatypeProperty "
			+ "the object must not be a DataRange\n"
			+ " # or a literal, if the subject is a ObjectProperty, the object must "
			+ "not be a Class.\n"
			+ " # In a owl:subClassOf declaration both subject and object must not "
			+ "be declared classes.\n"
			+ "# In a owl:equivalentClass declaration both subject and object must "
			+ "not be declared classes.\n"
			+ "# In a owl:unionOf declaration each element of the object list must "
			+ "not be a declared class.\n"
			+ "# In a owl:intersectionOf declaration each element of the object list"
			+ " must not be a declared class.\n"
			+ "# In a owl:complementOf declaration the object must not be a declared "
			+ "class\n"
			+ "# In a owl:disjointWith declaration subject and object must not be "
			+ " declared classes.\n"
			+ "# is an ontology declaration necessary?\n"
			+ "# only give a warning.The subject must be a URIRef.\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "[swlog:not {?x a owl:Ontology.?x log:rawType \"URIRef\"}].} => \n"
			+ "{swutils:t swowl:fwinconsistency (\"NoOntInvalidOnt\" ?x)}. \n"
			+ "# the object of owl:imports must be a URIRef \n"
			+ "{[swutils:execX \"1\"].\n"
			+ "?x owl:imports ?y. [swlog:not {?y log:rawType \"URIRef\".}].\n"
			+ "} => {swutils:t swowl:fwinconsistency (\"InvalidIMP\" ?x ?y)}. \n"
			+ "# subject and object of owl:priorVersion should be URIRef's\n"
			+ "{ [swutils:execX \"1\"].\n"
			+ "?x owl:priorVersion ?y. [swlog:not {?x log:rawType \"URIRef\". ?y "
			+ "log:rawType \"URIRef\".}].\n"
			+ "} => {swutils:t swowl:fwinconsistency (\"InvalidPRV\" ?x ?y)}. \n"
			+ "# subject and object of owl:backwardCompatibleWith should be URIRef's\n"
			+ "{ [swutils:execX \"1\"].\n"
			+ "?x owl:backwardCompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n"
			+ "} => {swutils:t swowl:fwinconsistency (\"InvalidBCW\" ?x ?y)}. \n"
			+ "# subject and object of owl:incompatibleWith should be URIRef's\n"
			+ "{ [swutils:execX \"1\"].\n"
			+ "?x owl:incompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n"
			+ "} => {swutils:t swowl:fwinconsistency (\"InvalidICW\" ?x ?y)}. \n"
			+ "# subject and object of owl:sameAs may  be classes in OWL Full\n";

	/**
	 * This is a set of rules that will perform an OWL Full ABox validation.
	 */
	public Model getFullABoxErrors() throws ParseException {
		// Parses FullABoxErrors on the first call and reuses the result afterwards.
		if(_FullABoxErrors==null){
			// Same header as the other getters; the ABox rules below use the log, list, swlog,
			// swowl and swutils prefixes.
			String s = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
			+ "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
			+ "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
			+ "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
			+ "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n"
			+ "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n"
			+ "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n"
			+ "@prefix swutils: <http://sw/utils#>.\n"
			+ "@prefix swlog: <http://sw/log#>.\n"
			+ "@prefix swowl: <http://sw/owl#>.\n"
			+ "@prefix swos: <http://sw/os#>.\n"
			+ "@prefix swlist: <http://sw/list#>.\n"
			+ "@prefix xtime: <http://sw/xtime#>.\n"
			+ "@prefix swtime: <http://sw/time#>.\n"
			+ "@prefix swstring: <http://sw/string#>.\n"
			+ "@prefix swcrypto: <http://sw/crypto#>.\n"
			+ FullABoxErrors;
			// Parsed once here, then reused by every later call.
			_FullABoxErrors = _mb.newModelFromString(Syntax.N3, s);
		}
		// The same Model goes to all callers.
		return _FullABoxErrors;
	}

	/**
	 * Each rule matches individuals against class or property axioms. OneOf fires for a member of
	 * ?C missing from its oneOf list. SomeValuesFrom fires for a restriction when no individual of
	 * it has a ?p value in ?C2, and it lists ?C1 twice. FunctionalProperty and
	 * InverseFunctionalProperty match each ordered pair of distinct values, so one clash is
	 * reported twice; for example, ex:x ex:p ex:a and ex:x ex:p ex:b give the rows (ex:x ex:p ex:a
	 * ex:x ex:p ex:b) and the same with ex:a and ex:b swapped. InvalidSubjectAnnotation needs a
	 * URIRef predicate that is an owl:AnnotationProperty, for which swowl:testVocabOWL finds no
	 * match, and a blank-node subject.
	 */
	public static final String FullABoxErrors = "swowl:fwinconsistency a owl:AnnotationProperty.\n"
			+ "swutils:t a owl:AnnotationProperty.\n"

			// OWL FULL FEATURES START
			+ "# member separation rule\n"
			+ "# a member of a user defined class may  be a owl keyword, a class "
			+ "or a property in OWL Full.\n"
			+ "# oneOfInconsistencyRule\n"
			+ "{[swutils:execX \"1\"].\n"
			+ " ?C owl:oneOf ?L .\n"
			+ "?x a ?C.  \n"
			+ " [swlog:not {?x list:in ?L}].} => {\n"
			+ "swutils:t swowl:fwinconsistency (\"OneOfInconsistency\" ?x ?C ?L)}.\n"
			
			+ "# someValuesFromInconsistencyRule\n"
			+ "{ [swutils:execX \"1\"].\n"
			+ "?C1 a owl:Restriction; owl:onProperty  ?p;\n"
			+ "owl:someValuesFrom ?C2.\n"
			+ "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2.?x2 a ?C2}].} => \n"
			+ "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" ?C1 ?C1 ?p ?C2)} .\n"

			+ "# complementOfInconsistency rule\n"
			+ "{[swutils:execX \"1\"].?C1 owl:complementOf ?C2.\n"
			+ "?x a ?C1. ?x a ?C2. } =>\n"
			+ " { swutils:t swowl:fwinconsistency\n"
			+ " (\"ComplementInconsistency\" ?C1 ?C2 ?x)}.\n"

			+ "# owl:disjointWith\n"
			+ "{ [swutils:execX \"1\"].?C1 owl:disjointWith ?C2.\n"
			+ "?x a ?C1. ?x a ?C2.} => \n"
			+ "{swutils:t swowl:fwinconsistency  (\"DisjointInconsistency\" "
			+ "?C1 ?C2 ?x)}.\n"

			+ "# owl:FunctionalProperty\n"
			+ "{ [swutils:execX \"1\"].?p a owl:FunctionalProperty.\n"
			+ "?x ?p ?y1. ?x ?p ?y2.  ?y1 log:notEqualTo ?y2. } => \n"
			+ "  {  swutils:t swowl:fwinconsistency (\"FunctionalPropertyInconsistency\" \n"
			+ " ?x ?p ?y1 ?x ?p ?y2)}.\n"

			+ " # owl:InverseFunctionalProperty\n"
			+ "{ [swutils:execX \"1\"].?p a owl:InverseFunctionalProperty.\n"
			+ "?x1 ?p ?y. ?x2 ?p ?y.  ?x2 log:notEqualTo ?x1.} => \n"
			+ "  { swutils:t swowl:fwinconsistency (\"InverseFunctionalPr"
			+ "opertyInconsistency\" \n"
			+ " ?x1 ?p ?y ?x2 ?p ?y)}.\n"

			+ " # owl:sameAs - owl:differentFrom\n"
			+ "{ [swutils:execX \"1\"].\n"
			+ "?x owl:sameAs ?y. ?x owl:differentFrom ?y. } =>\n"
			+ " { swutils:t swowl:fwinconsistency (\"SameAsDiffConflict\" ?x ?y)}.\n"



			+ "# subject check - only executed once!!!\n"
			+ " { [swutils:execX \"1\"]."
			+ "?x ?p ?y. \n"
			+ "[swlog:or (\n"
			+ " {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n"
			+ " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]. \n"
			+ "} => { swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n"

			+ " # triple check that is not an owl declaration\n"
			+ " # subject must not be member of a owl class\n"
			+ "# (predicate is not an owl keyword) - only executed once\n"

			+ "# triple check that is not an owl declaration\n"
			+ " # the subject of a triple with a predicate that is an AnnotationProperty \n"
			+ "# may not be a blank node. Only executed once.\n"
			+ "{ [swutils:execX \"1\"]."
			+ "?x ?p ?y.\n"
			+ "?p log:rawType \"URIRef\".\n"
			+ " [swlog:not {[swowl:testVocabOWL ?p]}].\n"
			+ "?p a owl:AnnotationProperty. ?x log:rawType \"BlankNode\". } =>\n"
			+ " {swutils:t swowl:fwinconsistency (\"InvalidSubjectAnnotation\" ?x ?p ?y)}.\n"

			+ " # triple check that is not an owl declaration\n"
			+ " # If the subject of a triple is a class or a property then the predicate \n"
			+ "# must not be an owl:AnnotationProperty.\n"
			+ "# rdf:type check; if the object is not an owl keyword, then it must not be a class"
			+ "# or a DataRange.\n";
	
	/**
	 * Parses FullCardinalityCheck lazily and caches it, like the other getters.
	 */
	public Model getFullCardinalityCheck() throws ParseException{
		// The first call does the parse; later calls skip straight to the return.
		if(_FullCardinalityCheck==null){
			// Includes the math prefix that the lessThan, greaterThan and notEqualTo comparisons
			// below rely on.
			String s = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
			+ "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
			+ "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
			+ "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
			+ "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n"
			+ "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n"
			+ "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n"
			+ "@prefix swutils: <http://sw/utils#>.\n"
			+ "@prefix swlog: <http://sw/log#>.\n"
			+ "@prefix swowl: <http://sw/owl#>.\n"
			+ "@prefix swos: <http://sw/os#>.\n"
			+ "@prefix swlist: <http://sw/list#>.\n"
			+ "@prefix xtime: <http://sw/xtime#>.\n"
			+ "@prefix swtime: <http://sw/time#>.\n"
			+ "@prefix swstring: <http://sw/string#>.\n"
			+ "@prefix swcrypto: <http://sw/crypto#>.\n"
			+ FullCardinalityCheck;
			// Parsing happens once; a failure leaves the field null for a retry.
			_FullCardinalityCheck = _mb.newModelFromString(Syntax.N3, s);
		}
		// The cached Model is shared by all callers.
		return _FullCardinalityCheck;
	}
	/**
	 * Each rule counts the solutions of {?x ?p ?y} for a member ?x of a restriction class and
	 * compares that count ?n with the declared ?m. For example, with owl:minCardinality 2 and one
	 * ex:p value, ?n is 1, and 1 lessThan 2 reports ("MinCardinalityInconsistency" ?C ex:p 2 1
	 * ?x). maxCardinality uses greaterThan, and owl:cardinality uses notEqualTo. The string is
	 * read only on the first successful call to getFullCardinalityCheck, so changing it later does
	 * not alter a Model that is already cached.
	 */
	public static String FullCardinalityCheck="# owl:minCardinality\n"
			+ "{[swutils:execX \"1\"].\n"
			+ "  ?C a owl:Restriction; owl:onProperty ?p; owl:minCardinality ?m.\n"
			+ " ?x a ?C. ?n swlog:solutionCount { ?x ?p ?y}. ?n math:lessThan ?m }  =>\n"
			+ " {swutils:t swowl:fwinconsistency (\"MinCardinalityInconsistency\" ?C ?p ?m ?n ?x)}."
					
			+ "# owl:maxCardinality\n"
			+"{[swutils:execX \"1\"].\n"
			+"  ?C a owl:Restriction; owl:onProperty ?p; owl:maxCardinality ?m.\n"
			+" ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:greaterThan ?m }  =>\n"
			+" {swutils:t swowl:fwinconsistency (\"MaxCardinalityInconsistency\" ?C  ?p ?m ?n ?x)}."
					
			+"# owl:cardinality\n"
			+"{[swutils:execX \"1\"].\n"
			+" ?C a owl:Restriction; owl:onProperty ?p; owl:cardinality ?m.\n"
			+" ?x a ?C.?n swlog:solutionCount { ?x ?p ?y}. ?n math:notEqualTo ?m }  =>\n"
			+" {swutils:t swowl:fwinconsistency (\"CardinalityInconsistency\" ?C  ?p ?m ?n ?x)}.";			
}
