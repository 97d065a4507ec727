/*
 * Computes the closure of a rule set over a set of facts by forward chaining, then answers queries
 * against the saturated model with a BackwardReasoner. Constructors, reset, setFacts and
 * setRuleSource fill the pending facts and the rule set; in OWL mode they also add a fixed N3 base
 * of OWL/RDFS entailment rules and axioms. process() copies the pending facts into a full model
 * and repeats rounds in which each rule is tried against the facts derived in the previous round,
 * until a round derives nothing. A round limit or a required solution count can end the rounds
 * early. The query methods run process() once, if it has not run, and then delegate to the
 * backward reasoner built over the full model.
 */
package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePattern;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.RuleSelector;
import com.fenterix.sw.reasoner.RuleSourceImpl;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.BuiltinRegistry;
import com.fenterix.sw.reasoner.builtins.DefaultBuiltinRegistry;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forward-chaining Reasoner that keeps its rules, its pending facts and the full derived model
 * between calls, so the same instance can be queried again without recomputing.
 */
public class ForwardReasoner implements Reasoner {

    /**
     * Rules applied in each round. After process() with rule selection or magic sets enabled, this
     * holds the reduced or rewritten set rather than the original one.
     */
    private Set<Rule> _rules;
    /**
     * Every known fact: the input plus everything derived. The backward reasoner is built over
     * this model and it is null until process() runs.
     */
    private Model _bwModel;
    /**
     * Before process() these are the input facts. During a round they are the triples derived in
     * that round, and after a full run they are every fact in the full model.
     */
    private Set<Triple> _newFacts;
    /**
     * Query that drives rule selection, magic sets and the early stop on enough solutions. It may
     * be null, in which case those features are skipped.
     */
    private Model _query;
    /**
     * Static, so every ForwardReasoner shares this builder and its containers-as-triples setting.
     * Methods therefore set that option again just before building models instead of relying on an
     * earlier call.
     */
    private static ModelBuilder _mb = new MemMultiIndexModelBuilder();
    /**
     * Decides which predicates count as builtins. Those predicates are executed through the
     * backward reasoner instead of being stored as facts.
     */
    private BuiltinRegistry _builtinRegistry = DefaultBuiltinRegistry.getUserRegistry();
    /**
     * Built over _bwModel by process(). It evaluates rule antecedents, executes builtins and
     * answers user queries; findSolutions uses null here to mean "not processed yet".
     */
    private BackwardReasoner _bwr;
    /**
     * Zero or a negative value means no limit on the number of rounds.
     */
    private int _limit = 0; // how many times we apply the inference rules
    /**
     * Records the round number, each matched rule and the count of new triples at FINE level.
     */
    private static Logger LOGGER = Logger.getLogger("ForwardReasoner");
    /**
     * A positive value makes process() stop once the query has at least this many solutions. The
     * default of -1 disables that check.
     */
    private int _nrOfSolutions = -1;
    /**
     * Starts at 1 in process() and is increased once per round, so after a run it is one more than
     * the number of completed rounds.
     */
    private int _loopCounter;
    /**
     * Set only by the constructors that take an OWL switch. It also decides whether reset() adds
     * the built-in OWL rule base again and whether rule selection or magic sets may run.
     */
    private boolean _owl = false;
    private FWDFlagOwnerImpl _flags = new FWDFlagOwnerImpl();
    /**
     * Per-rule count of how many times a rule guarded by a swutils:execX first antecedent has been
     * let through. It persists across process() calls and is not copied by cloneReasoner.
     */
    private Map<Rule, Integer> _ruleRestriction = new HashMap<Rule, Integer>(3);

    /**
     * Leaves rules and facts null. setFacts, setRuleSource or reset must fill them before
     * process() is called.
     */
    public ForwardReasoner() {
    }

    

    /**
     * Takes the rules and triples of the model without the OWL rule base. _owl stays false, so
     * reset() later will not add that base either.
     */
    public ForwardReasoner(Model pModel) {	
        _rules = pModel.getRules();
        _newFacts = pModel.getTriples();
        _mb.setContainersAsTriples(false);
    }

    /**
     * Delegates to the OWL-aware constructor and then records the query used by rule selection,
     * magic sets and the solution-count stop.
     */
    public ForwardReasoner(Model pModel, Model pQuery, boolean pOWL) throws ParseException {
        this(pModel, pOWL);
        _query = pQuery;
    }

    /**
     * With pOWL true, the fixed OWL/RDFS rules and axiom triples parsed below are merged with the
     * model's rules and triples. Otherwise only the model's own rules and triples are used. A
     * parse failure of the built-in text surfaces as ParseException.
     */
    public ForwardReasoner(Model pModel, boolean pOWL) throws ParseException {
        if (pOWL) {
            _owl = true;
            _mb.setContainersAsTriples(false);
            // The text holds both rules ({...} => {...}) and plain axiom triples such as property
            // characteristics. The parsed model's rules and triples are therefore added to
            // different collections.
            Model m = _mb.newModelFromString(Syntax.N3, "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
                    + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
                    + "@prefix swlog: <http://sw/log#>.\n"
                    + "@prefix swlist: <http://sw/list#>.\n"
                    + "@prefix swowl: <http://sw/owl#>.\n"
                    + "@prefix swos: <http://sw/os#>.\n"
                    +// >>>>>>>>>>>>>>>>>    Object Property
                    "# transitive property\n"
                    + "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"
                    + "{ ?x1 ?p ?x3 }.\n"
                    + "rdfs:subPropertyOf a owl:TransitiveProperty.\n"
                    + "# symmetric property\n"
                    + "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }."
                    + "# inverse of\n"
                    + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n"
                    + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n"
                    + "# subproperty of\n"
                    + "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n"
                    +// >>>>>>>>>>>>>>>>>> Class Axioms 1
                    "# subclass of\n"
                    + "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"
                    + "{?c1 rdfs:subClassOf ?c3}.\n"
                    + "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
                    +// Class restrictions
                    "# domain rule\n"
                    + "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n"
                    + "# range rule\n"
                    + "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n"
                    + "# union of\n"
                    + "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n"
                    + "# intersection\n"
                    + "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n"
                    + "# complement\n"
                    + "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n"
                    + "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n"
                    + "# one of\n"
                    + "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n"
                    + "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v.\n"
                    + " ?x a ?C} => { ?x ?p ?v}.\n"
                    + "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. \n"
                    + " ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n"
                    +// >>>>>>>>>>>>>> Class Axioms 2: 
                    "# owl:AllDifferent\n"
                    + "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n"
                    + " ?x1 list:in ?L. ?x2 list:in ?L."
                    + "?x1 log:notEqualTo ?x2}\n"
                    + "   => {?x1 owl:differentFrom ?x2}.\n"
                    +// >>>>>>>>>>>>>>>>>>> Property Axioms
                    " # owl:equivalentProperty\n"
                    + " owl:equivalentProperty a owl:SymmetricProperty.\n"
                    + " owl:equivalentProperty a owl:TransitiveProperty.\n"
                    + "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n"
                    + " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n"
                    +// >>>>>>>>>>>>>>>>>>>> Class Axioms 3
                    " # owl:equivalentClass\n"
                    + " owl:equivalentClass a owl:SymmetricProperty.\n"
                    + " owl:equivalentClass a owl:TransitiveProperty.\n"
                    + "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n"
                    + " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"
                    +// >>>>>>>>>>>>>>>>>>>> Individual Axioms
                    "  owl:sameAs a owl:SymmetricProperty.\n"
                    + " owl:sameAs a owl:TransitiveProperty.\n"
                    + "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n"
                    + " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n"
                    + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n"
                    + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n"
                    +// >>>>>>>>>>>>>>>>>>>>>>>> Property Axioms 2
                    " owl:priorVersion a owl:TransitiveProperty.\n"
                    + "owl:backwardCompatibleWith a owl:TransitiveProperty.\n"
                    + "owl:incompatibleWith a owl:SymmetricProperty.\n"
                    + "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"
                    + " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                    + "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                    +// >>>>>>>>>>>>> Property Axioms 3
                    "# owl:inverseOf\n"
                    + "owl:inverseOf a owl:SymmetricProperty.\n"
                    +// Functional, InverseFunctional 
                    "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"
                    + "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n"
                    + "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"
                    + "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n"
                    + "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"
                    + "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"
                    + " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"
                    + "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"
                    +// rules for defining classes
                    "# rules for defining classes\n"
                    + "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. "
                    + " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n"
                    + " {?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n"
                    + " {?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n"
                    + " {?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n"
                    + "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n"
                    + " {?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n"
                    + " {?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n"
                    + " {?C a owl:Restriction. } => { ?C a owl:Class}.\n"
                    + "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n"
                    + " {?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n"
                    + " owl:Thing a owl:Class.\n"
                    +// rule for properties.
                    "# rule for properties.\n"
                    + "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. "
                    + "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. "
                    + "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. ");
            // The built-in rules are added with addAll into the set returned by pModel.getRules(),
            // then kept as this reasoner's rule set.
            _rules = pModel.getRules();
            _rules.addAll(m.getRules());
            _newFacts = pModel.getTriples();
            _newFacts.addAll(m.getTriples());
        } else {
            _rules = pModel.getRules();
            _newFacts = pModel.getTriples();
        }
    }

    /**
     * Same as the query constructor, but the given flag owner replaces the default one. The
     * instance is kept, not copied, so later setFlag calls on either side affect both.
     */
    public ForwardReasoner(Model pModel, Model pQuery, boolean pOWL, FWDFlagOwnerImpl pFlags) throws ParseException {
        this(pModel, pOWL);
        _query = pQuery;
        _flags = pFlags;
    }

    /**
     * OWL-aware construction with a caller-supplied flag owner, which is kept by reference.
     */
    public ForwardReasoner(Model pModel, boolean pOWL, FWDFlagOwnerImpl pFlags) throws ParseException {
        this(pModel, pOWL);
        _flags = pFlags;
    }

    /**
     * Takes effect on the next process() call. For example, a limit of 2 lets two rounds run and
     * stops before the third: the check fails when the counter is 1 and 2, and breaks when it is
     * 3.
     */
    public void setLimit(int pLimit) {
        _limit = pLimit;
    }

    /**
     * This function can be used to set a query for which the process should
     * be interrupted if enough solutions are found. Then a backward reasoner will be
     * called to find the solutions.
     * @param pQuery the model representing the query.
     */
    public void setQuery(Model pQuery) {
        _query = pQuery;
    }

    /**
     * This function can be used to define how many solutions we are interested
     * in. It is designed to be used with setQuery().
     * @param pNumber the number of solutions
     */
    public void setNrOfSolutions(int pNumber) {
        _nrOfSolutions = pNumber;
    }

    /**
     * Runs process() lazily, only when no backward reasoner exists yet. Facts or rules set after
     * the first run are therefore seen only after an explicit process() call.
     */
    @Override
    public Set<Solution> findSolutions(Model pQuery) throws BuiltinException {
        if (_bwr == null) {
            process();
        }
        return _bwr.findSolutions(pQuery);
    }

    @Override
    public Set<Model> applySolutions(Model pQuery) throws BuiltinException {
        // The shared static builder is set again here because findSolutions may not call
        // process(), which is the other place that sets it.
        _mb.setContainersAsTriples(false);
        Set<Solution> sols = findSolutions(pQuery);
        List<List<Triple>> setsOut = new ArrayList<List<Triple>>(3);
        for (Solution sol : sols) {
            setsOut.add(sol.getSolutionTriples());
        }
        setsOut = InfUtils.eliminateDoubleTriplesets(setsOut);
        Set<Model> models = new HashSet<Model>(setsOut.size());
        for (List<Triple> triples : setsOut) {
            Model m = _mb.newModel();
            m.add(triples);
            models.add(m);

        }
        return models;
    }

    @Override
    public List<TripleSet> findSolutionSets(Model pQuery) throws BuiltinException {
        Set<Model> models = applySolutions(pQuery);
        List<TripleSet> tss = new ArrayList<TripleSet>(models.size());
        for (Model m : models) {
            TripleSet ts = new TripleSet(m.getTriples());
            tss.add(ts);
        }
        return tss;
    }

    /**
     * Null before process() has run. Afterwards it holds the input facts plus every derived
     * triple.
     */
    public Model getFullModel() {
        return _bwModel;
    }

    /**
     * Saturates the model. Each round snapshots the previous round's new triples into ntModel and
     * tries every rule. A rule fires only if one of its antecedent triples is a builtin, contains
     * a list, or finds a match in that snapshot. Firing evaluates the whole antecedent over the
     * full model and adds unseen consequent triples. Rounds stop when a round adds nothing, when
     * the round limit is passed, or (by returning) when the query has enough solutions.
     */
    public void process() throws BuiltinException {
        _mb.setContainersAsTriples(false);
        // A fresh full model is built on each call. Because _newFacts holds every known fact after
        // a completed run, calling process() again recomputes from all of them.
        _bwModel = _mb.newModel();
        _bwModel.add(_newFacts);
        _bwr = new BackwardReasoner(_bwModel);
        // Must be reset before the loop. The condition below uses the value 1 to force the first
        // round even when there are no initial facts.
        _loopCounter = 1; // counts the current forward stage
        // Rule selection needs the query and is skipped in OWL mode. The HashSet removes
        // duplicates, since getNeededRules can return the same rule once per query triple it
        // serves.
        if (_flags.getFlag(FWDFlag.SELECT_RULES_FLAG) && _query != null && !_owl) {
            _rules = new HashSet<Rule>(getNeededRules());
        }
        // Magic-set rewriting replaces the rule set and seeds extra triples. Those triples go into
        // both the pending facts and the full model, so the first round can match them and the
        // backward reasoner can use them.
        if (_flags.getFlag(FWDFlag.MAGIC_FLAG) && _query != null && !_owl) {
            MagicSet ms = new MagicSet(_rules, _query.getTriples());
            _rules = ms.getRules();
            _newFacts.addAll(ms.getTriples());
            _bwModel.add(ms.getTriples());
        }
        // The "_loopCounter < 2" part guarantees one round. Rules whose antecedents are only
        // builtins or lists can then fire even with no input facts. For example, with no facts,
        // round 1 runs, the counter becomes 2, and the loop ends if that round added nothing.
        while ((!_newFacts.isEmpty()) || _loopCounter < 2) {
            // Checked at the start of every round, before the limit. This check needs a non-null
            // query, and returning here skips the final copy of all facts into _newFacts.
            if (_nrOfSolutions > 0) {
                Set<Solution> sols = _bwr.findSolutions(_query);
                if (sols.size() >= _nrOfSolutions) {
                    return;
                }
            }
            // Evaluated before the counter is increased. With _limit = 3, rounds run at counter
            // values 1, 2 and 3, and the loop breaks when the counter reaches 4.
            if (_limit > 0 && _loopCounter > _limit) {
                break;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Loop number: " + _loopCounter + "\n");
            }
            _loopCounter++;
            // triples derived in the previous loop
            Model ntModel = _mb.newModel();
            // Only the previous round's new triples go in here, so a rule whose antecedent touches
            // none of them is skipped this round. Rules are still evaluated against the full model
            // once they qualify.
            ntModel.add(_newFacts);
            // triples derived in this loop
            _newFacts = new HashSet<Triple>(_newFacts.size() / 2);
            for (Rule r : _rules) {
                List<Triple> antecedent = r.getAntecedent().getTriples();
                // check if the first antecedent triple is a swutils:execX predicate
                boolean exec = true;
                // Returns false when the rule's swutils:execX budget is used up, and otherwise
                // leaves exec true. It also counts this check against the budget even when no
                // antecedent triple turns out to match.
                exec = checkExecXPredicate(antecedent, r, exec);
                if (!exec) {
                    continue;
                }
                boolean matched = false;
                // The first antecedent triple that qualifies ends the scan. Builtins and
                // list-bearing triples qualify without a lookup, because a lookup in the snapshot
                // cannot judge them.
                for (Triple t : antecedent) {
                    // We apply rules if one of the antecedent triples:
                    // 1. is a builtin
                    // 2. contains a list
                    // 3. matches with something in the model.
                    if (isBuiltin(t) || InfUtils.hasAList(t)) {
                        matched = true;
                        break;
                    }
                    if (!ntModel.find(t).isEmpty()) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("\nRule matched: " + r + "\n");
                    }
                    Model queryModel = _mb.newModel();
                    // The antecedent is wrapped as the object of a single SW.SEQUENCE triple with
                    // a fresh anonymous subject. The backward reasoner then solves all antecedent
                    // triples together and returns joint bindings.
                    Triple qt = new BasicTriple(new AnonVariable(), SW.SEQUENCE, r.getAntecedent());
                    queryModel.add(qt);
                    List<Triple> consequent = r.getConsequent().getTriples();
                    // Solved against _bwModel, which already holds triples added earlier in this
                    // round. A rule can therefore use facts that another rule derived a moment ago
                    // in the same round.
                    Set<Solution> sols = _bwr.findSolutions(queryModel);
                    for (Solution sol : sols) {
                        for (Triple t : consequent) {
                            // Each consequent triple is instantiated with the solution's bindings
                            // before it is classified as a builtin, a list triple or a plain
                            // triple.
                            Triple st = sol.applyTo(t);
                            // builtins in the consequent are executed, not added
                            if (isBuiltin(st)) {
                                try {
                                    // Any failure of the builtin is rethrown as BuiltinException
                                    // with the offending triple. This aborts the whole process()
                                    // call, leaving the triples derived so far in the full model.
                                    _bwr.queryS(st, _bwr);
                                } catch (Exception e) {
                                    throw new BuiltinException(" Error executing builtin by  forward reasoner: " + st
                                            + "\nException:\n" + e);
                                }
                            } else if (InfUtils.hasAList(st) && (!matchList(st))) {
                                // a triple with a list is added only if no list in the model matches it
                                _newFacts.add(st);
                                // Written to the full model straight away so that later rules in
                                // the same round, and the duplicate check, see it.
                                _bwModel.add(st);
                            } else if (!InfUtils.hasAList(st)) {
                                // Plain triples are added only when the full model has no match
                                // for them. Without this check known facts would be derived again
                                // every round and the loop would not end.
                                if (_bwModel.find(st).isEmpty()) {
                                    _newFacts.add(st);
                                    _bwModel.add(st);
                                }
                            }
						}
					}
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("New triples added: " + _newFacts.size() + "\n");
                    }
				}
            }
        }
        // A later process() call, as before each OWL forward query, starts from every known fact.
        _newFacts = _bwModel.getTriples();
    }

    /**
     * Returns true when some triple in the full model, taken from the candidates selected by
     * InfUtils.getPattern, can be unified with st, i.e. Substitution.determineSubstitutions yields
     * a non-null result. If so, the list triple counts as already known and is not added again.
     */
    private boolean matchList(Triple st) {
        TriplePattern pattern = InfUtils.getPattern(st);
        Collection<Triple> matches = _bwModel.find(pattern);
        for (Triple t : matches) {
            SubstitutionList sl = Substitution.determineSubstitutions(t, st);
            if (sl != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the swutils:execX guard, which only looks at the first antecedent triple. Its object
     * must be a literal holding an integer N, and the rule is let through at most N times in
     * total. For N = 2, the first check stores 1 and runs, the second stores 2 and runs, and the
     * third finds 2 == 2 and skips. N = 0 always skips; a negative N never equals the count, so
     * that rule is never restricted.
     */
    private boolean checkExecXPredicate(List<Triple> antecedent, Rule r, boolean exec) throws BuiltinException {
        if (antecedent.get(0).getPredicate().isURIRef() && antecedent.get(0).getPredicate().asURIRef().equals(SW.EXECX)) {
            // A non-literal object is a rule authoring error and stops processing with
            // BuiltinException, as does a literal that does not parse as an integer below.
            if (!antecedent.get(0).getObject().isLiteral()) {
                throw new BuiltinException("The object of " + "swutils:execX" + " must be a (numeric) literal!\n"
                        + r + "\n");
            }
            int execValue;
            try {
                execValue = new Integer(antecedent.get(0).getObject().asLiteral().getValue());
            } catch (Exception e) {
                throw new BuiltinException("The object of " + "swutils:execX" + " must be a numeric literal!\n"
                        + r + "\n");
            }
            // The map is keyed by the Rule object, so the budget is tracked per rule across rounds
            // and across repeated process() calls on this instance.
            if (_ruleRestriction.containsKey(r)) {
                if (execValue == _ruleRestriction.get(r)) {
                    exec = false;
                } else {
                    _ruleRestriction.put(r, _ruleRestriction.get(r) + 1);
                }
            } else if (execValue == 0) {
                exec = false;
            } else {
                _ruleRestriction.put(r, 1);
            }
        }
        return exec;
    }

    /**
     * After a run this is one more than the number of rounds actually started, whichever way the
     * loop ended; before any run it is 0.
     */
    public int getNrOfLoops() {
        return _loopCounter;
    }

    /**
     * Only URIRef predicates can be builtins. A triple with a variable predicate is never treated
     * as one, even if it could later bind to a builtin.
     */
    protected boolean isBuiltin(Triple t) {
        Element candidate = t.getPredicate();
        return candidate.isURIRef()
                && _builtinRegistry.isRegistered(candidate.asURIRef());
    }

    /**
     * Uses RuleSelector to gather, for each non-builtin query triple, the rules relevant to it.
     * The triples inside an SW.SEQUENCE tripleset are handled one by one, and builtin query
     * triples contribute nothing. If nothing is selected, every rule is returned rather than none.
     * The query must be set before this is called.
     */
    public List<Rule> getNeededRules() {
        List<Rule> selected = new ArrayList<Rule>(5);
        List<Rule> rulesIn = new ArrayList<Rule>(_rules);
        RuleSelector selector = new RuleSelector(rulesIn);
        for (Triple t : _query.getTriples()) {
            if (t.getPredicate().equals(SW.SEQUENCE)) {
                if (t.getObject().isTripleSet()) {
                    for (Triple t1 : t.getObject().asTripleSet().getTriples()) {
                        selected.addAll(selector.getAllRules(t1));
                    }
                } else {
                    // An SW.SEQUENCE triple whose object is not a tripleset is rejected with
                    // IllegalArgumentException rather than ignored.
                    throw new IllegalArgumentException("The object of log:sequence must be a tripleset:\n" + t + "\n");
                }
            } else if (!isBuiltin(t)) {
                selected.addAll(selector.getAllRules(t));
            }
        }
        if (selected.isEmpty()) {
            return rulesIn;
        } else {
            return selected;
        }
    }

    @Override
    public Flag[] getValidFlags() {
        if (_flags != null) {
            return _flags.getValidFlags();
        } else {
            return FWDFlag.values();
        }
    }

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

    @Override
    public void reset(Model pFacts, RuleSource pRuleSource) {
        if (_owl) {
            _mb.setContainersAsTriples(false);
            try {
                Model m = _mb.newModelFromString(Syntax.N3, "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
                        + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
                        + "@prefix swlog: <http://sw/log#>.\n"
                        + "@prefix swlist: <http://sw/list#>.\n"
                        + "@prefix swowl: <http://sw/owl#>.\n"
                        + "@prefix swos: <http://sw/os#>.\n"
                        +// >>>>>>>>>>>>>>>>>    Object Property
                        "# transitive property\n"
                        + "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"
                        + "{ ?x1 ?p ?x3 }.\n"
                        + "rdfs:subPropertyOf a owl:TransitiveProperty.\n"
                        + "# symmetric property\n"
                        + "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }."
                        + "# inverse of\n"
                        + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n"
                        + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n"
                        + "# subproperty of\n"
                        + "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n"
                        +// >>>>>>>>>>>>>>>>>> Class Axioms 1
                        "# subclass of\n"
                        + "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"
                        + "{?c1 rdfs:subClassOf ?c3}.\n"
                        + "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
                        +// Class restrictions
                        "# domain rule\n"
                        + "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n"
                        + "# range rule\n"
                        + "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n"
                        + "# union of\n"
                        + "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n"
                        + "# intersection\n"
                        + "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n"
                        + "# complement\n"
                        + "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n"
                        + "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n"
                        + "# one of\n"
                        + "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n"
                        + "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v.\n"
                        + " ?x a ?C} => { ?x ?p ?v}.\n"
                        + "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. \n"
                        + " ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n"
                        +// >>>>>>>>>>>>>> Class Axioms 2: 
                        "# owl:AllDifferent\n"
                        + "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n"
                        + " ?x1 list:in ?L. ?x2 list:in ?L."
                        + "?x1 log:notEqualTo ?x2}\n"
                        + "   => {?x1 owl:differentFrom ?x2}.\n"
                        +// >>>>>>>>>>>>>>>>>>> Property Axioms
                        " # owl:equivalentProperty\n"
                        + " owl:equivalentProperty a owl:SymmetricProperty.\n"
                        + " owl:equivalentProperty a owl:TransitiveProperty.\n"
                        + "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n"
                        + " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n"
                        +// >>>>>>>>>>>>>>>>>>>> Class Axioms 3
                        " # owl:equivalentClass\n"
                        + " owl:equivalentClass a owl:SymmetricProperty.\n"
                        + " owl:equivalentClass a owl:TransitiveProperty.\n"
                        + "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n"
                        + " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"
                        +// >>>>>>>>>>>>>>>>>>>> Individual Axioms
                        "  owl:sameAs a owl:SymmetricProperty.\n"
                        + " owl:sameAs a owl:TransitiveProperty.\n"
                        + "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n"
                        +// >>>>>>>>>>>>>>>>>>>>>>>> Property Axioms 2
                        " owl:priorVersion a owl:TransitiveProperty.\n"
                        + "owl:backwardCompatibleWith a owl:TransitiveProperty.\n"
                        + "owl:incompatibleWith a owl:SymmetricProperty.\n"
                        + "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"
                        + " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                        + "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                        +// >>>>>>>>>>>>> Property Axioms 3
                        "# owl:inverseOf\n"
                        + "owl:inverseOf a owl:SymmetricProperty.\n"
                        +// Functional, InverseFunctional 
                        "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"
                        + "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n"
                        + "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"
                        + "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n"
                        + "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"
                        + "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"
                        + " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"
                        + "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"
                        +// rules for defining classes
                        "# rules for defining classes\n"
                        + "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. "
                        + " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n"
                        + " {?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n"
                        + " {?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n"
                        + " {?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n"
                        + "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n"
                        + " {?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n"
                        + " {?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n"
                        + " {?C a owl:Restriction. } => { ?C a owl:Class}.\n"
                        + "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n"
                        + " {?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n"
                        + " owl:Thing a owl:Class.\n"
                        +// rule for properties.
                        "# rule for properties.\n"
                        + "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. "
                        + "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. "
                        + "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. ");
                _rules = pRuleSource.getRules();
                _rules.addAll(m.getRules());
                _rules.addAll(pFacts.getRules());
                _newFacts = pFacts.getTriples();
                _newFacts.addAll(m.getTriples());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-OWL path: the rule source's rules plus any rules embedded in the fact model, and
            // the fact model's triples as pending facts.
            _rules = pRuleSource.getRules();
            _rules.addAll(pFacts.getRules());
            _newFacts = pFacts.getTriples();
        }
    }

    @Override
    public void reset(Model pModel) {
        if (_owl) {
            _mb.setContainersAsTriples(false);
            try {
                Model m = _mb.newModelFromString(Syntax.N3, "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
                        + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
                        + "@prefix swlog: <http://sw/log#>.\n"
                        + "@prefix swlist: <http://sw/list#>.\n"
                        + "@prefix swowl: <http://sw/owl#>.\n"
                        + "@prefix swos: <http://sw/os#>.\n"
                        +// >>>>>>>>>>>>>>>>>    Object Property
                        "# transitive property\n"
                        + "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"
                        + "{ ?x1 ?p ?x3 }.\n"
                        + "rdfs:subPropertyOf a owl:TransitiveProperty.\n"
                        + "# symmetric property\n"
                        + "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }."
                        + "# inverse of\n"
                        + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n"
                        + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n"
                        + "# subproperty of\n"
                        + "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n"
                        +// >>>>>>>>>>>>>>>>>> Class Axioms 1
                        "# subclass of\n"
                        + "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"
                        + "{?c1 rdfs:subClassOf ?c3}.\n"
                        + "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
                        +// Class restrictions
                        "# domain rule\n"
                        + "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n"
                        + "# range rule\n"
                        + "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n"
                        + "# union of\n"
                        + "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n"
                        + "# intersection\n"
                        + "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n"
                        + "# complement\n"
                        + "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n"
                        + "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n"
                        + "# one of\n"
                        + "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n"
                        + "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v.\n"
                        + " ?x a ?C} => { ?x ?p ?v}.\n"
                        + "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. \n"
                        + " ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n"
                        +// >>>>>>>>>>>>>> Class Axioms 2: 
                        "# owl:AllDifferent\n"
                        + "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n"
                        + " ?x1 list:in ?L. ?x2 list:in ?L."
                        + "?x1 log:notEqualTo ?x2}\n"
                        + "   => {?x1 owl:differentFrom ?x2}.\n"
                        +// >>>>>>>>>>>>>>>>>>> Property Axioms
                        " # owl:equivalentProperty\n"
                        + " owl:equivalentProperty a owl:SymmetricProperty.\n"
                        + " owl:equivalentProperty a owl:TransitiveProperty.\n"
                        + "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n"
                        + " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n"
                        +// >>>>>>>>>>>>>>>>>>>> Class Axioms 3
                        " # owl:equivalentClass\n"
                        + " owl:equivalentClass a owl:SymmetricProperty.\n"
                        + " owl:equivalentClass a owl:TransitiveProperty.\n"
                        + "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n"
                        + " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"
                        +// >>>>>>>>>>>>>>>>>>>> Individual Axioms
                        "  owl:sameAs a owl:SymmetricProperty.\n"
                        + " owl:sameAs a owl:TransitiveProperty.\n"
                        + "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n"
                        + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n"
                        +// >>>>>>>>>>>>>>>>>>>>>>>> Property Axioms 2
                        " owl:priorVersion a owl:TransitiveProperty.\n"
                        + "owl:backwardCompatibleWith a owl:TransitiveProperty.\n"
                        + "owl:incompatibleWith a owl:SymmetricProperty.\n"
                        + "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"
                        + " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                        + "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
                        +// >>>>>>>>>>>>> Property Axioms 3
                        "# owl:inverseOf\n"
                        + "owl:inverseOf a owl:SymmetricProperty.\n"
                        +// Functional, InverseFunctional 
                        "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"
                        + "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n"
                        + "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"
                        + "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n"
                        + "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"
                        + "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"
                        + " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"
                        + "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"
                        +// rules for defining classes
                        "# rules for defining classes\n"
                        + "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. "
                        + " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n"
                        + " {?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n"
                        + " {?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n"
                        + " {?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n"
                        + "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n"
                        + " {?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n"
                        + " {?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n"
                        + " {?C a owl:Restriction. } => { ?C a owl:Class}.\n"
                        + "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n"
                        + " {?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n"
                        + " owl:Thing a owl:Class.\n"
                        +// rule for properties.
                        "# rule for properties.\n"
                        + "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. "
                        + "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. "
                        + "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. ");
                _rules = pModel.getRules();
                _rules.addAll(m.getRules());
                _newFacts = pModel.getTriples();
                _newFacts.addAll(m.getTriples());
            } catch (Exception e) {
                // Errors parsing the built-in OWL text are printed, not thrown, matching the other
                // reset.
                e.printStackTrace();
            }
        } else {
            _rules = pModel.getRules();
            _newFacts = pModel.getTriples();
        }
    }

    @Override
    public void setFacts(Model pFacts) {
        if (_rules == null) {
            _rules = new HashSet<Rule>(pFacts.getTriples().size());
        }
        _rules.addAll(pFacts.getRules());
        if (_newFacts == null) {
            _newFacts = new HashSet<Triple>(pFacts.getTriples().size());
        }
        _newFacts = pFacts.getTriples();
    }

    @Override
    public void setRuleSource(RuleSource pRuleSource) {
        if (_rules == null) {
            _rules = new HashSet<Rule>(pRuleSource.getRules().size());
        }
        _rules.addAll(pRuleSource.getRules());
    }

    @Override
    public Model getFacts() {
        return _bwModel;
    }

    @Override
    public RuleSource getRuleSource() {
        return new RuleSourceImpl(_rules);
    }

    @Override
    public Set<Triple> getTriples() {
        return _bwModel.getTriples();
    }

    @Override
    public Set<Rule> getRules() {
        return _rules;
    }

    @Override
    public Reasoner cloneReasoner() {
        try {
            return cloneReasoner(false);
        } catch (Exception e) {
            throw new IllegalStateException("I cannot clone the reasoner: " + e);
        }
    }

    /**
     * Builds a new ForwardReasoner from the rules and all current facts of
     * this one, with the same query, flags, limit and number of solutions.
     * @param nofacts not used
     * @return the new reasoner
     * @throws ParseException
     */
    public ForwardReasoner cloneReasoner(boolean nofacts) throws ParseException {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Model m = mb.newModel();
        m.add(_rules);
        m.add(_bwModel != null ? _bwModel.getTriples() : _newFacts);
        // In OWL mode this constructor merges the built-in OWL rules and axioms into the copied
        // model again, on top of those already present in this reasoner's rules and facts.
        ForwardReasoner fw = new ForwardReasoner(m, _query, _owl, _flags);
        fw._owl = _owl;
        fw._builtinRegistry = _builtinRegistry;
        fw.setLimit(_limit);
        fw.setNrOfSolutions(_nrOfSolutions); 
        return fw;
    }

    /**
     * Demonstration run: loads an N3 file, saturates it in OWL mode, answers a fixed query, and
     * prints all triples, their count, the elapsed time and each solution model in N3.
     */
    public static void main(String[] args) throws Exception {
        // This uses its own namespace manager and builder, separate from the reasoner's static
        // builder, so the serializer can print with the prefixes declared in the input.
        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        mb.setContainersAsTriples(false);
        Serializer s = new DefaultSerializer(nsm);
        s.setPretty(true);

        File example = new File("c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.n3");
        Model mfac = mb.newModel(Syntax.N3, example);

        Model mque = mb.newModelFromString(Syntax.N3, "@prefix : <http://www.example.com/example.owl#> ."
                + "?person a :Person ; :knows :WalterGropius; :gender ?g. "
                );
        Long time1 = System.currentTimeMillis();
        // OWL mode adds the built-in rule base, so the printed model also contains the OWL axiom
        // triples and everything derived from them.
        ForwardReasoner fwr = new ForwardReasoner(mfac, true);
        fwr.process();
        Set<Model> sols = fwr.applySolutions(mque);
        System.out.println("all triples : " + fwr.getFullModel().getTriples());
        System.out.println("count = " + fwr.getFullModel().getTriples().size());
        Long time2 = System.currentTimeMillis();
        // Integer division of milliseconds by 1000 drops the fraction, so 2500 ms prints as 2
        // seconds.
        System.out.println("Total time = " + (time2 - time1) / 1000 + " seconds.");
        // An empty set means the query found no binding in the saturated model.
        if (sols.size() == 0) {
            System.out.println("No solutions found");
        } else {
            for (Model solution : sols) {
                s.serialize(solution, Syntax.N3, System.out);
            }
        }
    }
}
