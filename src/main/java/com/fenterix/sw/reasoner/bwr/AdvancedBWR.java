package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.AdvancedReasoner;
import com.fenterix.sw.reasoner.GenericQuery;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.OWLData;
import com.fenterix.sw.reasoner.Proof;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.SubstitutionResult;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Backward reasoner that, driven by flags, records proofs, failed search paths, performance
 * counters and generated rules through join points that the base reasoner calls during a search.
 */
public class AdvancedBWR extends BackwardReasoner implements
        AdvancedReasoner, InferenceData {

    /**
     * Logger instance.
     */
    private static Logger LOGGER = Logger.getLogger("AdvancedBWR");

    /**
     * Kind of derivation paths to collect.
     *
     */
    private static enum Demonstration {
        /**
         * Successful derivations.
         */
        PROOF,
        /**
         * Failed search paths.
         */
        FAILURE
    }

    /**
     * Output of the inference.
     */
    private BWRInferenceOutput _infOutput = new BWRInferenceOutput();
    /**
     * Generic query list .
     */
    private List<GenericQuery> _genQueryList = new ArrayList<GenericQuery>(3);
    /**
     * new generic query list .
     */
    private List<GenericQuery> _newGenQueryList = new ArrayList<GenericQuery>(3);

    /**
     * Substitutions of the failed search paths.
     */
    private List<SubstitutionList> _resultsFailure;

    /**
     * _matchingTriples.
     */
    private List<Triple> _matchingTriples;

    /**
     * _matchedTriples.
     */
    private List<Triple> _matchedTriples;

    /**
     * _listOfMatchingTriples.
     */
    private List<List<Triple>> _listOfMatchingTriples;

    /**
     * _listOfMatchedTriples.
     */
    private List<List<Triple>> _listOfMatchedTriples;

    /**
     * _listOfMatchingTriplesFailure.
     */
    private List<List<Triple>> _listOfMatchingTriplesFailure;

    /**
     * _listOfMatchedTriplesFailure.
     */
    private List<List<Triple>> _listOfMatchedTriplesFailure;

    /**
     * _startTime.
     */
    private long _startTime;

    /**
     * _unificationCounter.
     */
    private int _unificationCounter = 0;

    /**
     * Constructor .
     */
    public AdvancedBWR() {
        super();
    }

    /**
     * Constructor.
     *
     * @param pBase
     *            implementation of a Model interface.
     */
    public AdvancedBWR(final Model pBase) {
        super(pBase);
    }

    /**
     * Constructor.
     *
     * @param pFacts
     *            implementation of a Model interface.
     * @param pRules
     *            implementation of a RuleSource interface.
     */
    public AdvancedBWR(final Model pFacts, final RuleSource pRules) {
        super(pFacts, pRules);
    }

    /**
     * Constructor.
     *
     * @param pOWLData
     *            data structure.
     * @throws BuiltinException
     *             thrown when a problem is encountered with a builtin.
     */
    public AdvancedBWR(final OWLData pOWLData) throws BuiltinException {
        super(pOWLData);
    }

    /**
     * Constructor.
     *
     * @param pOWLData
     *            data structure to hold triples in an OWL parse of a file.
     * @param pMap
     *            a FlagOwner implementation that will be associated with this
     *            instance.
     * @throws com.fenterix.sw.reasoner.builtins.BuiltinException
     */
    public AdvancedBWR(final OWLData pOWLData, final BWRFlagOwnerImpl pMap)
            throws BuiltinException {
        super(pOWLData, pMap);
    }

    /**
     * Set the Generic query list.
     *
     * @param pGenQueryList
     *            Generic query list
     */
    public void setGenQueryList(final List<GenericQuery> pGenQueryList) {
        _genQueryList = pGenQueryList;
    }

    /**
     * Get the new Generic query list.
     *
     * @return new generic query list
     */
    public List<GenericQuery> getNewGenQueryList() {
        return _newGenQueryList;
    }

    /**
     * Runs a query given as a model.
     *
     * @param pQuery
     *            the query model.
     * @return the inference output.
     */
    @Override
    public BWRInferenceOutput queryByModel(final Model pQuery) {
        findSolutionSets(pQuery);
        return _infOutput;
    }

    /**
     * Runs a query given as triples.
     *
     * @param pQuery
     *            a list of triples representing the query.
     * @return the inference output.
     */
    @Override
    public BWRInferenceOutput queryByTriples(
            final Collection<Triple> pQuery) {
        query(pQuery);
        return _infOutput;
    }

    /**
     * Returns the proofs of the found solutions.
     *
     * @return a List of Proof
     */
    @Override
    public List<Proof> getProofs() {
        return getDemonstration(Demonstration.PROOF);
    }

    /**
     * Returns the failed search paths.
     *
     * @return a List of Proof
     */
    public List<Proof> getFailurePaths() {
        return getDemonstration(Demonstration.FAILURE);
    }

    /**
     * gets Demonstration.
     *
     * @param pDemonstration
     *            the Demonstration
     * @return List of Proof
     */
    private List<Proof> getDemonstration(final Demonstration pDemonstration) {
        List<SubstitutionList> subsSource;
        List<List<Triple>> matching;
        List<List<Triple>> matched;
        switch (pDemonstration) {
        case FAILURE:
            subsSource = _resultsFailure;
            matching = _listOfMatchingTriplesFailure;
            matched = _listOfMatchedTriplesFailure;
            break;
        case PROOF:
            subsSource = getResults();
            matching = _listOfMatchingTriples;
            matched = _listOfMatchedTriples;
            break;
        default:
            throw new IllegalStateException("Won't happen");
        }
        List<Proof> collOut;
        collOut = new ArrayList<Proof>(3);
        // Entry i of the substitutions pairs with entry i of both triple lists, so all three lists
        // must grow together; a shorter triple list makes get(i) throw.
        for (int i = 0; i < subsSource.size(); i++) {
            SubstitutionList subst = subsSource.get(i);
            _matchingTriples = matching.get(i);
            _matchedTriples = matched.get(i);
            List<Triple> matchingTriplesO = new ArrayList<Triple>(4);
            List<Triple> matchedTriplesO = new ArrayList<Triple>(4);
            // fill matchingTriplesO
            for (int j = (_matchingTriples.size() - 1); j > -1; j--) {
                matchingTriplesO.add(subst.applyToTriple(
                        _matchingTriples.get(j)));
                // fill matchedTriplesO
                switch (pDemonstration) {
                // Failure paths keep the matched triples without substitution because the path
                // never reached a complete binding.
                case FAILURE:
                    matchedTriplesO.add(_matchedTriples.get(j));
                    break;
                case PROOF:
                    // Rules are kept as recorded, and only plain matched triples get the
                    // substitution applied, so the proof shows the bound facts next to the
                    // unchanged rule.
                    if (_matchedTriples.get(j) instanceof Rule) {
                        matchedTriplesO.add(_matchedTriples.get(j));
                    } else {
                        matchedTriplesO.add(subst.applyToTriple(
                                _matchedTriples.get(j)));
                    }
                    break;
                default:
                    break;
                }
            }
            Proof proof = new Proof(matchingTriplesO, matchedTriplesO);
            proof.setSubstitution(subst);
            collOut.add(proof);
        }
        return collOut;
    }

    /**
     * initialize AdvancedReasoner.
     */
    @Override
    protected void initializeReasoner() {
        super.initializeReasoner();
        // The history lists are cleared whatever their flag, which may be switched on during the
        // run, so an index-based proof lookup never meets the previous run's entries.
        if (_matchingTriples != null) {
            _matchingTriples.clear();
        }
        if (_matchedTriples != null) {
            _matchedTriples.clear();
        }
        if (_listOfMatchingTriples != null) {
            _listOfMatchingTriples.clear();
        }
        if (_listOfMatchedTriples != null) {
            _listOfMatchedTriples.clear();
        }
        if (getFlag(BWRFlag.RESEARCH_FLAG)) {
            if (_listOfMatchingTriplesFailure != null) {
                _listOfMatchingTriplesFailure.clear();
            }
            if (_listOfMatchedTriplesFailure != null) {
                _listOfMatchedTriplesFailure.clear();
            }
        }
        _unificationCounter = 0;
        // A fresh failure list on every run keeps it the same length as the failure triple lists,
        // which are cleared only under RESEARCH_FLAG.
        _resultsFailure = new ArrayList<SubstitutionList>(5);
    }

    /**
     * Join point where results are set in an _infOutput.
     */
    @Override
    protected void infOutputResultsJoinPoint() {
        _infOutput.setResults(getResults());
    }

    /**
     * Join point where _query is set in _infOutput.
     *
     * @param pQuerySet
     *            a list of Triple.
     */
    @Override
    protected void infOutputQuerySetJoinPoint(
            final List<Triple> pQuerySet) {
        _infOutput.setQuery(pQuerySet);
    }

    /**
     * Adds rule generation info for EndJoinPoint.
     *
     * @param pQuery
     *            . The top-level goal
     * @param pQuerySet
     *            (one goal at a time) used to start up next query
     */
    @Override
    protected void ruleGenerationJoinPoint(final Collection<Triple> pQuery,
            final List<Triple> pQuerySet) {
        // Rules are generated only when RULEGEN is on and RULEGEN_FLAG is still set, meaning no
        // stored generic query matched this query set.
        if (getFlag(BWRFlag.RULEGEN) && getFlag(BWRFlag.RULEGEN_FLAG)) {
            List<Rule> _newRules = _infOutput.generateRules();
            int size = _newRules.size();
            // For a non-generic top-level query the rules are only logged; only generic queries
            // are stored for reuse.
            if (!InfUtils.testGeneric(pQuery)) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("The new found rules are: " + _newRules);
                }
            } else if (getResults().size() != 0 && _newRules.size() != 0) {
                List<Rule> usedRules = _infOutput.getRulesInProofs();
                // A generic query is stored only when neither the rules used in the proofs nor the
                // new rules number exactly one.
                if (usedRules.size() != 1 && size != 1) {
                    _newGenQueryList.add(
                            new GenericQuery(pQuerySet, _newRules));
                }
            }
        }
    }

    /**
     * JoinPoint for saving failures.
     */
    @Override
    protected void failuresJoinPoint() {
        if (getFlag(BWRFlag.RESEARCH_FLAG)) {
            List<Proof> failures = getFailurePaths();
            _infOutput.setFailures(failures);
        }
    }

    /**
     * Used to save failures.
     */
    @Override
    protected void onFailureJoinPoint() {
        if (getFlag(BWRFlag.RESEARCH_FLAG)) {
            saveResultsFailure(getCurrentGoal());
        }
    }

    /**
     * Plugs Proofs into _infOutput.
     */
    @Override
    protected void proofsJoinPoint() {
        if (getFlag(BWRFlag.HISTORY_FLAG)) {
            List<Proof> proofs = getProofs();
            _infOutput.setProofs(proofs);
        }
    }

    /**
     * Saves matchingTriples and matchedTriples.
     */
    @Override
    protected void saveHistoryJoinpoint() {
        if (getFlag(BWRFlag.HISTORY_FLAG)) {
            // These are references to the node's own lists, not copies, so later changes to the
            // node show up here.
            _matchingTriples = getCurrentNode().getMatchingTriples();
            _matchedTriples = getCurrentNode().getMatchedTriples();
        }
    }

    /**
     * Saves results of matchingTriples and matchedTriples.
     */
    @Override
    protected void saveResultsJoinPoint() {
        if (getFlag(BWRFlag.HISTORY_FLAG)) {
            if (_listOfMatchingTriples == null) {
                _listOfMatchingTriples = new ArrayList<List<Triple>>();
            }
            if (_listOfMatchedTriples == null) {
                _listOfMatchedTriples = new ArrayList<List<Triple>>();
            }
            // One entry per found result, in step with getResults(), which getDemonstration reads
            // by the same index.
            _listOfMatchingTriples.add(getCurrentNode().getMatchingTriples());
            _listOfMatchedTriples.add(getCurrentNode().getMatchedTriples());
        }
    }

    /**
     * Turns on the history flag when rule generation is active.
     */
    @Override
    protected void historyFlagSettingJoinPoint() {
        if (getFlag(BWRFlag.RULEGEN) && getFlag(BWRFlag.RULEGEN_FLAG)) {
            // Rule generation reads proofs from the output, so history must be on for it to have
            // data.
            setFlag(BWRFlag.HISTORY_FLAG, true);
        }
    }

    /**
     * Compares the Genquery with the real query.
     *
     * @param pQuerySet
     *            a list of Triple
     */
    @Override
    protected void genericQueryCheckJoinPoint(final List<Triple> pQuerySet) {
        // Set to true first, and cleared only when a generic query matches, so
        // ruleGenerationJoinPoint runs only for unmatched queries.
        setFlag(BWRFlag.RULEGEN_FLAG, true);

        if (!getFlag(BWRFlag.RULEGEN)) {
            return;
        }
        if (_genQueryList == null || _genQueryList.size() == 0) {
            return;
        }

        ArrayList<Rule> rulesIn = new ArrayList<Rule>(3);

        for (GenericQuery genQuery : _genQueryList) {
            // Starts a new substitution collection so bindings from an earlier matching attempt do
            // not carry into this one.
            setColl(new SubstitutionList(3));
            boolean matched = matchTripleSets(genQuery, pQuerySet);
            if (!matched) {
                continue;
            }
            // After a match the list is cut down to that single query, so later unifyRJoinPoint
            // calls consult only its rules.
            _genQueryList = new ArrayList<GenericQuery>(1);
            _genQueryList.add(genQuery);
            setFlag(BWRFlag.RULEGEN_FLAG, false);
            rulesIn.addAll(genQuery.getRuleSet());
            break;
        }
        if (rulesIn.size() != 0) {
            setRules(rulesIn);
            // The matched query's rules replace the rule set and are renumbered starting from 1.
            setRuleCnt(1);
            numberRules();
        }
    }

    /**
     * Checks whether every triple of the generic query matches a triple of
     * the query set.
     *
     * @param pGenQuery
     *            GenericQuery
     * @param pQuerySet
     *            list of Triple
     * @return TRUE or FALSE
     */
    private boolean matchTripleSets(final GenericQuery pGenQuery,
            final List<Triple> pQuerySet) {
        // Sizes must be equal, and every generic triple must match some query triple; one query
        // triple may match several generic triples.
        if (pGenQuery.getGenericQuery().size() != pQuerySet.size()) {
            return false;
        }
        for (Triple t1 : pGenQuery.getGenericQuery()) {
            boolean matched = false;
            for (Triple t2 : pQuerySet) {
                // Bindings go into the shared collection from getColl(), so they build up across
                // the triples of this check.
                SubstitutionResult res = Substitution.determineSubstitutions1(
                        t1, t2,
                        getColl(), getRuleLevel(), true, true);
                if (res._result) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("Triple " + t2
                                + " matches with generic query triple:\n" + t1);
                    }
                    matched = true;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records the start time of the inference.
     */
    @Override
    protected void findStartJoinPoint() {
        if (getFlag(BWRFlag.PERFORMANCE_FLAG)) {
            _startTime = System.currentTimeMillis();
        }
    }

    /**
     * Joinpoint at end of findSolutionSets.
     */
    @Override
    protected void findEndJoinPoint() {
        if (getFlag(BWRFlag.PERFORMANCE_FLAG)) {
            _infOutput.setPerformanceParameters(_startTime, System
                    .currentTimeMillis(), getLoopCounter(), _unificationCounter);
        }
    }

    /**
     * Tries to match the goal against the rules of the generic queries.
     *
     * @param pGoal
     *            the goal to match.
     * @return TRUE or FALSE
     */
    @Override
    protected boolean unifyRJoinPoint(final Triple pGoal) {
        boolean result = false;
        if (getFlag(BWRFlag.RULEGEN)
                && _genQueryList != null
                && _genQueryList.size() != 0) {
            // Keeps checking after the first match, so matchRule is called for every rule even
            // once a match is found.
            for (GenericQuery genQuery : _genQueryList) {
                for (Rule rule : genQuery.getRuleSet()) {
                    if (matchRule(rule, pGoal)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts a rule unification.
     *
     */
    @Override
    protected void ruleUnificationJoinPoint() {
        if (getFlag(BWRFlag.PERFORMANCE_FLAG)) {
            _unificationCounter++;
        }
    }

    /**
     * JoinPoint for unification.
     *
     * @param pMatches
     *            list of Triples.
     */
    @Override
    protected void batchFactUnificationJoinPoint(
            final Collection<Triple> pMatches) {
        if (getFlag(BWRFlag.PERFORMANCE_FLAG)) {
            // Counts a batch of fact matches all at once; together with rule unifications this
            // gives the reported unification total.
            _unificationCounter += pMatches.size();
        }
    }

    /**
     * Saves failure solutions to an _resultsFailure.
     *
     * @param pCurrentGoal
     *            current triple in Goal List
     */
    private void saveResultsFailure(final Triple pCurrentGoal) {
        // The failure substitution is added here, and the triple lists below are added in the same
        // call, which keeps the index pairing.
        _resultsFailure.add(getMainSubstitutionList());
        List<Triple> matchingTriples = new ArrayList<Triple>(getCurrentNode().getMatchingTriples());
        List<Triple> matchedTriples = new ArrayList<Triple>(getCurrentNode().getMatchedTriples());
        // The failing goal goes first in copies of the node's lists, so it ends up last, where
        // Proof.failureToString reads it, once getDemonstration reverses the order.
        matchingTriples.add(0, pCurrentGoal);
        matchedTriples.add(0, pCurrentGoal);
        if (_listOfMatchingTriplesFailure == null) {
            _listOfMatchingTriplesFailure = new ArrayList<List<Triple>>();
        }
        if (_listOfMatchedTriplesFailure == null) {
            _listOfMatchedTriplesFailure = new ArrayList<List<Triple>>();
        }
        _listOfMatchingTriplesFailure.add(matchingTriples);
        _listOfMatchedTriplesFailure.add(matchedTriples);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(
                    "The following substitutions have been added to the result "
                    + "set: "
                    + getMainSubstitutionList().toN3());
        }
    }
}
