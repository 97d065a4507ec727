package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.reasoner.builtins.BuiltinRegistry;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;

import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * An interface to share various classes used by the DataContainer
 *
 */
public interface InferenceData extends FlagOwner
{

    /**
     * Gives the current SubstitutionList of this DataContainer which is the result of
     * the new substitution and the previous one.
     * @return The current SubstitutionList.
     */
    public SubstitutionList getMainSubstitutionList();

    /**
     * Adds new facts to the facts of the DataContainer.
     * @param pNewFacts The new facts.
     */
    public void addNewFacts(final Collection<Triple> pNewFacts);

    /**
     * Removes all given facts from the current facts.
     * @param pFacts The Collection of facts to remove.
     */
    public void removeFacts(final Collection<Triple> pFacts);

    /**
     * Removes all given rules from the current rules.
     * @param pRules The Collection of rules to remove.
     */
    public void removeRules(final Collection<Rule> pRules);

    /**
     * Adds new rules to the rules of the DataContainer.
     * @param pNewRules The new rules.
     */
    public void addNewRules(final Collection<Rule> pNewRules);

    /**
     * This method simply adds a given triple to a given position in the goalList.
     * @param pIndexPlace The index where the new triple should be placed.
     * @param pNewTriple The triple itself.
     * @return true if the operation was successful.
     */
    public boolean addTripleToGoallist(final int pIndexPlace,
                                       final Triple pNewTriple);

    /**
     * Method that removes the triple from a given position from the goalList.
     * @param pIndexPlace The index from where the new triple should be removed.
     * @return true if the operation was successful.
     */
    public boolean removeTripleFromGoallist(final int pIndexPlace);

    /**
     * Retrieves a triple from a given position in the goalList.
     * @param pIndexPlace The index of the triple to be retrieved. The index has to be in the goallist's range.
     * @return The triple from the given index.
     */
    public Triple getTripleFromGoallist(final int pIndexPlace);

    /**
     * Returns the current goal.
     * @return The current goal triple.
     */
    public Triple getCurrentGoal();

    /**
     * Retrieve the built-in registry containing all the built-ins for the current reasoner registry.
     * @return The built-in registry.
     */
    public BuiltinRegistry getBuiltinRegistry();

    // First all data.

    /**
     * Retrieve the facts filled into the reasoner.
     * @return The facts as a Model.
     */
    public Model getFacts();

    /**
     * Retrieve the rule source filled into the reasoner.
     *
     * @return The RuleSource
     */
    public RuleSource getRuleSource();

    /**
     * Method filling a given rule and a given query, which should be a list of
     * triples into the inference.
     *
     * @param pFacts Facts merged into one model.
     * @param pQuery The query (a set of triples) or a query model to fill in the
     *               inference. The query can be a query consisting of variables and resources.
     * @return The answer triple lists.
     *
     * @see Reasoner
     */
    public List<List<Triple>> query(final Model pFacts,
                                    final Model pQuery);

    /**
     * Method filling a given query (or a set of triples) to the real inference.
     * This is an additional method to the "query" which uses a set of rules from
     * the resource. <br> The data will be taken from the rule resource and the
     * facts should be clear from the query.
     *
     * @param pPattern A list of Triples for the actual query.
     * @return The answer sets.
     * @see #query(Model, Model)
     */
    public List<TripleSet> queryS(final List<Triple> pPattern);

    /**
     * Clone the dataContainer.
     * @return A clone of the DataContainer.
     */
    public BackwardReasoner cloneReasoner();

    /**
     * Clone the DataContainer.
     * @param pFlag If true it adds last used rules else adds backward rules.
     * @return A clone of the DataContainer.
     */
    public BackwardReasoner cloneReasoner(boolean pFlag);

    /**
     * This method can be used to query the engine from a twin reasoner while another thread has also start one.
     * @param pPattern The pattern to query
     * @param pReasoner The twin reasoner created from a query already asked before.
     * @return The answer sets.
     */
    public List<TripleSet> queryS(final List<Triple> pPattern, BackwardReasoner pReasoner);

    /**
     * This method can be used to query the engine from a twin reasoner while another thread has also start one.
     * @param pPattern The pattern to query
     * @param pReasoner The twin reasoner created from a query already asked before.
     * @return The answer sets.
     */
    public List<TripleSet> queryS(final Triple pPattern, BackwardReasoner pReasoner);


    /**
     * This query returns only one if such exists.
     * @param pPairs The tripleset to query.
     * @return A List containing only one TripleSet (or null if none was found) .
     */
    public List<TripleSet> querySingle(final List<Triple> pPairs);


    /**
     * Retrieve the OWLData Object that contains all info about OWL ontologies.
     * @return The OWLData, or null if the OWLData does not exist, meaning that
     * we are not dealing with an OWL ontology.
     */
    public OWLData getOWLData();

    /**
     * This method unstacks the whole alternativeStack in the reasoner.
     */
    public void unstackAltStack();

    /**
     * This method fills pAlternatives into the stack.
     * @param pAlternatives The stack to be filled into the stack.
     */
    public void setAlternatives(final Stack<Alternative> pAlternatives);
}
