/*
 * Runs a forward reasoner and a backward reasoner over the same base model and reports where their
 * answers differ. Each solve method sends the query to both reasoners and returns the forward
 * result. It also keeps both result sets as lists of triples, which getErrorMessage and checkError
 * then match against each other in both directions. The forward reasoner is processed as soon as
 * it is built, in the constructors and in both reset methods. setFacts and setRuleSource only
 * replace the base model, and the reasoners are rebuilt on it only by a reset.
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
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.RuleSourceImpl;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.fwd.FWDFlagOwnerImpl;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Takes a base model. At solving time, does forward and backward reasoning
 * and compares results.
 *
 */
public class DualReasoner implements DuoReasoner {

    /**
     * Model both reasoners are built on; setRuleSource and reset(Model, RuleSource) fill it with
     * rules as well as triples.
     */
    private Model _base;

    /**
     * Query from the second constructor, kept only so cloneReasoner can copy it.
     */
    private Model _query;

    private ForwardReasoner _fwr;

    private BackwardReasoner _bwr;

    /**
     * Created on first use by setFlag or getFlag; the reasoners in this class are built without
     * these owners.
     */
    private FWDFlagOwnerImpl _fwdFlags;

    private BWRFlagOwnerImpl _bwrFlags;

    /**
     * Results of the last solve call, one triple list per solution; null until a solve method
     * runs.
     */
    private List<List<Triple>> _bwSols;

    private List<List<Triple>> _fwSols;

    /**
     * Result of the last comparison; compareSets recomputes it and _sb on every getErrorMessage or
     * checkError call.
     */
    private boolean _error;

    /**
     * Created lazily by setRuleSource or reset, with containers not stored as triples, and reused
     * for every later model.
     */
    private MemMultiIndexModelBuilder _mb;

    private StringBuilder _sb;

    /**
     * Constructor
     *
     * @param pBase     base data
     */
    public DualReasoner(Model pBase) throws BuiltinException {
        _base = pBase;
        _fwr = new ForwardReasoner(_base);
        // process is called here rather than at solve time, and a BuiltinException from it leaves
        // the constructor.
        _fwr.process();
        _bwr = new BackwardReasoner(_base);
    }

    /**
     * Constructor
     *
     * @param pBase     base data
     * @param pQuery    query
     */
    public DualReasoner(Model pBase, Model pQuery) throws ParseException, BuiltinException {
        _base = pBase;
        // Built with the query and false as third argument; process again runs before the backward
        // reasoner is made.
        _fwr = new ForwardReasoner(_base, pQuery, false);
        _fwr.process();
        _query = pQuery;
        _bwr = new BackwardReasoner(_base);
    }

    /**
     * Compares the solutions of the last solve call, as checkError does.
     */
    public String getErrorMessage() {
        compareSets(_fwSols, _bwSols);
        return _sb.toString();
    }

    /**
     * Before any solve call this returns false, because compareSets leaves _error at its initial
     * value.
     */
    public boolean checkError() {
        compareSets(_fwSols, _bwSols);
        return _error;
    }

    /**
     * Looks up each backward solution among all forward ones with InfUtils.compareTriplesets, then
     * each forward one among all backward ones. It lists each solution without a match and ends
     * with both counts. A solution counts as found if any solution on the other side matches, so
     * backward {A},{A} against forward {A} gives no error, only counts 2 and 1. Backward {A},{B}
     * against forward {A} reports {B} as not found with forward reasoning and sets _error.
     */
    private boolean compareSets(List<List<Triple>> pFWSols, List<List<Triple>> pBWSols) {
        // Every solve method sets both lists together, so this case only arises before the first
        // solve.
        if(pBWSols == null || pFWSols == null) {
            _sb = new StringBuilder("No solutions searched yet.");
            return false;
        }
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
        // Blank lines separate the backward section from the forward section of the report.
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
     * Runs the query on both reasoners and copies each solution model's triples into a list for
     * the comparison; only the forward models are returned.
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
     * Builds a new model from the rule source's rules and the facts' triples and rebuilds both
     * reasoners on it. A failure in process becomes an IllegalArgumentException that drops the
     * cause's message. The stored solution lists are kept, so a comparison made after reset still
     * covers the last solve call.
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
        _fwr = new ForwardReasoner(_base);
        try {
            _fwr.process();
        } catch(Exception e) {
            throw new IllegalArgumentException("Bad model after reset in DualReasoner.");
        }
        _bwr = new BackwardReasoner(_base);
    }

    /**
     * Uses the model as given; unlike the other reset, the cause is included in the exception
     * message.
     */
    public void reset(Model pModel) {
        _base = pModel;
        _fwr = new ForwardReasoner(_base);
        try {
            _fwr.process();
        } catch(Exception e) {
            throw new IllegalArgumentException("Bad model after reset in DualReasoner:\n" + e);
        }
        _bwr = new BackwardReasoner(_base);
    }

    /**
     * Only the base reference changes; the reasoners keep the model they were built with until a
     * reset.
     */
    public void setFacts(Model pFacts) {
        _base = pFacts;
    }

    /**
     * Combines the new rules with the current base's triples only, so rules already in the base
     * are not carried over; the reasoners are not rebuilt.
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
     * The copy uses the one-argument constructor, so its forward reasoner has no query even when
     * _query is copied; flag settings are not copied.
     */
    public DualReasoner cloneReasoner() {
        try {
            DualReasoner dr = new DualReasoner(_base);
            if(_query != null) dr._query = _query;
            return dr;
        } catch(Exception e) {
            throw new IllegalArgumentException("Error while cloning DualReasoner:\n" + e);
        }
    }

    /**
     * Each owner that accepts the flag gets the value, so a flag valid for both is set in both.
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
     * Capacity comes from getValidFlags, but the entries come from each owner's map keys, so a
     * flag in both maps appears twice.
     */
    public Flag[] getValidFlags() {
        List<Flag> flags = new ArrayList<Flag>(_fwdFlags.getValidFlags().length + _bwrFlags.getValidFlags().length);
        flags.addAll(_fwdFlags.getMap().keySet());
        flags.addAll(_bwrFlags.getMap().keySet());
        return flags.toArray(new Flag[0]);
    }

    public void resetDefaultValues() {
        _fwdFlags.resetDefaultValues();
        _bwrFlags.resetDefaultValues();
    }

    /**
     * Loads facts and a query from N3 files, times applySolutions, prints each solution model in
     * N3 and then the comparison report.
     */
    public static void main(String args[]) {
        try {
            //Set up readers and writers.
            NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
            ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
            mb.setContainersAsTriples(false);
            Serializer s = new DefaultSerializer(nsm); s.setPretty(true);

            File gedcom = new File("d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\gedcom-simple.n3");
            File gedcomQuery = new File("d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\gedcom-simple-query.n3");
            Model mfac = mb.newModel(Syntax.N3, gedcom);
            Model mque = mb.newModel(Syntax.N3, gedcomQuery);
            Long time1 = System.currentTimeMillis();
            DualReasoner dur = new DualReasoner(mfac, mque);
            Set<Model> sols = dur.applySolutions(mque);
            Long time2 = System.currentTimeMillis();
            // Integer division truncates, so 1999 milliseconds prints as 1 second.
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
