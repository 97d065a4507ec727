package com.fenterix.sw.reasoner;

/**
 * Defines a list of available settings ranging from no restrictions to very
 * strict.
 *
 */
public enum ConstraintType
{

    /**
     * No constraints. OWL rules will be applied without any restrictions.
     */
    NONE,

    /**
     * This means that a SameAs(X,Y) rule, where at leas either X or Y is a
     * variable will be eliminated. Other OWL rules applied without any
     * restrictions.
     */
    LIGHT,

    /**
     * This means that SameAs(X,Y) rule, where at leas either X or Y is a
     * variable will be eliminated and only inferences containing ground terms
     * will be allowed from OWL rules.
     */
    SEVERE
}
