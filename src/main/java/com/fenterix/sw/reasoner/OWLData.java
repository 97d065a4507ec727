package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.owl.OWLCache;
import com.fenterix.sw.reasoner.owl.OWLSpecies;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OWL view of the reasoner's data: the original, translated, internal, and merged facts and rules,
 * plus the SameAs index and the cache.
 */
public interface OWLData
{
    /**
     * Gets a collection of triples containing merged triples in the original
     * facts of the Reasoner.
     *
     * @return Merged triples from the original facts.
     */
    public Set<Triple> getMergedFacts();

    /**
     * Gets a collection of rules containing merged rules in the original facts
     * of the Reasoner and in the ontology rules and schema facts transformed in
     * rules.
     *
     * @return Merged rules.
     */
    public List<Rule> getMergedRules();

    /**
     * Gets a Model containing only rules of the reasoner.
     *
     * @return Rules from the reasoner
     */
    public Model getRules();

    /**
     * Gets a Model containing only facts from the reasoner.
     *
     * @return Facts from the reasoner
     */
    public Model getFacts();

    /**
     * Get the original ontology triples.
     *
     * @return set of all instances from the ontology file
     */
    public Set<Triple> getOriginalFacts();

    /**
     * Get the original ontology rules.
     *
     * @return rules from the ontology file
     */
    public Set<Rule> getOntologyRules();

    /**
     * Gets the triples that result from translating the OWL Schema. It contains
     * both the facts from the file and<br> the triples from the schema translation.
     *
     * @return Triples generated from the OWL Schema
     */
    public Set<Triple> getOntologyFacts();

    /**
     * Gets the set of internal OWL rules used to ensure complete reasoning.
     *
     * @return The OWL rules
     */
    public Set<Rule> getOWLRules();

    /**
     * Gets the set of internal OWL facts used to ensure complete reasoning
     * (more specifically the SameAs chain of any resource with itself).
     *
     * @return The internal SameAs facts.
     */
    public Set<Triple> getOWLFacts();

    /**
     * Gets the OWL type of the ontology and updates it.
     *
     * @return OWLSpecies object referencing the OWL type of the
     * ontology
     */
    public OWLSpecies getOWLType();

    /**
     * Replaces terms in a query with a resource object from ABox, provided they
     * are equivalent (through SameAs) or provided that they have the same name.
     *
     * @param pQuery The query
     *
     * @return The query with the replaced terms
     */
    public List<Triple> replaceInQuery(final List<Triple> pQuery);

    /**
     * Gives the index (sameAsIndex) that maps terms to the term they are the
     * same as.
     *
     * @return Index for property SameAs of OWL
     */
    public Map<Element, Element> getSameAsIndex();

    /**
     * Add a new element to the maving of SameAs index
     *
     * @param pA
     * @param pB
     */
    public void addToSameAsIndex(final Element pA, final Element pB);

    /**
     *
     * @return dynamic flag
     */
    public boolean getDynamicFlag();

    /**
     * Gives a list of Transitive Properties.
     *
     * @return List of transitive properties
     */
    public Collection<URIRef> getTransitives();

    /**
     * Gives the OWLCache.
     *
     * @return The cache.
     */
    public OWLCache getOWLCache();

}
