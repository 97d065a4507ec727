package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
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
import com.fenterix.sw.reasoner.builtins.SWAP;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.bwr.tbr.DoneValue;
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
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forward-chaining reasoner that runs in rounds. Each round fires only the rules with at least one
 * antecedent triple matching the facts derived in the round before. The full antecedent is then
 * solved by a BackwardReasoner over every fact known so far.
 */
public class ForwardScheduled implements Reasoner {

    private Set<Rule> _rules;
    private Model _bwModel;
    private Set<Triple> _newFacts;
    private Model _query;
    /**
     * Static, so one builder is shared by every instance. Each setContainersAsTriples call in this
     * class changes it for all of them.
     */
    private static ModelBuilder _mb = new MemMultiIndexModelBuilder();
    private BuiltinRegistry _builtinRegistry = DefaultBuiltinRegistry.getUserRegistry();
    private BackwardReasoner _bwr;
    private int _limit = 20;
    public static Logger LOGGER = Logger.getLogger("ForwardScheduled");
    /**
     * A value of zero or less turns off the solution quota check in runOnce.
     */
    private int _nrOfSolutions = -1;  //default is return all answers.
    private int _loopCounter;
    private boolean _owl = false;
    private FWDFlagOwnerImpl _flags = new FWDFlagOwnerImpl();
    /**
     * Per rule, the execution count kept for rules whose first antecedent triple uses SW.EXECX.
     */
    private Map<Rule, Integer> _ruleRestriction = new HashMap<Rule, Integer>(3);
    /* If true, rules containing a remote query should be executed. */
    private boolean _remote = false;
    /* True when solutions are recieved from remote resource. */
    private boolean _solsRecieved = false;
    /* The stack of remote queries */
    private Stack<Triple> _remoteStack = new Stack<Triple>();
    /** The map containing the status of the remote queries. */
    private Map<Triple, DoneValue> _remoteStatus;
    /* If true, the facts given as input of the reasoner are scanned
      for definitive services, definitive prefixes and owl ontologies.*/
    private boolean _remoteModus = true;
    /** Map of defintive services.
     * The key is the predicate for the definitive service.
     * The value is the address (subject) supplying that service. */
    private Map<Element, Element> _remotePreds;
    /** Map of defintive services.
     * The key is the predicate for the definitive service.
     * The value is the address (subject) supplying that service. */
    private Map<Element, Element> _remoteModels;
    /** Map of defintive prefixes.
     * The subject is a Literal referring to the address.
     * The object is the prefix for definitive statements supplied
     * by that address. */
    private Map<String, Element> _remotePrefixes;
    /** Map of defintive services.
     * The subject is a Literal referring to the address.
     * The object is the string for model belonging to this literal. */
    private Map<String, Element> _remoteModelsForPrefixes;

    private Model _model;

    /**
     * Leaves every collection null. setFacts or setRuleSource has to be called before process, or
     * process fails on the null fact set.
     */
    public ForwardScheduled() {
    }

    /**
     * Creates a ForwardScheduled reasoner to process a model.
     * @param pModel a <code>Model</code> value
     */
    public ForwardScheduled(Model pModel) {
        // The rule and fact sets are taken from the model as returned, not copied here. Later
        // addAll calls go into whatever the model handed out.
        this._model = pModel;
        _rules = pModel.getRules();
        _newFacts = pModel.getTriples();
        // To prevent added solutions with many nodes.
        _mb.setContainersAsTriples(false);
    }

    /**
     * Creates a ForwardScheduled reasoner to process a model that
     * will return answers for the given query.
     * @param pModel a <code>Model</code> value
     * @param pQuery a <code>Model</code> value
     */
    public ForwardScheduled(Model pModel, Model pQuery, boolean pOWL) throws ParseException {
        // The query is set after delegation, so the OWL setup in that constructor always runs
        // without a query.
        this(pModel, pOWL);
        _query = pQuery;
    }

    /**
     * Creates a ForwardScheduled reasoner to process a model.
     * @param pModel a <code>Model</code> value
     */
    public ForwardScheduled(Model pModel, boolean pOWL) throws ParseException {
        _model = pModel;
        if (pOWL) {
            _owl = true;
            // The rule text is parsed with containers kept as elements, so list terms such as (?y)
            // stay single elements in the rules.
            _mb.setContainersAsTriples(false);

            // The built-in OWL rules and axioms are parsed from N3. A ParseException here
            // propagates out of the constructor.
            Model m = _mb.newModelFromString(Syntax.N3,
                                             "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                                             "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                                             "@prefix swlog: <http://sw/log#>.\n" +
                                             "@prefix swlist: <http://sw/list#>.\n" +
                                             "@prefix swowl: <http://sw/owl#>.\n" +
                                             "@prefix swos: <http://sw/os#>.\n" +
                                             "# transitive property\n" +
                                             "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n" +
                                             "{ ?x1 ?p ?x3 }.\n" +
                                             "rdfs:subPropertyOf a owl:TransitiveProperty.\n" +
                                             "# symmetric property\n" +
                                             "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }." +
                                             "# inverse of\n" +
                                             "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n" +
                                             "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n" +
                                             "# subproperty of\n" +
                                             "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n" +
                                             "# subclass of\n" +
                                             "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n" +
                                             "{?c1 rdfs:subClassOf ?c3}.\n" +
                                             "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
                                             "# domain rule\n" +
                                             "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n" +
                                             "# range rule\n" +
                                             "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n" +
                                             "# union of\n" +
                                             "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n" +
                                             "# intersection\n" +
                                             "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n" +
                                             "# complement\n" +
                                             "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n" +
                                             "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n" +
                                             "# one of\n" +
                                             "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n" +
                                             "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v." +
                                             "\n ?x a ?C} => { ?x ?p ?v}.\n" +
                                             "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. " +
                                             "\n ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n" +
                                             "# owl:AllDifferent\n" +
                                             "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n" +
                                             " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n" +
                                             "   => {?x1 owl:differentFrom ?x2}.\n" +
                                             " # owl:equivalentProperty\n" +
                                             " owl:equivalentProperty a owl:SymmetricProperty.\n" +
                                             " owl:equivalentProperty a owl:TransitiveProperty.\n" +
                                             "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n" +
                                             " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n" +
                                             " # owl:equivalentClass\n" +
                                             " owl:equivalentClass a owl:SymmetricProperty.\n" +
                                             " owl:equivalentClass a owl:TransitiveProperty.\n" +
                                             "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n" +
                                             " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n" +
                                             "  owl:sameAs a owl:SymmetricProperty.\n" +
                                             " owl:sameAs a owl:TransitiveProperty.\n" +
                                             "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n" +
                                             " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n" +
                                             " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n" +
                                             " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n" +
                                             " owl:priorVersion a owl:TransitiveProperty.\n" +
                                             "owl:backwardCompatibleWith a owl:TransitiveProperty.\n" +
                                             "owl:incompatibleWith a owl:SymmetricProperty.\n" +
                                             "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
                                             " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                             "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                             "# owl:inverseOf\n" +
                                             "owl:inverseOf a owl:SymmetricProperty.\n" +
                                             "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
                                             "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n" +
                                             "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
                                             "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n" +
                                             "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
                                             "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n" +
                                             " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n" +
                                             "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
                                             "# rules for defining classes\n" +
                                             "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. " +
                                             " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n " +
                                             "{?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n " +
                                             "{?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n " +
                                             "{?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n" +
                                             "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n " +
                                             "{?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n " +
                                             "{?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n " +
                                             "{?C a owl:Restriction. } => { ?C a owl:Class}.\n" +
                                             "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n " +
                                             "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n " +
                                             "owl:Thing a owl:Class.\n" +
                                             "# rule for properties.\n" +
                                             "{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                             "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                             "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. " +
                                             "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. " +
                                             "");
            // The OWL rules go into the model's own rule set, and the OWL axiom triples join the
            // starting facts.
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
     * Creates a ForwardScheduled reasoner to process a model that
     * will return answers for the given query.
     * @param pModel a <code>Model</code> value
     * @param pQuery a <code>Model</code> value
     */
    public ForwardScheduled(Model pModel, Model pQuery, boolean pOWL, FWDFlagOwnerImpl pFlags) throws ParseException {
        // The flags replace the defaults only after the delegated constructor has run. That
        // constructor does not read flags, so the order has no effect.
        this(pModel, pOWL);
        _query = pQuery;
        _flags = pFlags;
    }

    /**
     * Creates a ForwardScheduled reasoner to process a model
     * with the given flags.
     * @param pModel a <code>Model</code> value
     * @param pFlags the flag settings
     */
    public ForwardScheduled(Model pModel, boolean pOWL, FWDFlagOwnerImpl pFlags) throws ParseException {
        this(pModel, pOWL);
        _flags = pFlags;
    }

    /**
     * Returns the first query to be sent
     * to a remote URI.
     *
     * @return a <code>com.fenterix.sw.elements.Triple</code> value
     */
    public com.fenterix.sw.elements.Triple getRemoteQuery() {
        // Pops the stack, so queries come out newest first, and each query is handed out only
        // once.
        if (_remoteStack != null && !_remoteStack.isEmpty()) {
            return _remoteStack.pop();
        }
        return null;
    }

    /**
     * Sets the triples that arrive from a remote
     * source. These triples are stored in the reasoner
     * as facts.
     *
     * @param pTriples a <code>java.util.Collection</code> value
     */
    public void addTriples(Collection<Triple> pTriples) {
        // Requires process() to have run first, because _bwr is created there.
        _bwr.addNewFacts(pTriples);
    }

    /**
     * Notifies the reasoner that the last triple of
     * a set of solutions to a goal has arrived. This
     * goal is marked as being finished.
     * The method has to be called even if no solutions are send,
     * because there is an end triple that always is send.
     * @param pTriple the last triple
     */
    public void endOfQuery(Triple pTriple) {
        // Requires _remoteStatus to exist. It is created only when runOnce registers a remote goal
        // or setRemoteStatus is called, so an earlier call throws NullPointerException. Marking
        // the goal SOLS lets runOnce unwrap the remote query and fire the rule on its next pass.
        _remoteStatus.put(pTriple, DoneValue.SOLS);
        _solsRecieved = true;
    }

    /**
     * Sets the loop limit. If a limit is set, no more new facts will
     * be calculated after a certain number of loops. Default is 20.
     * Important is that the number of loops can be different from the
     * leven of proof: within one loop more than one rule level can be
     * applied.
     * @param pLimit an <code>int</code> value
     */
    public void setLimit(int pLimit) {
        // Zero or less disables the limit. With the default of 20 and the counter starting at 1,
        // rounds 1 to 20 run and round 21 stops.
        _limit = pLimit;
    }

    /**
     * Sets the query for this reasoner.
     * @param pQuery a <code>Model</code> value
     */
    public void setQuery(Model pQuery) {
        this._query = pQuery;
    }

    /**
     * Sets the number of solutions this reasoner is supposed to
     * find. reasoning will be stopped when after the loop this
     * norm has been reached.  Does not hold within the loop
     * though.
     *
     * @param pNumber an <code>int</code> value
     */
    public void setNrOfSolutions(int pNumber) {
        _nrOfSolutions = pNumber;
    }

    /**
     * If the reasoner has not been processed yet, process is called
     * first. Then only the internal bw reasoner is used to actually find solutions.
     * @param pQuery a <code>Model</code> value
     * @return a <code>java.util.Set</code> value
     */
    public Set<Solution> findSolutions(Model pQuery) throws  BuiltinException {
        // Lazy initialisation. Afterwards only the backward reasoner answers, and no forward
        // rounds are run here.
        if (_bwr == null) process();
        return _bwr.findSolutions(pQuery);
    }

    /**
     * Finds the solutions of the query and returns each distinct
     * set of solution triples as a model.
     *
     * @param pQuery a <code>Model</code> value
     */
    public Set<Model> applySolutions(Model pQuery) throws BuiltinException {
        // Each distinct list of solution triples becomes its own model. Duplicate triple sets are
        // removed before the models are built.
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

    /**
     * Finds the solutions of the query, like applySolutions.
     * Returns the solutions as a List of TripleSet.
     * @param pQuery a <code>Model</code> value
     * @throws BuiltinException
     */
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
     * Returns the model holding all facts known to the reasoner.
     */
    public Model getFullModel() {
        return _bwModel;
    }

    /**
     * In this method that will be done:
     * 1- combining the given rules of
     *    the model and the ones defining the owl language, ,
     *      assigning lists of triples to the model
     * 3- MagicR rewriting if flag is on.
     * If definitive services or prefixes are found, they are registered
     * for remote querying.
     *
     * @exception com.fenterix.sw.reasoner.builtins.BuiltinException if an error occurs
     */
    public void process() throws BuiltinException {
        // Containers stay elements, so list objects are not expanded into extra triples in the
        // fact model.
        _mb.setContainersAsTriples(false);
        _bwModel = _mb.newModel();
        // The backward model starts with every starting fact. Triples added to _newFacts after
        // this point reach only the first round's match set, not _bwModel.
        _bwModel.add(_newFacts);
        // Every forward round and every query answer goes through this one backward reasoner over
        // _bwModel.
        _bwr = new BackwardReasoner(_bwModel);
        // Round numbering starts at 1. runOnce uses this to always run round 1, even with no new
        // facts.
        _loopCounter = 1;

        // prepare for rule selection
        if (_flags.getFlag(FWDFlag.SELECT_RULES_FLAG) &&
            _query != null && !_owl) {
            // getNeededRules falls back to all rules when nothing matches the query, so this never
            // leaves the rule set empty.
            _rules = new HashSet<Rule>(getNeededRules());
        }

        /* magic = true. */
        if (_flags.getFlag(FWDFlag.MAGIC_FLAG) &&
            _query != null && !_owl) {
            // Magic-set rewriting replaces the rule set. Its seed triples join the facts.
            MagicSet ms = new MagicSet(_rules,
                                       _query.getTriples());
            _rules = ms.getRules();
            _newFacts.addAll(ms.getTriples());
            _bwModel.add(ms.getTriples());
        }

        /* remoteModus = true when the reasoner runs for a
         * distributed environment. */
        if (_remoteModus) {
            // Checking if definitive services are given.
            for (Triple t : new ArrayList<Triple>(_bwr.getTriples())) {
                // A definitive service registers its predicate, so runOnce can turn matching
                // antecedent triples into remote queries.
                if (t.getPredicate().equals(SWAP.DEFINITIVE_SERVICE)) {
                    if (LOGGER.isLoggable(Level.FINE))
                        LOGGER.fine("ForwardScheduled Definitive service triple found : " + t);
                    handleDefService(t);
                }
                // Checking if definitive prefixes are given.
                if (t.getPredicate().equals(SW.DEFINITIVE_PREFIX)) {
                    if (LOGGER.isLoggable(Level.FINE))
                        LOGGER.fine("ForwardScheduled Definitive prefix triple found : " + t);
                    handleDefPrefix(t);
                }
                // checking for rdf:type of owl:Ontology
                if (t.getPredicate().equals(RDF.TYPE) && t.getObject().equals(OWL.ONTOLOGY)) {
                    _owl = true;
                    try {
                        Model m = _mb.newModelFromString(Syntax.N3,
                                                         "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                                                         "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                                                         "@prefix swlog: <http://sw/log#>.\n" +
                                                         "@prefix swlist: <http://sw/list#>.\n" +
                                                         "@prefix swowl: <http://sw/owl#>.\n" +
                                                         "@prefix swos: <http://sw/os#>.\n" +
                                                         "# transitive property\n" +
                                                         "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n" +
                                                         "{ ?x1 ?p ?x3 }.\n" +
                                                         "rdfs:subPropertyOf a owl:TransitiveProperty.\n" +
                                                         "# symmetric property\n" +
                                                         "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }." +
                                                         "# inverse of\n" +
                                                         "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n" +
                                                         "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n" +
                                                         "# subproperty of\n" +
                                                         "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n" +
                                                         "# subclass of\n" +
                                                         "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n" +
                                                         "{?c1 rdfs:subClassOf ?c3}.\n" +
                                                         "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
                                                         "# domain rule\n" +
                                                         "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n" +
                                                         "# range rule\n" +
                                                         "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n" +
                                                         "# union of\n" +
                                                         "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n" +
                                                         "# intersection\n" +
                                                         "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n" +
                                                         "# complement\n" +
                                                         "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n" +
                                                         "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n" +
                                                         "# one of\n" +
                                                         "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n" +
                                                         "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v." +
                                                         "\n ?x a ?C} => { ?x ?p ?v}.\n" +
                                                         "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. " +
                                                         "\n ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n" +
                                                         "# owl:AllDifferent\n" +
                                                         "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n" +
                                                         " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n" +
                                                         "   => {?x1 owl:differentFrom ?x2}.\n" +
                                                         " # owl:equivalentProperty\n" +
                                                         " owl:equivalentProperty a owl:SymmetricProperty.\n" +
                                                         " owl:equivalentProperty a owl:TransitiveProperty.\n" +
                                                         "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n" +
                                                         " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n" +
                                                         " # owl:equivalentClass\n" +
                                                         " owl:equivalentClass a owl:SymmetricProperty.\n" +
                                                         " owl:equivalentClass a owl:TransitiveProperty.\n" +
                                                         "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n" +
                                                         " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n" +
                                                         "  owl:sameAs a owl:SymmetricProperty.\n" +
                                                         " owl:sameAs a owl:TransitiveProperty.\n" +
                                                         "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n" +
                                                         " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n" +
                                                         " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n" +
                                                         " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n" +
                                                         " owl:priorVersion a owl:TransitiveProperty.\n" +
                                                         "owl:backwardCompatibleWith a owl:TransitiveProperty.\n" +
                                                         "owl:incompatibleWith a owl:SymmetricProperty.\n" +
                                                         "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
                                                         " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                         "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                         "# owl:inverseOf\n" +
                                                         "owl:inverseOf a owl:SymmetricProperty.\n" +
                                                         "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
                                                         "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n" +
                                                         "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
                                                         "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n" +
                                                         "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
                                                         "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n" +
                                                         " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n" +
                                                         "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
                                                         "# rules for defining classes\n" +
                                                         "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. " +
                                                         " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n " +
                                                         "{?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n " +
                                                         "{?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n " +
                                                         "{?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n" +
                                                         "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n " +
                                                         "{?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n " +
                                                         "{?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n " +
                                                         "{?C a owl:Restriction. } => { ?C a owl:Class}.\n" +
                                                         "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n " +
                                                         "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n " +
                                                         "owl:Thing a owl:Class.\n" +
                                                         "# rule for properties.\n" +
                                                         "{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                         "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                         "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. " +
                                                         "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. " +
                                                         "");
                        if (m != null) {
                            // The OWL rules join the current rule set, and the OWL axiom triples
                            // join the facts and the backward model.
                            _rules.addAll(m.getRules());
                            _newFacts.addAll(m.getTriples());
                            _bwModel.add(m.getTriples());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Runs the reasoner once, applying the rules that match the
     * available (new) set of facts.
     * @return true if reasoning is finished
     */
    public boolean runOnce() throws BuiltinException, InterruptedException {
        /*
         * true if a new rule is constructed according to a definitive prefix.
         * No replacement has to take place. */
        boolean defPrefix = false;
        /* true if a rule is constructed according to a definitive ns.
        *  No replacement has to take place. */
        boolean defNS = false;

        // If nothing to do.
        if (_newFacts.isEmpty() && _loopCounter >= 2 && !_remote) {
            return true; //then stop
        }

        // Remote mode with no answers yet: the round does nothing but reports "not finished", so
        // the caller keeps polling.
        if (_newFacts.isEmpty() && _remote && !_solsRecieved) {
            return false; // then do go on running.
        }

        //check if quota of solutions to be computed is reached
        if (_nrOfSolutions > 0) {
            // This runs the whole query against the backward model, once per round. It is only an
            // upper check between rounds, so one round can overshoot the quota.
            Set<Solution> sols = _bwr.findSolutions(_query);
            if (sols.size() >= _nrOfSolutions) {
                return true;
            }
        }

        // stop when the loop limit is exceeded
        if (_limit > 0 && _loopCounter > _limit) {
            return true;
        }
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("ForwardScheduled Loop number: " + _loopCounter + "\n");
        // The counter is bumped before the round's work, so getNrOfLoops reports one more than the
        // number of completed rounds.
        _loopCounter++;

        //turn the triples in ntModel into a graph
        Model ntModel = _mb.newModel();
        // ntModel holds only the previous round's delta. It is used to decide which rules might
        // yield something new.
        ntModel.add(_newFacts);
        //prepare for next round.
        _newFacts = new HashSet<Triple>(_newFacts.size() / 2);

        for (Rule r : _rules) {

            // PART I : RULE APPLICATION

            List<Triple> antecedent = r.getAntecedent().getTriples();
            boolean exec = true; // used for execX statements

            // First: check for the sw:execX predicate in the antecedent.
            // so rules in which this predicate are left out only when
            // they are executed less then X times.
            exec = checkExecXPredicate(antecedent, r, exec);

            if (!exec) {
                continue;
            }

            // See if there is a match between the antecedent and the facts so far:
            boolean matched = false;

            // The scan stops at the first antecedent triple that is builtin, a list, matched by
            // the delta, or a remote query. The remaining triples are checked later by the
            // backward reasoner.
            for (Triple t : antecedent) {
                // if remoteModus is on, the rule processing of the
                // reasoner must also pause with the triple that
                // defines the remote address.
                Triple t1 = t;

                // Checking if the predicate asks for a definitive prediate
                // if so the query must be send.
                if (_remotePreds != null && t.getPredicate().isURIRef() && _remotePreds.containsKey(t.getPredicate().asURIRef())) {
                    // predicate or subject is a literal?
                    if (t.getSubject().isLiteral())
                        t1 = transformToRemoteQuery(t, _remotePreds.get(t.getPredicate()), _remoteModels.get(t.getPredicate()));
                    else
                        t1 = transformToQueryRemoteService(t);
                    defPrefix = true;
                }

                // Checking if the predicate asks for a definitive namespace
                // if so the query must be send.
                if (_remotePrefixes != null && t.getPredicate().isURIRef() && _remotePrefixes.containsKey(t.getPredicate().asURIRef().getNS())) {
                    // The key is the predicate's namespace, matching the namespace string stored
                    // by handleDefPrefix.
                    String ns = t.getPredicate().asURIRef().getNS();
                    t1 = transformToRemoteQuery(t, _remotePrefixes.get(ns), _remoteModelsForPrefixes.get(ns));
                    defNS = true;
                }

                if (t1.getPredicate().equals(SW.REMOTE_QUERY)) {
                    if (_remoteStatus == null) {
                        _remoteStatus = new HashMap<Triple, DoneValue>(2);
                    }
                    // A registered goal that is equal to this one or more general covers it, so
                    // the same remote query is never queued twice.
                    Triple present = checkRemoteGoal(t1);

                    // A new goal is queued with status FALSE. The rule is not matched this round,
                    // and _remote keeps the reasoner running until answers arrive.
                    if (present == null) {
                        _remote = true;
                        _remoteStatus.put(t1, DoneValue.FALSE);
                        _remoteStack.push(t1);
                    } else if (_remoteStatus.get(present) == DoneValue.SOLS) {
                        // check to see when the solution comes in
                        // if last goal is sol then no remote is calculated
                        // anymore.
                        if (_remoteStack.isEmpty()) {
                            _remote = false;
                        }
                        // solutions are in if when the queued goal is done.
                        // see if the rule doesn't have a definitive claim.
                        // if any. don't replace.
                        if (!defPrefix && !defNS) {
                            // Replaces each remote-query triple by the triple set it wraps, so the
                            // rule is solved locally against the received facts.
                            r = transformRule(r);
                        }
                        matched = true;
                        // The delta becomes all facts in the backward model, including the remote
                        // answers, so every rule can match them in the next round.
                        _newFacts = _bwr.getFacts().getTriples();
                        // FINISHED keeps the goal registered so it is not queued again, while
                        // stopping this branch from firing a second time.
                        _remoteStatus.put(present, DoneValue.FINISHED);
                    }
                    // The scan ends at the first remote-query triple, whatever its status. A
                    // pending goal leaves matched false, so the rule waits.
                    break;
                }

                // Builtins and list triples never match stored facts directly, so a rule
                // containing one is always evaluated in full.
                if (isBuiltin(t) || InfUtils.hasAList(t)) {
                    matched = true;
                    break; //Considered to be always true
                }
                if (!ntModel.find(t).isEmpty()) {
                    matched = true;
                    break;
                }
            }/*End of for (t : antecedent)*/

            if (matched) {
                //find all solutions of the antecedent model
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("\nForwardScheduled Rule matched: " + r + "\n");
                Model queryModel = _mb.newModel();
                // The whole antecedent is wrapped in one SW.SEQUENCE triple, so the backward
                // reasoner solves its triples together as one conjunctive goal.
                Triple qt = new BasicTriple(new AnonVariable(), SW.SEQUENCE, r.getAntecedent());
                queryModel.add(qt);
                List<Triple> consequent = r.getConsequent().getTriples();
                Set<Solution> sols = _bwr.findSolutions(queryModel);
                if (_solsRecieved && LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("ForwardScheduled Sols are : " + sols + "\n");

                //Apply all those solutions to the consequents
                for (Solution sol : sols) { //For all consequent (possibly with variables)
                    for (Triple t : consequent) {
                        //instantiating i.e. substituting variables in the consequent
                        Triple st = sol.applyTo(t);
                        //Investigate the triple and fill result
                        if (isBuiltin(st)) {
                            //Execute the builtin
                            try {
                                // Builtins in the consequent run for their effect and are never
                                // stored as facts. Any failure is rethrown as a BuiltinException
                                // naming the triple.
                                _bwr.queryS(st, _bwr);
                            } catch (Exception e) {
                                throw new BuiltinException(" Error executing builtin by  forward reasoner: " + st +
                                                           "\nException:\n" + e);
                            }
                        } else if (InfUtils.hasAList(st) &&
                                   !matchList(st)) {
                            _newFacts.add(st);
                            _bwModel.add(st);
                        } else if (!InfUtils.hasAList(st) && _bwModel.find(st).isEmpty()) {
                            _newFacts.add(st);
                            // Adding to _bwModel right away means later rules in the same round
                            // already see this fact.
                            _bwModel.add(st); //needed to find counter-examples in add available solutions
                        }
                    } //end for (t:consequent)
                } //end for (sol:sols)
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("New triples added: " + _newFacts.size() + "\n");
                if (_newFacts.isEmpty()) {
                    // Clearing the flag makes a remote-mode reasoner wait again for answers when
                    // this rule produced nothing new.
                    _solsRecieved = false;
                }
            }

        }
        // Returning false only asks for another round. Stop decisions are made at the top of the
        // next call.
        return false;
    }

    /**
     * The magicset rewriter has a special way of coding lists.
     * When a list is bound all elements are in the body of the rule.
     * When a list is unbound the list can be continued, only the first
     * elem of the list is in the head of the rule. Those list can give
     * a problem: a list remains unbound; it is not really a rule but
     * is seen as rule that has to be computed anyway. Checking if this
     * is the case is done by this method.
     * @param st
     * @return boolean, true if the rule can better not be applied.
     */
    private boolean matchList(Triple st) {
        // Finds stored facts with the same shape as st. If any of them can be unified with st, st
        // is treated as already known.
        TriplePattern pattern = InfUtils.getPattern(st);
        Collection<Triple> matches = _bwModel.find(pattern);
        for (Triple t : matches) {
            SubstitutionList sl = Substitution.determineSubstitutions(t, st);
            if (sl != null)
                return true;
        }
        return false;
    }

    /**
     * Looks if the antecedent of the rule contains the sw:execX
     * predicate.
     * @param antecedent the antecedent
     * @param r the rule.
     * @param exec should be set to true.
     * @return if the rule should be followed.
     */
    private boolean checkExecXPredicate(List<Triple> antecedent, Rule r, boolean exec) throws BuiltinException {
        // A non-URIRef predicate skips the check, so such rules always run.
        if (antecedent.get(0).getPredicate().isURIRef() &&
            antecedent.get(0).getPredicate().asURIRef().equals(SW.EXECX)) {
            if (!antecedent.get(0).getObject().isLiteral()) {
                throw new BuiltinException("The object of swutils:execX must be a (numeric) literal!\n" + r +
                                           "\n");
            }
            int execValue;
            try {
                // The literal's lexical value must parse as an int, otherwise a BuiltinException
                // is raised with the rule text.
                execValue = new Integer(antecedent.get(0).getObject().asLiteral().getValue());
            } catch (Exception e) {
                throw new BuiltinException("The object of swutils:execX must be a numeric literal!\n" + r +
                                           "\n");
            }
            // The stored value is compared with the literal. When they are equal, the rule is
            // skipped for the rest of this reasoner's life.
            if (_ruleRestriction.containsKey(r)) {
                if (execValue == _ruleRestriction.get(r)) {
                    exec = false;
                } else {
                    _ruleRestriction.put(r, _ruleRestriction.get(r) + 1);
                }
            } else { //execValue restriction for rule not given yet.
                // execX 0 disables the rule at once. Any other value stores a count of 1 and lets
                // the first execution run, so with execX 1 the rule runs once and is skipped from
                // the next round on.
                if (execValue == 0) {
                    exec = false;
                } else {
                    _ruleRestriction.put(r, 1);
                }
            }
        }
        return exec;
    }


    /**
     * Returns the number of loops.
     * @return an <code>int</code> value
     */
    public int getNrOfLoops() {
        return _loopCounter;
    }

    protected boolean isBuiltin(Triple t) {
        Element candidate = t.getPredicate();
        // A predicate counts as builtin only if it is a URIRef registered in the user registry
        // this instance holds.
        return candidate.isURIRef() && _builtinRegistry.isRegistered(candidate.asURIRef());
    }

    /**
     * Refines the rule set by only selecting the ones that are matching
     * with the query.
     * Uses the RuleSelector to select rules.
     */
    public List<Rule> getNeededRules() {
        List<Rule> selected = new ArrayList<Rule>(5);
        List<Rule> rulesIn = new ArrayList<Rule>(_rules);
        RuleSelector selector = new RuleSelector(rulesIn);

        for (Triple t : _query.getTriples()) {
            if (t.getPredicate().equals(SW.SEQUENCE)) {
                if (!t.getObject().isTripleSet()) {
                    // Sequence goals must carry a triple set as object, otherwise there is nothing
                    // to select rules from.
                    throw new IllegalArgumentException("The object of log:sequence must be a tripleset:\n" + t +
                                                       "\n");
                }

                for (Triple t1 : t.getObject().asTripleSet().getTriples()) {
                    selected.addAll(selector.getAllRules(t1));
                }
            } else if (!isBuiltin(t)) {
                selected.addAll(selector.getAllRules(t));
            }
        }

        // If nothing matched, all rules are returned, so selection never leaves the reasoner
        // without rules.
        if (selected.isEmpty()) {
            return rulesIn;
        } else {
            return selected;
        }
    }

    /**
     * Returns the valid flags for this reasoner.
     * @return a <code>com.fenterix.sw.reasoner.Flag</code> value
     */
    public Flag[] getValidFlags() {
        // With no flag owner yet, every FWDFlag value is reported as valid.
        if (_flags != null) {
            return _flags.getValidFlags();
        } else {
            return FWDFlag.values();
        }
    }

    /**
     * Resets the stored flag values to the default values.
     */
    public void resetDefaultValues() {
        // This affects only later calls to process, which reads the flags.
        _flags = new FWDFlagOwnerImpl();
    }

    /**
     * Sets the value of a given flag. The value must be an instance
     * from the set returned by getFlags().
     * @param pFlag a <code>com.fenterix.sw.reasoner.Flag</code> value
     * @param pValue a <code>boolean</code> value
     */
    public void setFlag(Flag pFlag, boolean pValue) {
        if (_flags != null)
            _flags.setFlag(pFlag, pValue);
        else {
            // Lazily creates the flag owner, so setting a flag never fails on a null owner.
            _flags = new FWDFlagOwnerImpl();
            _flags.setFlag(pFlag, pValue);
        }
    }

    /**
     * Gets the value of a given flag. The flag must be an instance
     * from the set returned by getFlags().
     * @param pFlag a <code>com.fenterix.sw.reasoner.Flag</code> value
     * @return a <code>boolean</code> value
     */
    public boolean getFlag(Flag pFlag) {
        if (_flags != null)
            return _flags.getFlag(pFlag);
        else {
            // Reading a flag can create the flag owner as a side effect.
            _flags = new FWDFlagOwnerImpl();
            return _flags.getFlag(pFlag);
        }
    }


    /**
     * Resets the set of rules and facts the reasoner is working with.
     * Flags and flag settings are not affected by this call.
     *
     * @param pFacts a <code>Model</code> value
     * @param pRuleSource a <code>RuleSource</code> value
     */
    public void reset(Model pFacts, RuleSource pRuleSource) {

        // OWL mode depends on the current _owl state, which may have been set by the constructor
        // or by process. The OWL rules and axioms are re-added because the rule and fact sets are
        // replaced.
        if (_owl) {
            _mb.setContainersAsTriples(false);
            try {
                Model m = _mb.newModelFromString(Syntax.N3,
                                                 "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                                                 "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                                                 "@prefix swlog: <http://sw/log#>.\n" +
                                                 "@prefix swlist: <http://sw/list#>.\n" +
                                                 "@prefix swowl: <http://sw/owl#>.\n" +
                                                 "@prefix swos: <http://sw/os#>.\n" +
                                                 "# transitive property\n" +
                                                 "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n" +
                                                 "{ ?x1 ?p ?x3 }.\n" +
                                                 "rdfs:subPropertyOf a owl:TransitiveProperty.\n" +
                                                 "# symmetric property\n" +
                                                 "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }." +
                                                 "# inverse of\n" +
                                                 "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n" +
                                                 "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n" +
                                                 "# subproperty of\n" +
                                                 "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n" +
                                                 "# subclass of\n" +
                                                 "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n" +
                                                 "{?c1 rdfs:subClassOf ?c3}.\n" +
                                                 "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
                                                 "# domain rule\n" +
                                                 "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n" +
                                                 "# range rule\n" +
                                                 "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n" +
                                                 "# union of\n" +
                                                 "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n" +
                                                 "# intersection\n" +
                                                 "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n" +
                                                 "# complement\n" +
                                                 "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n" +
                                                 "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n" +
                                                 "# one of\n" +
                                                 "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n" +
                                                 "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v." +
                                                 "\n ?x a ?C} => { ?x ?p ?v}.\n" +
                                                 "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. " +
                                                 "\n ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n" +
                                                 "# owl:AllDifferent\n" +
                                                 "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n" +
                                                 " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n" +
                                                 "   => {?x1 owl:differentFrom ?x2}.\n" +
                                                 " # owl:equivalentProperty\n" +
                                                 " owl:equivalentProperty a owl:SymmetricProperty.\n" +
                                                 " owl:equivalentProperty a owl:TransitiveProperty.\n" +
                                                 "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n" +
                                                 " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n" +
                                                 " # owl:equivalentClass\n" +
                                                 " owl:equivalentClass a owl:SymmetricProperty.\n" +
                                                 " owl:equivalentClass a owl:TransitiveProperty.\n" +
                                                 "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n" +
                                                 " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n" +
                                                 "  owl:sameAs a owl:SymmetricProperty.\n" +
                                                 " owl:sameAs a owl:TransitiveProperty.\n" +
                                                 "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n" +
                                                 " owl:priorVersion a owl:TransitiveProperty.\n" +
                                                 "owl:backwardCompatibleWith a owl:TransitiveProperty.\n" +
                                                 "owl:incompatibleWith a owl:SymmetricProperty.\n" +
                                                 "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
                                                 " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                 "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                 "# owl:inverseOf\n" +
                                                 "owl:inverseOf a owl:SymmetricProperty.\n" +
                                                 "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
                                                 "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n" +
                                                 "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
                                                 "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n" +
                                                 "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
                                                 "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n" +
                                                 " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n" +
                                                 "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
                                                 "# rules for defining classes\n" +
                                                 "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. " +
                                                 " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n " +
                                                 "{?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n " +
                                                 "{?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n " +
                                                 "{?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n" +
                                                 "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n " +
                                                 "{?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n " +
                                                 "{?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n " +
                                                 "{?C a owl:Restriction. } => { ?C a owl:Class}.\n" +
                                                 "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n " +
                                                 "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n " +
                                                 "owl:Thing a owl:Class.\n" +
                                                 "# rule for properties.\n" +
                                                 "{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "");

                // The rule set comes from the rule source and is extended in place with the OWL
                // rules and the facts model's own rules.
                _rules = pRuleSource.getRules();
                _rules.addAll(m.getRules());
                _rules.addAll(pFacts.getRules());
                _newFacts = pFacts.getTriples();
                _newFacts.addAll(m.getTriples());
            } catch (Exception e) {
                // A failure only prints a trace. The rules and facts may then be partly replaced
                // or left as before.
                e.printStackTrace();
            }
        } else {
            // The facts model's own rules are added to the rule-source rules, and the facts
            // replace the current delta.
            _rules = pRuleSource.getRules();
            _rules.addAll(pFacts.getRules());
            _newFacts = pFacts.getTriples();
        }
    }

    /**
     * Reset or reload facts and rules, overwrites existing facts and rules!
     *
     * @param pModel a <code>Model</code> value
     */
    public void reset(Model pModel) {

        // Like the two-argument reset, but the rules come only from this model.
        if (_owl) {
            _mb.setContainersAsTriples(false);
            try {
                Model m = _mb.newModelFromString(Syntax.N3,
                                                 "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                                                 "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                                                 "@prefix swlog: <http://sw/log#>.\n" +
                                                 "@prefix swlist: <http://sw/list#>.\n" +
                                                 "@prefix swowl: <http://sw/owl#>.\n" +
                                                 "@prefix swos: <http://sw/os#>.\n" +
                                                 "# transitive property\n" +
                                                 "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n" +
                                                 "{ ?x1 ?p ?x3 }.\n" +
                                                 "rdfs:subPropertyOf a owl:TransitiveProperty.\n" +
                                                 "# symmetric property\n" +
                                                 "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }." +
                                                 "# inverse of\n" +
                                                 "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n" +
                                                 "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n" +
                                                 "# subproperty of\n" +
                                                 "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n" +
                                                 "# subclass of\n" +
                                                 "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n" +
                                                 "{?c1 rdfs:subClassOf ?c3}.\n" +
                                                 "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n" +
                                                 "# domain rule\n" +
                                                 "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n" +
                                                 "# range rule\n" +
                                                 "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n" +
                                                 "# union of\n" +
                                                 "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n" +
                                                 "# intersection\n" +
                                                 "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n" +
                                                 "# complement\n" +
                                                 "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n" +
                                                 "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n" +
                                                 "# one of\n" +
                                                 "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n" +
                                                 "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v." +
                                                 "\n ?x a ?C} => { ?x ?p ?v}.\n" +
                                                 "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. " +
                                                 "\n ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n" +
                                                 "# owl:AllDifferent\n" +
                                                 "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n" +
                                                 " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n" +
                                                 "   => {?x1 owl:differentFrom ?x2}.\n" +
                                                 " # owl:equivalentProperty\n" +
                                                 " owl:equivalentProperty a owl:SymmetricProperty.\n" +
                                                 " owl:equivalentProperty a owl:TransitiveProperty.\n" +
                                                 "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n" +
                                                 " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n" +
                                                 " # owl:equivalentClass\n" +
                                                 " owl:equivalentClass a owl:SymmetricProperty.\n" +
                                                 " owl:equivalentClass a owl:TransitiveProperty.\n" +
                                                 "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n" +
                                                 " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n" +
                                                 "  owl:sameAs a owl:SymmetricProperty.\n" +
                                                 " owl:sameAs a owl:TransitiveProperty.\n" +
                                                 "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n" +
                                                 " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n" +
                                                 " owl:priorVersion a owl:TransitiveProperty.\n" +
                                                 "owl:backwardCompatibleWith a owl:TransitiveProperty.\n" +
                                                 "owl:incompatibleWith a owl:SymmetricProperty.\n" +
                                                 "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n" +
                                                 " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                 "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n" +
                                                 "# owl:inverseOf\n" +
                                                 "owl:inverseOf a owl:SymmetricProperty.\n" +
                                                 "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n" +
                                                 "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n" +
                                                 "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n" +
                                                 "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n" +
                                                 "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n" +
                                                 "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n" +
                                                 " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n" +
                                                 "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n" +
                                                 "# rules for defining classes\n" +
                                                 "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}. " +
                                                 " {?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n " +
                                                 "{?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n " +
                                                 "{?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n " +
                                                 "{?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n" +
                                                 "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n " +
                                                 "{?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n " +
                                                 "{?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n " +
                                                 "{?C a owl:Restriction. } => { ?C a owl:Class}.\n" +
                                                 "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n " +
                                                 "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n " +
                                                 "owl:Thing a owl:Class.\n" +
                                                 "# rule for properties.\n" +
                                                 "{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "{?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. " +
                                                 "");
                _rules = pModel.getRules();
                _rules.addAll(m.getRules());
                _newFacts = pModel.getTriples();
                _newFacts.addAll(m.getTriples());
            } catch (Exception e) {
                // A failure only prints a trace, so the reasoner keeps whatever rules and facts
                // were set before.
                e.printStackTrace();
            }
        } else {
            _rules = pModel.getRules();
            _newFacts = pModel.getTriples();
        }
    }


    /**
     * Adds the rules of the model to the existing set of rules and
     * replaces the facts with the triples of the model.
     *
     * @param pFacts a <code>Model</code> value
     */
    public void setFacts(Model pFacts) {
        if (_rules == null) {
            // The capacity is sized from the model's triple count. Only the initial size depends
            // on it.
            _rules = new HashSet<Rule>(pFacts.getTriples().size());
        }
        _rules.addAll(pFacts.getRules());
        if (_newFacts == null) {
            _newFacts = new HashSet<Triple>(pFacts.getTriples().size());
        }
        // The facts replace the previous delta. The null check above does not change that.
        _newFacts = pFacts.getTriples();
    }

    /**
     * Adds rules to the existing set of rules.
     *
     * @param pRuleSource a <code>RuleSource</code> value
     */
    public void setRuleSource(RuleSource pRuleSource) {
        if (_rules == null) {
            _rules = new HashSet<Rule>(pRuleSource.getRules().size());
        }
        _rules.addAll(pRuleSource.getRules());
    }

    /**
     * For now the model on which the BackwardReasoner is working
     * is returned.
     * Consider a clone method to copy the model.
     *
     * @return a <code>Model</code> value
     */
    public Model getFacts() {
        // The live backward model is returned, so changes made by the caller affect later
        // reasoning.
        return _bwModel;
    }

    /**
     * Returns a RuleSource containing all the rules currently known
     * to the reasoner.
     *
     * @return a <code>RuleSource</code> value
     */
    public RuleSource getRuleSource() {
        // The wrapper is built from the live rule set.
        return new RuleSourceImpl(_rules);
    }

    /**
     * Returns all triples present in this reasoner.
     *
     * @return a <code>java.util.Set</code> value
     */
    public Set<Triple> getTriples() {
        // Returns the backward model's triples, which are available only after process has run.
        return _bwModel.getTriples();
    }

    /**
     * Returns all rules present in this reasoner.
     *
     * @return a <code>java.util.Set</code> value
     */
    public Set<Rule> getRules() {
        return _rules;
    }

    /**
     * Clones, parses and initializes the same reasoner with all the
     * rules and triples of the current instance. Typically used for
     * performing parallel inference. Nevertheless, a clone can also
     * live "on its own", and does not even have to directly use the
     * original reasoner, e.g. when third party reasoners used. A
     * call to this method has to be followed by a call to process().
     *
     * @return a <code>Reasoner</code> value
     */
    public Reasoner cloneReasoner() {
        try {
            return cloneReasoner(false);
        } catch (Exception e) {
            throw new IllegalStateException("I cannot clone the reasoner: " + e);
        }
    }


    /**
     * Clones, parses and initializes the same reasoner with all the
     * rules and triples of the current instance. The triples present
     * at this time are always added, whatever the value of nofacts.
     * @return a <code>Reasoner</code> value
     */
    public ForwardScheduled cloneReasoner(boolean nofacts) throws ParseException {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Model m = mb.newModel();
        // The copy gets the current rules and every fact known so far, with containers kept as
        // elements.
        m.add(_rules);
        // whole new Model is build, and all the rules
        // and triples are added.
        m.add(_bwModel != null ? _bwModel.getTriples() : _newFacts);

        // The clone is built in OWL mode whenever this reasoner is, so the OWL rules and axioms
        // are parsed in again. The flag owner object is shared, not copied.
        ForwardScheduled fw = new ForwardScheduled(m, _query, _owl, _flags);

        fw._owl = _owl;
        // The clone shares this builtin registry instead of loading the default user registry.
        fw._builtinRegistry = _builtinRegistry;
        fw.setLimit(_limit);
        fw.setNrOfSolutions(_nrOfSolutions);
        return fw;
    }

    public void recieveSolution(TripleSet pTripleSet) {
        // Requires process() to have run first. The received triples go straight into the backward
        // reasoner's facts.
        _bwr.addNewFacts(pTripleSet.getTriples());
    }

    public void setRemoteStatus(Triple pTriple, DoneValue pDoneValue) {
        if (_remoteStatus == null) {
            _remoteStatus = new HashMap<Triple, DoneValue>(2);
        }
        // Any status update, not just SOLS, marks solutions as received. This lets runOnce resume
        // after waiting on an empty delta.
        _remoteStatus.put(pTriple, pDoneValue);
        _solsRecieved = true;
    }

    /**
     * Expects every SW.REMOTE_QUERY object to be a list whose second element is a triple set, as
     * built by the transformToRemote methods.
     */
    Rule transformRule(Rule pRule) {
        List<Triple> ants = pRule.getAntecedent().getTriples();
        List<Triple> newAnts = new ArrayList<Triple>(ants.size());

        for (Triple t : ants) {
            if (t.getPredicate().equals(SW.REMOTE_QUERY)) {
                newAnts.addAll(t.getObject().
                               asElementContainer().
                               getElements().get(1).
                               asTripleSet().getTriples());
            } else {
                newAnts.add(t);
            }
        }
        // Only the antecedent changes. The consequent is shared with the old rule.
        return new Rule(new TripleSet(newAnts), pRule.getConsequent());
    }

    /**
     * Builds (address) SW.REMOTE_QUERY (model, {t}), with the address and model that a definitive
     * service (by predicate) or a definitive prefix (by namespace) declared.
     */
    private Triple transformToRemoteQuery(Triple t, Element pAddress, Element pModel) {
        List<Element> objectList = new ArrayList<Element>(2);
        objectList.add(pModel);
        TripleSet ts = new TripleSet();
        ts.add(t);
        objectList.add(ts);
        Element object = new AnonElementContainer(objectList, ContainerType.LIST);
        return new BasicTriple(pAddress, SW.REMOTE_QUERY, object);
    }

    private Triple transformToQueryRemoteService(Triple t) {
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("Superscheduler transformToQueryRemoteService: " + t + "\n");

        List<Element> objectList = new ArrayList<Element>(2);
        // The model part is a literal holding the service address's local name, so the address
        // must be a URIRef.
        objectList.add(new Literal(_remoteModels.get(t.getPredicate()).asURIRef().getLocalName()));
        TripleSet ts = new TripleSet();
        ts.add(t);
        objectList.add(ts);
        Element object = new AnonElementContainer(objectList, ContainerType.LIST);
        Element subject = _remotePreds.get(t.getPredicate());
        return new BasicTriple(subject, SW.REMOTE_QUERY, object);
    }

    /**
     * Registers a definitive service declaration.
     * @param t the triple whose subject is the address
     *          of a remote server and whose object is the predicate
     *          of the definitive service.
     */
    private void handleDefService(Triple t) throws BuiltinException {
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("SuperScheduler handleDefinitiveService: " + t + "\n");

        if (!t.getObject().isURIRef()) {
            throw new BuiltinException("Invalid log:definitiveService declaration.\n" +
                                       "The object must be a URIRef:\n" +
                                       t + "\n");
        }

        if (!t.getSubject().isURIRef()) {
            throw new BuiltinException("Invalid log:definitiveService declaration.\n" +
                                       "The subject must be a URIRef:\n" +
                                       t + "\n");
        }

        if (_remotePreds == null) {
            _remotePreds = new HashMap<Element, Element>(2);
        }
        _remotePreds.put(t.getObject(), t.getSubject());
        if (_remoteModels == null) {
            _remoteModels = new HashMap<Element, Element>(2);
        }
        _remoteModels.put(t.getObject(), t.getSubject());
    }

    /**
     * Registers a definitive prefix declaration.
     * @param t the triple that should be an address
     *          of a remote server with a defintive prefix or
     *          definitive namespace.
     */
    private void handleDefPrefix(Triple t) throws BuiltinException {
        // checking if the object is a list.
        if (!t.getObject().isElementContainer()) {
            throw new BuiltinException("Invalid swlog:definitivePrefix declaration.\n" +
                                       "The object must be a list:\n" +
                                       t + "\n");
        }
        List<Element> elems = t.getObject().asElementContainer().getElements();
        if (elems.size() != 2) {
            throw new BuiltinException("Invalid swlog:definitivePrefix declaration.\n" +
                                       "The object must be a list of size 2:\n" +
                                       t + "\n");

        }
        if (!t.getSubject().isLiteral()) {
            throw new BuiltinException("Invalid swlog:definitivePrefix declaration.\n" +
                                       "The subject must be a literal representing an address:\n" +
                                       t + "\n");
        }
        //first element in list must be a literal.
        if (!elems.get(0).isLiteral()) {
            throw new BuiltinException("Invalid swlog:definitivePrefix declaration.\n" +
                                       "The first element in the object list must be a Literal:\n" +
                                       t + "\n");
        }

        //second element in list must be a literal.
        if (!elems.get(1).isLiteral()) {
            throw new BuiltinException("Invalid swlog:definitivePrefix declaration.\n" +
                                       "The second element in the object list must be a Literal:\n" +
                                       t + "\n");
        }

        if (_remotePrefixes == null) {
            _remotePrefixes = new HashMap<String, Element>(2);
        }

        // Keyed by the namespace string in the second list element. runOnce compares predicate
        // namespaces against these keys.
        _remotePrefixes.put(elems.get(1).asLiteral().getValue(), t.getSubject());
        if (_remoteModelsForPrefixes == null) {
            _remoteModelsForPrefixes = new HashMap<String, Element>(2);
        }
        // The first list element, the model literal, is stored under the same namespace key.
        _remoteModelsForPrefixes.put(elems.get(1).asLiteral().getValue(), elems.get(0));
    }

    /**
     * Method for finding out if the goal that is used as antecedent in a rule is already asked
     * for or not.
     * @param t the remote query triple.
     * @return the registered goal that is equal to or more general than t, or null.
     */
    private Triple checkRemoteGoal(Triple t) {
        // Returns the first covering goal in hash-map order. If several registered goals cover t,
        // which one is returned is not fixed.
        for (Triple tin : _remoteStatus.keySet()) {
            if (InfUtils.isEqualGoal(tin, t))
                return tin;
            if (InfUtils.isMoreGeneralGoal(tin, t)) {
                return tin;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
// create NamespaceManager and MemMultiIndexModelBuilder
        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        // Command-line demo: loads an ontology and its facts, runs the OWL rules, and prints the
        // derived triples and query answers.
        ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        mb.setContainersAsTriples(false);
        Serializer s = new DefaultSerializer(nsm);
        s.setPretty(true);
//load model into memory
        File ontology = new File("c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
        File facts = new File("c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");

         Model mont = mb.newModel(Syntax.RDF_XML, ontology);
         Model mfac = mb.newModel(Syntax.RDF_XML, facts);


         // The ontology triples are merged into the facts model, so a single model feeds the
         // reasoner.
         mfac.add(mont.getTriples());
         Model mque = mb.newModelFromString(Syntax.N3,"" +
                                            "@prefix : <http://www.example.com/example.owl#> ." +
                                            "?person a :Person ; :knows :WalterGropius; :gender ?g. " +
                                            "");
         Long time1 = System.currentTimeMillis();
         // Passing true adds the built-in OWL rules. process() must run before solutions can be
         // found.
         ForwardScheduled fwr = new ForwardScheduled(mfac, true);
         fwr.process();
         Set<Model> sols = fwr.applySolutions(mque);
         System.out.println("all triples : " + fwr.getFullModel().getTriples()); System.out.println("count = " + fwr.getFullModel().getTriples().size());
         Long time2 = System.currentTimeMillis();
         // Integer division reports whole seconds, so a run of 1999 ms prints 1.
         System.out.println("Total time = " + (time2 - time1) / 1000 + " seconds.");
         if(sols.size() == 0) {
             System.out.println("No solutions found");
         }
         else {
             for (Model solution : sols) {
                 s.serialize(solution, Syntax.N3, System.out);
             }
         }
    }
 }
