/*
 * Wraps a ForwardReasoner that is built lazily and then reused across every Reasoner operation.
 * Every public reasoning method first calls getReasoner. That call resolves imports through Import
 * using any mappers inherited from MapperAccessImpl, and replaces _model with the resolved model.
 * Only on the first call does it construct the ForwardReasoner, choosing the constructor by
 * whether flags and a query model were supplied. The query methods then call process() before they
 * query, so inference runs before results are read. A separate OWLBox, built from the input model,
 * serves only getErrors.
 */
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
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.ReasonerFactory;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.fwd.FWDFlagOwnerImpl;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OWLForwardReasoner extends OWLReasonerImpl implements OWLReasoner {

    /**
     * Species-aware checker of the input model, which is only used when getErrors is called.
     */
    private OWLBox _owlBox;
    /**
     * Null until the first call to getReasoner; after that the same instance is reused.
     */
    private ForwardReasoner _reasoner;
    /**
     * Optional flag settings. When this is null, getReasoner uses the ForwardReasoner constructors
     * that take no flags.
     */
    private FWDFlagOwnerImpl _flags;
    private Model _model;
    /**
     * Optional query model. Only the four-argument constructor sets it, and it switches
     * getReasoner to the query-aware ForwardReasoner constructors.
     */
    private Model _query;
    private List<String> _errors;

    public OWLForwardReasoner(Model pM, OWLSpecies pSpecies) {
        _model = pM;
        _owlBox = new OWLBox(pM, pSpecies);
    }

    public OWLForwardReasoner(Model pM, OWLSpecies pSpecies, FWDFlagOwnerImpl pMap) {
        _model = pM;
        _owlBox = new OWLBox(pM, pSpecies);
        _flags = pMap;
    }

    /**
     * _model gets the facts merged with the rule source, whereas OWLBox checks only the unmerged
     * pM.
     */
    public OWLForwardReasoner(Model pM, RuleSource pRuleSource, OWLSpecies pSpecies, FWDFlagOwnerImpl pMap) {
        _model = InfUtils.mergeRuleSource(pM, pRuleSource);
        _owlBox = new OWLBox(pM, pSpecies);
        _flags = pMap;
    }

    public OWLForwardReasoner(Model pBase, Model pQuery, OWLSpecies pSpecies) {
        _model = pBase;
        _owlBox = new OWLBox(pBase, pSpecies);
        _query = pQuery;
    }

    /**
     * Builds a fresh Import on each call and copies the mappers into it only when some have been
     * set. The resolved model then replaces _model, so later constructions see the imported
     * triples.
     */
    private void checkMappers() throws OWLException {
        Import imp = new Import();
        if (_mappers != null) {
            imp.setMappers(_mappers);
        }
        _model = imp.resolveModel(_model);
    }

    /**
     * Runs the OWLBox check once and caches the list. Later calls return that same list even if
     * the facts have changed since.
     */
    public List<String> getErrors() {
        if (_errors == null) {
            _errors = _owlBox.prepare();
        }
        return _errors;
    }

    @Override
    public List<TripleSet> findSolutionSets(Model pQuery) throws BuiltinException {
        Set<Model> models = applySolutions(pQuery);
        List<TripleSet> tss = new ArrayList<>(models.size());
        for (Model m : models) {
            TripleSet ts = new TripleSet(m.getTriples());
            tss.add(ts);
        }
        return tss;
    }

    @Override
    public Set<Solution> findSolutions(Model pQuery) throws BuiltinException {
        _reasoner = getReasoner();
        _reasoner.process();
        return _reasoner.findSolutions(pQuery);
    }

    /**
     * Returns null until some other method has triggered getReasoner.
     */
    public ForwardReasoner getOWLReasoner() {
        return _reasoner;
    }

    /**
     * checkMappers runs on every call, not only the first, so _model is re-resolved each time. The
     * ForwardReasoner is constructed only once, though. Any failure during either step surfaces as
     * an IllegalStateException carrying the exception's text.
     */
    private ForwardReasoner getReasoner() {
        try {
            checkMappers();
            if (_reasoner == null) {
                if (_flags != null) {
                    if (_query != null) {
                        _reasoner = new ForwardReasoner(_model, _query, true, _flags);
                    } else {
                        _reasoner = new ForwardReasoner(_model, true, _flags);
                    }
                } else if (_query != null) {
                    _reasoner = new ForwardReasoner(_model, _query, true);
                } else {
                    _reasoner = new ForwardReasoner(_model, true);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Error parsing owl model!\n" + e);
        }
        return _reasoner;
    }

    @Override
    public Set<Model> applySolutions(Model pQuery) throws BuiltinException {
        _reasoner = getReasoner();
        _reasoner.process();
        return _reasoner.applySolutions(pQuery);
    }

    @Override
    public void reset(Model pFacts, RuleSource pRuleSource) {
        _reasoner = getReasoner();
        _reasoner.reset(pFacts, pRuleSource);
    }

    @Override
    public void reset(Model pModel) {
        _reasoner = getReasoner();
        _reasoner.reset(pModel);
    }

    @Override
    public void setFacts(Model pFacts) {
        _reasoner = getReasoner();
        _reasoner.setFacts(pFacts);
    }

    @Override
    public void setRuleSource(RuleSource pRuleSource) {
        _reasoner = getReasoner();
        _reasoner.setRuleSource(pRuleSource);
    }

    @Override
    public Model getFacts() {
        _reasoner = getReasoner();
        return _reasoner.getFacts();
    }

    @Override
    public RuleSource getRuleSource() {
        _reasoner = getReasoner();
        return _reasoner.getRuleSource();
    }

    @Override
    public Set<Triple> getTriples() {
        _reasoner = getReasoner();
        return _reasoner.getTriples();
    }

    @Override
    public Set<Rule> getRules() {
        _reasoner = getReasoner();
        return _reasoner.getRules();
    }

    @Override
    public Reasoner cloneReasoner() {
        _reasoner = getReasoner();
        return _reasoner.cloneReasoner();
    }

    @Override
    public void setFlag(Flag pFlag, boolean pValue) {
        _reasoner = getReasoner();
        _reasoner.setFlag(pFlag, pValue);
    }

    @Override
    public boolean getFlag(Flag pFlag) {
        _reasoner = getReasoner();
        return _reasoner.getFlag(pFlag);
    }

    @Override
    public Flag[] getValidFlags() {
        _reasoner = getReasoner();
        return _reasoner.getValidFlags();
    }

    @Override
    public void resetDefaultValues() {
        _reasoner = getReasoner();
        _reasoner.resetDefaultValues();
    }


    /**
     * Demonstration run. It raises every root log handler to FINEST, loads an ontology and a facts
     * file as RDF/XML, and copies the ontology triples into the facts. It then queries the result
     * with an N3 pattern and prints the solutions. Next, it repeats the query through factory-made
     * reasoners, first with a single URI mapping and then with a Mapper holding two mappings.
     */
    public static void main(String[] args) throws Exception {

        Handler[] handlers = Logger.getLogger("").getHandlers();
        for (Handler handler : handlers) {
            handler.setLevel(Level.FINEST);
        }

        Logger.getLogger("");

        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        mb.setContainersAsTriples(false);

        Serializer s = new DefaultSerializer(nsm);
        s.setPretty(true);

        File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
        File facts = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");

        Model mont = mb.newModel(Syntax.RDF_XML, ontology);
        Model mfac = mb.newModel(Syntax.RDF_XML, facts);

        // Merging the ontology into the facts model lets a single model carry both the schema and
        // the data into the reasoner.
        mfac.add(mont.getTriples());
        Model mque = mb.newModelFromString(Syntax.N3, ("@prefix : <http://www.example.com/example.owl#> ."
                + "?person a :Person ;"
                + " :knows :WalterGropius;"
                + " :gender ?g. "));

        // Start time for the timing printed after both the facts and the full model have been
        // listed.
        Long time1 = System.currentTimeMillis();

        OWLForwardReasoner fwr = new OWLForwardReasoner(mfac, OWLSpecies.DL);

        Set<Model> sols = fwr.applySolutions(mque);
        System.out.println("Triples are: " + fwr.getFacts().getTriples());

        ForwardReasoner fwrd = fwr.getOWLReasoner();
        System.out.println("all triples : " + fwrd.getFullModel().getTriples());
        System.out.println("count = " + fwrd.getFullModel().getTriples().size());

        Long time2 = System.currentTimeMillis();
        // This is integer division on milliseconds, so for example 2500 ms prints as 2 seconds and
        // 999 ms prints as 0.
        System.out.println("Total time = " + (time2 - time1) / 1000 + " seconds.");


        if (sols.size() == 0) {
            System.out.println("No solutions found");
        } else {
            for (Model solution : sols) {
                s.serialize(solution, Syntax.N3, System.out);
            }
        }

        System.out.println("\n\nMapping test 1 !!!!!!!!\n\n ");
        // A new reasoner is needed here because the mapping is attached to this reasoner's own
        // mapper state before the query runs.
        OWLReasoner reasoner = ReasonerFactory.getOWLReasoner(mfac);

        reasoner.setMapping(new URI("http://www.agfa.com/w3c/euler/gedcom-relations.n3"),
                new URI("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/gedcom-simple.n3"));

        mque = mb.newModelFromString(Syntax.N3, ("@prefix gc: <http://www.daml.org/2001/01/gedcom/gedcom#>.\n"
                + "?who gc:father ?who1."));
        sols = reasoner.applySolutions(mque);

        if (sols.size() == 0) {
            System.out.println("No solutions found");
        } else {
            for (Model solution : sols) {
                s.serialize(solution, Syntax.N3, System.out);
            }
        }

        System.out.println("\n\nMapping test 2 !!!!!!!!\n\n ");

        // Another fresh reasoner, so the mapping from the previous test does not carry over. A
        // single Mapper then supplies both URI redirections at once.
        reasoner = ReasonerFactory.getOWLReasoner(mfac);

        Mapper mapper = new Mapper();
        mapper.addMapping(new URI("http://www.agfa.com/w3c/euler/gedcom-relations.n3"),
                new URI("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/gedcom-simple.n3"));
        mapper.addMapping(new URI("http://www.agfa.com/w3c/euler/animal.n3"),
                new URI("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/simple-2.n3"));

        reasoner.setMapper(mapper);

        mque = mb.newModelFromString(Syntax.N3, ("@prefix gc: <http://www.daml.org/2001/01/gedcom/gedcom#>.\n"
                + "@prefix bp: <http://www.beispiel.de/> .?who gc:father ?who1."
                + "?who2 bp:subc bp:c ."));
        sols = reasoner.applySolutions(mque);
        if (sols.size() == 0) {
            System.out.println("No solutions found");
        } else {
            for (Model solution : sols) {
                s.serialize(solution, Syntax.N3, System.out);
            }
        }


    }
}
