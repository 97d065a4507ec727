/*
 * Checks AdvancedBWR, the backward reasoner, on small N3 models of facts and rules, running
 * queries the way the workbench does and comparing answers as sorted, normalized N3 strings.
 * FAMILY holds the shared facts and rules: a parent chain with a recursive ancestor rule, a
 * math:sum builtin, negation with swlog:not and a choice with swlog:or. Tests cover proofs,
 * failures, builtins, rules selected by label, the inference limit against a looping rule, list
 * answers, and agreement with ForwardReasoner.
 */
package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Proof;
import com.fenterix.sw.reasoner.builtins.DefaultBuiltinRegistry;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BackwardReasonerTest {

    private static final String PREFIXES = "@prefix : <http://ex/#>.\n"
            + "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
            + "@prefix swlog: <http://sw/log#>.\n";

    /**
     * The chain a→b→c→d gives a the ancestors b, c and d; a's age 40 plus bonus 2 gives a total of
     * 42; Calm and Odd use swlog:not and swlog:or.
     */
    private static final String FAMILY = PREFIXES
            + ":a :parent :b. :b :parent :c. :c :parent :d. :a :age 40; :bonus 2. :b :age 20.\n"
            + ":a :knows :x, :y. :y :likes :z. :b :knows :x.\n"
            + "{?x :parent ?y} => {?x :anc ?y}.\n"
            + "{?x :parent ?z. ?z :anc ?y} => {?x :anc ?y}.\n"
            + "{?x :age ?m. ?x :bonus ?n. (?m ?n) math:sum ?s} => {?x :total ?s}.\n"
            + "{?p :knows ?k. ?p swlog:not {?p :knows ?q. ?q :likes :z}} => {?p a :Calm}.\n"
            + "{?p :age ?n. ?p swlog:or ({?p :parent :c} {?p :knows :y})} => {?p a :Odd}.\n";

    /**
     * One builder shared by every parse, so parse sets the container setting again on each call.
     */
    private static final ModelBuilder MB = new MemMultiIndexModelBuilder();

    private static Model parse(String pN3) throws Exception {
        MB.setContainersAsTriples(false);
        return MB.newModelFromString(Syntax.N3, PREFIXES + pN3);
    }

    /** The answers as sorted N3, the way the workbench lists them. */
    private static Set<String> answers(List<List<Triple>> pAnswers) {
        // The TreeSet sorts the answers and drops duplicates.
        Set<String> out = new TreeSet<String>();
        // A null list, as a query with no answers returns, counts as an empty set.
        for (List<Triple> l : pAnswers == null ? List.<List<Triple>>of() : pAnswers) {
            // Full ex URIs become :name, rdf:type becomes "a", and runs of whitespace collapse,
            // giving strings such as ":a :anc :b .".
            out.add(InfUtils.tripleListToN3(l, "", true).replaceAll("<http://ex/#(\\w+)>", ":$1")
                    .replace("<" + RDF.TYPE.getURI() + ">", "a").replaceAll("\\s+", " ").trim());
        }
        return out;
    }

    /** Runs a query as the workbench does: reset, flags, limit, queryByModel. */
    private static BWRInferenceOutput ask(AdvancedBWR pBwr, Model pFacts, String pQuery,
            int pLimit) throws Exception {
        // Each call gets a new copy of the default builtin registry; the calls that follow mirror
        // the workbench's order of reset, limit and flag.
        pBwr.setBuiltinRegistry(DefaultBuiltinRegistry.getInstance().newFromDefault("test"));
        pBwr.reset(pFacts);
        pBwr.setInferenceLimit(pLimit);
        pBwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        return pBwr.queryByModel(parse(pQuery));
    }

    private static Set<String> ask(String pQuery) throws Exception {
        // A new reasoner and a freshly parsed FAMILY each time, with a limit of 0.
        return answers(ask(new AdvancedBWR(), parse(FAMILY), pQuery, 0).getAnswerTriples());
    }

    @Test
    public void workbenchQueryGivesEverySolutionWithItsProof() throws Exception {
        AdvancedBWR bwr = new AdvancedBWR();
        BWRInferenceOutput out = ask(bwr, parse(FAMILY), ":a :anc ?w.", 1000);
        assertEquals(Set.of(":a :anc :b .", ":a :anc :c .", ":a :anc :d ."),
                answers(out.getAnswerTriples()));
        List<Proof> proofs = bwr.getProofs();
        // One proof for each of the three answers.
        assertEquals(3, proofs.size());
        // the proofs of :b, :c and :d hold one, two and three parent facts, bound, each with
        // the rule that used it
        int facts = 0;
        // Rules in a proof are told apart from facts by being Rule instances; every fact must be
        // grounded, and each proof needs at least one rule.
        for (Proof p : proofs) {
            int rules = 0;
            for (Triple t : p.getMatchedTriples()) {
                if (t instanceof Rule) {
                    rules++;
                } else {
                    facts++;
                    assertTrue(t.toString(), InfUtils.testGrounded(t));
                }
            }
            assertTrue(rules > 0);
        }
        // The proofs for :b, :c and :d use 1, 2 and 3 parent facts: 1 + 2 + 3 = 6.
        assertEquals(6, facts);
    }

    @Test
    public void failingQueryAndBuiltinsInRuleBodies() throws Exception {
        // :d has no parent, so it has no ancestor, and the answer list is null.
        assertNull(ask(new AdvancedBWR(), parse(FAMILY), ":d :anc ?w.", 0).getAnswerTriples());

        // 40 + 2 = 42 gives a total typed xsd:integer.
        assertEquals(Set.of(":a :total \"42\"^^<http://www.w3.org/2001/XMLSchema#integer> ."),
                ask("?x :total ?s."));
        // a builtin given wrong arguments fails its goal, it does not end the search
        assertEquals(Set.of(), ask("(:a) math:sum ?s. :a :anc ?w."));
        // a query model keeps no order: the builtin still reads what the other goal binds
        assertEquals(1, ask("(?n 1) math:sum ?s. :b :age ?n.").size());
    }

    @Test
    public void aFailureEndsWithTheGoalThatFailed() throws Exception {
        AdvancedBWR bwr = new AdvancedBWR();
        bwr.reset(parse(":a :p :b. {?x :p ?y. ?y :q ?z} => {?x :r ?z}."));
        bwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        bwr.setFlag(BWRFlag.RESEARCH_FLAG, true);
        // After :a :p :b binds ?y to :b, the goal :b :q ?z has no fact or rule to match, so the
        // report must name it as the failed goal.
        String failure = bwr.queryByModel(parse(":a :r ?w.")).failuresToString();
        assertTrue(failure, failure.matches("(?s).*Failed goal:\\s*<http://ex/#b> <http://ex/#q> .*"));
    }

    /**
     * Calm: a knows :y, which likes :z, so only b, whose :x likes nothing, passes the negation.
     * Odd: a knows :y and b's parent is :c, so each of the two branches answers once.
     */
    @Test
    public void negationAndOrInLogicMode() throws Exception {
        // :a knows :x first, which likes nothing; the negation still sees :y
        assertEquals(Set.of(":b a :Calm ."), ask("?p a :Calm."));
        // both triple sets of the or give answers
        assertEquals(Set.of(":a a :Odd .", ":b a :Odd ."), ask("?p a :Odd."));
    }

    @Test
    public void controlProvesOnTheFactsOrWithoutLabelledRules() throws Exception {
        // The rule labelled "t" makes :q a :T and the unlabelled one makes :v a :T; "data_only"
        // uses facts alone and gives only :p, while ("t") leaves out rules labelled t and gives :p
        // and :v.
        Model m = parse(":p a :T. :q :r :s. :v :u :w.\n"
                + "{[swlog:label \"t\"]. ?x :r ?y} => {?x a :T}. {?x :u ?y} => {?x a :T}.\n"
                + "{\"data_only\" swlog:control {?c a :T}} => {?c :data :yes}.\n"
                + "{(\"t\") swlog:control {?c a :T}} => {?c :notT :yes}.\n");
        assertEquals(Set.of(":p a :T .", ":q a :T .", ":v a :T ."),
                answers(ask(new AdvancedBWR(), m, "?c a :T.", 0).getAnswerTriples()));
        assertEquals(Set.of(":p :data :yes ."),
                answers(ask(new AdvancedBWR(), m, "?c :data ?y.", 0).getAnswerTriples()));
        assertEquals(Set.of(":p :notT :yes .", ":v :notT :yes ."),
                answers(ask(new AdvancedBWR(), m, "?c :notT ?y.", 0).getAnswerTriples()));
    }

    @Test
    public void inferenceLimitStopsALoopingRule() throws Exception {
        // Each rule feeds the other's antecedent, so without a guard the search never ends.
        Model loop = parse(":a :p1 :b. {?s :p1 ?o} => {?s :p2 ?o}. {?s :p2 ?o} => {?s :p1 ?o}.");
        AdvancedBWR bwr = new AdvancedBWR();
        // Loop detection is off, so only the limit of 300 stops the search.
        bwr.setFlag(BWRFlag.ANTILOOP_FLAG, false);
        ask(bwr, loop, "?s :p1 ?o.", 300);
        // The counter ends one past the limit, at 301.
        assertEquals(301, bwr.getLoopCounter());
        assertTrue(bwr.getResults().size() > 1);
        // the anti-looping system ends the same search by itself
        assertEquals(Set.of(":a :p1 :b ."),
                answers(ask(new AdvancedBWR(), loop, "?s :p1 ?o.", 0).getAnswerTriples()));
    }

    @Test
    public void aRuleConcludingAListGivesItsBoundMembers() throws Exception {
        // The rule concludes the list (?v) with ?v bound to :b, and the answer shows that member.
        assertEquals(Set.of(":a :p (:b ) ."), answers(ask(new AdvancedBWR(),
                parse(":a :q :b. {?s :q ?v} => {?s :p (?v)}."), ":a :p ?l.", 0).getAnswerTriples()));
    }

    @Test
    public void anEmptyListInAnAnswerIsWrittenAsN3() throws Exception {
        // An empty list taken straight from the facts is written as ().
        assertEquals(Set.of(":c :p () ."), answers(ask(new AdvancedBWR(), parse(":c :p ()."), "?s :p ?l.", 0)
                .getAnswerTriples()));
    }

    @Test
    public void forwardReasonerDerivesTheSameFacts() throws Exception {
        Model facts = parse(FAMILY);
        ForwardReasoner fwd = new ForwardReasoner(facts);
        fwd.process();
        for (String q : new String[] {"?x :anc ?y.", "?x :total ?s.", "?p a :Calm.",
            "?p a :Odd."}) {
            Set<String> forward = new TreeSet<String>();
            // Each solution set is turned into answer strings with the same helper and merged, so
            // both reasoners are compared in one form.
            for (TripleSet ts : fwd.findSolutionSets(parse(q))) {
                forward.addAll(answers(List.of(ts.getTriples())));
            }
            // For each query, the backward answers must equal the forward ones.
            assertEquals(q, ask(q), forward);
        }
    }

    @Test(timeout = 20000)
    public void forwardRunEndsOnAConcludedList() throws Exception {
        // The concluded fact (:a 5) :next 4 has a list subject with no :age, so the rule cannot
        // fire on it; the timeout fails the test if the run does not end.
        ForwardReasoner fwd = new ForwardReasoner(parse(
                ":a :age 4. {?x :age ?m. (?m 1) math:sum ?s} => {(?x ?s) :next ?m}."));
        fwd.process();
        // Exactly one solution: the list (:a 5), since 4 + 1 = 5.
        assertEquals(1, fwd.findSolutionSets(parse("?l :next 4.")).size());
    }
}
