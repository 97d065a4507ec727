package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;

import java.util.HashMap;
import java.util.Set;

/**
 * Enum for Consistency violation check triples.
 * It also constructs a Hashmap for triples.
 */
public enum ConsistencyMap {

    /** Check of minimum cardinality restrictions. */
    MIN_CARDINALITY_CHECK(" ?c <http://sw/owl#minCardinalityCheck> (?p ?min) . "),
    /** Check of maximum cardinality restrictions. */
    MAX_CARDINALITY_CHECK(" ?c <http://sw/owl#maxCardinalityCheck> (?p ?max) . "),
    /** Check of exact cardinality restrictions. */
    CARDINALITY_CHECK(" ?c <http://sw/owl#cardinalityCheck> (?p ?val) . "),
    /** Members of a class must one or more member with the corresponding range class. */
    SOME_VALUES_FROM_CHECK(" ?c1 <http://sw/owl#someValuesFromCheck> (?p ?c2) . "),
    /** Members of a class with the relevant property must belong to the corresponding range class. */
    ALL_VALUES_FROM_CHECK(" ?c1 <http://sw/owl#allValuesFromCheck> (?p ?c2) . "),
    /** Class members should satisfy values declared by hasValue static value assignments. */
    HAS_VALUE_CHECK( " ?c <http://sw/owl#hasValueCheck> (?p ?v)."),
    /** Disjoint classes should have different members. */
    DISJOINT_CHECK( " ?c1 <http://sw/owl#disjointCheck> ?c2 . "),
    /** Functional property should have maximum one statement for a subject. */
    FUNCTIONAL_CHECK( " ?p <http://sw/owl#functionalCheck> ?p . "),
    /** InverseFunctional property should have maximum one statement for an object. */
    INVERSE_FUNCTIONAL_CHECK( " ?p <http://sw/owl#inverseFunctionalCheck> ?p. "),
    /** Members of complementary classes should disjoint.  */
    COMPLEMENT_CHECK("?c1 <http://sw/owl#complementCheck> ?c2 ."),
    /** Generation of functional statements. */
    FUNCTIONAL_GENERATION( "?p <http://sw/owl#functionalGeneration> ?p."),
    /** Generation of inversefunctional statements. */
    INVERSE_FUNCTIONAL_GENERATION( "?p <http://sw/owl#inverseFunctionalGeneration> ?p."),
    /** One of members should be in the defining list. */
    ONE_OF_CHECK("?y1 <http://sw/owl#oneOfCheck> ?y2."),
    /** Generation for one of members. */
    ONE_OF_GENERATION("?y1 <http://sw/owl#oneOfGeneration> ?y2."),
    /** Check range restrictions. */
    RANGE_CHECK("?p <http://sw/owl#rangeCheck> ?r."),
    /** Check domain restrictions. */
    DOMAIN_CHECK("?p <http://sw/owl#domainCheck> ?d.");

    /**
     * N3 text of the pattern triple or rule for this check, parsed once into a Triple when the
     * constant is created.
     */
    private String _triple;

    /**
     * Registration runs inside the enum constructor, so each constant is parsed and stored in
     * declaration order while the enum class initialises. A string that does not parse makes the
     * constructor throw, which fails initialisation of the whole enum.
     */
    ConsistencyMap(String pTriple) {
        _triple = pTriple;
        TableHolder.addToConsistencyMap(this);
    }

     public String getTriple() {
       return _triple;
    }

    /**
     * Returns the Triple parsed from getTriple(), or null if parsing produced neither a rule nor a
     * non-rdf:type triple.
     */
    public Triple lookup(){
       return TableHolder._consistencyMap.get(this);
    }

    /**
     * Holder class so the map and builder are created before the first enum constructor uses them;
     * static fields of the enum itself could not be touched from its constructors.
     */
    private static class TableHolder{

         private static HashMap<ConsistencyMap, Triple> _consistencyMap = new HashMap<ConsistencyMap, Triple>();

         private static ModelBuilder mMb = new MemMultiIndexModelBuilder();

         private TableHolder() { }

         private static void addToConsistencyMap(ConsistencyMap pMap){
             // Containers stay list objects rather than being expanded to rdf:first/rdf:rest
             // triples, so "(?p ?min)" remains a single object of one triple.
             mMb.setContainersAsTriples(false);
             try{
                 // Each call builds a fresh model from one constant's string; the shared builder
                 // only carries the container setting.
                 Model m = mMb.newModelFromString( Syntax.N3, pMap.getTriple());
                 Object[] ta = m.getRules().toArray();
                 // A rule, if present, is preferred and only the first one is kept. Otherwise
                 // every triple whose predicate is not rdf:type is put under the same key, so when
                 // several qualify the last one iterated wins.
                 if (ta.length == 0){
                         Set<Triple> ts = m.getTriples();
                         for(Triple t : ts){
                             if (!t.getPredicate().equals(RDF.TYPE)){
                                 _consistencyMap.put(pMap, t );
                             }
                         }
                 }else{ _consistencyMap.put(pMap, (Triple)ta[0] ); }

             }catch (Exception e){ throw new IllegalArgumentException("I cannot make a N3 model from the string: "+pMap.getTriple()+" Type:  " + pMap+"\nException: "+e); }
         }
    }

}
