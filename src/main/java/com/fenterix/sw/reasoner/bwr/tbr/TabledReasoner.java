package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.RuleSourceImpl;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.bwr.States;
import com.fenterix.sw.reasoner.fwd.FWDFlag;
import com.fenterix.sw.reasoner.fwd.FWDFlagOwnerImpl;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;
import com.fenterix.util.SetHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the coordinator between the different reasoning threads
 * each solving a different goal (in case of urged goals).
 *
 * To allow this kind of reasoning some extensions to the initial single reasoner
 * had to be made.<br>
 * 1. A <tt>State</tt> was made to represent the different states of a single
 * <tt>BackReasoner</tt>. This was needed because more than one single reasoner is
 * used to solve urged goals.<br>
 * 2. A new state was made used in inter-reasoner communication: the state <tt>WAIT</tt>
 *  tells the coordinator that a particular reasoner is waiting for solutions of
 * the reasoner in charge of that urged goal.<br>
 * 3. The reasoner which needs a solution of another reasoner communicates its
 * waiting state to the coordinator, with which control is passed to
 * the coordinator.
 */
public class TabledReasoner implements Reasoner {

    private Set<Rule> _rules;
    private Set<Triple> _newFacts;
    private boolean _modelChanged = false;

    private int _nextID = 0;
    private Map<Integer, SingleReasoner> _reasoners = new HashMap<Integer, SingleReasoner>(3);
    private Map<SingleReasoner, Integer> _keys = new HashMap<SingleReasoner, Integer>(3);
    private Map<Integer, States> _stateTable = new HashMap<Integer, States>(3);
    private SetHashMap<Element, GoalStatus> _predicateMap = new SetHashMap<Element, GoalStatus>(3);
    private List<Integer> _roundRobin = new ArrayList<Integer>(3);
    private Map<SingleReasoner, Set<SingleReasoner>> _partnerList = new HashMap<SingleReasoner, Set<SingleReasoner>>(3);
    private Stack<SingleReasoner> _pool = new Stack<SingleReasoner>();

    private Model _model;
    private Model _query;
    private boolean _owl = false;
    private int _limit = 0;
    private Literal _dl = new Literal("d");
    private boolean _tabled = true;   // true if we allow more than one reasoner
    private boolean fullTabled = true;// always search for tabled goals
    private int _maxSizeOfPool = 100;// the max size of the pool containing the old reasoners

    // The main reasoner representing the primary reasoner
    private SingleReasoner _tbrMain;
    private ModelBuilder _mb;
    private Model _fullModel;

    // Owner of all internal flags
    private FWDFlagOwnerImpl _flags = new FWDFlagOwnerImpl();

    // Used for verification and testing
    private List<String> _goalList;
    boolean _recordGoals = false;
    int _selectedReasoner;

    // To switch on diagnostic mode
     boolean _diagnosis = false;
    // To enable the publishing of diagnostic output
    private TBRDiag _tbrDiag;

    /**
     * Creates a scheduler.
     */
    public TabledReasoner() {
        _mb = new MemMultiIndexModelBuilder();
        _mb.setContainersAsTriples(false);
    }

    /**
     * Creates a scheduler with the provided facts
     * @param pModel the set of facts, and of the rules
     */
    public TabledReasoner(Model pModel) {
        _mb = new MemMultiIndexModelBuilder();
        _mb.setContainersAsTriples(false);
        _model = pModel;
        _rules = pModel.getRules();
    }

    /**
     * Generates an unique id
     * @return  an int
     */
    protected int getID() {
        _nextID++;
        return _nextID;
    }

    /**
     * Register the single reasoner under an unique key
     * @param pTabled  the single reasoner in charge of a urged goal
     * @return int  the key
     */
    protected int register(SingleReasoner pTabled) {
        if (_keys.containsKey(pTabled)) {
            // A reasoner taken back from the pool keeps its old key, so it goes back in front of
            // the round-robin list under that key and gets no new ID.
            _roundRobin.add(0, _keys.get(pTabled));
            return _keys.get(pTabled);
        }
        // Keys come from the same counter as getID, so every key is unique and the first
        // registered reasoner gets key 1.
        _nextID++;
        pTabled.setReasonerID(_nextID);

        _reasoners.put(_nextID, pTabled);
        _keys.put(pTabled, _nextID);
        // New reasoners go to the front of the list, so a freshly spawned goal reasoner runs on
        // the next pass, before the ones that spawned it.
        _roundRobin.add(0, _nextID);

        return _nextID;
    }

    /**
     * Sets the status of a particular reasoner identified by his id
     * @param pID the id of the reasoner
     * @param pState  the state
     */
    protected void setStatus(int pID, States pState) {
        _stateTable.put(pID, pState);
    }

    /**
     * In case of a single reasoner model (non-tabled)
     */
    public void setSingleReasoner() {
        _tabled = false;
    }

    /**
     * Sets a limit on the number of scheduling steps.
     * @param pLimit  the limit, should be larger than 0;
     *               0 means: no limit
     */
     public void setLimit(int pLimit) {
         _limit = pLimit;
     }

    /**
     * Prints the goal list of the reasoner with this <tt>pReasoner</tt> id.
     * (Only for testing and debugging)
     * @param pReasoner  the id of the reasoner
     */
    public void recordGoals(int pReasoner){
        _recordGoals = true;
        _selectedReasoner = pReasoner;
    }

    /**
     * Switches the diagnostic mode on or off.
     * @param pDiagnosis   true if publishing wanted
     */
    public void setDiagnosticMode(boolean pDiagnosis){
      _diagnosis = pDiagnosis;
    }

    /**
     * Returns the diagnostic object, creating it on first use.
     *
     * @return TBRDiag the global diagnosic object
     */
    public TBRDiag getDiagnosticObject(){
       if (_tbrDiag==null){
	 _tbrDiag = new TBRDiag();
       }
     return  _tbrDiag;
   }


    /**
     * Calculates all solutions to the query for a given model.
     * @param pModel the model
     * @param pQuery the query
     * @return  a set of all solutions
     */
    public Set<Solution> findSolutions(Model pModel, Model pQuery) {
        SingleReasoner tbr = new SingleReasoner(pModel);
        _query = pQuery;
        _tbrMain = tbr;
        int key = register(tbr);
        boolean done = false;
        int count = 0;

        Collection<Triple> queryT = pQuery.getTriples();
        Iterator queryIterator = queryT.iterator();
        if (queryIterator.hasNext()) {
            Triple tr = (Triple)queryIterator.next();

            GoalStatus gs = new GoalStatus(DoneValue.FALSE, key, tr);
            // The main reasoner answers the whole query, so other reasoners may table on it only
            // when the query is this one triple.
            if (queryT.size() == 1) enterGoalStatus(gs);
            tbr._queryResults = gs;
        }
        tbr.queryT(queryT, true);
        _stateTable.put( key, tbr.fsm(States.INFERENCE));

        _fullModel = _mb.newModel();
        _fullModel.add(pModel.getTriples());

        boolean waitCheck = false;

        if (_diagnosis && _tbrDiag == null)
            _tbrDiag = new TBRDiag();

        if (_recordGoals) {
            _goalList = new ArrayList<String>(10);
        }

        while (!done) {
            if (_limit > 0) { // number of steps limited ?
                count ++;
                if (count > _limit)
                    done = true;
            }
            // Each pass takes the head of the round-robin list; every case except DONE re-appends
            // the key, so a finished reasoner drops out of scheduling while live ones keep
            // cycling.
            key = _roundRobin.remove(0); // fetch next available reasoner and key
            tbr = _reasoners.get(key); // get reasoner with this key

            States state = _stateTable.get(key);

            if (_diagnosis && _tbrDiag.checkState(state))
                _tbrDiag.beforeLoop(state, key, tbr._currentGoal, tbr.getQuery(), count, _roundRobin);

            GoalStatus gs;

            boolean tabled;
            switch (state) {
                case DONE:
                    // Only a helper reasoner's DONE gives its outcome to its partners; when the
                    // main reasoner (or the only reasoner, when not tabled) is DONE, the whole
                    // loop ends.
                    if (tbr != _tbrMain && _tabled){
                        GoalStatus gs1 = tbr._queryResults;

                        // A helper with no results marks its goal FAILURE, and every waiting
                        // partner gets that failure for each goal it tabled on this status.
                        if (tbr.getResults() == null || tbr.getResults().size() == 0) {
                                if (_diagnosis)
                                    _tbrDiag.doneResults(gs1);

                                gs1.setDoneValue(DoneValue.FAILURE);

                                for (SingleReasoner tr : _partnerList.get(tbr)) { //others
                                        if (_diagnosis)
                                            _tbrDiag.signalPartner(tr);
                                    for (Triple t : tr.getGoalFromStatus(gs1)) {
                                        tr.handleTabledGoal(t, null, DoneValue.FAILURE, false);
                                        // A partner with no tabled alternatives left is finished
                                        // too; it is marked DONE here and not when its own turn
                                        // comes.
                                        if (!tr.checkTabledAlts())
                                        _stateTable.put(_keys.get(tr), States.DONE);

                                        // A partner that was waiting only wakes up (CHOOSE) when
                                        // it has an alternative to try; otherwise it stays in
                                        // WAIT.
                                        if (_stateTable.get(_keys.get(tr)) == States.WAIT) {
                                            if (tr.searchAlternative()) {
                                                tr.restoreGoalList();
                                                _stateTable.put(_keys.get(tr), States.CHOOSE);
                                            }
                                        }
                                    }
                                }
                        } else {
                            if (_diagnosis)
                                _tbrDiag.doneResults(gs1);

                            gs1.setDoneValue(DoneValue.SOLS);
                            // Only the last result goes to gs1; earlier results were already
                            // handed on one at a time in the SOLUTION state.
                            SubstitutionList sl =tbr.getResults().subList(tbr.getResults().size()-1,tbr.getResults().size()).get(0);
                            boolean moreSols = gs1.addSolution(sl);
                            // hulp is the solved goal instance; each partner goal t is unified
                            // with it, so a partner asking a more specific form of the goal only
                            // gets solutions that fit.
                            Triple hulp = sl.applyToTriple(gs1.getGoal());

                            for (SingleReasoner tr : _partnerList.get(tbr)) {
                                // all existing tabled solutions and goals
                                // are gone through
                                if (_diagnosis)
                                    _tbrDiag.signalPartner(tr);

                                for (Triple t : tr.getGoalFromStatus(gs1)) {
                                    if (moreSols) {
                                        // Are there new solutions ?
                                        List<SubstitutionList> slh = new ArrayList<SubstitutionList>(1);
                                        sl = Substitution.determineSubstitutions(t, hulp);
                                        if (sl != null) {
                                            slh.add(sl);
                                            tr.handleTabledGoal(t, slh, DoneValue.SOLS, false);
                                        } else
                                            tr.handleTabledGoal(t, null, DoneValue.SOLS, false);
                                    } else {
                                        tr.handleTabledGoal(t, null, DoneValue.SOLS, false);
                                    }
                                    if (_stateTable.get(_keys.get(tr)) == States.WAIT) {
                                        if (tr.searchAlternative()) {
                                            tr.restoreGoalList();
                                            _stateTable.put(_keys.get(tr), States.CHOOSE);
                                        }
                                    }
                                } // all tabled goals of one reasoner
                            }  // Partner list
                        }

                        // The state entry is removed, but the reasoner stays in _reasoners and
                        // _keys, so register finds its old key if the pool hands it out again.
                        key = _keys.get(tbr); // clean up table
                        _stateTable.remove(key);
                        // The pool is capped at _maxSizeOfPool; a reasoner beyond that is simply
                        // not kept.
                        if (_pool.size() < _maxSizeOfPool)
                            _pool.add(tbr);
                    } else
                        done = true; // the stop condition of the model

                        // This runs for every DONE, main or helper, because of how the else above
                        // is built.
                        tbr.endQuery();
                        tbr.endQueryT();
                    break;
                case SOLUTION:

                    _roundRobin.add(key);// circle
                    gs = tbr._queryResults;

                    // The reasoner steps forward before the solution is handed on, but the
                    // solution read below is the last entry in its results list.
                    _stateTable.put(key, tbr.fsm(States.SOLUTION));

                    // pass the solution to others
                    ArrayList<SubstitutionList> results = new ArrayList<SubstitutionList>(1);

                    // passing only the last one: other solutions come anyway
                    results.add( tbr.getResults().get(  tbr.getResults().size() -1) );

                    if (_diagnosis)
                        _tbrDiag.solutions(tbr, results); //passing only the last one!

                    // addSolution reports whether the solution was new to this goal status;
                    // partners are only told about new ones, so repeated solutions cannot wake
                    // waiting reasoners over and over.
                    boolean moreSols = gs.addSolution(results.get(0));

                    // Every solution found by any reasoner is added to _fullModel, which is why
                    // getFacts returns more than the input facts.
                    _fullModel.add(results.get(0).applyToTriple(tbr.getQuery()));

                    if (moreSols && _partnerList.get(tbr) != null) {

                        if (_diagnosis)
                            for (SingleReasoner tb : _partnerList.get(tbr))
                                _tbrDiag.signalPartner(tb);

                        Triple hulp = results.get(0).applyToTriple(tbr.getQuery());

                        for (SingleReasoner tr : _partnerList.get(tbr)) {

                            for (Triple t : tr.getGoalFromStatus(gs)) {

                                // A null substitution means this solution does not unify with the
                                // partner's goal; the partner is still told, but gets no
                                // solutions.
                                SubstitutionList sl = Substitution.determineSubstitutions(t, hulp);
                                List<SubstitutionList> sols;
                                if (sl == null) {
                                    sols = null;
                                } else {
                                    sols = new ArrayList<SubstitutionList>(1);
                                    sols.add(sl);
                                }
                                boolean newSol = tr.handleTabledGoal(t, sols, DoneValue.FALSE, false);

                                // A partner that gets a new solution while in WAIT goes back to
                                // CHOOSE even if searchAlternative fails; that return value is
                                // ignored here.
                                if (newSol && _stateTable.get(_keys.get(tr)) == States.WAIT) {

                                    tr.searchAlternative();
                                    tr.restoreGoalList();
                                    _stateTable.put(_keys.get(tr), States.CHOOSE);

                                } else {
                                    // A partner that gets nothing new is marked DONE once it has
                                    // no tabled alternatives left, even if its search tree is not
                                    // finished.
                                    if (!tr.checkTabledAlts()) {
                                        _stateTable.put(_keys.get(tr), States.DONE);
                                        // here we do not check if the search tree is completely finished!
                                    }
                                }
                            }
                        }
                    }
                    break;

                case INFERENCE:
                    _roundRobin.add(key);
                    _stateTable.put(key, tbr.fsm(States.INFERENCE));
                    break;

                case MATCH:

                    if (_diagnosis)
                        _tbrDiag.matched(tbr);

                    _roundRobin.add(key);

                    Triple goal = tbr._currentGoal;

                    if (_recordGoals && key == _selectedReasoner)
                        _goalList.add("Goal:\n"+ goal);

                    // In single-reasoner mode the goal is never tabled; the reasoner just moves on
                    // from MATCH.
                    if (!_tabled){
                        _stateTable.put(key, tbr.fsm(state));
                        break;
                    }
                    tabled = false;

                    if (fullTabled)
                        tabled = true;

                    if (tabled) {

                        // Lookup is by predicate; an equal goal is preferred over a more general
                        // one, so a goal covered by a more general tabled goal reuses that goal's
                        // reasoner.
                        gs = goalIsPresent(goal);

                        if (gs == null) { // there was no tabled goal yet

                            // A new helper reasoner is taken for the untabled goal; its status is
                            // entered before the helper starts, so the same goal met again
                            // elsewhere is found as tabled.
                            SingleReasoner tbrH = getTabledReasoner();
                            int key1 = register(tbrH);

                            if (_diagnosis)
                                _tbrDiag.publish("New reasoner created; key = " + key1, States.MATCH);

                            gs = new GoalStatus(DoneValue.FALSE, key1, goal);
                            enterGoalStatus(gs);
                            // Even though the helper owns the goal, the calling reasoner keeps the
                            // status so it can find the matching goals later through
                            // getGoalFromStatus.
                            tbr.setGoalStatus(goal, gs); // the latest created reasoner is the one responsible
                            queryT = new HashSet<Triple>(1);
                            queryT.add(goal);

                            tbrH._queryResults = gs;
                            tbrH.queryT(queryT, false);
                            _stateTable.put(key1, tbrH.fsm(States.INFERENCE));

                            Set<SingleReasoner> st = new HashSet<SingleReasoner>(2);
                            st.add(tbr);
                            // The caller is the first partner of the helper; later callers of the
                            // same goal are added in the tabled-goal branch.
                            _partnerList.put(tbrH, st);

                            // The goal is pushed with no solutions, so the caller can try another
                            // branch or WAIT until the helper delivers.
                            tbr.handleTabledGoal(goal, null, DoneValue.FALSE, true); // add to proofstack
                            boolean retVal = tbr.searchAlternative();

                            if (retVal) {
                                tbr.restoreGoalList();
                                state = States.CHOOSE;
                            } else {
                                state = States.WAIT;
                            }
                            _stateTable.put(key, state);

                        } else {

                            if (_diagnosis)
                                _tbrDiag.publish("Tabled goal detected !! " + goal, States.MATCH);

                            // For a goal whose outcome is final, FAILURE goes straight to the
                            // failure state, and SOLS hands over all stored solutions at once.
                            if (gs.getDoneValue() != DoneValue.FALSE) {
                                tbr.setGoalStatus(goal, gs);
                                if ( gs.getDoneValue() == DoneValue.FAILURE) {

                                    if (_diagnosis)
                                        _tbrDiag.publish("Failure of tabled goal!");

                                    _stateTable.put(key, States.FAILURE);

                                } else {

                                    if (_diagnosis)
                                        _tbrDiag.publish("All solutions are known of tabled goal!");

                                    List<SubstitutionList> sols = gs.getSolutions(goal);
                                    // A SOLS status is expected to always hold a solution list for
                                    // this goal; a null list here is treated as a broken internal
                                    // state.
                                    if (sols != null) { // must always be the case (no action if no solutions!)

                                        boolean retVal = tbr.handleTabledGoal(goal, sols, DoneValue.SOLS, true);
                                        if (!retVal) {
                                            // When none of the stored solutions can be used, the
                                            // reasoner backtracks to the next alternative.
                                            tbr.searchAlternative(); // for p(X) := true. kind of clauses
                                            tbr.restoreGoalList();
                                        }
                                        state = States.CHOOSE;
                                    } else
                                        throw new IllegalStateException("Error for goal:\n" + goal +
                                                "\nNo results in results map, but there should be!!\n");

                                    _stateTable.put(key, tbr.fsm(state));
                                }
                                break;
                            }

                            // gs.getKey() is the key of the reasoner that owns the goal, set when
                            // the status was made.
                            SingleReasoner tbrH = _reasoners.get(gs.getKey()); // get responsible reasoner

                            if (_diagnosis)
                                _tbrDiag.publish("Key tbrH = " + _keys.get(tbrH) + "  Key tbr = " + _keys.get(tbr),
                                    States.MATCH);

                            // A goal that repeats inside its own owning reasoner is not tabled
                            // again; it is solved normally, so recursion in one reasoner is not
                            // blocked.
                            if (tbrH == tbr) {
                                // Detected repeat goal within the same reasoner
                                _stateTable.put(key, tbr.fsm(state));
                            } else {

                                // The caller becomes a partner so it gets later solutions or the
                                // final outcome of the owning reasoner; the set stops it being
                                // listed twice.
                                if ((tbrH != null) && tbrH != tbr) {
                                    if (!_partnerList.containsKey(tbrH))
                                        _partnerList.put(tbrH, new HashSet<SingleReasoner>(2));
                                    _partnerList.get(tbrH).add(tbr);
                                }
                                if (tbrH != tbr)  {
                                    // Solutions of a tabled goal are added
                                // to the current reasoner and state is set to CHOOSE
                                    List<SubstitutionList> sols = gs.getSolutions(goal);
                                    tbr.setGoalStatus(goal, gs);

                                    // The solutions found so far are handed over right away; more
                                    // come through the SOLUTION state later.
                                    if (sols != null && sols.size() != 0){
                                        boolean retVal = tbr.handleTabledGoal(goal, sols, DoneValue.FALSE, true);
                                        if (!retVal) {
                                            tbr.searchAlternative(); // for p(X) := true. kind of clauses
                                            tbr.restoreGoalList();
                                        }
                                        state = States.CHOOSE;
                                    } else  // no solutions returned (temporarily or failure)
                                    {
                                        // if temp. the set still must contain the currentgoal!
                                        tbr.handleTabledGoal(goal, sols, DoneValue.FALSE, true);
                                        boolean retVal = tbr.searchAlternative();

                                        if (retVal) {
                                            tbr.restoreGoalList();
                                            state = States.CHOOSE;
                                        } else {
                                            state = States.WAIT;
                                        }
                                    }
                                } else
                                    state = States.MATCH;

                                _stateTable.put(key, tbr.fsm(state));
                            }
                        }
                    } else {
                        _stateTable.put(key, tbr.fsm(state));
                    }
                    break;

                case CHOOSE:
                    // state is CHOOSE when no other external events (solution or failure)
                    // take place and we are not in a matched state.

                    if (!tbr.checkTabledAlts())  //here we do  not check if if there were earlier waits
                            _stateTable.put(_keys.get(tbr), States.DONE);

                    _roundRobin.add(key);
                    _stateTable.put(key, tbr.fsm(States.CHOOSE));
                    break;

                case FAILURE:

                    _roundRobin.add(key);
                    _stateTable.put(key, tbr.fsm(States.FAILURE));

                    tabled = false;

                    if (fullTabled)
                        tabled = true; // always search for tabled goals

                    if (!tbr.checkTabledAlts())
                        _stateTable.put(_keys.get(tbr), States.DONE);

                    break;
                case BUILTIN:
                    _roundRobin.add(key);
                    _stateTable.put(key, tbr.fsm(States.BUILTIN));
                    break;

                case WAIT:

                    _roundRobin.add(key);

                    // This DONE mark is also overwritten below in every branch except the deadlock
                    // check, where the reasoner's state can stay DONE.
                    if (!tbr.checkTabledAlts())
                       _stateTable.put(_keys.get(tbr), States.DONE);

                    if (tbr.searchAlternative()) {
                        tbr.restoreGoalList();
                        _stateTable.put(key, States.CHOOSE);

                    } else if(_roundRobin.size() == 1) {

                        if (tbr.searchAlternative()) {
                            tbr.restoreGoalList();
                            _stateTable.put(key, States.CHOOSE);
                        } else {
                          _stateTable.put(key, States.DONE);
                        }

                    } else {

                        // check whether all reasoners in the round robin are waiting
                         waitCheck = true;
                         for (int keyI : _roundRobin) {
                               if (_stateTable.get(keyI) != States.WAIT)
                                   waitCheck = false;
                         }
                         if (waitCheck) { // now giving all reasoners a chance for alternatives

                            for (int keyI : _roundRobin){
                                SingleReasoner tbrH = _reasoners.get(keyI);
                                // The first reasoner found with alternatives wakes only the
                                // current reasoner (key), not the one found (keyI).
                                if (tbrH.checkAlts()){
                                    _stateTable.put(key, States.CHOOSE);
                                    waitCheck = false;
                                    break;
                                }
                             }

                             // When no reasoner has alternatives, this is a deadlock and the
                             // search stops; waitCheck stays true so the deadlock is reported
                             // below.
                             if (waitCheck)
                                 done = true;

                         }
                    }
                    break;
            } // end switch states
       } // end while  not done loop !!!

        System.out.println("Count::: " + count);

        /*
         * All presented solutions of the prime reasoner are returned.
         * (The other select reasoner only had locally correct solutions.)
         */
        List<SubstitutionList> ls = _tbrMain.getResults();
        Set<Solution> solsO = new HashSet<Solution>(ls.size());

        for (SubstitutionList substl : ls)
            solsO.add(new Solution(substl, pQuery));

        if (_diagnosis && waitCheck)
             _tbrDiag.publish("Deadlock: all reasoners are waiting.\n");

        if (_recordGoals ) {
            System.out.println("\nGoals for reasoner: " + _selectedReasoner);
            for (String s : _goalList)
                System.out.println(s);
            System.out.println("\n*************************************************************************\n");
            for (Element pkey : _predicateMap.keySet())
                for (GoalStatus gsx : _predicateMap.get(pkey)){
                    System.out.println("Goal: " + gsx.getGoal() + " Key: " + gsx.getKey());
                    if (gsx.getTriples() != null)
                        for (Triple sol : gsx.getTriples())
                            System.out.println("       " + sol);
                    else
                        System.out.println("       FAILED!");
                    }
        }
        return solsO;
    }


    /**
     * Returns the reasoner from the pool if present otherwise a new reasoner is returned
     */
    private SingleReasoner getTabledReasoner() {
        SingleReasoner tbr;
        if (_pool.size() > 0) {
            tbr = _pool.pop();
            // A pooled reasoner is reset before reuse so no state from its earlier goal carries
            // over.
            tbr.reset();
        } else {
            // A new reasoner is cloned from the main one, so it shares the main reasoner's setup.
            tbr = _tbrMain.cloneReasoner();
        }
        return tbr;
    }

    /**
     * Checks whether a goal is known, returns the GoalStatus-object
     */
    private GoalStatus goalIsPresent(Triple pGoal) {

        // Goals with a variable predicate are all stored under the one _dl key, since they cannot
        // be indexed by predicate.
        if (pGoal.getPredicate().isVariable()) {
            if (!_predicateMap.containsKey(_dl))
                return null;

            for (GoalStatus ts : _predicateMap.get(_dl))
                if (InfUtils.isEqualGoal(ts.getGoal(), pGoal))
                    return ts;

            for (GoalStatus ts : _predicateMap.get(_dl))
                if (InfUtils.isMoreGeneralGoal(ts.getGoal(), pGoal))
                    return ts;
        } else {
            if (_predicateMap.containsKey(pGoal.getPredicate())) {
                Set<GoalStatus> eT = _predicateMap.get(pGoal.getPredicate());
                for (GoalStatus g : eT) {
                    if (InfUtils.isEqualGoal(g.getGoal(), pGoal))
                        return g;
                }

                for (GoalStatus g : eT) {
                    if (InfUtils.isMoreGeneralGoal(g.getGoal(), pGoal))
                        return g;
                }
            }
        }
        return null;
    }

    /**
     * Puts new goal into the predicate map
     */
    private void enterGoalStatus(GoalStatus pGs) {
        Triple goal = pGs.getGoal();
        if (goal.getPredicate().isVariable()) {
            // The same _dl key as in goalIsPresent; both methods must use it the same way or
            // variable-predicate goals will never be found as tabled.
            _predicateMap.put(_dl, pGs);
        } else {
            _predicateMap.put(goal.getPredicate(), pGs);
        }
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#findSolutionSets(com.fenterix.sw.Model)
     */
    @Override
    public List<TripleSet> findSolutionSets(Model pQuery) {
        // Pending changes from setFacts or setRuleSource are applied when the next query runs.
        if (_modelChanged) {
            reset(_newFacts, _rules);
            _modelChanged = false;
        }
        Set<Solution> sols = findSolutions(_model, pQuery);
        List<List<Triple>> setsOut = new ArrayList<List<Triple>>(3);
        for (Solution sol : sols)
            setsOut.add(sol.getSolutionTriples());

        setsOut = InfUtils.eliminateDoubleTriplesets(setsOut);

        List<TripleSet> solsOut = new ArrayList<TripleSet>(setsOut.size());
        for (List<Triple> lt : setsOut) {
            solsOut.add(new TripleSet(lt));
        }
        return (solsOut);
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#findSolutions(com.fenterix.sw.Model)
     */
    @Override
    public Set<Solution> findSolutions(Model pQuery) {
        if (_modelChanged) {
            reset(_newFacts, _rules);
            _modelChanged = false;
        }
        return findSolutions(_model, pQuery);
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#reset(com.fenterix.sw.Model, com.fenterix.sw.RuleSource)
     */
    @Override
    public void reset(Model pFacts, RuleSource pRuleSource) {
        _rules = pRuleSource.getRules();
        // The rules found in the facts model are added to the set the rule source returns.
        _rules.addAll(pFacts.getRules());
        reset(pFacts.getTriples(), _rules);
    }

    /**
     * Resets the reasoner with the given facts and rules.
     */
    public void reset(Set<Triple> pFacts, Set<Rule> pRules) {
        _rules = pRules;
        _newFacts = pFacts;
        // The new _model holds the facts and the rules, and all scheduling tables are cleared, so
        // no reasoner or tabled goal carries over into the next query.
        Set<Triple> triples = new HashSet<Triple>(_rules.size() + _newFacts.size());
        triples.addAll(_newFacts);
        triples.addAll(_rules);
        _model = _mb.newModel();
        _model.add(triples);
        _reasoners = new HashMap<Integer, SingleReasoner>(3);
        _keys = new HashMap<SingleReasoner, Integer>(3);
        _stateTable = new HashMap<Integer, States>(3);
        _predicateMap = new SetHashMap<Element, GoalStatus>(3);
        _roundRobin = new ArrayList<Integer>(3);
        _partnerList = new HashMap<SingleReasoner, Set<SingleReasoner>>(3);
        _pool = new Stack<SingleReasoner>();
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#reset(com.fenterix.sw.Model)
     */
    @Override
    public void reset(Model pModel) {
        _model = pModel;
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#setFacts(com.fenterix.sw.Model)
     */
    @Override
    public void setFacts(Model pFacts) {
        _modelChanged = true;

        if (_rules == null)
            _rules = new HashSet<Rule>(pFacts.getTriples().size());

        _rules.addAll(pFacts.getRules());

        // The new set made here is replaced at once by the triples of pFacts.
        if (_newFacts == null)
            _newFacts = new HashSet<Triple>(pFacts.getTriples().size());
        _newFacts = pFacts.getTriples();
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#setRuleSource(com.fenterix.sw.RuleSource)
     */
    @Override
    public void setRuleSource(RuleSource pRuleSource) {
        _modelChanged = true;
        if (_rules == null)
            _rules = new HashSet<Rule>(pRuleSource.getRules().size());
        _rules.addAll(pRuleSource.getRules());
    }

    /**
     * Calculates all solutions and returns each distinct solution set as a model.
     * @param pQuery the query
     * @see com.fenterix.sw.reasoner.Reasoner#applySolutions(com.fenterix.sw.Model)
     */
    @Override
    public Set<Model> applySolutions(Model  pQuery) {
        if (_modelChanged) {
            reset(_newFacts, _rules);
            _modelChanged = false;
        }
        Set<Solution> sols = findSolutions(_model, pQuery);
        List<List<Triple>> setsOut = new ArrayList<List<Triple>>(3);
        for (Solution sol : sols)
            setsOut.add(sol.getSolutionTriples());
        setsOut = InfUtils.eliminateDoubleTriplesets(setsOut);

        Set<Model> models = new HashSet<Model>(setsOut.size());
        for (List<Triple> triples : setsOut) {
            Model m = _mb.newModel();
            m.add(triples);
        models.add(m);
        }
        return (models);
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#getFacts()
     */
    @Override
    public Model getFacts() {
        return _fullModel;
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#getRuleSource()
     */
    @Override
    public RuleSource getRuleSource() {
        return new RuleSourceImpl(_rules);
    }

    @Override
    public Set<Triple> getTriples() {
        return _fullModel.getTriples();
    }

    @Override
    public Set<Rule> getRules() {
        return _rules;
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#cloneReasoner()
     */
    @Override
    public Reasoner cloneReasoner() {
        try {
            return cloneReasoner(false);
        } catch (Exception e) {
            throw new IllegalStateException("I cannot clone the reasoner: " + e);
        }
    }

    public TabledReasoner cloneReasoner(boolean nofacts) throws ParseException {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);

        Model m = mb.newModel();
        // The clone's model holds both the rules and the facts, copied into a new model; the flags
        // object is shared, not copied.
        m.add(_rules);
        m.add(_model.getTriples());

        TabledReasoner scheduler = new TabledReasoner(m);

        scheduler._owl = _owl;
        scheduler._query = _query;
        scheduler._flags = _flags;
        scheduler.setLimit(_limit);

        return scheduler;
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#getValidFlags()
     */
    @Override
    public Flag[] getValidFlags() {
        if (_flags != null) {
            return _flags.getValidFlags();
        } else {
            return FWDFlag.values();
        }
    }

    /**
     * @see com.fenterix.sw.reasoner.Reasoner#resetDefaultValues()
     */
    @Override
    public void resetDefaultValues() {
        _flags = new FWDFlagOwnerImpl();
    }

    @Override
    public void setFlag(Flag pFlag, boolean pValue) {
        if (_flags != null) {
            _flags.setFlag(pFlag, pValue);
        } else {
            _flags = new FWDFlagOwnerImpl();
            _flags.setFlag(pFlag, pValue);
        }
    }

    @Override
    public boolean getFlag(Flag pFlag) {
        if (_flags != null) {
            return _flags.getFlag(pFlag);
        } else {
            _flags = new FWDFlagOwnerImpl();
            return _flags.getFlag(pFlag);
        }
    }

    /*
     * for testing only
     */
    public static void main(String[] args) {
        Handler[] handlers =  Logger.getLogger("").getHandlers();
        for (Handler handler:handlers) {
           handler.setLevel(Level.FINEST);
        }
        Logger.getLogger("");
        NamespaceManager nsm;
        nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        mb.setContainersAsTriples(false);

        Serializer s = new DefaultSerializer(nsm);
        s.setPretty(true);
        File simple = new File("d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\gedcom-simple.n3");
         String query ="@prefix gc: <http://www.daml.org/2001/01/gedcom/gedcom#>.\n" +
                  "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                  "@prefix : <http://www.daml.org/2001/01/gedcom/gedcom#>.\n" +
                  "#?who gc:parent :Alan_Doe.\n" +
                "#:Ben_Doe gc:grandfather :Carl_Doe.\n" +
                "#:nana_Smith gc:daughter ?who. \n"+
                ":Dan_Doe gc:aunt ?who2.\n"+
                "#:Dan_Doe gc:aunt :Eva_Doe.";
        Model mfac = null;
        Model mque = null;
        Long time1, time2;
        List<TripleSet> sols;
        try {
            mfac = mb.newModel(Syntax.N3, simple);
            System.out.println(" data : " + mfac.getTriples());
            URIRef uriref = new URIRef("http://www.daml.org/2001/01/gedcom/gedcom#Fred_Doe");

            System.out.println("test test : " + mfac.findByType(uriref));

            mque = mb.newModelFromString(Syntax.N3, query);
            time1 = System.currentTimeMillis();
            TabledReasoner scheduler = new TabledReasoner(mfac);
            sols = scheduler.findSolutionSets(mque);
            time2 = System.currentTimeMillis();
            System.out.println("\nBACKWARD SOLUTIONS\n=======================\n");
            System.out.println("Total time = " + (time2 - time1));

            if (sols.size() == 0) {
                System.out.println("No solutions found");
            } else {
                for (TripleSet solution : sols) {
                    System.out.println("Solution:\n " + solution);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            time1 = System.currentTimeMillis();
            Reasoner reasoner = new ForwardReasoner(mfac);
            sols = reasoner.findSolutionSets(mque);
            reasoner.applySolutions(mque);
            System.out.println("\nFORWARD SOLUTIONS\n=======================\n");
            time2 = System.currentTimeMillis();
            System.out.println("\n\nTotal time forward = " + (time2 - time1));

            if (sols.size() == 0) {
                System.out.println("No solutions found");
            } else {
                for (TripleSet solution : sols) {
                    System.out.println("Solution:\n " + solution);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
