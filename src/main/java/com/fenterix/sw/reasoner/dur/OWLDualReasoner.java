/*
 * Runs an OWL forward reasoner for a given species and a backward reasoner over an OWLBox of
 * species DL, both on the same base model, and compares their answers. Both flag owners are
 * created with the object and handed to the box and the backward reasoner, and to the forward
 * reasoner except in the query constructor. Each solve method sends the query to both reasoners,
 * returns the forward result and keeps both result sets for the comparison. A solve call must
 * therefore come before getErrorMessage or checkError. Each reset builds a new forward reasoner,
 * then a new box, prepares the box and builds a backward reasoner on it.
 */
package com.fenterix.sw.reasoner.dur;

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
import com.fenterix.sw.reasoner.RuleSourceImpl;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.fwd.FWDFlagOwnerImpl;
import com.fenterix.sw.reasoner.owl.OWLBox;
import com.fenterix.sw.reasoner.owl.OWLForwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLReasonerImpl;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Takes a base model. At solving time, does forward and backward reasoning
 * and compares results. OWL species must be supplied. Species DL is used
 * with backward reasoning.
 *
 */
public class OWLDualReasoner extends OWLReasonerImpl implements OWLDuoReasoner {

    /**
     * Model the forward reasoner and the OWLBox are built on; replaced by reset, setFacts and
     * setRuleSource.
     */
    private Model _base;

    /**
     * Query from the three-argument constructor, copied only by cloneReasoner.
     */
    private Model _query;

    private OWLForwardReasoner _fwr;

    private BackwardReasoner _bwr;

    /**
     * Created with the object and passed to the OWLForwardReasoner in the species constructor and
     * in both resets.
     */
    private FWDFlagOwnerImpl _fwdFlags = new FWDFlagOwnerImpl();

    /**
     * Passed to the OWLBox and to the BackwardReasoner each time they are built.
     */
    private BWRFlagOwnerImpl _bwrFlags = new BWRFlagOwnerImpl();

    /**
     * Results of the last solve call, one triple list per solution; null until a solve method
     * runs.
     */
    private List<List<Triple>> _bwSols;

    private List<List<Triple>> _fwSols;

    /**
     * Recomputed together with _sb on every getErrorMessage or checkError call.
     */
    private boolean _error;

    private MemMultiIndexModelBuilder _mb;

    /**
     * Species for the forward reasoner, reused by reset and cloneReasoner; the box is always built
     * with DL.
     */
    private OWLSpecies _owlSpecies;
    
    /**
     * Prepared box of species DL that the backward reasoner is built on; rebuilt in both resets.
     */
    private OWLBox _box;

    private StringBuilder _sb;

    /**
     * Constructor
     *
     * @param pBase         base data
     * @param pOWLSpecies   OWL species
     */
    public OWLDualReasoner(Model pBase, OWLSpecies pOWLSpecies) {
        _base = pBase;
        _owlSpecies = pOWLSpecies;
        // Unlike DualReasoner, no process call is made on the forward reasoner here.
        _fwr = new OWLForwardReasoner(_base, pOWLSpecies, _fwdFlags);
        // The box is prepared before the backward reasoner is built on it, in the same order
        // wherever a box is made.
        _box = new OWLBox(_base, OWLSpecies.DL, _bwrFlags);
        _box.prepare();
        _bwr = new BackwardReasoner(_box, _bwrFlags);
    }

    /**
     * Constructor
     *
     * @param pBase         base data
     * @param pQuery        query
     * @param pOWLSpecies   OWL species
     */
    public OWLDualReasoner(Model pBase, Model pQuery, OWLSpecies pOWLSpecies) {
        _base = pBase;
        _owlSpecies = pOWLSpecies;
        // This forward reasoner gets the query but not _fwdFlags, so the forward owner is not
        // handed to it here.
        _fwr = new OWLForwardReasoner(_base, pQuery, pOWLSpecies);
        _query = pQuery;
        _box = new OWLBox(_base, OWLSpecies.DL, _bwrFlags);
        _box.prepare();
        _bwr = new BackwardReasoner(_box, _bwrFlags);
    }

    /**
     * Compares the solutions of the last solve call, as checkError does.
     */
    public String getErrorMessage() {
        compareSets(_fwSols, _bwSols);
        return _sb.toString();
    }

    public boolean checkError() {
        compareSets(_fwSols, _bwSols);
        return _error;
    }

    /**
     * There is no null check, so a solve method must run first or the loops receive null lists.
     * Matching uses InfUtils.compareTriplesets in both directions, and a solution counts as found
     * if any solution on the other side matches. Forward {A},{B} against backward {A} therefore
     * reports {B} as not found with backward reasoning and sets _error, while duplicates only show
     * in the counts.
     */
    private boolean compareSets(List<List<Triple>> pFWSols, List<List<Triple>> pBWSols) {
        _error = false;
        _sb = new StringBuilder();
        boolean flag;
        for(List<Triple> lt : pBWSols) {
            flag = false;
            Collection<Triple> col = lt;
            for(List<Triple> lt1 : pFWSols) {
                if(InfUtils.compareTriplesets(lt, lt1)) {
                    flag = true;
                    break;
                }
            }
            if(!flag) {
                _error = true;
                _sb.append("Not found with forward reasoning:\n ");
                _sb.append(col);
                _sb.append("\n");
            }
        }
        _sb.append("\n\n");
        for(List<Triple> lt : pFWSols) {
            flag = false;
            Collection<Triple> col = lt;
            for(List<Triple> lt1 : pBWSols) {
                if(InfUtils.compareTriplesets(lt, lt1)) {
                    flag = true;
                    break;
                }
            }
            if(!flag) {
                _error = true;
                _sb.append("Not found with backward reasoning:\n ");
                _sb.append(col);
                _sb.append("\n");
            }
        }
        _sb.append("Number of backward solutions: ");
        _sb.append(pBWSols.size());
        _sb.append("\n\n");
        _sb.append("Number of forward solutions: ");
        _sb.append(pFWSols.size());
        _sb.append("\n\n");

        return _error;
    }

    /**
     * Both reasoners answer the query; each solution model's triples are copied into a list for
     * the comparison, and only the forward models are returned.
     */
    public Set<Model> applySolutions(Model pQuery) throws BuiltinException {
        Set<Model> mf = _fwr.applySolutions(pQuery);
        Set<Model> mb = _bwr.applySolutions(pQuery);
        _fwSols = new ArrayList<List<Triple>>(mf.size());
        for(Model m : mf) _fwSols.add(new ArrayList(m.getTriples()));
        _bwSols = new ArrayList<List<Triple>>(mb.size());
        for(Model m : mb) _bwSols.add(new ArrayList(m.getTriples()));
        return mf;
    }

    /**
     * Same pattern as applySolutions, comparing the solution triples of each Solution.
     */
    public Set<Solution> findSolutions(Model pQuery) throws BuiltinException {
        Set<Solution> mf = _fwr.findSolutions(pQuery);
        Set<Solution> mb = _bwr.findSolutions(pQuery);
        _fwSols = new ArrayList<List<Triple>>(mf.size());
        for(Solution sol : mf) _fwSols.add(sol.getSolutionTriples());
        _bwSols = new ArrayList<List<Triple>>(mb.size());
        for(Solution sol : mb) _bwSols.add(sol.getSolutionTriples());
        return mf;
    }

    /**
     * Same pattern again, comparing the triples of each TripleSet.
     */
    public List<TripleSet> findSolutionSets(Model pQuery) throws BuiltinException {
        List<TripleSet> mf = _fwr.findSolutionSets(pQuery);
        List<TripleSet> mb = _bwr.findSolutionSets(pQuery);
        _fwSols = new ArrayList<List<Triple>>(mf.size());
        for(TripleSet sol : mf) _fwSols.add(sol.getTriples());
        _bwSols = new ArrayList<List<Triple>>(mb.size());
        for(TripleSet sol : mb) _bwSols.add(sol.getTriples());
        return mf;
    }

    /**
     * Puts the rule source's rules and the facts' triples into a new model built lazily with
     * containers not stored as triples. A failure building the forward reasoner becomes an
     * IllegalStateException without the cause. The stored solution lists stay, so a later
     * comparison still covers the last solve call.
     */
    public void reset(Model pFacts, RuleSource pRuleSource) {
        if(_mb == null) {
            _mb = new MemMultiIndexModelBuilder();
            _mb.setContainersAsTriples(false);
        }
        Model m = _mb.newModel();
        m.add(pRuleSource.getRules());
        m.add(pFacts.getTriples());
        _base = m;
        try {
            _fwr = new OWLForwardReasoner(_base, _owlSpecies, _fwdFlags);
        } catch(Exception e) {
            throw new IllegalStateException("Bad owl reasoner reset.");
        }
        // As in the constructors, the backward reasoner works on a prepared OWLBox of species DL.
        _box = new OWLBox(_base, OWLSpecies.DL, _bwrFlags);
        _box.prepare();
        _bwr = new BackwardReasoner(_box, _bwrFlags);
    }

    /**
     * Takes the model as is and rebuilds both reasoners with the stored species; the backward
     * reasoner again uses a prepared OWLBox of species DL.
     */
    public void reset(Model pModel) {
        _base = pModel;
        try {
            _fwr = new OWLForwardReasoner(_base, _owlSpecies, _fwdFlags);
        } catch(Exception e) {
            throw new IllegalStateException("Bad owl reasoner reset.");
        }
        _box = new OWLBox(_base, OWLSpecies.DL, _bwrFlags);
        _box.prepare();
        _bwr = new BackwardReasoner(_box, _bwrFlags);
    }

    /**
     * Only the base reference changes; the forward reasoner, box and backward reasoner stay on the
     * model they were built with until a reset.
     */
    public void setFacts(Model pFacts) {
        _base = pFacts;
    }

    /**
     * The new model holds the given rules and only the current base's triples, so rules already in
     * the base are dropped; nothing is rebuilt.
     */
    public void setRuleSource(RuleSource pRuleSource) {
        if(_mb == null) {
            _mb = new MemMultiIndexModelBuilder();
            _mb.setContainersAsTriples(false);
        }
        Model m = _mb.newModel();
        m.add(pRuleSource.getRules());
        m.add(_base.getTriples());
        _base = m;        
    }

    public Model getFacts() {
        return _base;
    }

    /**
     * Wraps the rules of the current base model in a new RuleSourceImpl.
     */
    public RuleSource getRuleSource() {
        return new RuleSourceImpl(_base.getRules());
    }

    public Set<Triple> getTriples() {
        return _base.getTriples();
    }

    public Set<Rule> getRules() {
        return _base.getRules();
    }

    /**
     * The clone uses the species constructor, so its forward reasoner has no query even when
     * _query is copied; it also gets its own owners with default flags.
     */
    public OWLDualReasoner cloneReasoner() {
        try {
            OWLDualReasoner dr = new OWLDualReasoner(_base, _owlSpecies);
            if(_query != null) dr._query = _query;
            return dr;
        } catch(Exception e) {
            throw new IllegalArgumentException("Error while cloning DualReasoner:\n" + e);
        }
    }

    /**
     * Each owner that accepts the flag gets the value, so a shared flag is set in both. The owners
     * are the ones the reasoners are built with.
     */
    public void setFlag(Flag pFlag, boolean pValue) {
        if(_bwrFlags == null) _bwrFlags = new BWRFlagOwnerImpl();
        if(_bwrFlags.checkValidFlag(pFlag)) {
            _bwrFlags.setFlag(pFlag, pValue);
        }
        if(_fwdFlags == null) _fwdFlags = new FWDFlagOwnerImpl();
        if(_fwdFlags.checkValidFlag(pFlag)) {
            _fwdFlags.setFlag(pFlag, pValue);
        }
    }

    /**
     * The forward owner is asked first, so a flag valid for both returns its forward value; a flag
     * neither accepts gives false.
     */
    public boolean getFlag(Flag pFlag) {
        if(_fwdFlags == null) _fwdFlags = new FWDFlagOwnerImpl();
        if(_fwdFlags.checkValidFlag(pFlag)) {
            return _fwdFlags.getFlag(pFlag);
        }
        if(_bwrFlags == null) _bwrFlags = new BWRFlagOwnerImpl();
        if(_bwrFlags.checkValidFlag(pFlag)) {
            return _bwrFlags.getFlag(pFlag);
        }
        return false;
    }

    /**
     * Shared flags appear twice.
     */
    public Flag[] getValidFlags() {
        List<Flag> flags = new ArrayList<Flag>(_fwdFlags.getValidFlags().length + _bwrFlags.getValidFlags().length);
        flags.addAll(_fwdFlags.getMap().keySet());
        flags.addAll(_bwrFlags.getMap().keySet());
        return flags.toArray(new Flag[0]);
    }

    /**
     * Resets the forward and backward reasoner flags to default values.
     */
    public void resetDefaultValues() {
        _fwdFlags.resetDefaultValues();
        _bwrFlags.resetDefaultValues();
    }

    /**
     * Errors come from the forward reasoner only.
     */
    public List<String> getErrors() {
        return _fwr.getErrors();
    }

    /**
     * Merges an RDF/XML ontology into RDF/XML facts and queries them with an N3 pattern that binds
     * ?person and ?g. It times applySolutions with species DL and prints the solutions and the
     * comparison report.
     */
    public static void main(String args[]) {
        try {
            //Set up readers and writers.
            NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
            ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
            mb.setContainersAsTriples(false);
            Serializer s = new DefaultSerializer(nsm); s.setPretty(true);

            File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
            File facts = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");
            Model mont = mb.newModel(Syntax.RDF_XML, ontology);
            Model mfac = mb.newModel(Syntax.RDF_XML, facts);
            mfac.add(mont.getTriples());
            Model mque = mb.newModelFromString(Syntax.N3, "@prefix : <http://www.example.com/example.owl#> ." +
                                                          "?person a :Person ; :knows :WalterGropius; :gender ?g. ");
            Long time1 = System.currentTimeMillis();
            OWLDualReasoner dur = new OWLDualReasoner(mfac, mque, OWLSpecies.DL);
            Set<Model> sols = dur.applySolutions(mque);
            Long time2 = System.currentTimeMillis();
            // Integer division truncates the elapsed milliseconds to whole seconds.
            System.out.println("Total time = " + ((time2 - time1)/1000) + " seconds.");
            if(sols.size() == 0) System.out.println("No solutions found");
            else {
                for(Model solution : sols) {
                    s.serialize(solution, Syntax.N3, System.out);
                }
            }
            System.out.println("Comparison of forward and backward reasoning:\n " + dur.getErrorMessage());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
