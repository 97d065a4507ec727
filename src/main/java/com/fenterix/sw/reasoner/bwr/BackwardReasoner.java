package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.LOption;
import com.fenterix.sw.reasoner.OWLData;
import com.fenterix.sw.reasoner.RuleSelector;
import com.fenterix.sw.reasoner.SWLog;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.SubstitutionResult;
import com.fenterix.sw.reasoner.builtins.Builtin;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.BuiltinRegistry;
import com.fenterix.sw.reasoner.builtins.DefaultBuiltinRegistry;
import com.fenterix.sw.reasoner.builtins.SW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

/**
 * The backward-chaining engine. A query becomes a goal list; the first goal is matched against
 * the facts of the live model, the consequents of the rules (whose variables are renamed to a new
 * rule level) or run as a builtin. Each step leaves a GoallistNode holding the goal list, the
 * substitutions and the alternatives still open, so that a failure backtracks to the nearest node
 * with an alternative. An empty goal list is a result.
 * <p>
 * The search runs as a state machine over {@link States}, one step per call of
 * {@link #fsm(States)}, so that the tabled reasoner can drive it step by step. Subclasses hook in
 * through the protected join points, which do nothing here.
 * <p>
 * None of the fields set by initializeReasoner() has an initialiser: the super-constructors call
 * it before the initialisers of this class run, which would undo its work.
 */
public class BackwardReasoner extends BWRAbstractReasoner implements InferenceData {

    /**
     * Logger instance.
     */
    private static Logger LOGGER = Logger.getLogger("BackwardReasoner");

    /**
     * The goal list; the current goal is at index 0. Read by the tabled coordinator.
     */
    public List<GoalUse> _goallist;

    /**
     * The substitutions of the current path. Read by the tabled coordinator.
     */
    public SubstitutionList _mainSubstitutionList;

    /**
     * Alternatives gathered for the current goal, from facts, rules or a builtin. Read by the
     * tabled coordinator.
     */
    public Stack<Alternative> _alternativeStack;

    /**
     * The current goal with the substitutions applied. Read by the tabled coordinator.
     */
    public Triple _currentGoal;

    /**
     * The node of the current step.
     */
    protected GoallistNode _currentNode;

    /**
     * Saved substitution lists; a node keeps the index of its own.
     */
    protected List<SubstitutionList> _substitutionLists;

    /**
     * The query triples.
     */
    protected List<Triple> _querySet;

    /**
     * The rule level of the current step.
     */
    private int _ruleLevel;

    /**
     * The rules used by the current query.
     */
    private List<Rule> _ruleList;

    /**
     * The numbers of the rules, starting at _ruleCnt.
     */
    private Map<Rule, Integer> _ruleNumbers;

    /**
     * The first rule number.
     */
    private int _ruleCnt;

    /**
     * The results: the substitutions of every path that emptied the goal list.
     */
    private List<SubstitutionList> _results;

    /**
     * The query as given.
     */
    private Collection<Triple> _query;

    /**
     * A substitution collection for callers that match triple sets.
     */
    private SubstitutionList _coll;

    /**
     * Number of inference steps of the current query.
     */
    private int _loopCounter;

    /**
     * Maximum number of inference steps; 0 means no limit.
     */
    private int _inferenceLimit;

    /**
     * Number of results after which the search stops; 0 means all.
     */
    private int _solutionCounter;

    /**
     * The builtins.
     */
    private BuiltinRegistry _builtinRegistry = DefaultBuiltinRegistry.getUserRegistry();

    /**
     * Constructor; reset(...) has to give facts and rules before querying.
     */
    public BackwardReasoner() {
        super();
    }

    /**
     * Constructor.
     *
     * @param pBase
     *            the facts and rules.
     */
    public BackwardReasoner(final Model pBase) {
        super(pBase);
    }

    /**
     * Constructor.
     *
     * @param pFacts
     *            the facts.
     * @param pRules
     *            the rules.
     */
    public BackwardReasoner(final Model pFacts, final RuleSource pRules) {
        super(pFacts, pRules);
    }

    /**
     * Constructor over OWL data: its merged facts and rules, its OWL builtins and transitives.
     *
     * @param pOWLData
     *            the OWL data.
     */
    public BackwardReasoner(final OWLData pOWLData) {
        super(pOWLData);
    }

    /**
     * Constructor over OWL data with the given flags.
     *
     * @param pOWLData
     *            the OWL data.
     * @param pFlags
     *            the flags.
     */
    public BackwardReasoner(final OWLData pOWLData, final BWRFlagOwnerImpl pFlags) {
        super(pOWLData, pFlags);
    }

    // ------------------------------------------------------------------
    // Initialisation and queries
    // ------------------------------------------------------------------

    /**
     * Takes the rules from the rule source, unless backward rules are set already, and prepares
     * for a query.
     */
    @Override
    protected void initializeReasoner() {
        if (_brules == null) {
            _brules = new ArrayList<Rule>(_rules.getRules());
        }
        _ruleList = _brules;
        _ruleCnt = 1;
        numberRules();
        initializeReasonerForQuery();
        setFlag(BWRFlag.INITIALIZED_FLAG, true);
    }

    /**
     * Clears the state of the previous query.
     */
    @Override
    protected void initializeReasonerForQuery() {
        _goallist = new ArrayList<GoalUse>(4);
        _mainSubstitutionList = new SubstitutionList(4);
        _alternativeStack = new Stack<Alternative>();
        _substitutionLists = new ArrayList<SubstitutionList>(16);
        _results = new ArrayList<SubstitutionList>(4);
        _currentNode = null;
        _currentGoal = null;
        _loopCounter = 0;
        _ruleLevel = 0;
    }

    /**
     * Sets up a query: the goal list, the root node and a rule level above every level in the
     * query.
     *
     * @param pQuery
     *            the query triples.
     */
    protected void startQuery(final Collection<Triple> pQuery) {
        initializeReasoner();
        setFlag(BWRFlag.LOGICS_FLAG, false);
        _query = pQuery;
        _querySet = new ArrayList<Triple>(pQuery);
        if (!(pQuery instanceof List)) {
            // A query model keeps no written order: the goals that bind variables go before
            // the builtins that read them.
            _querySet.sort(Comparator.comparing(this::isBuiltin));
        }
        Set<Variable> vars = new HashSet<Variable>(4);
        InfUtils.getVariablesInTripleset(vars, _querySet);
        for (Variable v : vars) {
            _ruleLevel = Math.max(_ruleLevel, v.getLevel());
        }
        for (Triple t : _OWLData == null ? _querySet : _OWLData.replaceInQuery(_querySet)) {
            _goallist.add(new GoalUse(t));
        }
        pushNode(null, null);
    }

    /**
     * Runs a query to its end, firing every join point.
     *
     * @param pQuery
     *            the query triples.
     * @return the results, one substitution list per path found.
     */
    public List<SubstitutionList> query(final Collection<Triple> pQuery) {
        findStartJoinPoint();
        startQuery(pQuery);
        genericQueryCheckJoinPoint(_querySet);
        historyFlagSettingJoinPoint();
        infOutputQuerySetJoinPoint(_querySet);
        if (getFlag(BWRFlag.SELECT_RULES_FLAG)) {
            _ruleList = getNeededRules(new HashSet<Triple>(_querySet));
        }
        States state = States.INFERENCE;
        while (state != States.DONE && state != States.WAIT) {
            state = fsm(state);
        }
        endQuery();
        return _results;
    }

    /**
     * Fires the join points that close a query.
     */
    public void endQuery() {
        infOutputResultsJoinPoint();
        proofsJoinPoint();
        failuresJoinPoint();
        ruleGenerationJoinPoint(_query, _querySet);
        findEndJoinPoint();
    }

    /**
     * Finds the solution sets of a query model.
     *
     * @param pQueryModel
     *            the query.
     * @return one triple set per different solution.
     */
    @Override
    public List<TripleSet> findSolutionSets(final Model pQueryModel) {
        query(pQueryModel.getTriples());
        return getSolutionSets();
    }

    /**
     * Finds the solutions of a query model.
     *
     * @param pQueryModel
     *            the query.
     * @return one solution per result.
     */
    @Override
    public Set<Solution> findSolutions(final Model pQueryModel) {
        query(pQueryModel.getTriples());
        Set<Solution> sols = new HashSet<Solution>(_results.size());
        for (SubstitutionList sl : _results) {
            sols.add(new Solution(sl, pQueryModel));
        }
        return sols;
    }

    /**
     * Finds the solutions of a query model and returns each as a model.
     *
     * @param pQueryModel
     *            the query.
     * @return one model per different solution.
     */
    @Override
    public Set<Model> applySolutions(final Model pQueryModel) {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Set<Model> models = new HashSet<Model>(3);
        for (TripleSet ts : findSolutionSets(pQueryModel)) {
            Model m = mb.newModel();
            m.add(ts.getTriples());
            models.add(m);
        }
        return models;
    }

    /**
     * The query triples with each result applied, without doubles.
     */
    private List<TripleSet> getSolutionSets() {
        List<List<Triple>> sets = new ArrayList<List<Triple>>(_results.size());
        for (SubstitutionList sl : _results) {
            sets.add(sl.applyToTripleset(_querySet));
        }
        List<TripleSet> out = new ArrayList<TripleSet>(sets.size());
        for (List<Triple> lt : InfUtils.eliminateDoubleTriplesets(sets)) {
            out.add(new TripleSet(lt));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // The search
    // ------------------------------------------------------------------

    /**
     * Performs one step of the search.
     *
     * @param pState
     *            the state to perform.
     * @return the next state.
     */
    protected States fsm(final States pState) {
        switch (pState) {
        case INFERENCE:
            return inference();
        case MATCH:
            return match();
        case BUILTIN:
            return builtin();
        case CHOOSE:
            return choose();
        case SOLUTION:
            storeResult();
            if (getFlag(BWRFlag.ONE_SOLUTION)
                    || (_solutionCounter > 0 && _results.size() >= _solutionCounter)) {
                return States.DONE;
            }
            return backtrack();
        case FAILURE:
            onFailureJoinPoint();
            LOption failed = _goallist.isEmpty() ? null : getOption(_goallist.get(0).getGoal());
            if (failed == LOption.EOR || failed == LOption.END_EOR) {
                // a second triple set of an eor held, so the eor fails
                unstackAltStack();
            }
            return backtrack();
        default:
            return pState;
        }
    }

    /**
     * Takes the first goal: a result if there is none, else a builtin or a goal to match.
     */
    private States inference() {
        _loopCounter++;
        if (_inferenceLimit > 0 && _loopCounter > _inferenceLimit) {
            LOGGER.info("Inference limit reached: " + _inferenceLimit);
            return States.DONE;
        }
        if (_goallist.isEmpty()) {
            return States.SOLUTION;
        }
        _currentGoal = getCurrentGoal();
        return isBuiltin(_currentGoal) ? States.BUILTIN : States.MATCH;
    }

    /**
     * Gathers the alternatives of the current goal from the facts and the rules.
     */
    private States match() {
        Triple goal = _currentGoal;
        Collection<Triple> facts = _facts.find(getPattern(goal));
        batchFactUnificationJoinPoint(facts);
        for (Triple fact : facts) {
            SubstitutionResult res = Substitution.determineSubstitutions1(goal, fact,
                    new SubstitutionList(3), _ruleLevel + 1, true, getFlag(BWRFlag.OCCURS_FLAG));
            if (res._result) {
                _alternativeStack.add(newAlternative(res._substList, goal, fact));
            }
        }
        // a looping goal is matched with the facts only
        if (!(getFlag(BWRFlag.ANTILOOP_FLAG) && _goallist.get(0).testFromRuleFlag()
                && isLooping(goal)) && !unifyRJoinPoint(goal)) {
            for (Rule rule : _ruleList) {
                matchRule(rule, goal);
            }
        }
        return takeAlternatives();
    }

    /**
     * Runs the builtin of the current goal. On success without alternatives its goal is removed;
     * alternatives it hands back become the choices of the current node.
     */
    private States builtin() {
        Triple goal = _currentGoal;
        boolean result;
        try {
            if (SW.LABEL.equals(goal.getPredicate())) {
                result = true;
            } else if (SW.CONTROL.equals(goal.getPredicate())) {
                result = control(goal);
            } else {
                result = getBuiltin(goal.getPredicate().asURIRef()).process(this);
            }
        } catch (BuiltinException e) {
            LOGGER.warning("Builtin failed: " + goal + "\n" + e.getMessage());
            result = false;
        }
        if (!result) {
            _alternativeStack.clear();
            return States.FAILURE;
        }
        if (!_alternativeStack.isEmpty()) {
            saveState(_currentNode);
            return takeAlternatives();
        }
        if (!_goallist.isEmpty()) {
            _goallist.remove(0);
        }
        Triple token = firstToken(_goallist);
        // not, or and eor lay out new instructions; eor also goes on with its next triple set
        boolean laidOut = token != null
                && (getOption(goal) == LOption.EOR || !holds(_currentNode, token));
        _ruleLevel++;
        pushNode(goal, goal);
        if (laidOut) {
            addStepOver(token);
        }
        return States.INFERENCE;
    }

    /**
     * Proves the triple set of a swlog:control goal on a reasoner of its own: on the facts alone
     * for "data_only", else without the rules whose swlog:label is in the subject list. The
     * results become the alternatives of the goal; a swlog:label goal just holds.
     *
     * @param pGoal
     *            the goal.
     * @return true if the triple set was proven.
     */
    private boolean control(final Triple pGoal) {
        List<Rule> rules = new ArrayList<Rule>(_ruleList.size());
        if (pGoal.getSubject().isElementContainer()) {
            List<Element> labels = pGoal.getSubject().asElementContainer().getElements();
            for (Rule r : _ruleList) {
                boolean labelled = false;
                for (Triple t : r.getAntecedent().getTriples()) {
                    labelled |= SW.LABEL.equals(t.getPredicate()) && labels.contains(t.getObject());
                }
                if (!labelled) {
                    rules.add(r);
                }
            }
        }
        BackwardReasoner bwr = copyInto(new BackwardReasoner(_facts, _rules), false);
        bwr._brules = rules;
        List<Triple> triples = pGoal.getObject().asTripleSet().getTriples();
        for (SubstitutionList sl : InfUtils.cleanSubstitutions(bwr.query(triples), triples)) {
            _alternativeStack.add(newAlternative(sl, pGoal, pGoal));
        }
        return !_alternativeStack.isEmpty();
    }

    /**
     * Takes the next alternative of the current node: its triples replace the first goal and its
     * substitutions are added.
     */
    private States choose() {
        Alternative alt = _currentNode.getAlternative();
        if (alt == null) {
            return States.FAILURE;
        }
        if (SWLog.isInstruction(alt.getMatchedTriple())) {
            return stepOver(alt.getMatchedTriple()) ? States.INFERENCE : States.FAILURE;
        }
        Triple goal = getCurrentGoal();
        Integer number = _ruleNumbers.get(alt.getMatchedTriple());
        List<GoalUse> goals = new ArrayList<GoalUse>(alt.getTriples().size() + _goallist.size());
        for (Triple t : alt.getTriples()) {
            GoalUse use = new GoalUse(t);
            if (alt.getFromRule()) {
                use.setFromRuleFlag();
                use.setRuleNumber(number == null ? 0 : number);
            }
            goals.add(use);
        }
        goals.addAll(_goallist.subList(1, _goallist.size()));
        _goallist = goals;
        _mainSubstitutionList.addAll(alt.getSubstitutions());
        _ruleLevel++;
        pushNode(alt.getMatchingTriple() == null ? goal : alt.getMatchingTriple(),
                alt.getMatchedTriple() == null ? goal : alt.getMatchedTriple());
        return States.INFERENCE;
    }

    /**
     * Stores the current path as a result.
     */
    protected void storeResult() {
        SubstitutionList result = new SubstitutionList(_mainSubstitutionList);
        _results.add(result);
        saveResultsJoinPoint();
        if (getFlag(BWRFlag.NEW_TRIPLE_FLAG)) {
            // the goals proven by rules are new facts
            List<Triple> matching = _currentNode.getMatchingTriples();
            List<Triple> matched = _currentNode.getMatchedTriples();
            for (int i = 0; i < matched.size(); i++) {
                Triple t = result.applyToTriple(matching.get(i));
                if (matched.get(i) instanceof Rule && InfUtils.testGrounded(t)) {
                    _facts.add(t);
                }
            }
        }
    }

    /**
     * Goes back to the nearest node with an alternative.
     *
     * @return CHOOSE, or DONE if no alternative is left.
     */
    protected States backtrack() {
        if (!searchAlternative()) {
            return States.DONE;
        }
        restoreGoalList();
        return States.CHOOSE;
    }

    /**
     * Searches the nearest node with an alternative and makes it the current node. Under
     * CLEAN_FLAG the exhausted nodes passed on the way are destroyed.
     *
     * @return true if such a node was found.
     */
    public boolean searchAlternative() {
        GoallistNode node = _currentNode;
        while (node != null && !node.hasMoreAlternatives()) {
            GoallistNode parent = node.getParent();
            if (parent != null && getFlag(BWRFlag.CLEAN_FLAG)) {
                node.delete();
                _substitutionLists.set(node.getSubstitutionListPointer(), null);
            }
            node = parent;
        }
        if (node == null) {
            return false;
        }
        _currentNode = node;
        return true;
    }

    /**
     * Restores goal list, substitutions, rule level and logics flag from the current node.
     */
    public void restoreGoalList() {
        _goallist = new ArrayList<GoalUse>(_currentNode.getGoallist());
        _mainSubstitutionList = new SubstitutionList(getSavedSubstitutions(_currentNode));
        _ruleLevel = _currentNode.getRuleLevel();
        setFlag(BWRFlag.LOGICS_FLAG, _currentNode.getLogicsFlag());
        saveHistoryJoinpoint();
    }

    /**
     * The first instruction in a goal list, or null.
     */
    private static Triple firstToken(final List<GoalUse> pGoals) {
        for (GoalUse use : pGoals) {
            if (SWLog.isInstruction(use.getGoal())) {
                return use.getGoal();
            }
        }
        return null;
    }

    /**
     * The option of an instruction, or null for another triple.
     */
    private static LOption getOption(final Triple pTriple) {
        if (!SWLog.isInstruction(pTriple)) {
            return null;
        }
        return LOption.match(pTriple.getObject().asElementContainer().getElements().get(0));
    }

    /**
     * Where not, or and eor laid out their goals, the current node gets as its last alternative
     * the step over to the given instruction, taken once nothing inside is left; the search goes
     * on in a new node.
     *
     * @param pToken
     *            the instruction that ends the goals of the block.
     */
    private void addStepOver(final Triple pToken) {
        LOption option = getOption(pToken);
        if (option == LOption.NOT || option == LOption.OR || option == LOption.EOR
                || option == LOption.END_EOR) {
            Alternative alt = new Alternative();
            alt.setMatchedTriple(pToken);
            _currentNode.addAlternative(alt);
            pushNode(null, null);
        }
    }

    /**
     * Steps over the goals up to an instruction, as their proof failed: a negation holds, an or
     * or eor goes on with the next triple set, an eor ends if one triple set held.
     *
     * @param pToken
     *            the instruction.
     * @return false if the block fails.
     */
    private boolean stepOver(final Triple pToken) {
        List<Element> l = pToken.getObject().asElementContainer().getElements();
        LOption option = getOption(pToken);
        // a held triple set of an eor marks its instructions; the held one went on by itself
        if ((option == LOption.EOR || option == LOption.END_EOR)
                && SWLog.L_1.equals(l.get(3)) != (option == LOption.END_EOR)) {
            return false;
        }
        int i = 0;
        while (_goallist.get(i).getGoal() != pToken) {
            i++;
        }
        _goallist = new ArrayList<GoalUse>(_goallist.subList(i + 1, _goallist.size()));
        if ((option == LOption.NOT && SWLog.L_FALSE.equals(l.get(1)))
                || (option == LOption.END_EOR && SWLog.L_FALSE.equals(l.get(2)))) {
            setFlag(BWRFlag.LOGICS_FLAG, false);
        }
        pushNode(null, null);
        Triple next = firstToken(_goallist);
        if ((option == LOption.OR || option == LOption.EOR) && next != null) {
            addStepOver(next);
        }
        return true;
    }

    /**
     * Tells whether the goal repeats a goal it descends from on the current path: a node's first
     * goal is an ancestor as long as the goal list has not shrunk below that node's since.
     *
     * @param pGoal
     *            the current goal.
     * @return true if an ancestor goal is equivalent.
     */
    protected boolean isLooping(final Triple pGoal) {
        int min = _goallist.size();
        for (GoallistNode node = _currentNode.getParent(); node != null; node = node.getParent()) {
            int size = node._goallist.size();
            if (size > 0 && min >= size && InfUtils.isEquivalentGoal(pGoal,
                    _mainSubstitutionList.applyToTriple(node._goallist.get(0).getGoal()))) {
                return true;
            }
            min = Math.min(min, size);
        }
        return false;
    }

    /**
     * Leaves a new node for the current state, child of the current node, with the step that led
     * to it in its history.
     *
     * @param pMatching
     *            the goal of the step, or null.
     * @param pMatched
     *            the fact, rule or builtin triple it was matched with.
     */
    protected void pushNode(final Triple pMatching, final Triple pMatched) {
        GoallistNode node = newNode(_currentNode);
        node.setRuleLevel(_ruleLevel);
        saveState(node);
        if (_currentNode != null && (getFlag(BWRFlag.HISTORY_FLAG)
                || getFlag(BWRFlag.RESEARCH_FLAG) || getFlag(BWRFlag.NEW_TRIPLE_FLAG))) {
            node.setHistory(_currentNode.getMatchingTriples(), _currentNode.getMatchedTriples());
            if (pMatching != null) {
                node.addMatchingTriple(pMatching);
                node.addMatchedTriple(pMatched);
            }
        }
        _currentNode = node;
        saveHistoryJoinpoint();
    }

    /**
     * Makes a node below the given one.
     *
     * @param pParent
     *            the parent, null for the root.
     * @return the node.
     */
    protected GoallistNode newNode(final GoallistNode pParent) {
        GoallistNode node = new GoallistNode();
        node.setParent(pParent);
        if (pParent != null) {
            pParent.addChild(node);
        }
        return node;
    }

    /**
     * Saves goal list, substitutions and logics flag in a node.
     *
     * @param pNode
     *            the node.
     */
    protected void saveState(final GoallistNode pNode) {
        pNode.setGoallist(_goallist);
        pNode.setLogicsFlag(getFlag(BWRFlag.LOGICS_FLAG));
        saveSubstitutions(pNode);
    }

    /**
     * Saves a copy of the substitutions and points the node to it.
     *
     * @param pNode
     *            the node.
     */
    protected void saveSubstitutions(final GoallistNode pNode) {
        _substitutionLists.add(new SubstitutionList(_mainSubstitutionList));
        pNode.setSubstitutionListPointer(_substitutionLists.size() - 1);
    }

    /**
     * Gives the substitutions saved for a node.
     *
     * @param pNode
     *            the node.
     * @return its substitutions.
     */
    protected SubstitutionList getSavedSubstitutions(final GoallistNode pNode) {
        return _substitutionLists.get(pNode.getSubstitutionListPointer());
    }

    /**
     * Hands the gathered alternatives to the current node.
     */
    private States takeAlternatives() {
        if (_alternativeStack.isEmpty()) {
            return States.FAILURE;
        }
        _currentNode.setAlternatives(_alternativeStack);
        _alternativeStack = new Stack<Alternative>();
        return States.CHOOSE;
    }

    /**
     * Makes an alternative.
     */
    private static Alternative newAlternative(final SubstitutionList pSubstitutions,
            final Triple pMatching, final Triple pMatched) {
        Alternative alt = new Alternative();
        alt.setSubstitutions(pSubstitutions);
        alt.setMatchingTriple(pMatching);
        alt.setMatchedTriple(pMatched);
        return alt;
    }

    /**
     * The goal as a lookup pattern: lists and formulas, which the model's indexes cannot match,
     * become wildcards.
     */
    private static Triple getPattern(final Triple pGoal) {
        Element[] elems = new Element[3];
        for (TriplePos pos : TriplePos.values()) {
            Element e = pGoal.getElementAt(pos);
            boolean wildcard = e.isElementContainer() || e.isTripleSet();
            elems[pos.ordinal()] = wildcard ? new AnonVariable() : e;
        }
        return new BasicTriple(elems[0], elems[1], elems[2]);
    }

    /**
     * Tries to unify a goal with the consequent of a rule, with the rule's variables renamed to
     * the next rule level; each consequent triple that unifies gives an alternative whose triples
     * are the renamed antecedent.
     *
     * @param pRule
     *            the rule.
     * @param pGoal
     *            the goal.
     * @return true if an alternative was added.
     */
    public boolean matchRule(final Rule pRule, final Triple pGoal) {
        boolean matched = false;
        int level = _ruleLevel + 1;
        boolean occurs = getFlag(BWRFlag.OCCURS_FLAG);
        List<Triple> consequent = pRule.getConsequent().getTriples();
        Rule renamed = null;
        for (int i = 0; i < consequent.size(); i++) {
            ruleUnificationJoinPoint();
            if (!Substitution.determineSubstitutions1(pGoal, consequent.get(i),
                    new SubstitutionList(3), level, true, occurs)._result) {
                continue;
            }
            if (renamed == null) {
                Set<Variable> vars = new HashSet<Variable>(4);
                InfUtils.getVariablesInRule(vars, pRule);
                SubstitutionList sl = new SubstitutionList(vars.size());
                for (Variable v : vars) {
                    sl.add(new Substitution(v, v.copy(level)));
                }
                renamed = sl.applyToRule(pRule);
            }
            SubstitutionResult res = Substitution.determineSubstitutions1(pGoal,
                    renamed.getConsequent().getTriples().get(i), new SubstitutionList(3), level,
                    false, occurs);
            if (res._result) {
                Alternative alt = newAlternative(res._substList, pGoal, pRule);
                alt.setTriples(renamed.getAntecedent().getTriples());
                alt.setFromRule();
                _alternativeStack.add(alt);
                matched = true;
            }
        }
        return matched;
    }

    /**
     * Tells whether a goal is run by a builtin, of the registry or of the OWL data.
     *
     * @param pGoal
     *            the goal.
     * @return true for a builtin goal.
     */
    protected boolean isBuiltin(final Triple pGoal) {
        Element p = pGoal.getPredicate();
        return p.isURIRef() && (_builtinRegistry.isRegistered(p.asURIRef())
                || SW.CONTROL.equals(p) || SW.LABEL.equals(p)
                || (_OWLData != null && _OWLData.getOWLCache().checkBuiltin(p.asURIRef())));
    }

    /**
     * The builtin bound to a URI, the OWL data's first.
     */
    private Builtin getBuiltin(final URIRef pURI) throws BuiltinException {
        if (_OWLData != null && _OWLData.getOWLCache().checkBuiltin(pURI)) {
            return _OWLData.getOWLCache().getBuiltin(pURI);
        }
        return _builtinRegistry.getBuiltinInstance(pURI);
    }

    // ------------------------------------------------------------------
    // InferenceData
    // ------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public SubstitutionList getMainSubstitutionList() {
        return _mainSubstitutionList;
    }

    /**
     * Gives goal 0 with the substitutions applied.
     *
     * @return the current goal, or null if the goal list is empty.
     */
    @Override
    public Triple getCurrentGoal() {
        if (_goallist.isEmpty()) {
            return null;
        }
        return _mainSubstitutionList.applyToTriple(_goallist.get(0).getGoal());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addTripleToGoallist(final int pIndexPlace, final Triple pNewTriple) {
        if (pIndexPlace < 0 || pIndexPlace > _goallist.size()) {
            return false;
        }
        _goallist.add(pIndexPlace, new GoalUse(pNewTriple));
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeTripleFromGoallist(final int pIndexPlace) {
        if (pIndexPlace < 0 || pIndexPlace >= _goallist.size()) {
            return false;
        }
        _goallist.remove(pIndexPlace);
        return true;
    }

    /**
     * Gives a goal of the goal list as it stands.
     *
     * @param pIndexPlace
     *            the index.
     * @return the goal, or null out of range.
     */
    @Override
    public Triple getTripleFromGoallist(final int pIndexPlace) {
        if (pIndexPlace < 0 || pIndexPlace >= _goallist.size()) {
            return null;
        }
        return _goallist.get(pIndexPlace).getGoal();
    }

    /**
     * Adds facts to the model.
     *
     * @param pNewFacts
     *            the facts.
     */
    @Override
    public void addNewFacts(final Collection<Triple> pNewFacts) {
        _facts.add(pNewFacts);
    }

    /**
     * Adds rules to the rules in use.
     *
     * @param pNewRules
     *            the rules.
     */
    @Override
    public void addNewRules(final Collection<Rule> pNewRules) {
        _ruleList.addAll(pNewRules);
    }

    /**
     * Removes facts from the model.
     *
     * @param pFacts
     *            the facts.
     */
    @Override
    public void removeFacts(final Collection<Triple> pFacts) {
        _facts.remove(pFacts);
    }

    /**
     * Removes rules from the rules in use.
     *
     * @param pRules
     *            the rules.
     */
    @Override
    public void removeRules(final Collection<Rule> pRules) {
        _ruleList.removeAll(pRules);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BuiltinRegistry getBuiltinRegistry() {
        return _builtinRegistry;
    }

    /**
     * Sets the builtins.
     *
     * @param pBuiltinRegistry
     *            the builtin registry.
     */
    public void setBuiltinRegistry(final BuiltinRegistry pBuiltinRegistry) {
        _builtinRegistry = pBuiltinRegistry;
    }

    /**
     * Queries the facts and rules of a model on a reasoner of its own.
     *
     * @param pFacts
     *            the facts and rules.
     * @param pQuery
     *            the query.
     * @return the query triples per result, null if there is none, empty if the query has no
     *         variables and holds.
     */
    @Override
    public List<List<Triple>> query(final Model pFacts, final Model pQuery) {
        BackwardReasoner bwr = new BackwardReasoner(pFacts);
        bwr._builtinRegistry = _builtinRegistry;
        bwr._inferenceLimit = _inferenceLimit;
        List<SubstitutionList> results = bwr.query(pQuery.getTriples());
        Set<Variable> vars = new HashSet<Variable>(4);
        InfUtils.getVariablesInTripleset(vars, bwr._querySet);
        if (results.isEmpty() || vars.isEmpty()) {
            return results.isEmpty() ? null : new ArrayList<List<Triple>>(0);
        }
        List<List<Triple>> out = new ArrayList<List<Triple>>(results.size());
        for (SubstitutionList sl : results) {
            out.add(sl.applyToTripleset(bwr._querySet));
        }
        return out;
    }

    /**
     * Queries on a clone, so that the current search is left as it is.
     *
     * @param pPattern
     *            the query.
     * @return one triple set per different solution.
     */
    @Override
    public List<TripleSet> queryS(final List<Triple> pPattern) {
        return queryS(pPattern, cloneReasoner());
    }

    /**
     * Queries on the given reasoner.
     *
     * @param pPattern
     *            the query.
     * @param pReasoner
     *            the reasoner.
     * @return one triple set per different solution.
     */
    @Override
    public List<TripleSet> queryS(final List<Triple> pPattern, final BackwardReasoner pReasoner) {
        pReasoner.query(pPattern);
        return pReasoner.getSolutionSets();
    }

    /**
     * Queries a single triple on the given reasoner.
     *
     * @param pPattern
     *            the query.
     * @param pReasoner
     *            the reasoner.
     * @return one triple set per different solution.
     */
    @Override
    public List<TripleSet> queryS(final Triple pPattern, final BackwardReasoner pReasoner) {
        List<Triple> l = new ArrayList<Triple>(1);
        l.add(pPattern);
        return queryS(l, pReasoner);
    }

    /**
     * Queries on a clone for one solution.
     *
     * @param pPairs
     *            the query.
     * @return a list of one triple set, or null.
     */
    @Override
    public List<TripleSet> querySingle(final List<Triple> pPairs) {
        BackwardReasoner bwr = cloneReasoner();
        bwr.setFlag(BWRFlag.ONE_SOLUTION, true);
        List<TripleSet> sols = queryS(pPairs, bwr);
        return sols.isEmpty() ? null : sols;
    }

    /**
     * Clones the reasoner with its backward rules.
     *
     * @return the clone.
     */
    @Override
    public BackwardReasoner cloneReasoner() {
        return cloneReasoner(false);
    }

    /**
     * Clones the reasoner: same facts, flags, builtins, OWL data and inference limit.
     *
     * @param pFlag
     *            if true the clone gets the rules of the last query, else the backward rules.
     * @return the clone.
     */
    @Override
    public BackwardReasoner cloneReasoner(final boolean pFlag) {
        return copyInto(new BackwardReasoner(_facts, _rules), pFlag);
    }

    /**
     * Gives a new reasoner this reasoner's set-up.
     *
     * @param pClone
     *            the new reasoner.
     * @param pFlag
     *            if true it gets the rules of the last query, else the backward rules.
     * @return the new reasoner.
     */
    protected BackwardReasoner copyInto(final BackwardReasoner pClone, final boolean pFlag) {
        for (BWRFlag f : BWRFlag.values()) {
            pClone.setFlag(f, getFlag(f));
        }
        pClone._brules = new ArrayList<Rule>(pFlag ? _ruleList : _brules);
        pClone._ruleList = pClone._brules;
        pClone._OWLData = _OWLData;
        pClone._builtinRegistry = _builtinRegistry;
        pClone._inferenceLimit = _inferenceLimit;
        return pClone;
    }

    /**
     * Drops the alternatives laid down inside the block that the current instruction closes:
     * those of the nodes whose goal list still holds it.
     */
    @Override
    public void unstackAltStack() {
        _alternativeStack.clear();
        Triple token = _goallist.get(0).getGoal();
        for (GoallistNode node = _currentNode; node != null && holds(node, token);
                node = node.getParent()) {
            node.getAlternatives().clear();
        }
    }

    /**
     * Tells whether the goal list of a node holds a goal.
     */
    private static boolean holds(final GoallistNode pNode, final Triple pGoal) {
        for (GoalUse use : pNode._goallist) {
            if (use.getGoal() == pGoal) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds alternatives for the current goal.
     *
     * @param pAlternatives
     *            the alternatives.
     */
    @Override
    public void setAlternatives(final Stack<Alternative> pAlternatives) {
        _alternativeStack.addAll(pAlternatives);
    }

    // ------------------------------------------------------------------
    // Members for the advanced reasoner and the workbench
    // ------------------------------------------------------------------

    /**
     * @return the results of the last query, one substitution list per path.
     */
    public List<SubstitutionList> getResults() {
        return _results;
    }

    /**
     * @return the node of the current step.
     */
    public GoallistNode getCurrentNode() {
        return _currentNode;
    }

    /**
     * @return the substitution collection.
     */
    public SubstitutionList getColl() {
        return _coll;
    }

    /**
     * @param pColl
     *            the substitution collection.
     */
    public void setColl(final SubstitutionList pColl) {
        _coll = pColl;
    }

    /**
     * @return the rule level of the current step.
     */
    public int getRuleLevel() {
        return _ruleLevel;
    }

    /**
     * Sets the rules used by the query.
     *
     * @param pRules
     *            the rules.
     */
    public void setRules(final List<Rule> pRules) {
        _ruleList = pRules;
    }

    /**
     * @param pRuleCnt
     *            the number of the first rule.
     */
    public void setRuleCnt(final int pRuleCnt) {
        _ruleCnt = pRuleCnt;
    }

    /**
     * Numbers the rules in use from the first rule number on; goals from a rule carry its number.
     */
    public void numberRules() {
        _ruleNumbers = new HashMap<Rule, Integer>(_ruleList.size() * 2);
        int number = _ruleCnt;
        for (Rule r : _ruleList) {
            _ruleNumbers.put(r, number++);
        }
    }

    /**
     * @return the number of inference steps of the last query.
     */
    public int getLoopCounter() {
        return _loopCounter;
    }

    /**
     * @param pLimit
     *            the maximum number of inference steps; 0 for no limit.
     */
    public void setInferenceLimit(final int pLimit) {
        _inferenceLimit = pLimit;
    }

    /**
     * @param pCounter
     *            the number of results after which the search stops; 0 for all.
     */
    public void setSolutionCounter(final int pCounter) {
        _solutionCounter = pCounter;
    }

    /**
     * Selects the rules that the query can need: those whose consequent matches a query triple
     * and the rules these depend on.
     *
     * @param pQuery
     *            the query triples.
     * @return the rules.
     */
    public List<Rule> getNeededRules(final Set<Triple> pQuery) {
        RuleSelector selector = new RuleSelector(_ruleList);
        Set<Rule> rules = new LinkedHashSet<Rule>();
        for (Triple t : pQuery) {
            if (!isBuiltin(t)) {
                rules.addAll(selector.match(t));
                rules.addAll(selector.getAllRules(t));
            }
        }
        return new ArrayList<Rule>(rules);
    }

    // ------------------------------------------------------------------
    // Join points, for subclasses
    // ------------------------------------------------------------------

    /**
     * Fires when a query starts.
     */
    protected void findStartJoinPoint() {
    }

    /**
     * Fires once the goal list is set up.
     *
     * @param pQuerySet
     *            the query triples.
     */
    protected void genericQueryCheckJoinPoint(final List<Triple> pQuerySet) {
    }

    /**
     * Fires after the generic query check.
     */
    protected void historyFlagSettingJoinPoint() {
    }

    /**
     * Fires before the search.
     *
     * @param pQuerySet
     *            the query triples.
     */
    protected void infOutputQuerySetJoinPoint(final List<Triple> pQuerySet) {
    }

    /**
     * Fires when a node becomes current.
     */
    protected void saveHistoryJoinpoint() {
    }

    /**
     * Fires with the facts found for a goal.
     *
     * @param pMatches
     *            the facts.
     */
    protected void batchFactUnificationJoinPoint(final Collection<Triple> pMatches) {
    }

    /**
     * Fires before the rules are matched with a goal; may add alternatives through matchRule, and
     * then the rule list is not matched.
     *
     * @param pGoal
     *            the goal.
     * @return true if it added an alternative.
     */
    protected boolean unifyRJoinPoint(final Triple pGoal) {
        return false;
    }

    /**
     * Fires for each unification of a goal with a rule consequent.
     */
    protected void ruleUnificationJoinPoint() {
    }

    /**
     * Fires when a goal fails, with goal, node and substitutions of the failing path.
     */
    protected void onFailureJoinPoint() {
    }

    /**
     * Fires for each result stored.
     */
    protected void saveResultsJoinPoint() {
    }

    /**
     * Fires after the search.
     */
    protected void infOutputResultsJoinPoint() {
    }

    /**
     * Fires after the results.
     */
    protected void proofsJoinPoint() {
    }

    /**
     * Fires after the proofs.
     */
    protected void failuresJoinPoint() {
    }

    /**
     * Fires after the failures.
     *
     * @param pQuery
     *            the query.
     * @param pQuerySet
     *            the query triples.
     */
    protected void ruleGenerationJoinPoint(final Collection<Triple> pQuery,
            final List<Triple> pQuerySet) {
    }

    /**
     * Fires when a query ends.
     */
    protected void findEndJoinPoint() {
    }
}
