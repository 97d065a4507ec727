package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.AdvancedReasoner;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An OWL reasoner which checks the semantics of the OWL properties using builtins
 */
public class OWLBuiltinReasoner extends OWLReasonerImpl implements OWLReasoner {
    /**
     * Shared by every reasoner this class creates. Anything built on it, including advanced
     * reasoners, works over the same ontology data.
     */
    private OWLBox _owlBox;
    private Reasoner _reasoner;
    /**
     * Stays null when the two-argument constructor is used; getReasoner and getAdvancedReasoner
     * then use the reasoners' default flags.
     */
    private BWRFlagOwnerImpl _flags; // For advanced BWTree flags

    /* ==============================================================
     * SECTION :: CONSTRUCTOR
     * ============================================================== */

    /**
     * Create an instance of a builtin reasoner with given model and species
     * @param pM ontology
     * @param pSpecies class of OWL ontology
     * @throws OWLException if the model cannot be loaded
     */
    public OWLBuiltinReasoner(Model pM, OWLSpecies pSpecies) throws OWLException {
        // Imports are resolved through the inherited mappers before the OWLBox is built, so the
        // box holds the resolved model. With no mappers the model is used unchanged.
        pM = checkMappers(pM);
        _owlBox = new OWLBox(pM, pSpecies);
        _owlBox.prepare();
    }

    /**
     * Create an instance of a builtin reasoner with given model and species and with flags map
     * @param pM ontology
     * @param pSpecies class of OWL ontology
     * @param pMap map specifying advanced backward reasoner flags
     * @throws OWLException if the model cannot be loaded
     */
    public OWLBuiltinReasoner(Model pM, OWLSpecies pSpecies, BWRFlagOwnerImpl pMap) throws OWLException {
        pM = checkMappers(pM);
        _owlBox = new OWLBox(pM, pSpecies);
        _owlBox.prepare();
        _flags = pMap;
    }

    /**
     * Before we use the given Model we wish to process the imports as
     * specified by the mapper stored in the OWLReasonerImpl
     * @param pM model to be processed
     * @return reference to the processed Model
     * @throws OWLException if things go wrong
     */
    private Model checkMappers(final Model pM) throws OWLException
    {
        if (_mappers != null)
        {
            Import imp = new Import();
            imp.setMappers(_mappers);
            return imp.resolveModel(pM);
        }
        return pM;
    }

    /* ==============================================================
     * SECTION :: PUBLIC
     * ============================================================== */

    /**
     * Create an instance of the reasoner initialised with an OWLBox
     * and a map of properties/flags
     * @return initialised reasoner
     */
    private Reasoner getReasoner()
    {
        // A new instance is made on every call; nothing here caches it.
        if (_flags != null)
        {
            return new BackwardReasoner(_owlBox, _flags);
        }
        return new BackwardReasoner(_owlBox);
    }

    /**
     * {@inheritDoc }
     */
    public AdvancedReasoner getAdvancedReasoner()throws BuiltinException
    {    
        // Each call returns a new advanced reasoner, but all of them share _owlBox with this
        // object.
        if (_flags != null)
        {
            return new AdvancedBWR(_owlBox, _flags);
        }        
        return new AdvancedBWR(_owlBox);
    }

    /**
     * @return {@inheritDoc }
     */
    @Override
    public Set<Model> applySolutions(Model pQuery) throws BuiltinException {
        // prepare runs on every call, not just the first. The reasoner is then created lazily and
        // kept for later calls.
        _owlBox.prepare(); // Prepares the OWLBox before the reasoner is used
        if (_reasoner == null)  {
            _reasoner = getReasoner();
        }

        // This may be an instance that an earlier delegate method created, since the delegates
        // below share _reasoner.
        return _reasoner.applySolutions(pQuery);
    }

    /* ==============================================================
     * SECTION :: Utility delegates
     * ============================================================== */

    /**
     * {@inheritDoc }
     */
    @Override
    public Set<Solution> findSolutions(Model pQuery) throws BuiltinException {
        // Each delegate builds the reasoner over the shared OWLBox on first use and keeps it, so
        // a value set through one call, such as setFacts or setFlag, is seen by later calls.
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.findSolutions(pQuery);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public List<TripleSet> findSolutionSets(Model pQuery) throws BuiltinException {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.findSolutionSets(pQuery);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void reset(Model pFacts, RuleSource pRuleSource) {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.reset(pFacts, pRuleSource);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void reset(Model pModel) {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.reset(pModel);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setFacts(Model pFacts) {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.setFacts(pFacts);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setRuleSource(RuleSource pRuleSource) {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.setRuleSource(pRuleSource);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Model getFacts() {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getFacts();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public RuleSource getRuleSource() {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getRuleSource();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Set<Triple> getTriples() {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getTriples();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Set<Rule> getRules() {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getRules();
    }

    /**
     * @return {@inheritDoc }
     */
    @Override
    public Reasoner cloneReasoner()
    {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.cloneReasoner();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setFlag(Flag pFlag, boolean pValue)
    {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.setFlag(pFlag, pValue);
    }
    
    /**
     * {@inheritDoc }
     */
    @Override
    public boolean getFlag(Flag pFlag) {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getFlag(pFlag);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Flag[] getValidFlags() {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        return _reasoner.getValidFlags();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void resetDefaultValues()
    {
        if (_reasoner == null) {
            _reasoner = getReasoner();
        }
        _reasoner.resetDefaultValues();
    }

    /**
     * Runs an example query against an example ontology and facts
     */
    public static void main(String[] args)
    {
        // Setting the logger level to FINEST and above
        Handler[] handlers = Logger.getLogger("").getHandlers();
        // Only the root handlers' levels are lowered to FINEST. Each logger still filters records
        // by its own level before they reach a handler.
        for (Handler handler : handlers) {
            handler.setLevel(Level.FINEST);
        }
        // Get the Logger object.
        Logger.getLogger("");

        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        // This must match the property-extension model in OWLCache, which is also built with
        // containers not stored as triples.
        mb.setContainersAsTriples(false);
        Serializer s = new DefaultSerializer(nsm);
        s.setPretty(true);

        File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
        File facts = new File ("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");
        File query = new File ("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.query");
        try
        {
            Model mont = mb.newModel(Syntax.RDF_XML, ontology);
            Model mfac = mb.newModel(Syntax.RDF_XML, facts);
            // The ontology triples are merged into the facts model, so the reasoner gets schema
            // and data as one model.
            mfac.add(mont.getTriples());
            System.out.println(" data : "+mfac.getTriples());

            Model mque = mb.newModel(Syntax.N3, query);
            // Timing starts after parsing, so it covers reasoner construction and applySolutions
            // only.
            Long time1 = System.currentTimeMillis();
            OWLReasoner ruleR = new OWLBuiltinReasoner(mfac, OWLSpecies.DL);
            Set<Model> sols = ruleR.applySolutions(mque);
            
            Long time2 = System.currentTimeMillis();
            System.out.println("Total time = "+(time2.longValue()-time1.longValue())); 
            
            // An empty result set means no solution was found; it is not an error.
            if (sols.size() == 0)
                System.out.println("No solutions found");
            else for (Model solution: sols)
            {
                s.serialize(solution, Syntax.N3, System.out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
