package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceOutputImpl;
import com.fenterix.sw.reasoner.Proof;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends InferenceOutput with elements needed by a BackwardReasoner.
 */
public class BWRInferenceOutput extends InferenceOutputImpl {
    /**
     * failures is all the search paths that failed.
     */
    private List<Proof> _failures;

    /**
     * Sets _failures.
     *
     * @param failuresIn
     *            all failures as a ArrayList of Proof.
     */
    public void setFailures(final List<Proof> failuresIn) {
        _failures = failuresIn;
    }

    /**
     * Returns all failures to a printable String with comments.
     *
     * @return the failures as a String
     */
    public String failuresToString() {
        StringBuilder sb = new StringBuilder();

        // Throws NullPointerException if setFailures was never called, which happens when
        // RESEARCH_FLAG was off during the query.
        for (Proof failure : _failures) {
            sb.append("Failure:\n\n");
            sb.append(failure.failureToString());
            sb.append("\n");
            sb.append("=================================================  ");
        }
        return sb.toString();
    }

    /**
     * Returns all rules used in all failures of the query.
     *
     * @return the rules used in all failed searches of the query
     */
    public List<Rule> getRulesInFailures() {
        List<Rule> usedRules = new ArrayList<Rule>(3);
        for (Proof failure : _failures) {
            usedRules.addAll(failure.getUsedRules());
        }
        // Duplicate rules collected across failures are removed before returning.
        return InfUtils.eliminateDoubleRules(usedRules);
    }

    /**
     * constructs an output String of all flag variables.
     *
     * @param pBwr
     *            BackwardReasoner
     * @return an output String
     */
    public String outputToString(final BackwardReasoner pBwr) {
        StringBuilder sb = new StringBuilder();
        boolean val = pBwr.getFlag(BWRFlag.PERFORMANCE_FLAG);
        // Each section appears only when its flag is on in the given reasoner; the solutions are
        // always appended.
        if (val) {
            sb.append(super.getStatistics());
            sb.append("\n");
        }
        val = pBwr.getFlag(BWRFlag.HISTORY_FLAG);
        if (val) {
            sb.append(getProofsAsStr());
            sb.append("\n");
        }
        val = pBwr.getFlag(BWRFlag.RESEARCH_FLAG);
        if (val) {
            // Call this only when RESEARCH_FLAG was on during the query as well, otherwise the
            // failures were never set.
            sb.append(failuresToString());
            sb.append("\n");
        }
        val = pBwr.getFlag(BWRFlag.NEW_TRIPLE_FLAG);
        if (val) {
            List<Triple> lt = getNewTriples();
            sb.append("New triples:\n=================================\n");
            for (Triple t : lt) {
                sb.append(InfUtils.tripleToN3(t, " ", true));
            }
            sb.append("\n\n");
        }
        sb.append("Solutions:\n===============================\n");
        sb.append(getAnswerTriplesAsStr());
        return sb.toString();
    }
}
