package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.AbstractReasoner;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.OWLData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.builtins.owlPr.PrTripleFactory;
import com.fenterix.sw.reasoner.owl.OWLCache;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for backward reasoners that stores flag values in a BWRFlagOwnerImpl and caches the OWL
 * builtin flags when transitives are registered.
 */
public abstract class BWRAbstractReasoner extends AbstractReasoner {

    /**
     * Instance of a BWRFlagOwnerImpl, a mapping between booleans and Flag
     * implmentations.
     */
    private BWRFlagOwnerImpl _flags = new BWRFlagOwnerImpl();

    /**
     * Cached value of OWL_PROPERTY_FLAG.
     */
    boolean _propertyFlag;

    /**
     * Cached value of OWL_SUBCLASS_OF.
     */
    boolean _subClassOf;

    /**
     * Cached value of OWL_TYPE_FLAG.
     */
    boolean _typeFlag;

    /**
     * Constructor.
     */
    public BWRAbstractReasoner() {
        super();
    }

    /**
     * Constructor.
     *
     * @param pBase
     *            implementation of a Model interface.
     */
    public BWRAbstractReasoner(final Model pBase) {
        super(pBase);
    }

    /**
     * Constructor.
     *
     * @param pFacts
     *            implementation of a Model interface.
     * @param pRules
     *            implementation of a RuleSource interface.
     */
    public BWRAbstractReasoner(final Model pFacts, final RuleSource pRules) {
        super(pFacts, pRules);
    }

    /**
     * Constructs a Model with pOWLData & stores pFlags into _flags.
     *
     * @param pOWLData
     *            a data structure to hold the parsed OWL
     * @param pFlags
     *            a mapping between flags.
     */
    public BWRAbstractReasoner(final OWLData pOWLData,
            final BWRFlagOwnerImpl pFlags) {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        // Containers are not expanded into triples in the model that is built from the merged OWL
        // facts.
        mb.setContainersAsTriples(false);
        Model mn = mb.newModel();
        mn.add(pOWLData.getMergedFacts());
        _brules = pOWLData.getMergedRules();
        _facts = mn;
        // Facts and rules come from the same model, while the parsed rules are held apart in
        // _brules.
        _rules = mn;
        _OWLData = pOWLData;
        _flags = pFlags;
        // Runs before the transitives are registered, so any change initialisation makes to rules
        // or flags is in place before transitive rules are added.
        initializeReasoner();
        registerTransitives(pOWLData.getTransitives());
    }

    /**
     * Constructs a Model with pOWLData & stores pFlags into _flags.
     *
     * @param pOWLData
     *            a data structure to hold the parsed OWL
     * @param pFlags
     *            a mapping between flags.
     * @param pTransitive
     *            determines whether or not the reasoner will include rules for
     *            transitive properties.
     */
    public BWRAbstractReasoner(final OWLData pOWLData,
            final BWRFlagOwnerImpl pFlags,
            final boolean pTransitive) {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Model mn = mb.newModel();
        mn.add(pOWLData.getMergedFacts());
        _brules = pOWLData.getMergedRules();
        _facts = mn;
        _rules = mn;
        _OWLData = pOWLData;
        _flags = pFlags;
        initializeReasoner();
        if (pTransitive) {
            registerTransitives(pOWLData.getTransitives());
        }
    }

    /**
     * Constructs a Model using a OWLData to build rules.
     *
     * @param pOWLData
     *            a data structure to hold the parsed OWL
     *
     */
    public BWRAbstractReasoner(final OWLData pOWLData) {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Model mn = mb.newModel();
        mn.add(pOWLData.getMergedFacts());
        _brules = pOWLData.getMergedRules();
        _facts = mn;
        _rules = mn;
        _OWLData = pOWLData;
        init();
        registerTransitives(pOWLData.getTransitives());
    }

    /**
     * Register Transitivies with facts as Rules.
     *
     * @param pTransitives
     *            a collection of URIRef containers.
     */
    private void registerTransitives(final Collection<URIRef> pTransitives) {
        OWLCache owlCache = _OWLData.getOWLCache();
        // The three flags are cached before the null check, so they are refreshed even when there
        // are no transitives.
        _subClassOf = _flags.getFlag(BWRFlag.OWL_SUBCLASS_OF);
        _typeFlag = _flags.getFlag(BWRFlag.OWL_TYPE_FLAG);
        _propertyFlag = _flags.getFlag(BWRFlag.OWL_PROPERTY_FLAG);
        if (pTransitives == null) {
            return;
        }
        // Registered builtins are dropped first so that repeated registration, as in resetOWL,
        // does not leave stale entries.
        owlCache.deregisterBuiltins();
        // Transitive rules are added only under OWL_SUBCLASS_OF, which is the flag that is
        // checked, not a transitive flag.
        if (_subClassOf) {
            for (URIRef uriRef : pTransitives) {
                String localName = uriRef.getLocalName();
                // Each transitive property gets a companion URI under a fixed namespace built from
                // its local name; two properties with the same local name map to the same URI.
                URIRef special = new URIRef("http://sw/owl/trans#" + localName);
                PrTripleFactory pr = new PrTripleFactory();
                _brules.add(pr.makeTransitiveRule(special, uriRef));
                owlCache.registerTransitive(special, uriRef);
            }
        }
        if (_subClassOf) {
            owlCache.registerBuiltin(SW.SUB_CLASS_OF);
        }
        if (_typeFlag) {
            owlCache.registerBuiltin(SW.TYPE);
        }
        if (_propertyFlag) {
            owlCache.registerBuiltin(SW.PROPERTY);
        }
    }

    /**
     * Get a flag.
     *
     * @param pFlag
     *            the flag
     * @return a flag as a boolean
     */
    @Override
    public boolean getFlag(final Flag pFlag) {
        return _flags.getFlag(pFlag);
    }

    /**
     * Sets a flags value.
     *
     * @param pFlag
     *            the flag to set
     * @param pValue
     *            the value to set flag
     */
    @Override
    public void setFlag(final Flag pFlag, final boolean pValue) {
        // _flags can be null if a constructor was passed a null flag owner; a default owner is
        // then created lazily here, while getFlag has no such guard.
        if (_flags == null) {
            _flags = new BWRFlagOwnerImpl();
        }
        _flags.setFlag(pFlag, pValue);
    }

    /**
     * Replaces facts and rules and registers the transitives again.
     *
     * @param pFacts
     *            Model of pFacts
     * @param pRules
     *            RuleSource
     * @param pOWLData
     *            OWLData
     * @throws BuiltinException
     *             for errors with builtins
     */
    public void resetOWL(final Model pFacts, final RuleSource pRules,
            final OWLData pOWLData)
            throws BuiltinException {
        _facts = pFacts;
        _rules = pRules;
        // _brules takes the rules of pRules, so transitive rules registered under OWL_SUBCLASS_OF
        // are added to them.
        _brules = new ArrayList<Rule>(pRules.getRules());
        _OWLData = pOWLData;
        //Reset params based on new Ont
        registerTransitives(pOWLData.getTransitives());
        initializeReasoner();
    }
}
