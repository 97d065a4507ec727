/*
 * Tests how rules are chosen and pruned for backward reasoning. RuleSelector gathers the rules
 * matching a goal together with the rules those depend on, and RuleEliminator removes rules that a
 * more general rule covers. GenericQuery keeps rules generated from proofs in a file so that
 * AdvancedBWR can reuse them. generatedRun performs one round with that file: it reads the stored
 * queries, gives them to the reasoner with RULEGEN on, runs the query, then appends the new
 * generic queries and writes the file back.
 */
package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.builtins.DefaultBuiltinRegistry;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RuleSelectionTest {

    private static final String P = "@prefix : <http://ex/#>.\n";

    @org.junit.Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    private static Model parse(String pN3) throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        return mb.newModelFromString(Syntax.N3, P + pN3);
    }

    private static Triple goal(String pN3) throws Exception {
        return parse(pN3).getTriples().iterator().next();
    }

    private static List<Rule> rules(String pN3) throws Exception {
        return new ArrayList<Rule>(parse(pN3).getRules());
    }

    @Test
    public void selectorGivesTheRuleOfTheGoalAndTheRulesItNeeds() throws Exception {
        // The :rel rule needs the :anc rule and the :fan rule is unrelated, so a :rel goal selects
        // two of the three rules.
        List<Rule> all = rules("{?x :parent ?y} => {?x :anc ?y}.\n"
                + "{?x :anc ?y} => {?x :rel ?y}.\n{?x :likes ?y} => {?x :fan ?y}.\n");
        RuleSelector selector = new RuleSelector(all);
        assertEquals(2, selector.getAllRules(goal(":a :rel ?w.")).size());
        assertFalse(selector.getAllRules(goal(":a :rel ?w.")).contains(selector.match(goal(":a :fan ?w.")).get(0)));
        // The iterator gives the goal's own rule first, then the rule it depends on, and then
        // ends.
        Iterator<Rule> it = selector.getRuleIterator(goal(":a :rel ?w.")).get(0);
        assertEquals(selector.match(goal(":a :rel ?w.")).get(0), it.next());
        assertEquals(selector.match(goal(":a :anc ?w.")).get(0), it.next());
        assertFalse(it.hasNext());
    }

    @Test
    public void eliminatorDropsARuleAMoreGeneralOneCovers() throws Exception {
        // The first rule has the second rule's antecedent plus one more triple and the same
        // conclusion, so the second covers it. The :s rule draws the same conclusion from another
        // predicate and stays.
        List<Rule> left = new RuleEliminator().eliminateRules(rules(
                "{?x :p ?y. ?y :r ?z} => {?x :q ?y}.\n{?x :p ?y} => {?x :q ?y}.\n{?x :s ?y} => {?x :q ?y}.\n"));
        assertEquals(2, left.size());
        for (Rule r : left) {
            assertEquals(1, r.getAntecedent().getTriples().size());
        }
    }

    @Test
    public void eliminatorKeepsARuleThatConcludesWhatTheOtherDoesNot() throws Exception {
        // The second rule's antecedent contains the first rule's, but its :r conclusion is one the
        // first never draws, so both rules stay.
        assertEquals(2, new RuleEliminator().eliminateRules(rules(
                "{?x :p ?y} => {?x :q ?y}.\n{?x :p ?y. ?x :q ?y} => {?x :r ?y}.\n")).size());
    }

    /** The workbench's Execute with generated rules: read <file>.generic.n3, query, write it back. */
    private static int generatedRun(URL pFile, String pModel) throws Exception {
        AdvancedBWR bwr = new AdvancedBWR();
        bwr.setBuiltinRegistry(DefaultBuiltinRegistry.getInstance().newFromDefault("test"));
        bwr.reset(parse(pModel));
        bwr.setFlag(BWRFlag.RULEGEN, true);
        List<GenericQuery> stored = GenericQuery.readGenericQueries(pFile);
        bwr.setGenQueryList(stored);
        int answers = bwr.queryByModel(parse("?s :rel ?o.")).getAnswerTriples().size();
        // New generic queries are appended after the stored ones, and the file is written only
        // when the list is non-empty.
        stored.addAll(bwr.getNewGenQueryList());
        if (stored.size() != 0) GenericQuery.writeGenericQueries(stored, pFile);
        return answers;
    }

    @Test
    public void generatedRulesAreStoredAndAnswerTheQueryAgain() throws Exception {
        URL file = new File(_dir.getRoot(), "family.generic.n3").toURI().toURL();
        String family = ":a :parent :b. :c :likes :d.\n{?x :parent ?y} => {?x :anc ?y}.\n"
                + "{?x :anc ?y} => {?x :rel ?y}.\n{?x :likes ?y} => {?x :rel ?y}.\n";
        // The first run starts from a file that does not exist yet, finds the two answers :a :rel
        // :b and :c :rel :d, and stores a single generic query.
        assertEquals(2, generatedRun(file, family));
        List<GenericQuery> stored = GenericQuery.readGenericQueries(file);
        assertEquals(1, stored.size());
        // one rule from each proof: parent to rel and likes to rel
        assertEquals(2, stored.get(0).getRuleSet().size());
        // The second run answers from the stored query and must still give both answers.
        assertEquals(2, generatedRun(file, family));
        // a rule of the same antecedent that concludes something else does not stand for the chain's rule
        file = new File(_dir.getRoot(), "chain.generic.n3").toURI().toURL();
        String chain = ":a :parent :b. :b :parent :c. :d :guardian :e.\n{?x :parent ?y} => {?x :rel ?y}.\n"
                + "{?x :parent ?y. ?y :rel ?z} => {?x :rel ?z}.\n{?x :guardian ?y} => {?x :rel ?y}.\n";
        // There are four answers: :a to :b and :c, :b to :c, and :d to :e. The second run keeps :a
        // :rel :c only if the one-antecedent :parent rule does not replace the chained rule.
        assertEquals(4, generatedRun(file, chain));
        assertEquals(4, generatedRun(file, chain));
    }

    @Test
    public void genericQueryTurnsEachGroundTermARuleConcludesIntoAVariable() throws Exception {
        // The rule concludes :q with variables as subject and object, so the ground subject and
        // object of each :q triple become variables.
        List<Triple> generic = GenericQuery.getGenericQuery(new ArrayList<Triple>(parse(":a :q :b. :c :q :d.").getTriples()),
                rules("{?x :p ?y} => {?x :q ?y}."));
        assertEquals(2, generic.size());
        for (Triple t : generic) {
            assertTrue(t.toString(), t.getSubject().isVariable() && t.getObject().isVariable());
        }
    }

    @Test
    public void proofsOfARunThatRuleGenerationSwitchesHistoryOnAreItsOwn() throws Exception {
        AdvancedBWR bwr = new AdvancedBWR();
        bwr.reset(parse(":a :parent :b. :c :likes :d.\n{?x :parent ?y} => {?x :anc ?y}.\n{?x :likes ?y} => {?x :fan ?y}.\n"));
        // History is switched on for the :anc query and off again before RULEGEN. The proofs of
        // the later :fan query must show the :likes step and none of the earlier :parent step.
        bwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        bwr.queryByModel(parse("?s :anc ?o."));
        bwr.setFlag(BWRFlag.HISTORY_FLAG, false);
        bwr.setFlag(BWRFlag.RULEGEN, true);
        String proofs = bwr.queryByModel(parse("?s :fan ?o.")).getProofsAsStr();
        assertTrue(proofs, proofs.contains("likes") && !proofs.contains("parent"));
    }

    @Test
    public void aStoredGenericQueryThatFailsLeavesNoBindingsForTheNext() throws Exception {
        AdvancedBWR bwr = new AdvancedBWR();
        bwr.reset(parse(":c :likes :d; :p :b.\n"));
        bwr.setFlag(BWRFlag.RULEGEN, true);
        List<GenericQuery> stored = new ArrayList<GenericQuery>();
        // The first stored query uses a predicate absent from the facts and fails. The second
        // query binds ?var2 to :c and ?var1 to :b. Both queries use ?var1 and ?var2, so the second
        // one matches only if the first leaves no bindings behind.
        stored.add(new GenericQuery(new ArrayList<Triple>(parse("?var1 :none ?var2. ?var3 :none ?var4.").getTriples()), rules("")));
        stored.add(new GenericQuery(new ArrayList<Triple>(parse("?var2 :fan ?var3. ?var2 :p ?var1.").getTriples()),
                rules("{?x :likes ?y} => {?x :fan ?y}.")));
        bwr.setGenQueryList(stored);
        assertEquals(1, bwr.queryByModel(parse(":c :fan ?o. :c :p :b.")).getAnswerTriples().size());
        // the second stored query matched, so no rules are generated for the query
        assertFalse(bwr.getFlag(BWRFlag.RULEGEN_FLAG));
    }
}
