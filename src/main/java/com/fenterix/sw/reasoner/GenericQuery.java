package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A generic query together with the rule set that belongs to it.
 *
 */
public class GenericQuery
{

    // datamembers
    private List<Triple> _genericQuery;
    private List<Rule> _ruleSet;

    // ctors
    public GenericQuery(final List<Triple> pGenericQuery, final List<Rule> pRuleSet)
    {
        _genericQuery = pGenericQuery;
        _ruleSet = pRuleSet;
    }

    public GenericQuery()
    {
        _genericQuery = new ArrayList<Triple>(2);
        _ruleSet = new ArrayList<Rule>(2);
    }

    // accessors and others
    public List<Triple> getGenericQuery()
    {
        return _genericQuery;
    }

    public List<Rule> getRuleSet()
    {
        return _ruleSet;
    }

    /**
     * Returns the Generic Query generated into a String.
     *
     */
    public String toN3()
    {
        // Prepare the output
        StringBuilder sb = new StringBuilder();

        // Generic Query
        // ------------------
        // Write a start of a Generic Query
        sb.append("[:GenericQuery { ###\n");

        //	Add the Generic Query
        sb.append(InfUtils.tripleListToN3(_genericQuery, "", true));

        //	Add the Rules
        sb.append(InfUtils.ruleListToN3(_ruleSet, "", true));

        // Write an end of a Generic Query
        sb.append("\n}.###\n");

        // Return the output
        return sb.toString();
    }

    /**
     * This is to write the generic query to file
     *
     *
     * @param pGenericQueries
     */
    public static void writeGenericQueries(final List<GenericQuery> pGenericQueries,
                                           final URL pGenericQueryFile)
    {
        // Prepare the writer
        StringBuilder sb = new StringBuilder();

        // Loop over the list
        for (GenericQuery genQuery : pGenericQueries)
        {
            sb.append(genQuery.toN3());
            // Separate the generic queries by a line break
            sb.append("\n");
        }

        // Write the content to file
        try
        {
            // The URL's file part is used as a local path, so only file URLs work. Any failure is
            // only logged, and if write throws, the writer is not closed.
            BufferedWriter out = new BufferedWriter(new FileWriter(pGenericQueryFile.getFile()));
            out.write(sb.toString());
            out.close();
        }
        catch (Exception e)
        {
            Logger.getLogger("").log(Level.SEVERE, "Cannot write the list of generic queries:" + e);
        }

    }

    // method
    /**
     * This method reads the generic query-rule-pairs Input :
     * pGenericQueryURL = the URL where the generic queries are placed An attempt to read each object within ### chars
     */
    public static List<GenericQuery> readGenericQueries(final URL pGenericQueryURL)
    {
        // A read error is logged and whatever queries were parsed before it are returned, so a
        // partial list and an empty list both look like success.
        List<GenericQuery> genQueries = new ArrayList<GenericQuery>(3);
        BufferedReader input = null;
        try
        {
            // start reading
            input = new BufferedReader(new FileReader(pGenericQueryURL.getFile()));
            String line = input.readLine();

            /**
             * Read the file to the end. If the line contains ###, then enter as the data to read. i.e. each object
             * within ### will be read and parsed
             */
            while (line != null) // end of stream
            {

                StringBuilder s = new StringBuilder();
                // Only a line containing ### starts a block. The line directly after it is
                // appended without checking for ### or null, and the block ends at the next ###
                // line or at end of file.
                if (line.contains("###"))
                {
                    s.append(input.readLine());
                    String s1 = input.readLine();
                    while (true)
                    {
                        if (s1 == null)
                        {
                            break;
                        }
                        if (s1.contains("###"))
                        {
                            break;
                        }

                        // Lines are joined with no separator, so each N3 statement has to end in a
                        // way that stays valid when lines are run together.
                        s.append(s1);
                        s1 = input.readLine();
                    }

                    s1 = s.toString();
                    ModelBuilder mb = new MemMultiIndexModelBuilder();
                    // Containers are kept as containers rather than expanded into triples, so that
                    // rules and triples read back as written by toN3.
                    mb.setContainersAsTriples(false);
                    Model genQuery = mb.newModelFromString(Syntax.N3, s1);

                    List<Triple> triplesRead = new ArrayList<Triple>(genQuery.getTriples());
                    List<Rule> ruleSet = new ArrayList<Rule>(genQuery.getRules());
                    genQueries.add(new GenericQuery(triplesRead, ruleSet));

                }
                // prepare
                line = input.readLine();
            }

        }
        catch (Exception e)
        {
            Logger.getLogger("").log(Level.SEVERE, "I cannot read the generic queries: " + e);
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                    // nothing more can be done if closing fails
                }
            }
        }

        return genQueries;
    }

    /**
     * Constructs the generic query from the given query and given rules.
     */
    public static List<Triple> getGenericQuery(final List<Triple> pQuery,
                                               final List<Rule> pRules)
    {
        List<Triple> genericQuery = new ArrayList<Triple>(3);
        MutablePattern pattern = new MutablePattern();
        String var = "var";
        // The counter is shared across all query triples, so each new variable name is unique in
        // the whole generic query: var1, var2, and so on.
        int counter = 1;

        // pos 1 is the subject, pos. 3 is the object
        // loop over the query
        for (Triple t : pQuery)
        {
            boolean subjectFlag = false;
            boolean objectFlag = false;
            // Get the subject and object
            Element e1 = t.getElementAt(TriplePos.SUBJECT);
            Element e3 = t.getElementAt(TriplePos.OBJECT);

            // Start the pattern

            pattern.setCombination(TriplePos.PREDICATE, t.getElementAt(TriplePos.PREDICATE));
            pattern.setCombination(TriplePos.SUBJECT, e1);
            pattern.setCombination(TriplePos.OBJECT, e3);

            // A triple whose subject and object are both variables is already generic and is
            // copied unchanged.
            if (e1.isVariable() && e3.isVariable())
            {
                genericQuery.add(t);
            }
            else
            {
                // go over each rule and each of its consequent
                for (Rule rule : pRules)
                {
                    if (subjectFlag && objectFlag)
                    {
                        break;
                    }

                    for (Triple c : rule.getConsequent().getTriples())
                    {
                        if (subjectFlag && objectFlag)
                        {
                            break;
                        }

                        if (Substitution.checkMatching(t, c))
                        {

                            // check if e2 is a variable, not ground term
                            if (!e1.isVariable())
                            {
                                Element e2 = c.getElementAt(TriplePos.SUBJECT);
                                if (e2.isVariable())
                                {
                                    pattern.setCombination(TriplePos.SUBJECT, new AnonVariable(var + counter));
                                    counter++;
                                    subjectFlag = true;
                                }
                            }

                            if (!e3.isVariable())
                            {
                                // check if e4 is a variable, not ground term
                                Element e4 = c.getElementAt(TriplePos.OBJECT);
                                if (e4.isVariable())
                                {
                                    pattern.setCombination(TriplePos.OBJECT, new AnonVariable(var + counter));
                                    counter++;
                                    objectFlag = true;
                                }

                            }

                        }
                    }

                }

                // Add the new triple to the generic query
                genericQuery.add(pattern.freeze());
            }
        }

        return genericQuery;

    }

    /**
     * It's the toString method, mate.
     */
    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();

        sb.append("Generic query = ");
        sb.append(_genericQuery);
        sb.append("\n");
        sb.append("Ruleset: \n");
        sb.append(_ruleSet);
        sb.append("\n");

        return sb.toString();

    }
}
