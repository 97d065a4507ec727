/*
 * Abstract base for OWL reasoners. Mapper state comes from MapperAccessImpl, and every Reasoner
 * operation is re-declared abstract. Each concrete reasoner must therefore implement the whole
 * contract itself: querying, resetting, getting and setting facts and rules, cloning, and flags.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;
import java.util.Set;

public abstract class OWLReasonerImpl extends MapperAccessImpl implements OWLReasoner, MapperAccess {

    /**
     * The three query forms differ only in their result type: models from applySolutions, Solution
     * objects from findSolutions, and TripleSets from findSolutionSets.
     */
    @Override
    public abstract Set<Model> applySolutions(Model pQuery) throws BuiltinException;

    @Override
    public abstract Set<Solution> findSolutions(Model pQuery) throws BuiltinException;

    @Override
    public abstract List<TripleSet> findSolutionSets(Model pQuery) throws BuiltinException;

    /**
     * There are two reset overloads: one takes facts and rules separately, and the other takes a
     * single model.
     */
    @Override
    public abstract void reset(Model pFacts, RuleSource pRuleSource);

    @Override
    public abstract void reset(Model pModel);

    @Override
    public abstract void setFacts(Model pFacts);

    @Override
    public abstract void setRuleSource(RuleSource pRuleSource);

    @Override
    public abstract Model getFacts();

    @Override
    public abstract RuleSource getRuleSource();

    @Override
    public abstract Set<Triple> getTriples();

    @Override
    public abstract Set<Rule> getRules();

    @Override
    public abstract Reasoner cloneReasoner();

    /**
     * Flag accessors. getValidFlags lists the flags that an implementation accepts, and
     * resetDefaultValues restores them.
     */
    @Override
    public abstract void setFlag(Flag pFlag, boolean pValue);

    @Override
    public abstract boolean getFlag(Flag pFlag);

    @Override
    public abstract Flag[] getValidFlags();

    @Override
    public abstract void resetDefaultValues();

}
