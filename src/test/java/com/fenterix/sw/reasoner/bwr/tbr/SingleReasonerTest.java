/*
 * Checks that TabledReasoner gives, for left-recursive rules, every answer ForwardReasoner derives
 * after process. The facts form a :sub cycle through x, y and z, with one more edge from z to w.
 * The transitive rule therefore lets x reach all four nodes, while w reaches none. The tests also
 * cover clones, facts and rules given as separate models, conjunctions in either order, and
 * replacing the facts with setFacts.
 */
package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.ReasonerFactory;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SingleReasonerTest {

    private static final String FACTS = "@prefix : <http://ex/#>.\n"
            + ":x :sub :y. :y :sub :z. :z :sub :x. :z :sub :w.\n";

    /** Left recursive: a plain backward search would call the rule again for ever. */
    private static final String RULE = "@prefix : <http://ex/#>.\n"
            + "{?a :sub ?b. ?b :sub ?c} => {?a :sub ?c}.\n";

    private static Model parse(String pN3) throws Exception {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        return mb.newModelFromString(Syntax.N3, pN3);
    }

    private static Set<String> solve(Reasoner pReasoner, String pQuery) throws Exception {
        Set<String> out = new TreeSet<String>();
        Model query = parse("@prefix : <http://ex/#>.\n" + pQuery);
        for (TripleSet ts : pReasoner.findSolutionSets(query)) {
            out.add(ts.get(0).getObject().asURIRef().getLocalName());
        }
        return out;
    }

    @Test
    public void tabledLeftRecursionGivesEveryAnswerAsTheForwardReasoner() throws Exception {
        Model all = parse(FACTS + RULE);
        // From x: y directly, z through y, x back around the cycle, and w through z.
        Set<String> expected = Set.of("w", "x", "y", "z");
        assertEquals(expected, solve(ReasonerFactory.getTabledReasoner(all), ":x :sub ?o."));
        assertEquals(expected, solve(ReasonerFactory.getTabledReasoner(all).cloneReasoner(), ":x :sub ?o."));
        ForwardReasoner fwd = new ForwardReasoner(all);
        fwd.process();
        assertEquals(expected, solve(fwd, ":x :sub ?o."));
        // facts and rules given apart make up the same model
        Reasoner parts = ReasonerFactory.getTabledReasoner(parse(FACTS), parse(RULE));
        assertEquals(expected, solve(parts, ":x :sub ?o."));
        // w has no outgoing :sub edge, so the answer set is empty.
        assertEquals(Set.of(), solve(ReasonerFactory.getTabledReasoner(all), ":w :sub ?o."));
    }

    @Test
    public void aTabledConjunctionIsAnsweredWhicheverTripleComesFirst() throws Exception {
        Model m = parse("@prefix : <http://ex/#>.\n"
                + ":ann :parentOf :bob. :bob :parentOf :cid. :bob :parentOf :eve. :cid :parentOf :dan.\n"
                + "{?x :parentOf ?y} => {?x :ancestorOf ?y}.\n"
                + "{?x :ancestorOf ?y. ?y :parentOf ?z} => {?x :ancestorOf ?z}.\n");
        // The same conjunction is written in both orders. :ann has the descendants bob, cid, eve
        // and dan; bob has two children and cid one, giving three pairs.
        for (String q : new String[] {":ann :ancestorOf ?d. ?d :parentOf ?e.",
                "?d :parentOf ?e. :ann :ancestorOf ?d."}) {
            Model query = parse("@prefix : <http://ex/#>.\n" + q);
            assertEquals(q, 3, ReasonerFactory.getTabledReasoner(m).findSolutionSets(query).size());
        }
    }

    @Test
    public void aTabledReasonerAnswersOverTheFactsItWasLastGiven() throws Exception {
        Model query = parse("@prefix : <http://ex/#>.\n:x :sub ?o.");
        Model other = parse("@prefix : <http://ex/#>.\n:x :sub :q.");
        // A reasoner made without facts receives the facts and rules as an argument of
        // findSolutions.
        assertFalse(new TabledReasoner().findSolutions(parse(FACTS + RULE), query).isEmpty());
        TabledReasoner facts = new TabledReasoner(parse(FACTS));
        facts.setFacts(other);
        // After setFacts the solution is the single triple of the new facts, :x :sub :q, so the
        // facts given to the constructor no longer answer the query.
        assertEquals(other.getTriples(), facts.applySolutions(query).iterator().next().getTriples());
    }
}
