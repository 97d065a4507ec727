/*
 * Exercises ReasonerFactory and the dual reasoners on a small ancestry model in which :a has :b
 * and :c as ancestors. Each reasoner is built from parsed N3, queried with findSolutionSets, and
 * judged by the sorted set of local names bound as objects. The dual reasoner tests also read
 * getErrorMessage, whose text gives the forward and backward solution counts of the latest query.
 * OWLDualReasoner is checked against a zoo ontology loaded from the test resources.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.dur.DualReasoner;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.dur.OWLDualReasoner;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReasonerFactoryTest {

    private static final String P = "@prefix : <http://ex/#>.\n";
    private static final String FACTS = ":a :parent :b. :b :parent :c.\n";
    /**
     * The second rule recurses through :anc, so :a reaches :c only by chaining :a :parent :b with
     * :b :anc :c.
     */
    private static final String RULES = "{?x :parent ?y} => {?x :anc ?y}.\n{?x :parent ?z. ?z :anc ?y} => {?x :anc ?y}.\n";

    private static Model parse(String pN3) throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        return mb.newModelFromString(Syntax.N3, pN3);
    }

    private static Set<String> objects(Reasoner pReasoner, String pQuery) throws Exception {
        Set<String> out = new TreeSet<String>();
        for (TripleSet ts : pReasoner.findSolutionSets(parse(pQuery))) {
            // Only the first triple of each solution set is read, which is the single query
            // pattern with its object bound; the TreeSet sorts the names and drops duplicates.
            out.add(ts.get(0).getObject().asURIRef().getLocalName());
        }
        return out;
    }

    @Test
    public void everyNonOWLFactoryMethodGivesAWorkingReasoner() throws Exception {
        Model all = parse(P + FACTS + RULES);
        Model query = parse(P + ":a :anc ?w.");
        RuleSource rules = new RuleSourceImpl(parse(P + RULES).getRules());
        // Reasoners from the no-argument factory methods get their model here before the loop
        // queries them: either through reset with facts and rules together, or through setFacts
        // and setRuleSource separately.
        Reasoner empty = ReasonerFactory.getReasoner();
        empty.reset(all);
        Reasoner forward = ReasonerFactory.getForwardReasoner();
        forward.setFacts(parse(P + FACTS));
        forward.setRuleSource(rules);
        Reasoner backward = ReasonerFactory.getBackwardReasoner();
        backward.reset(all);
        // The assertion message is the reasoner's class name, so a failure shows which factory
        // result went wrong.
        Reasoner[] reasoners = {empty, forward, backward,
            ReasonerFactory.getReasoner(all), ReasonerFactory.getReasoner(parse(P + FACTS), rules),
            ReasonerFactory.getReasoner(all, query), ReasonerFactory.getForwardReasoner(all),
            ReasonerFactory.getForwardReasoner(all, query), ReasonerFactory.getForwardReasoner(parse(P + FACTS), rules),
            ReasonerFactory.getForwardReasoner(parse(P + FACTS), rules, query), ReasonerFactory.getBackwardReasoner(all),
            ReasonerFactory.getBackwardReasoner(parse(P + FACTS), rules), ReasonerFactory.getDualReasoner(all),
            ReasonerFactory.getDualReasoner(all, query)};
        for (Reasoner r : reasoners) {
            assertEquals(r.getClass().getName(), Set.of("b", "c"), objects(r, P + ":a :anc ?w."));
        }
    }

    @Test
    public void dualReasonerComparesTheLastQuery() throws Exception {
        DualReasoner dual = (DualReasoner) ReasonerFactory.getDualReasoner(parse(P + FACTS + RULES));
        dual.findSolutionSets(parse(P + ":a :anc ?w."));
        assertFalse(dual.checkError());
        // One query finds the two forward answers, :b and :c, and checkError reports no
        // disagreement between the two sides.
        assertTrue(dual.getErrorMessage(), dual.getErrorMessage().contains("Number of forward solutions: 2"));
        dual.findSolutionSets(parse(P + ":b :anc ?w."));
        // The message is rebuilt for each query: :b has only :c as an ancestor, so the backward
        // count falls to one.
        assertTrue(dual.getErrorMessage(), dual.getErrorMessage().contains("Number of backward solutions: 1"));
    }

    @Test
    public void owlDualReasonerAnswersEveryQuery() throws Exception {
        byte[] zoo = getClass().getResourceAsStream("/owl/zoo.n3").readAllBytes();
        OWLDualReasoner dual = new OWLDualReasoner(parse(new String(zoo, StandardCharsets.UTF_8)), OWLSpecies.DL);
        String zp = "@prefix : <http://example.org/zoo#>.\n";
        assertEquals(Set.of("fox", "rex"), objects(dual, zp + ":wolf :ancestorOf ?y."));
        assertFalse(dual.getErrorMessage(), dual.checkError());
        // the forward side runs its rules again for the second query
        assertEquals(Set.of("Mammal"), objects(dual, zp + "?x a :Mammal."));
        assertTrue(dual.getErrorMessage(), dual.getErrorMessage().contains("Number of forward solutions: 1"));
        // a flag set on it reaches its backward reasoner
        dual.setFlag(BWRFlag.ONE_SOLUTION, true);
        objects(dual, zp + ":wolf :ancestorOf ?y.");
        assertTrue(dual.getErrorMessage(), dual.getErrorMessage().contains("Number of backward solutions: 1\n"));
    }
}
