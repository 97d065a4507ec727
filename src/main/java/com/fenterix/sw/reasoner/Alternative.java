package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Triple;

import java.util.Collections;
import java.util.List;

/**
 * One pending choice point of the search: the triples still to prove, the bindings made so far,
 * and whether the choice came from a rule.
 */
public class Alternative
{

    // datamembers
    private List<Triple> _triples = Collections.emptyList();
    /**
     * An Alternative starts with no triples and an empty substitution list, so the N3 and toString
     * methods work before any setter is called.
     */
    private SubstitutionList _substitutions = new SubstitutionList(0);
    private boolean _fromRule = false;
    private Triple _matchingTriple;
    private Triple _matchedTriple;

    // getters and setters
    public SubstitutionList getSubstitutions()
    {
        return _substitutions;
    }

    public void setSubstitutions(final SubstitutionList psubstitutions)
    {
        _substitutions = psubstitutions;
    }

    public List<Triple> getTriples()
    {
        return _triples;
    }

    public void setTriples(final List<Triple> pTriples)
    {
        _triples = pTriples;
    }

    public void setMatchingTriple(final Triple pMatchingTriple)
    {
        _matchingTriple = pMatchingTriple;
    }

    public void setMatchedTriple(final Triple pMatchedTriple)
    {
        _matchedTriple = pMatchedTriple;
    }

    public Triple getMatchingTriple()
    {
        return _matchingTriple;
    }

    public Triple getMatchedTriple()
    {
        return _matchedTriple;
    }

    public void setFromRule()
    {
        _fromRule = true;
    }

    public void clearFromRule()
    {
        _fromRule = false;
    }

    public boolean getFromRule()
    {
        return _fromRule;
    }

    /**
     * Creates an N3 string representing the given Alternative
     *
     * @param pAlt The alternative
     *
     * @return The N3 string representation
     */
    public static String altToN3(final Alternative pAlt)
    {
        // The result is wrapped in braces and ends with a newline, so consecutive entries in
        // altListToN3 print one per line inside the brackets.
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("Triples: ").append(InfUtils.tripleListToN3(pAlt.getTriples(), " ", false)).append("\n");
        sb.append("Substitutions: ").append(pAlt.getSubstitutions().toN3()).append("}\n");

        return sb.toString();
    }

    /**
     * Creates a N3 string representing the given list of Alternatives
     *
     * @param pAlts The list of alts
     *
     * @return The N3 string representation of alts
     */
    public static String altListToN3(final List<Alternative> pAlts)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // An empty list yields "[]".
        for (Alternative alt : pAlts)
        {
            sb.append(altToN3(alt));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Simple done to-string. if you need something nice, call altToN3
     *
     * @see Alternative#altToN3(Alternative)
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Triples: ").append(_triples).append('\n');
        sb.append("Substitutions: ").append(_substitutions).append('\n');
        return sb.toString();
    }
}
