/*
 * Tests the scheduled forward reasoner on small N3 rule bases, mostly the shared FAMILY facts.
 * Each test parses facts and a query into separate models and calls process once. It then calls
 * runOnce until it returns true and reads answers back through findSolutionSets or applySolutions.
 * Several tests run a ForwardReasoner with the same flags next to it and expect the same answers.
 * Others cover rule selection, execX round limits, OWL axioms pulled in by an ontology, and rules
 * with a variable predicate next to a definitive service.
 */
package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.Reasoner;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForwardScheduledTest {

    /**
     * Prepended to every fact and query string so that ':' names resolve in the same namespace
     * everywhere.
     */
    private static final String P = "@prefix : <http://ex/#>.\n";

    /** :rel needs :anc, which needs :parent; :fan is never asked for. */
    private static final String FAMILY = P + ":a :parent :b. :b :parent :c. :x :parent :y. :a :likes :b.\n"
            + "{?x :parent ?y} => {?x :anc ?y}.\n{?x :parent ?z. ?z :anc ?y} => {?x :anc ?y}.\n"
            + "{?x :anc ?y} => {?x :rel ?y}.\n{?x :likes ?y} => {?x :fan ?y}.\n";

    /**
     * The test expects the magic rewrite of :anc to add a triple with this predicate whose subject
     * is :a.
     */
    private static final URIRef MAGIC_ANC = new URIRef("http://sw/swlog/magic#anc");

    /**
     * Containers are not turned into triples. Each call builds a new model, so each reasoner and
     * query gets its own copy.
     */
    static Model parse(String pN3) throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        return mb.newModelFromString(Syntax.N3, pN3);
    }

    /**
     * Takes the object of the first triple in each solution set and keeps its local name. The
     * TreeSet removes duplicates, so the result can be compared with Set.of in any order. For
     * example, ":a :rel ?w." over FAMILY gives {"b", "c"}.
     */
    private static Set<String> objects(Reasoner pReasoner, String pQuery) throws Exception {
        Set<String> out = new TreeSet<String>();
        for (TripleSet ts : pReasoner.findSolutionSets(parse(P + pQuery))) {
            out.add(ts.get(0).getObject().asURIRef().getLocalName());
        }
        return out;
    }

    /** Runs the rounds as SuperScheduler does: process, then runOnce until it is done. */
    private static ForwardScheduled scheduled(String pQuery, FWDFlag pFlag) throws Exception {
        FWDFlagOwnerImpl flags = new FWDFlagOwnerImpl();
        if (pFlag != null) flags.setFlag(pFlag, true);
        // The facts are always FAMILY; only the query and the optional flag change between tests.
        ForwardScheduled fs = new ForwardScheduled(parse(FAMILY), parse(P + pQuery), false, flags);
        fs.process();
        // runOnce does the work of one round and returns true once the rounds are finished, so the
        // loop body stays empty.
        while (!fs.runOnce()) {
        }
        return fs;
    }

    @Test
    public void scheduledRoundsDeriveEveryAnswer() throws Exception {
        // :a :parent :b and :b :parent :c give :anc for a-b, b-c and a-c, and :rel follows from
        // :anc.
        ForwardScheduled fs = scheduled(":a :rel ?w.", null);
        assertEquals(Set.of("b", "c"), objects(fs, ":a :rel ?w."));
        // Without a flag, every :rel is derived, including :x :rel :y, which the query never
        // mentioned.
        assertEquals(Set.of("y"), objects(fs, ":x :rel ?w."));
    }

    @Test
    public void magicSetsDeriveOnlyWhatTheBoundQueryNeeds() throws Exception {
        // Builds the plain ForwardReasoner through setQuery and setFlag, while the scheduled one
        // gets its flags through the constructor.
        ForwardScheduled fs = scheduled(":a :rel ?w.", FWDFlag.MAGIC_FLAG);
        ForwardReasoner fwd = new ForwardReasoner(parse(FAMILY));
        fwd.setQuery(parse(P + ":a :rel ?w."));
        fwd.setFlag(FWDFlag.MAGIC_FLAG, true);
        fwd.process();
        for (Reasoner r : new Reasoner[] {fs, fwd}) {
            assertEquals(Set.of("b", "c"), objects(r, ":a :rel ?w."));
            // the :rel rule is guarded by the magic seed of :a only
            assertEquals(Set.of(), objects(r, ":x :rel ?w."));
        }
        // a magic rule hands the binding of :a on to the :anc rules
        boolean passed = false;
        for (Triple t : fs.getFullModel().getTriples()) {
            // The |= keeps passed true once any triple matches, so every triple of the full model
            // is scanned.
            passed |= t.getPredicate().equals(MAGIC_ANC) && t.getSubject().equals(new URIRef("http://ex/#a"));
        }
        assertTrue(passed);
    }

    @Test
    public void ruleSelectionKeepsTheRulesThatConcludeTheQuery() throws Exception {
        ForwardScheduled fs = scheduled(":a :rel ?w.", FWDFlag.SELECT_RULES_FLAG);
        assertEquals(Set.of("b", "c"), objects(fs, ":a :rel ?w."));
        // The :fan rule neither concludes :rel nor feeds it, so :a :likes :b yields no :fan triple
        // once rules are selected.
        assertEquals(Set.of(), objects(fs, ":a :fan ?w."));
    }

    @Test
    public void magicSetsGiveEveryAnswerOfARightRecursiveRule() throws Exception {
        String family = P + ":ann :parentOf :bob. :bob :parentOf :cid. :bob :parentOf :eve. :cid :parentOf :dan.\n"
                + "{?x :parentOf ?y} => {?x :ancestorOf ?y}.\n"
                + "{?x :parentOf ?y. ?y :ancestorOf ?z} => {?x :ancestorOf ?z}.\n";
        FWDFlagOwnerImpl flags = new FWDFlagOwnerImpl();
        flags.setFlag(FWDFlag.MAGIC_FLAG, true);
        String[] queries = {":ann :ancestorOf ?d.", "?a :ancestorOf :dan."};
        // Ann is an ancestor of bob, cid, eve and dan (4). The ancestors of dan are cid, bob and
        // ann (3). One query binds the subject and the other binds the object of the
        // right-recursive rule.
        int[] answers = {4, 3};
        for (int i = 0; i < queries.length; i++) {
            Model query = parse(P + queries[i]);
            // Both reasoners share one query model but each gets its own parse of the facts.
            ForwardReasoner fwd = new ForwardReasoner(parse(family), query, false, flags);
            ForwardScheduled fs = new ForwardScheduled(parse(family), query, false, flags);
            fwd.process();
            fs.process();
            while (!fs.runOnce()) {
            }
            // The query text serves as the assertion message, so a failure names the query that
            // went wrong.
            assertEquals(queries[i], answers[i], fwd.applySolutions(query).size());
            assertEquals(queries[i], answers[i], fs.applySolutions(query).size());
        }
    }

    @Test
    public void execXLimitsTheRoundsARuleFires() throws Exception {
        // The rule adds one to the count, and execX "2" is expected to let it fire in only two
        // rounds.
        String counter = P + "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
                + "@prefix swutils: <http://sw/utils#>.\n:k :count 0.\n"
                + "{[] swutils:execX \"2\". ?c :count ?n. (?n 1) math:sum ?m} => {?c :count ?m}.\n";
        ForwardScheduled fs = new ForwardScheduled(parse(counter), parse(P + ":k :count ?n."), false,
                new FWDFlagOwnerImpl());
        fs.process();
        // The cap of ten rounds ends the loop even if runOnce never reports that it is finished.
        for (int round = 0; round < 10 && !fs.runOnce(); round++) {
        }
        Set<String> counts = new TreeSet<String>();
        for (TripleSet ts : fs.findSolutionSets(parse(P + ":k :count ?n."))) {
            counts.add(ts.get(0).getObject().asLiteral().getValue());
        }
        // Counts are read as literal strings. The first two firings add 1 and 2 beside the
        // original 0, and no 3 may appear.
        assertEquals(Set.of("0", "1", "2"), counts);
    }

    @Test
    public void magicSetsAnswerAQueryOnARulesSecondConsequent() throws Exception {
        String family = P + ":a :parent :b. :b :parent :c. :x :parent :y.\n"
                + "{?x :parent ?y} => {?x :anc ?y. ?y :desc ?x}.\n";
        FWDFlagOwnerImpl flags = new FWDFlagOwnerImpl();
        flags.setFlag(FWDFlag.MAGIC_FLAG, true);
        Model query = parse(P + ":c :desc ?w.");
        ForwardReasoner fwd = new ForwardReasoner(parse(family), query, false, flags);
        ForwardScheduled fs = new ForwardScheduled(parse(family), query, false, flags);
        fwd.process();
        fs.process();
        while (!fs.runOnce()) {
        }
        for (Reasoner r : new Reasoner[] {fs, fwd}) {
            // Only :b :parent :c gives a :desc triple with subject :c.
            assertEquals(Set.of("b"), objects(r, ":c :desc ?w."));
        }
    }

    @Test
    public void anOntologyBringsTheOWLAxiomsIntoTheRounds() throws Exception {
        // Declaring an ontology is what brings in the property axioms, so :p1 reaches :p3 through
        // :p2.
        String props = P + ":o a owl:Ontology. :p1 rdfs:subPropertyOf :p2. :p2 rdfs:subPropertyOf :p3.\n";
        // Filling an empty reasoner with setFacts must act like passing the facts to the
        // constructor.
        ForwardScheduled empty = new ForwardScheduled();
        empty.setFacts(parse(props));
        for (ForwardScheduled fs : new ForwardScheduled[] {new ForwardScheduled(parse(props)), empty}) {
            fs.process();
            while (!fs.runOnce()) {
            }
            assertEquals(Set.of("p2", "p3"), objects(fs, ":p1 rdfs:subPropertyOf ?x."));
        }
    }

    @Test
    public void aDefinitiveServiceLeavesRulesWithAVariablePredicateRunning() throws Exception {
        // Besides :a :p :b, the definitiveService triple also matches ?x ?q ?y. Only the :b match
        // matters to the query.
        ForwardScheduled fs = new ForwardScheduled(parse(P + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
                + "<http://localhost:1/rim#m> log:definitiveService :supplier. :a :p :b.\n"
                + "{?x ?q ?y} => {?y :seen ?x}.\n"));
        fs.process();
        while (!fs.runOnce()) {
        }
        assertEquals(Set.of("a"), objects(fs, ":b :seen ?x."));
    }
}
