/*
 * Exposes the results of one inference run: answers as triple lists or substitution lists, newly
 * derived triples, rules used in proofs, and text forms of statistics, proofs and answers.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;

import java.util.List;

public interface InferenceOutput
{
    public List<List<Triple>> getAnswerTriples();

    public List<Triple> getNewTriples();

    public List<Rule> getRulesInProofs();

    public List<SubstitutionList> getAnswerSubstitutions();

    public String getStatistics();

    public String getProofsAsStr();

    public String getAnswerTriplesAsStr();

    public String getAnswerSubstitutionsAsStr();
}
