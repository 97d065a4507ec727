package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.reasoner.Flag;

/**
 * <p>
 * Title: backwardReasonerFlag
 * </p>
 * <p>
 * Description: BWRs can be controlled by means of switches which are indicated
 * by Flags. A flag is an enumerated value that holds its name, description
 * and default value.
 * </p>
 *
 */
public enum BWRFlag implements Flag {

    /**
     * if the performanceFlag is set, statictics are gathered about the
     * inference process.
     */
    PERFORMANCE_FLAG("performanceFlag",
            "if the performanceFlag is set, statictics"
            + " are gathered about the inference process.", true),
    /**
     * if the historyFlag is set, proof of the inferencing is kept.
     */
    HISTORY_FLAG("historyFlag",
            "if the historyFlag is set, proof of the inferencing is kept.",
            false),
    /**
     * if the researchFlag is set, history of failure paths is kept.
     */
    RESEARCH_FLAG("researchFlag",
            "if the researchFlag is set, history of failure paths is kept.",
            false),
    /**
     * activates the automatic generation of new rules.
     */
    RULEGEN("rulegen", "activates the automatic generation of new rules",
            false),
    /**
     * when set, only one solution will be given.
     */
    ONE_SOLUTION("oneSolution", "when set, only one solution will be given",
            false),
    /**
     * if set, GoallistNodes will be destroyed when no longer needed.
     */
    CLEAN_FLAG("cleanFlag",
            "if set, GoallistNodes will be destroyed when no longer needed",
            true),
    /**
     * activates the 'occurs' mechanism.
     */
    OCCURS_FLAG("occursFlag", "activates the 'occurs' mechanism",
            true),
    /**
     * activates the anti-looping system.
     */
    ANTILOOP_FLAG("antiloopFlag", "activates the anti-looping system",
            true),
    /**
     * used by the logic builtins.
     */
    LOGICS_FLAG("logicsFlag", "used by the logic builtins", false),
    /**
     * newly found triples are added to the model.
     */
    NEW_TRIPLE_FLAG("newTripleFlag", "newly found "
            + "triples are added to the model",
            false),
    /**
     * indicates that initialization has been done.
     */
    INITIALIZED_FLAG("initializedFlag", "indicates that initialization has been"
            + " done", false),
    /**
     * auxilliary flag for the new rule system.
     */
    RULEGEN_FLAG("rulegenFlag", "auxilliary flag for the new rule system",
            false),
    /**
     * auxilliary flag.
     */
    NEED_NEW_TRIPLE("needNewTriple", "auxilliary flag", false),
    /**
     * indicates whether or not an OWL consistency check will be done.
     */
    OWL_CONSISTENCY_CHECK("owlConsistencyCheck", "indicates whether or not a "
            + "OWLconsistency check will be done", true),
    /**
     * indicates the possibility of dynamical deleting ontology triples.
     */
    OWL_DYNAMIC_DELETE("owlDynamic", "indicates the possibility of dynamical "
            + "deleting ontology triples", false),
    /**
     * rules are selected before starting the inferencing.
     */
    SELECT_RULES_FLAG("selectRulesFlag", "rules are selected before starting "
            + "the inferencing", false),
    /**
     * rdfs:subClassOf queries are handled by a builtin.
     */
    OWL_SUBCLASS_OF("owlSubClassOf",
            "rdfs:subClassOf queries are handled by a builtin.", true),
    /**
     * rdf:type queries are handled by a builtin.
     */
    OWL_TYPE_FLAG("owlTypeFlag", "rdf:type queries are handled by a "
            + "builtin", true),
    /**
     * queries of the type ?x1 ?p ?x2. are handled by a builtin.
     */
    OWL_PROPERTY_FLAG("owlPropertyFlag", "queries of the type ?x1 ?p ?x2. "
            + "are handled by a builtin", true),
    /**
     * elements and variables are typed.
     */
    OWL_TYPING("owlTyping", "elements and variables are typed ", false),
    /**
     * make the backward reasoner cached.
     */
    CACHING("caching", "make the backward reasoner cached", false),
    /**
     * if false, owl may not use rules when using owl builtins.
     */
    RULE_POSSIBLE("rulePossible", "if false, owl may not use rules when using "
            + "owl builtins", true),
    /**
     * if true, the backwardReasoner is a tabled reasoner.
     */
    TABLED("tabled", "if true, the backwardReasoner is a tabled reasoner",
            true);
    /**
     * Name and description of a Flag.
     */
    private String _name, _description;

    /**
     * The default value of a flag.
     */
    private boolean _defaultValue;

    /**
     * Defines a new flag, given it's name and default value.
     *
     * @param pName
     *            name of the Flag.
     * @param pDescription
     *            Description of the Flag.
     * @param pDefaultValue
     *            default value of the Flag.
     */
    BWRFlag(final String pName, final String pDescription,
            final boolean pDefaultValue) {
        _description = pDescription;
        _name = pName;
        _defaultValue = pDefaultValue;
    }

    /**
     * Definition/explanation of a Flag.
     *
     * @return a description of a flag.
     */
    @Override
    public String getDescription() {
        return _description;
    }

    /**
     * Returns the name of a flag.
     *
     * @return the name of the flag.
     */
    @Override
    public String getName() {
        return _name;
    }

    /**
     * Returns the default value of a flag.
     *
     * @return the default value of a flag.
     */
    @Override
    public boolean getDefaultValue() {
        return _defaultValue;
    }
}
