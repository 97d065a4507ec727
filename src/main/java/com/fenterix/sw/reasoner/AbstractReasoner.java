package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.owl.OWLSpecies;

import java.util.List;
import java.util.Set;

public abstract class AbstractReasoner implements Reasoner
{

    // datamembers
    /**
     * The rules for the Reasoner.
     */
    protected RuleSource _rules;
    /**
     * The rules for the Reasoner specifically of Backward Reasoner.
     */
    protected List<Rule> _brules;
    /**
     * The facts for the Reasoner.
     */
    protected Model _facts;
    /**
     * An OWL Data object if the data is based on OWL.
     */
    protected OWLData _OWLData;

    // constructors etc
    /**
     * Constructs an Abstract Reasoner object
     */
    public AbstractReasoner()
    {
        // Without facts or rules, flags still get their defaults here, but the reasoner is not
        // initialized; reset(...) or init() has to run before querying.
        resetDefaultValues();
    }

    /**
     * Constructs an AbstractReasoner object.
     *
     * @param pModel - The model the reasoner will operate on.
     */
    public AbstractReasoner(final Model pModel)
    {
        // A Model serves as both the fact source and the rule source, so one object supplies facts
        // and rules alike.
        this(pModel, pModel);
    }

    /**
     * Constructs an AbstractReasoner object.
     *
     * @param pFacts The Model containing the facts and/or rules.
     * @param pRules The rules that should be used during inference.
     */
    public AbstractReasoner(final Model pFacts, final RuleSource pRules)
    {
        _facts = pFacts;
        _rules = pRules;
        // init() calls the abstract initializeReasoner(), so a subclass's version runs before the
        // subclass's own constructor body and field initializers have run.
        init();
    }

    /**
     * This method resets the reasoner - so the same reasoner can be used for the
     * inference of another data.
     *
     * @param pFacts The Model containing the facts and/or rules.
     * @param pRules The rules that should be used during inference.
     */
    @Override
    public void reset(final Model pFacts, final RuleSource pRules)
    {
        _facts = pFacts;
        _rules = pRules;
        // Backward rules left from the previous data are dropped so that initializeReasoner()
        // builds them fresh for the new facts and rules.
        _brules = null;
        initializeReasoner();
    }

    /**
     * This method resets the reasoner - so the same reasoner can be used for the
     * inference of another data.
     *
     * @param pModel The Model containing the facts and/or rules.
     */
    @Override
    public void reset(final Model pModel)
    {
        reset(pModel, pModel);
    }

    /**
     * This method resets the reasoner - so the same reasoner can be used for the
     * inference of another data.
     */
    public void reset()
    {
        // Facts and rules are kept; only the per-query state is re-initialized.
        initializeReasonerForQuery();
    }

    /**
     * Get the input model (the facts) contained in this reasoner.
     *
     * @return the input facts
     */
    @Override
    public Model getFacts()
    {
        return _facts;
    }

    /**
     * Get the input rule source (the backward rules) contained in this reasoner.
     *
     * @return the RuleSource
     */
    @Override
    public RuleSource getRuleSource()
    {
        return _rules;
    }

    /**
     * This method applies the solution set to the input model and returns the modified models.
     *
     * @param pFacts The facts
     *
     * @return The set of models which are derived from the given facts by applying the solution sets.
     */
    @Override
    public abstract Set<Model> applySolutions(final Model pFacts);

    /**
     * This method finds all solution sets to a given query pattern.
     *
     * @param pQueryModel The query model. Note, that the query model should be a valid model for the Reasoner, so
     * everything that can stand between WHERE and END should be in the model.
     *
     * @return {@code List<TripleSet>} containing the solution sets.
     */
    @Override
    public abstract List<TripleSet> findSolutionSets(final Model pQueryModel);

    /**
     * Every reasoner gets a Model, so this method just calls its getTriples() method.
     *
     * @return The triples contained in the model.
     */
    @Override
    public Set<Triple> getTriples()
    {
        return _facts.getTriples();
    }

    /**
     * Every reasoner gets a RuleSource, so this method just calls its getRules() method.
     *
     * @return The rules contained in the rulesource, or null if there is no rulesource.
     */
    @Override
    public Set<Rule> getRules()
    {
        // A reasoner built with the no-argument constructor has no rule source, so callers must
        // handle null here.
        if (_rules != null)
        {
            return _rules.getRules();
        }

        return null;
    }

    /**
     * Get the backward rules of the reasoner.
     *
     * @return The backward rules, or null if none are set.
     */
    public List<Rule> getBRules()
    {
        if (_brules != null)
        {
            return _brules;
        }

        return null;
    }

    /**
     * Sets the (fact)model contained in this reasoner.
     * @param pFacts The Model for the reasoner.
     */
    @Override
    public void setFacts(final Model pFacts)
    {
        _facts = pFacts;
    }

    /**
     * Sets the rules contained in this reasoner.
     * @param pRuleSource The Rules for the reasoner.
     */
    @Override
    public void setRuleSource(final RuleSource pRuleSource)
    {
        _rules = pRuleSource;
    }

    /**
     * Retrieve the fact model contained in this reasoner.
     *
     * @return The Model containing the facts of this reasoner.
     */
    public Model getModel()
    {
        return _facts;
    }

    /**
     * Gives the OWLData object contained in the reasoner.
     * @return The OWLData object.
     */
    public OWLData getOWLData()
    {
        return _OWLData;
    }

    /**
     * Set the OWLData object contained in the reasoner.
     * @param pOWLData The OWLData object.
     */
    public void setOWLData(final OWLData pOWLData)
    {
        _OWLData = pOWLData;
    }

    /**
     * @return Returns the OWLData object's OWL species value if the given data is based on OWL.
     *  Otherwise it returns OWLSpecies.NONE
     */
    public OWLSpecies getOWLSpecies()
    {
        // With no OWL data attached, the data is treated as not OWL-based.
        if (_OWLData == null)
        {
            return OWLSpecies.NONE;
        }
        return _OWLData.getOWLType();
    }


    /**
     * Sets the default values for each flag according to the description.
     * @see FlagOwner#resetDefaultValues()
     */
    @Override
    public void resetDefaultValues()
    {
        // Every BWRFlag is reset, because getValidFlags() returns all of BWRFlag.values(); a
        // subclass that narrows getValidFlags() narrows this reset as well.
        for (BWRFlag f : getValidFlags())
        {
            setFlag(f, f.getDefaultValue());
        }
    }

    /**
     * Get the valid flags for this context.
     * @see FlagOwner#setFlag(Flag, boolean)
     */
    @Override
    public BWRFlag[] getValidFlags()
    {
        return BWRFlag.values();
    }

    /**
     * Clone the reasoner.
     * @return A clone of the reasoner.
     */
    @Override
    public abstract Reasoner cloneReasoner();

    /**
     * Initialize the reasoner only for intial data.
     */
    protected abstract void initializeReasoner();

    /**
     * Initialize the reasoner in order to query data.
     */
    protected abstract void initializeReasonerForQuery();

    /**
     * Calls reset and initalize values.
     */
    protected void init()
    {
        // Flags are set before initialization so that initializeReasoner() sees the default flag
        // values.
        resetDefaultValues();
        initializeReasoner();
    }
}
