package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.bwr.GoallistNode;
import com.fenterix.sw.reasoner.bwr.States;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reasoner of one goal under the TabledReasoner coordinator. The coordinator steps it with
 * {@link #fsm(States)}; for a goal tabled by another reasoner it pushes a tabled node with the
 * solutions known so far, which later solutions reach through
 * {@link #handleTabledGoal(Triple, List, DoneValue, boolean)}. A goal that repeats a goal it
 * descends from is tabled on this reasoner's own answers instead of being searched again, so left
 * recursion ends.
 * <p>
 * As tabled nodes are revisited out of order, every node is a TabledGoallistNode keeping its own
 * substitutions, and no node is destroyed.
 */
public class SingleReasoner extends BackwardReasoner {

    /**
     * The goal status of this reasoner's query; set by the coordinator.
     */
    GoalStatus _queryResults;

    /**
     * The id the coordinator gave this reasoner.
     */
    private int _reasonerID;

    /**
     * True for the coordinator's main reasoner.
     */
    private boolean _main;

    /**
     * The state last returned by a step.
     */
    private States _state;

    /**
     * The goals of this reasoner that wait on a goal status.
     */
    private Map<GoalStatus, List<Triple>> _statusGoals;

    /**
     * The tabled nodes.
     */
    private List<TabledGoallistNode> _tabledNodes;

    /**
     * The tabled nodes fed by this reasoner's own answers.
     */
    private List<TabledGoallistNode> _consumers;

    /**
     * This reasoner's answers: its query with a result applied.
     */
    private Set<Triple> _answers;

    /**
     * Constructor.
     *
     * @param pModel
     *            the facts and rules.
     */
    public SingleReasoner(final Model pModel) {
        super(pModel);
    }

    /**
     * Clears the state of the previous query, tabled nodes included.
     */
    @Override
    protected void initializeReasonerForQuery() {
        super.initializeReasonerForQuery();
        _statusGoals = new HashMap<GoalStatus, List<Triple>>(3);
        _tabledNodes = new ArrayList<TabledGoallistNode>(3);
        _consumers = new ArrayList<TabledGoallistNode>(3);
        _answers = new HashSet<Triple>(8);
        _state = States.INFERENCE;
    }

    /**
     * Sets up a query without running it; the coordinator steps it.
     *
     * @param pQuery
     *            the query triples.
     * @param pMain
     *            true for the main reasoner, whose answers are all its query triples.
     */
    public void queryT(final Collection<Triple> pQuery, final boolean pMain) {
        _main = pMain;
        startQuery(pQuery);
    }

    /**
     * @return the (first) query triple.
     */
    public Triple getQuery() {
        return _querySet.isEmpty() ? null : _querySet.get(0);
    }

    /**
     * @param pID
     *            the id given by the coordinator.
     */
    public void setReasonerID(final int pID) {
        _reasonerID = pID;
    }

    /**
     * @return the id given by the coordinator.
     */
    public int getReasonerID() {
        return _reasonerID;
    }

    /**
     * Performs one step. A goal that repeats an ancestor becomes a tabled node fed by this
     * reasoner's answers; WAIT goes on once a node has an alternative.
     *
     * @param pState
     *            the state to perform.
     * @return the next state.
     */
    @Override
    public States fsm(final States pState) {
        // A goal from a rule that repeats an ancestor is not searched again. It becomes a tabled
        // node fed by this reasoner's answers, so left recursion ends.
        if (pState == States.MATCH && _goallist.get(0).testFromRuleFlag()
                && isLooping(_currentGoal)) {
            // The node starts with the answers known so far; later answers reach it through
            // _consumers in storeResult.
            List<SubstitutionList> sols = new ArrayList<SubstitutionList>(_answers.size());
            for (Triple answer : _answers) {
                // An answer that cannot match the goal gives null and is skipped.
                SubstitutionList sl = Substitution.determineSubstitutions(_currentGoal, answer);
                if (sl != null) {
                    sols.add(sl);
                }
            }
            handleTabledGoal(_currentGoal, sols, DoneValue.FALSE, true);
            // This must follow handleTabledGoal, since the push made the tabled node the current
            // node.
            _consumers.add((TabledGoallistNode) getCurrentNode());
            // This overrides the WAIT set by handleTabledGoal.
            _state = States.CHOOSE;
        } else if (pState == States.WAIT) {
            // This stays in WAIT until some node, on the path or tabled, gains an alternative.
            _state = searchAlternative() ? States.CHOOSE : States.WAIT;
            if (_state == States.CHOOSE) {
                restoreGoalList();
            }
        } else {
            _state = super.fsm(pState);
        }
        return _state;
    }

    /**
     * Stores a result and feeds its new answers to the nodes tabled on them.
     */
    @Override
    protected void storeResult() {
        super.storeResult();
        // The newest result is read only after the super call has stored it.
        SubstitutionList result = getResults().get(getResults().size() - 1);
        // The main reasoner answers with all its query triples, another reasoner with the first
        // only. With 3 query triples that gives 3 or 1, and an empty query gives 0.
        int answered = _main ? _querySet.size() : Math.min(1, _querySet.size());
        for (Triple q : _querySet.subList(0, answered)) {
            Triple answer = result.applyToTriple(q);
            // Only grounded answers count, and add is false for one already held, so each answer
            // feeds the consumers once.
            if (InfUtils.testGrounded(answer) && _answers.add(answer)) {
                for (TabledGoallistNode node : _consumers) {
                    SubstitutionList sl =
                            Substitution.determineSubstitutions(node.getGoal(), answer);
                    if (sl != null) {
                        // A substitution the node already holds is not added again.
                        addSolutions(node, Collections.singletonList(sl));
                    }
                }
            }
        }
    }

    /**
     * Goes on with an alternative, waits while tabled goals are open, else is done.
     *
     * @return CHOOSE, WAIT or DONE.
     */
    @Override
    protected States backtrack() {
        if (searchAlternative()) {
            restoreGoalList();
            return States.CHOOSE;
        }
        // While a goal status is not done, more solutions may come, so this waits instead of
        // ending.
        return isWaiting() ? States.WAIT : States.DONE;
    }

    /**
     * Searches a node with an alternative: on the current path first, then among the tabled nodes,
     * and makes it the current node.
     *
     * @return true if one was found.
     */
    @Override
    public boolean searchAlternative() {
        GoallistNode node = findAlternative();
        if (node == null) {
            return false;
        }
        _currentNode = node;
        return true;
    }

    /**
     * Restores the state of the current node.
     */
    @Override
    public void restoreGoalList() {
        super.restoreGoalList();
        _state = States.CHOOSE;
    }

    /**
     * The nearest node with an alternative, or null.
     */
    private GoallistNode findAlternative() {
        // The current path is searched first, nearest node first.
        for (GoallistNode node = getCurrentNode(); node != null; node = node.getParent()) {
            if (node.hasMoreAlternatives()) {
                return node;
            }
        }
        // Tabled nodes are searched newest first.
        for (int i = _tabledNodes.size() - 1; i >= 0; i--) {
            if (_tabledNodes.get(i).hasMoreAlternatives()) {
                return _tabledNodes.get(i);
            }
        }
        return null;
    }

    /**
     * @return true if a node has an alternative.
     */
    public boolean checkAlts() {
        return findAlternative() != null;
    }

    /**
     * Tells whether this reasoner has work left: an alternative, a step under way or a tabled
     * goal whose solutions are not all known.
     *
     * @return false if the reasoner is done.
     */
    public boolean checkTabledAlts() {
        // A state other than WAIT, DONE or FAILURE means a step is under way, which counts as work
        // left.
        return checkAlts() || isWaiting() || (_state != States.WAIT && _state != States.DONE
                && _state != States.FAILURE);
    }

    /**
     * @return true if a goal of this reasoner waits on solutions not all known yet.
     */
    private boolean isWaiting() {
        for (GoalStatus gs : _statusGoals.keySet()) {
            if (gs.getDoneValue() == DoneValue.FALSE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records that a goal of this reasoner waits on a goal status.
     *
     * @param pGoal
     *            the goal.
     * @param pStatus
     *            the goal status.
     */
    public void setGoalStatus(final Triple pGoal, final GoalStatus pStatus) {
        List<Triple> goals = _statusGoals.get(pStatus);
        if (goals == null) {
            goals = new ArrayList<Triple>(2);
            _statusGoals.put(pStatus, goals);
        }
        // Goals are compared by identity, so only the same triple object is kept once.
        for (Triple t : goals) {
            if (t == pGoal) {
                return;
            }
        }
        goals.add(pGoal);
    }

    /**
     * Gives the goals of this reasoner that wait on a goal status.
     *
     * @param pStatus
     *            the goal status.
     * @return the goals, maybe none.
     */
    public List<Triple> getGoalFromStatus(final GoalStatus pStatus) {
        List<Triple> goals = _statusGoals.get(pStatus);
        // A status with no goals gives an empty list; the list is not put in the map.
        return goals == null ? Collections.<Triple>emptyList() : goals;
    }

    /**
     * Hands solutions to a tabled goal. With pPush a tabled node is made for the current goal,
     * which becomes the current node; else the solutions go to the tabled nodes of the goal.
     *
     * @param pGoal
     *            the goal.
     * @param pSols
     *            the solutions, as substitutions of the goal's variables; may be null.
     * @param pDone
     *            the status of the goal's solutions.
     * @param pPush
     *            true to make a tabled node.
     * @return true if a solution was new to a node.
     */
    public boolean handleTabledGoal(final Triple pGoal, final List<SubstitutionList> pSols,
            final DoneValue pDone, final boolean pPush) {
        if (pPush) {
            // The node comes from newNode, so the cast holds; the push makes it the current node.
            pushNode(null, null);
            TabledGoallistNode node = (TabledGoallistNode) getCurrentNode();
            node.setGoal(pGoal);
            // The node is added before its solutions, so it stays tabled even with none.
            _tabledNodes.add(node);
            _state = States.WAIT;
            return addSolutions(node, pSols);
        }
        boolean added = false;
        for (TabledGoallistNode node : _tabledNodes) {
            // Goals are matched by identity, so only nodes made for this same triple object get
            // the solutions.
            if (node.getGoal() == pGoal) {
                added |= addSolutions(node, pSols);
            }
        }
        return added;
    }

    /**
     * Adds the solutions a node does not hold yet as its alternatives.
     */
    private boolean addSolutions(final TabledGoallistNode pNode,
            final List<SubstitutionList> pSols) {
        boolean added = false;
        // Null solutions add nothing and report no new solution.
        if (pSols == null) {
            return false;
        }
        for (SubstitutionList sl : pSols) {
            Alternative alt = new Alternative();
            alt.setSubstitutions(sl);
            alt.setMatchingTriple(pNode.getGoal());
            alt.setMatchedTriple(sl.applyToTriple(pNode.getGoal()));
            // Only a substitution the node does not hold yet becomes an alternative, so repeated
            // solutions do not rerun a branch.
            if (!pNode.checkSubstitutions(alt)) {
                pNode.addAlternative(alt);
                added = true;
            }
        }
        return added;
    }

    /**
     * Drops the tabled nodes once the coordinator is done with this reasoner.
     */
    public void endQueryT() {
        // _answers is kept here and cleared only by initializeReasonerForQuery.
        _tabledNodes.clear();
        _consumers.clear();
        _statusGoals.clear();
    }

    /**
     * Makes a tabled node, linked to its parent only, so that abandoned branches are freed.
     *
     * @param pParent
     *            the parent.
     * @return the node.
     */
    @Override
    protected GoallistNode newNode(final GoallistNode pParent) {
        TabledGoallistNode node = new TabledGoallistNode();
        // The node holds its parent only, so a branch no longer referenced can be freed.
        node.setParent(pParent);
        return node;
    }

    /**
     * Keeps the substitutions in the node itself.
     *
     * @param pNode
     *            the node.
     */
    @Override
    protected void saveSubstitutions(final GoallistNode pNode) {
        ((TabledGoallistNode) pNode).setSubstitutionList(_mainSubstitutionList);
    }

    /**
     * @param pNode
     *            the node.
     * @return the substitutions kept in it.
     */
    @Override
    protected SubstitutionList getSavedSubstitutions(final GoallistNode pNode) {
        return ((TabledGoallistNode) pNode).getSubstitutionList();
    }

    /**
     * Clones the reasoner for another goal.
     *
     * @return the clone.
     */
    @Override
    public SingleReasoner cloneReasoner() {
        return (SingleReasoner) copyInto(new SingleReasoner(getFacts()), false);
    }
}
