package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;

import java.util.HashMap;
import java.util.Set;

/**
 * Provides some triple patterns needed in the implementation of the owl premis rules
 *
 */
public enum PrTripleMap {
//  ------------ query Triples -----------
    /**
     * ?x_r rdfs:subClassOf ?y_r.
     */
    SUB_CLASS_OF_TRIPLE(
            new StringBuilder("?x_r ").append(RDFS.SUB_CLASS_OF).append(" ?y_r.").toString()),
    /**
     * ?x rdf:type ?y
     */
    IS_A_CLASS_TRIPLE(
            new StringBuilder("?x ").append(RDF.TYPE).append(" ?y.").toString()),
    /**
     * ?x owl:intersectionOf ?L.
     */
    INTERSECTION_OF_TRIPLE(
            new StringBuilder("?x ").append(OWL.INTERSECTION_OF).append(" ?L. ").toString()),
    /**
     * ?x owl:unionOf ?L.
     */
    UNION_OF_TRIPLE(
            new StringBuilder("?x ").append(OWL.UNION_OF).append(" ?L. ").toString()),
    /**
     * ?C owl:oneOf ?x.
     */
    ONE_OF_TRIPLE(
            new StringBuilder("?C ").append(OWL.ONE_OF).append(" ?x. ").toString()),
    /**
     * ?x1 ?p ?x2.
     */
    PROPERTY_TRIPLE(
            new StringBuilder("?x1 ?p ?x2.").toString()),
    /**
     * ?p_r a owl:TransitiveProperty.
     */
    TRANSITIVE_TRIPLE(
            new StringBuilder("?p_r a ").append(OWL.TRANSITIVE_PROPERTY).append(".").toString()),
    /**
     * ?p1_r owl:inverseOf ?p2_r.
     */
    INVERSE_OF_TRIPLE(
            new StringBuilder("?p1_r ").append(OWL.INVERSE_OF).append(" ?p2_r.").toString()),
    /**
     * ?p1_r rdfs:subPropertyOf ?p2_r.
     */
    SUB_PROPERTY_TRIPLE(
            new StringBuilder("?p1_r ").append(RDFS.SUB_PROPERTY_OF).append(" ?p2_r.").toString()),
    /**
     * ?p_r rdf:type owl:SymmetricProperty.
     */
    SYMMETRIC_TRIPLE(
            new StringBuilder("?p_r ").append(RDF.TYPE).append(" ").append(OWL.SYMMETRIC_PROPERTY).append(" .").toString()),
    /**
     * ?x1 ?p_r ?x2.
     */
    QUERY_TRIPLE(
            new StringBuilder("?x1 ?p_r ?x2.").toString()),
//  ------------ infer Rules -----------
    /**
     * { ?x1 ?p1_r ?x2 } => { ?x1 ?p2_r ?x2}.
     */
    TRANSITIVE_RULE(
            new StringBuilder("{ ?x1 ?p1_r ?x2 } => { ?x1 ?p2_r ?x2}.").toString());

    /**
     * The N3 source text, which getTriple exposes.
     */
    private String _triple;

    PrTripleMap(String pTriple) {
        _triple = pTriple;
        // Parsing runs from the constructor. This works only because TableHolder is a separate
        // class that initialises on first use; fields of the enum itself would still be null here.
        TableHolder.addToTripleMap(this);
    }

    /**
     *
     * @return the string of the built-in triple
     */
    public String getTriple() {
        return _triple;
    }

    /**
     *
     * @return the triple this Enum represents stored in the Map
     */
    public Triple lookup() {
        // Returns the same shared instance on every call, and the factory reads it without
        // copying.
        return TableHolder._tripleMap.get(this);
    }

    /**
     * Holder class for HashMap from enum building
     *
     */
    private static class TableHolder {
        private static HashMap<PrTripleMap, Triple> _tripleMap = new HashMap<PrTripleMap, Triple>();
        private static ModelBuilder _mb = new MemMultiIndexModelBuilder();

        /**
         * Adds static N3 pattern to the triple map
         *
         * @param pTripleMap
         */
        private static void addToTripleMap(PrTripleMap pTripleMap) {
            try {
                // Containers are kept as lists, matching the builder in OWLDLBuiltin.
                _mb.setContainersAsTriples(false);
                Model m = _mb.newModelFromString(Syntax.N3, pTripleMap.getTriple());
                Object[] ta = m.getRules().toArray();
                // without rules the pattern is stored as a triple, otherwise the first rule is stored
                if (ta.length == 0) {
                    Set<Triple> ts = m.getTriples();
                    // A multi-triple pattern keeps only whichever triple the set iterates last.
                    // Every pattern here has one triple.
                    for (Triple t : ts) {
                        _tripleMap.put(pTripleMap, t);
                    }
                } else {
                    // A rule is stored as a Triple, and PrTripleFactory casts it back to Rule.
                    _tripleMap.put(pTripleMap, (Triple) ta[0]);
                }
            } catch (Exception e) {
                // A failure here aborts enum initialisation, so every later use of PrTripleMap
                // fails with it.
                throw new IllegalArgumentException("I cannot make a N3 model from the string: " +
                        pTripleMap.getTriple() + " Type:  " + pTripleMap + "\nException: " + e);
            }
        }
    }
}
