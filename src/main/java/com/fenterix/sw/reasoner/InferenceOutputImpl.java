package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InferenceOutputImpl implements InferenceOutput
{
    // Data members
    /** The original query triples */
    List<Triple> _query;
    /** Controlling the performance of the inference. */
    private long _inferenceStartTime = 0;
    private long _inferenceStopTime = 0;
    /** Counting number of inference loops made. (inside the while loop) */
    private int _inferenceCounter = 0;
    /** Controlling the number of unifications done when inferencing. */
    private int _unificationCounter = 0;
    /** The proofs found by the inference */
    private List<Proof> _proofs;
    /** Result of the inference - as substitutions */
    protected List<SubstitutionList> _results;


    @Override
    public String getStatistics()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("Inference time in seconds: ");
        // The times are treated as milliseconds, so the difference divided by 1000.0 gives
        // seconds.
        sb.append((_inferenceStopTime - _inferenceStartTime) / 1000.0);
        sb.append("\n");
        sb.append("Inference loops: ");
        sb.append(_inferenceCounter);
        sb.append("\n");
        sb.append("Unifications / second: ");

        // If the start and stop times are equal, this divides by 0.0 and prints Infinity or NaN
        // instead of throwing.
        sb.append(_unificationCounter / ((_inferenceStopTime - _inferenceStartTime) / 1000.0));

        sb.append("\n");
        sb.append("Number of paths: ");

        // This throws NullPointerException if setResults has not been called.
        sb.append(_results.size());

        return sb.toString();
    }

    /**
     * This method returns the proofs in a String format.
     * @return A string representing the proofs.
     */
    @Override
    public String getProofsAsStr()
    {
        StringBuilder sb = new StringBuilder();

        for (Proof proof : _proofs)
        {
            sb.append("Proof:\n\n");
            sb.append(proof);
            sb.append("\n");
            sb.append("=================================================  ");
        }
        return sb.toString();
    }

    /**
     * This method returns all new facts.
     *
     * @return A List of all new facts.
     */
    @Override
    public List<Triple> getNewTriples()
    {
        List<Triple> temp = new ArrayList<Triple>(5);
        for (Proof proof : _proofs)
        {
            temp.addAll(proof.getNewTriples());
        }
        // Proofs may derive the same triple, so duplicates are removed across all proofs.
        return InfUtils.eliminateDoubleTriples(temp);
    }

    /**
     * This method returns all rules used in proofs.
     *
     * @return A List of all used rules.
     */
    @Override
    public List<Rule> getRulesInProofs()
    {
        List<Rule> usedRules = new ArrayList<Rule>(3);
        for (Proof proof : _proofs)
        {
            usedRules.addAll(proof.getUsedRules());
            InfUtils.eliminateDoubleRules(usedRules);
        }

        return InfUtils.eliminateDoubleRules(usedRules);
    }

    /**
     * This method returns the answer triples in a String format.
     *
     * @return A string representing the answer triples in N3 format.
     */
    @Override
    public String getAnswerTriplesAsStr()
    {
        StringBuilder sb = new StringBuilder();
        // Clean the results
        List<SubstitutionList> cleaned = InfUtils.cleanSubstitutions(_results, _query);

        // Has no solutions?
        if (_results.size() == 0)
        {
            sb.append("No solutions were found!");
        }
        // The query was proven
        else if (cleaned.size() == 0)
        {
            sb.append("The query has been verified.");
        }
        // Some solutions were found
        else
        {
            // Get the result triples from the model
            List<List<Triple>> resultTriples = new ArrayList<List<Triple>>(3);
            for (SubstitutionList subst : cleaned)
            {
                resultTriples.add(subst.
                    applyToTripleset(_query));
            }

            // Drop the double solutions off
            resultTriples = InfUtils.eliminateDoubleTriplesets(resultTriples);

            // loop over the solutions to cleanly remove double triples (because variables).
            for (List<Triple> lt : resultTriples)
            {
                // Duplicates within one solution are removed because different variables may be
                // bound to the same value, giving identical triples.
                lt = InfUtils.eliminateDoubleTriples(lt);
                sb.append("Solution:\n");
                // Loop over the list
                for (Triple t : lt)
                {
                    sb.append(InfUtils.tripleToN3(t, " ", true));
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * This method return the answer triples.
     *
     * @return A List of answer triples.
     */
    @Override
    public List<List<Triple>> getAnswerTriples()
    {
        // Clean the results
        List<SubstitutionList> cleaned = InfUtils.cleanSubstitutions(_results, _query);

        // Has no solutions?
        if (_results.size() == 0)
        {
            // Null means no solution, while an empty list means the query was verified; callers
            // must tell the two apart.
            return null;
        }
        // The query was proven
        else if (cleaned.size() == 0)
        {
            return Collections.emptyList();
        }
        // Some solutions were found
        else
        {
            // Get the result triples from the model
            List<List<Triple>> resultTriples = new ArrayList<List<Triple>>(3);
            for (SubstitutionList subst : cleaned)
            {
                resultTriples.add(subst.applyToTripleset(_query));
            }
            return resultTriples;
        }
    }

    /**
     * This method returns the answer substitutions in a String format.
     *
     * @return A string representing the answer substitutions in N3 format.
     */
    @Override
    public String getAnswerSubstitutionsAsStr()
    {
        StringBuilder sb = new StringBuilder();
        // Clean the results
        List<SubstitutionList> cleaned = InfUtils.cleanSubstitutions(_results, _query);

        // Has no solutions?
        if (_results.size() == 0)
        {
            sb.append("No solutions were found!");
        }
        // The query was proven
        else if (cleaned.size() == 0)
        {
            sb.append("The query has been verified.");
        }
        // Some solutions were found
        else
        {
            sb.append("Results : ");
            sb.append(cleaned);
        }
        return sb.toString();
    }

    /**
     * This method returns the answer substitutions.
     *
     * @return A List of answer substitutions.
     */
    @Override
    public List<SubstitutionList> getAnswerSubstitutions()
    {
        return _results;
    }

    /**
     * This method is to generate rules based on the proofs and the query.
     *
     * @return return the rules generated.
     */
    public List<Rule> generateRules()
    {
        // Prepare local rule set
        List<Rule> listOut = new ArrayList<Rule>(3);

        // Get the rule eliminator
        RuleEliminator re = new RuleEliminator();

        // Loop over proofs and fill into the set
        for (Proof proof : _proofs)
        {
            // Add rule to the list
            listOut.add(proof.generateRule(_query));

        }

        // Each proof yields one rule generalized from the query, and the eliminator then discards
        // redundant ones.
        return re.eliminateRules(listOut);

    }

    /**
     * pSize is not used; the generic query is built only from the query and the rules.
     */
    public GenericQuery makeGenericQuery(int pSize, List<Rule> pTemp, List<Triple> pQuery)
    {
        List<Triple> temp1 = GenericQuery.getGenericQuery(pQuery, pTemp);
        return new GenericQuery(temp1, pTemp);
    }

    public void setResults(List<SubstitutionList> pResultsIn)
    {
        _results = pResultsIn;
    }

    public void setPerformanceParameters(long pInferenceStartTime, long pInferenceStopTime,
                                         int pInferenceCounter, int pUnificationCounter)
    {
        _inferenceStartTime = pInferenceStartTime;
        _inferenceStopTime = pInferenceStopTime;
        _inferenceCounter = pInferenceCounter;
        _unificationCounter = pUnificationCounter;
    }

    public void setProofs(List<Proof> pProofs)
    {
        _proofs = pProofs;
    }

    public void setQuery(List<Triple> pQuery)
    {
        _query = pQuery;
    }
}
