package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;

import java.util.HashSet;
import java.util.Set;

/**
 * The TripleFactory gives access to pre-build triples of the PrTripleMap.
 * <p/>
 * This class takes care of binding variable names to the elements given as arguments.
 */
public class PrTripleFactory {

    // =============== Factory Methods to substitute anon variable ?x_r or simple variable ?x in PrTripleMap ===========

    /**
     * @param pProperty1
     * @param pProperty2
     * @return PrTripleMap.TRANSITIVE_RULE
     */
    public Rule makeTransitiveRule(Element pProperty1, Element pProperty2) {
        Rule r = (Rule) PrTripleMap.TRANSITIVE_RULE.lookup();
        return getSubstitutedRule(r, new String[]{"p1_r", "p2_r"}, new Element[]{pProperty1, pProperty2});
    }

    /**
     * @param pProperty1
     * @param pProperty2
     * @return PrTripleMap.INVERSE_OF_TRIPLE
     */
    public Triple makeInverseOfTriple(Element pProperty1, Element pProperty2) {
        Triple t = PrTripleMap.INVERSE_OF_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"p1_r", "p2_r"}, new Element[]{pProperty1, pProperty2});
    }

    /**
     * @param pProperty
     * @return PrTripleMap.SYMMETRIC_TRIPLE
     */
    public Triple makeSymmetricTriple(Element pProperty) {
        Triple t = PrTripleMap.SYMMETRIC_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"p_r"}, new Element[]{pProperty});
    }

    /**
     * @param pProperty
     * @return PrTripleMap.TRANSITIVE_TRIPLE
     */
    public Triple makeTransitiveTriple(Element pProperty) {
        Triple t = PrTripleMap.TRANSITIVE_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"p_r"}, new Element[]{pProperty});
    }

    /**
     * @param pProperty
     * @return PrTripleMap.QUERY_TRIPLE
     */
    public Triple makeQueryTriple(Element pProperty) {
        Triple t = PrTripleMap.QUERY_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"p_r"}, new Element[]{pProperty});
    }

    /**
     * @param pClass1
     * @param pClass2
     * @return PrTripleMap.SUB_CLASS_OF_TRIPLE
     */
    public Triple makeSubClassOfTriple(Element pClass1, Element pClass2) {
        Triple t = PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"x_r", "y_r"}, new Element[]{pClass1, pClass2});
    }

    /**
     * @param pProperty1
     * @param pProperty2
     * @return PrTripleMap.SUB_PROPERTY_TRIPLE
     */
    public Triple makeSubPropertyTriple(Element pProperty1, Element pProperty2) {
        Triple t = PrTripleMap.SUB_PROPERTY_TRIPLE.lookup();
        return getSubstitutedTriple(t, new String[]{"p1_r", "p2_r"}, new Element[]{pProperty1, pProperty2});
    }

    // ========== internal methods (for binding anonymous variable labels) ============

    /**
     * Needed for binding rule-labels of query or inference rules to URIRef.
     *
     * @param pRule     the current rule
     * @param pName     the anon var label
     * @return the anon var with the label <code>pName</code> or null if not found
     */
    private Variable getVariableByName(final Rule pRule, final String pName) {
        // Every variable in the rule must be an AnonVariable, otherwise the cast throws
        // ClassCastException.
        Set<Variable> vars = new HashSet<Variable>(2);
        InfUtils.getVariablesInRule(vars, pRule);
        for (Variable v : vars) {
            if (pName.equals(((AnonVariable) v).getLabel()))
                return v;
        }
        // A null here becomes a Substitution with a null variable; the label must be present in
        // the pattern.
        return null;
    }

    /**
     * Needed for binding rule-labels of query or inference triples to URIRef.
     *
     * @param pTriple   the current triple
     * @param pName     the anon var label
     * @return the anon var with the label <code>pName</code> or null if not found
     */
    private Variable getVariableByNameInTriple(final Triple pTriple, final String pName) {
        // The same cast rule applies to triples: every variable in the pattern must be anonymous.
        Set<Variable> vars = new HashSet<Variable>(2);
        InfUtils.getVariablesInTriple(vars, pTriple);
        for (Variable v : vars) {
            if (pName.equals(((AnonVariable) v).getLabel()))
                return v;
        }
        return null;
    }

    /**
     * @param pRule     the rule to find the variable name in
     * @param pVariable the name of the variable
     * @param pElem     the URIRef to bind
     * @return the just created Substitution
     */
    private Substitution getSubstitution(final Rule pRule, final String pVariable, final Element pElem) {
        Variable v = getVariableByName(pRule, pVariable);
        return new Substitution(v, pElem);
    }

    /**
     * @param pTriple   the triple to find the variable name in
     * @param pVariable the name of the variable
     * @param pElem     the URIRef to bind
     * @return the just created Substitution
     */
    private Substitution getSubstitutionInTriple(final Triple pTriple, final String pVariable, final Element pElem) {
        Variable v = getVariableByNameInTriple(pTriple, pVariable);
        return new Substitution(v, pElem);
    }

    /**
     * @param pRule     the rule with variables to substitute
     * @param pNames    the arror of anon variable names
     * @param pElems    the array of Urirefs to bind to the variable names
     * @return the substituted rule
     */
    private Rule getSubstitutedRule(final Rule pRule, final String[] pNames, final Element[] pElems) {
        // pElems must be at least as long as pNames. Labels not in the list, for example ?x1 and
        // ?x2, stay variables.
        SubstitutionList substl = new SubstitutionList(pNames.length);
        for (int i = 0; i < pNames.length; i++)
            substl.add(getSubstitution(pRule, pNames[i], pElems[i]));
        return substl.applyToRule(pRule);
    }

    /**
     * @param pTriple   the triple with variables to substitute
     * @param pNames    the arror of anon variable names
     * @param pElems    the array of Urirefs to bind to the variable names
     * @return the substituted triple
     */
    private Triple getSubstitutedTriple(final Triple pTriple, final String[] pNames, final Element[] pElems) {
        SubstitutionList substl = new SubstitutionList(pNames.length);
        for (int i = 0; i < pNames.length; i++)
            substl.add(getSubstitutionInTriple(pTriple, pNames[i], pElems[i]));
        return substl.applyToTriple(pTriple);
    }
}
