/*
 * For a goal whose subject P and object C come from the current goal triple, checks that P is
 * typed owl:ObjectProperty and C owl:Class, then runs the body of the factory's domain
 * inconsistency rule for P and C, minus its first triple, as a query. If that query throws
 * IllegalStateException the builtin fails; otherwise (P, rdfs:domain, C) is added as a new fact
 * and true is returned. Each failing check returns false before addNewFacts is reached, so a
 * failed goal adds nothing.
 */
package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.owl.OWLRulesFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateDomain extends OWLDLBuiltin {
    private static final String LN = "createDomain";
    private static final URIRef BOUND_URI =
        new URIRef("http://sw/owlDL#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData)
        throws BuiltinException {

        /*---------------------------------------------------------------------
         * Retrieve the current goal
        ---------------------------------------------------------------------*/
        Triple builtin = pInfData.getCurrentGoal();

        // get the names of the candidate property and the class
        Element object=builtin.getObject();
        Element subject= builtin.getSubject();


        // The two type triples are passed together to queryS, and an empty result list counts as
        // the check failing.
        List<Triple> tl1 = new ArrayList<Triple>(3);

        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);

        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.CLASS);

        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);

        // On an empty result the identical two-triple query is built and run once more, and only a
        // second empty result returns false.
        if (l1.size() == 0) {
        	tl1 = new ArrayList<Triple>(3);

            q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);

            tl1.add(q1);
            q1 = new BasicTriple(object, RDF.TYPE, OWL.CLASS);

            tl1.add(q1);
            l1 = pInfData.queryS(tl1);
            if (l1.size() == 0) {
            	return false;
            }
        }

        // the domain is rejected if querying the inconsistency rule's body fails
        OWLRulesFactory orf = getRulesFactory();
        // The antecedent triples come from the rule built for this P and C, and the first one is
        // removed before the rest are queried.
        Rule r = orf.makeDomainInconsistencyRule(subject, object);
        List<Triple> lt = r.getAntecedent().getTriples();

        lt.remove(0);

        // Only the exception decides here: the returned rows are not looked at, so a normal
        // return, even with no rows, lets the domain fact be added.
        try {
            pInfData.queryS(lt);
        } catch (IllegalStateException ise) {
            return false;
        }

        /*---------------------------------------------------------------------
        * Create new fact of the form rdfs(subject, rdfs:domain, object).
       ---------------------------------------------------------------------*/

        Triple toAdd =
            new BasicTriple(subject, RDFS.DOMAIN, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);

        pInfData.addNewFacts(set3);

        return true;
    }
}
