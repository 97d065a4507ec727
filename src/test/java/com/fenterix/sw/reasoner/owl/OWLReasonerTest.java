/*
 * Checks OWL reasoning over the zoo model that OWLValidatorTest.zoo builds, with extra N3 text
 * appended for each test. Most tests build an OWLBox for a species and a flag set, call prepare(),
 * ask an AdvancedBWR a backward query parsed by query(), and compare the answer triples with
 * expected triples parsed the same way. Other tests compare the forward, builtin and dual
 * reasoners on QUERY, or read the box's merged and OWL facts directly. The flag owner passed to
 * the box is also the one passed to the reasoner, and prepare() always runs before the box is
 * queried or its facts are read.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.dur.OWLDualReasoner;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fenterix.sw.reasoner.owl.OWLValidatorTest.zoo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class OWLReasonerTest {

    /** Needs the transitive :ancestorOf (wolf, fox, rex) and :Dog rdfs:subClassOf :Mammal. */
    private static final String QUERY = ":wolf :ancestorOf ?y. ?y a :Mammal.";

    /**
     * Builds a name in the zoo namespace, the one query() binds ":" to, so ex("rex") equals :rex
     * in any parsed query or expected answer.
     */
    private static URIRef ex(String pLocal) {
        return new URIRef("http://example.org/zoo#" + pLocal);
    }

    /**
     * The one solution QUERY should have: ?y bound to :rex. :fox is reachable through :ancestorOf
     * (see fullEntailsWhatDLDoes) but is absent, so the ?y a :Mammal goal must reject it.
     */
    private static final Set<Triple> ANSWER = new HashSet<Triple>(Arrays.asList(
            new BasicTriple(ex("wolf"), ex("ancestorOf"), ex("rex")),
            new BasicTriple(ex("rex"), RDF.TYPE, ex("Mammal"))));

    /**
     * Parses N3 text with only the ":" and rdfs prefixes declared. Queries that use owl: terms
     * must declare that prefix themselves. It is also used for expected answers, whose
     * getTriples() is compared with the reasoner's output.
     */
    private static Model query(String pText) throws Exception {
        return new MemMultiIndexModelBuilder().newModelFromString(Syntax.N3,
                "@prefix : <http://example.org/zoo#>.\n@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" + pText);
    }

    /** Answers as the workbench's Execute gets them for a species. */
    private static List<List<Triple>> workbench(OWLSpecies pSpecies, String pQuery) throws Exception {
        // A fresh flag owner holds the default flags. The same object goes to both the box and the
        // reasoner, so both read the same settings.
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        OWLBox box = new OWLBox(zoo(""), pSpecies, flags);
        box.prepare();
        // Duplicate answer sets are removed, so the list size counts distinct solutions.
        return InfUtils.eliminateDoubleTriplesets(new AdvancedBWR(box, flags).queryByModel(query(pQuery)).getAnswerTriples());
    }

    /** :Hound is kept for :Dog, :spot for :spotty. */
    private static final String NAMES = ":Hound owl:equivalentClass :Dog. :fido a :Hound.\n"
            + ":spot owl:sameAs :spotty. :spotty :colour :brown.\n";

    /**
     * :BlackDog is a subclass of :Dog and equals a hasValue restriction on :colour. Under FULL,
     * :max gets the colour from it. Under LITE, :max is only typed :Dog.
     */
    private static final String BLACK_DOG = ":BlackDog rdfs:subClassOf :Dog; owl:equivalentClass\n"
            + "[a owl:Restriction; owl:onProperty :colour; owl:hasValue :black]. :max a :BlackDog.\n";

    /** All answer triples, as the workbench's Execute gets them on the zoo with pExtra. */
    private static Set<Triple> workbench(String pExtra, OWLSpecies pSpecies, BWRFlagOwnerImpl pFlags,
            String pQuery) throws Exception {
        OWLBox box = new OWLBox(zoo(pExtra), pSpecies, pFlags);
        box.prepare();
        // All solutions are flattened into one set, so the tests compare the union of answer
        // triples and ignore which solution each triple came from.
        Set<Triple> out = new HashSet<Triple>();
        List<List<Triple>> answers = new AdvancedBWR(box, pFlags).queryByModel(query(pQuery))
                .getAnswerTriples();
        // A null answer list (no solution) yields an empty set, which is why a goal with no
        // answers is asserted equal to Set.of().
        if (answers != null) answers.forEach(out::addAll);
        return out;
    }

    /** OWL Rules: owlSubClassOf and owlTypeFlag off; after NO FLAGS owlPropertyFlag too. */
    private static BWRFlagOwnerImpl owlRules(boolean pNoFlags) {
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        flags.setFlag(BWRFlag.OWL_SUBCLASS_OF, false);
        flags.setFlag(BWRFlag.OWL_TYPE_FLAG, false);
        // With pNoFlags true, all three OWL flags end up off.
        flags.setFlag(BWRFlag.OWL_PROPERTY_FLAG, !pNoFlags);
        return flags;
    }

    @Test
    public void aQueryIsAskedInTheNamesTheBoxKeeps() throws Exception {
        for (OWLSpecies species : new OWLSpecies[] {OWLSpecies.LITE, OWLSpecies.DL}) {
            // :fido is typed only :Hound, yet it is answered as a :Dog. The sameAs pair answers
            // under :spotty.
            assertEquals(query(":rex a :Dog. :fido a :Dog.").getTriples(),
                    workbench(NAMES, species, new BWRFlagOwnerImpl(), "?x a :Dog."));
            assertEquals(query(":spotty :colour :brown.").getTriples(),
                    workbench(NAMES, species, new BWRFlagOwnerImpl(), ":spotty :colour ?x."));
        }
    }

    @Test
    public void aSameAsBetweenTwoGroupsMergesThem() throws Exception {
        // There are two sameAs groups, and only the :patch one has a colour. Each link joins the
        // groups through a different pair of members, and in every case the merged group answers
        // under :spotty with :brown.
        String groups = ":spot owl:sameAs :spotty. :patch owl:sameAs :patchy; :colour :brown.\n";
        for (String link : new String[] {":spot owl:sameAs :patch.", ":spot owl:sameAs :patchy.",
                ":spotty owl:sameAs :patch.", ":spotty owl:sameAs :patchy."}) {
            // The link text is the assertion message, so a failure shows which pair was joined.
            assertEquals(link, query(":spotty :colour :brown.").getTriples(),
                    workbench(groups + link, OWLSpecies.DL, new BWRFlagOwnerImpl(), ":spotty :colour ?x."));
        }
    }

    @Test
    public void fullEntailsWhatDLDoes() throws Exception {
        // One flag owner is reused for all three queries. Each call builds and prepares its own
        // box.
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        assertEquals(query(":wolf :ancestorOf :fox, :rex.").getTriples(),
                workbench("", OWLSpecies.FULL, flags, ":wolf :ancestorOf ?x."));
        assertEquals(query(":rex a :Dog. :fido a :Dog.").getTriples(),
                workbench(NAMES, OWLSpecies.FULL, flags, "?x a :Dog."));
        assertEquals(query(":max :colour :black.").getTriples(),
                workbench(BLACK_DOG, OWLSpecies.FULL, flags, "?x :colour :black."));
    }

    @Test
    public void liteIgnoresAHasValueRestriction() throws Exception {
        // :max is still found as a :Dog through rdfs:subClassOf. The hasValue restriction is not
        // applied to it.
        assertEquals(query(":rex a :Dog. :max a :Dog.").getTriples(),
                workbench(BLACK_DOG, OWLSpecies.LITE, new BWRFlagOwnerImpl(), "?x a :Dog."));
    }

    @Test
    public void aLoopingGoalStillMatchesTheFacts() throws Exception {
        // The OWL subclass and type flags are off, but the property flag is on. The transitive
        // goal calls itself and must still return both stored facts, :fox and :rex.
        assertEquals(query(":wolf :ancestorOf :fox, :rex.").getTriples(),
                workbench("", OWLSpecies.DL, owlRules(false), ":wolf :ancestorOf ?x."));
    }

    @Test(timeout = 20000)
    public void withoutThePropertyBuiltinItsRuleIsLeftOut() throws Exception {
        // The timeout bounds a query that could otherwise fail to end. With all three flags off,
        // only :rex is found to be a :Mammal.
        assertEquals(query(":rex a :Mammal.").getTriples(),
                workbench("", OWLSpecies.DL, owlRules(true), "?x a :Mammal."));
    }

    @Test
    public void backwardQueryInfersThroughSubclassAndTransitiveProperty() throws Exception {
        for (OWLSpecies species : new OWLSpecies[] {OWLSpecies.LITE, OWLSpecies.DL}) {
            List<List<Triple>> answers = workbench(species, QUERY);
            // Each species must give exactly one distinct solution, and its triples must be the
            // two in ANSWER.
            assertEquals(1, answers.size());
            assertEquals(ANSWER, new HashSet<Triple>(answers.get(0)));
        }
        // goals with nothing left to bind, on a leaf of each graph
        assertNotNull(workbench(OWLSpecies.DL, ":wolf :ancestorOf :rex. :Dog rdfs:subClassOf :Animal."));
        // Under FULL, ?x a :Mammal has one distinct solution.
        assertEquals(1, workbench(OWLSpecies.FULL, "?x a :Mammal.").size());
    }

    @Test(timeout = 20000)
    public void aRuleConcludingATypeAnswersUnderEverySpecies() throws Exception {
        for (OWLSpecies species : new OWLSpecies[] {OWLSpecies.LITE, OWLSpecies.DL, OWLSpecies.FULL}) {
            // The box and reasoner here use their constructors without a flag owner. An N3 rule in
            // the zoo text must fire under each species.
            OWLBox box = new OWLBox(zoo("{?x a :Dog} => {?x a :Loved}."), species);
            box.prepare();
            List<List<Triple>> answers = InfUtils.eliminateDoubleTriplesets(
                    new AdvancedBWR(box).queryByModel(query("?x a :Loved.")).getAnswerTriples());
            // Exactly one solution, holding the one triple :rex a :Loved.
            assertEquals(List.of(List.of(new BasicTriple(ex("rex"), RDF.TYPE, ex("Loved")))), answers);
        }
    }

    @Test
    public void forwardBuiltinAndDualReasonersGiveTheSameAnswer() throws Exception {
        // The forward reasoner returns a set of models, and the single model must hold exactly the
        // ANSWER triples.
        Set<Model> forward = new OWLForwardReasoner(zoo(""), OWLSpecies.DL).applySolutions(query(QUERY));
        assertEquals(1, forward.size());
        assertEquals(ANSWER, forward.iterator().next().getTriples());

        // The builtin reasoner returns triple sets. Its one set is compared as a HashSet because
        // the order of its triples is not checked.
        List<TripleSet> builtin = new OWLBuiltinReasoner(zoo(""), OWLSpecies.DL).findSolutionSets(query(QUERY));
        assertEquals(1, builtin.size());
        assertEquals(ANSWER, new HashSet<Triple>(builtin.get(0).getTriples()));

        OWLDualReasoner dual = new OWLDualReasoner(zoo(""), OWLSpecies.DL);
        assertEquals(1, dual.applySolutions(query(QUERY)).size());
        // For the dual reasoner, only the solution count and the error flag are checked. Its error
        // message becomes the assertion message.
        assertFalse(dual.getErrorMessage(), dual.checkError());
    }

    @Test(timeout = 20000)
    public void subclassQueriesEndOnACircularSubclassDefinition() throws Exception {
        // :Fish and :Swimmer are subclasses of each other, a cycle the subclass goals must walk
        // without looping. The timeout catches a loop.
        String fish = ":Fish rdfs:subClassOf :Swimmer. :Swimmer rdfs:subClassOf :Fish.\n";
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        // Through the cycle, :Fish is also answered as a subclass of itself.
        assertEquals(query(":Swimmer rdfs:subClassOf :Fish. :Fish rdfs:subClassOf :Fish.").getTriples(),
                workbench(fish, OWLSpecies.DL, flags, "?x rdfs:subClassOf :Fish."));
        assertEquals(query(":Fish rdfs:subClassOf :Swimmer, :Fish.").getTriples(),
                workbench(fish, OWLSpecies.DL, flags, ":Fish rdfs:subClassOf ?x."));
        // :Dog has no path to :Fish, so this ground goal must end with no answer.
        assertEquals(Set.of(), workbench(fish, OWLSpecies.DL, flags, ":Dog rdfs:subClassOf :Fish."));
    }

    @Test
    public void eachRestrictionIsPackedWithItsOwnSubjectAndProperty() throws Exception {
        // both are taken after :Pet, whose subject or property they must not inherit
        OWLBox box = new OWLBox(zoo(":Fenced owl:onProperty :keptBy; owl:someValuesFrom :Keeper.\n"
                + ":Vague a owl:Restriction; owl:allValuesFrom :Plant.\n"), OWLSpecies.DL);
        box.prepare();
        Map<Element, List<Element>> packed = new HashMap<Element, List<Element>>();
        // Only facts with OWL.RESTRICTION as predicate are kept. The subject is the restriction's
        // class, and the object is a container of property, kind and value.
        for (Triple t : box.getMergedFacts()) {
            if (OWL.RESTRICTION.equals(t.getPredicate()))
                packed.put(t.getSubject(), t.getObject().asElementContainer().getElements());
        }
        // Map.of equality allows exactly these two entries. :Vague has no owl:onProperty, so it
        // must not appear at all, not even with :Pet's property.
        assertEquals(Map.of(ex("Pet"), List.of(ex("keptBy"), OWL.MAX_CARDINALITY, new Literal("1")),
                ex("Fenced"), List.of(ex("keptBy"), OWL.SOME_VALUES_FROM, ex("Keeper"))), packed);
    }

    @Test
    public void mergingTheFactsLeavesTheOWLFactsAlone() throws Exception {
        OWLBox box = new OWLBox(zoo(""), OWLSpecies.DL);
        box.prepare();
        // The OWL facts are copied before getMergedFacts() runs, so the comparison checks against
        // a snapshot rather than the same live collection.
        Set<Triple> owlFacts = new HashSet<Triple>(box.getOWLFacts());
        box.getMergedFacts();
        assertEquals(owlFacts, box.getOWLFacts());
    }

    @Test
    public void cardinalityCheckTakesRestrictionPropertyAndValue() {
        Element one = new URIRef("http://example.org/zoo#one");
        // The check takes the restriction class as subject and, as object, a container of just the
        // property and the value. Unlike the merged restriction facts, it has no kind element.
        Triple t = new OWLRulesFactory().makeMaxCardinalityCheck(ex("Pet"), ex("keptBy"), one);
        assertEquals(ex("Pet"), t.getSubject());
        assertEquals(Arrays.asList(ex("keptBy"), one), t.getObject().asElementContainer().getElements());
    }

    @Test(timeout = 20000)
    public void aSymmetricOrInversePropertyProvesAGroundGoal() throws Exception {
        // :keeps is the inverse of :keptBy, and :near is symmetric. Both goals are ground, so a
        // proof answers with the goal triple itself.
        String extra = ":keeps a owl:ObjectProperty; owl:inverseOf :keptBy.\n"
                + ":near a owl:ObjectProperty, owl:SymmetricProperty. :ann :near :bob, \"gate\".\n";
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        assertEquals(query(":bob :near :ann.").getTriples(),
                workbench(extra, OWLSpecies.DL, flags, ":bob :near :ann."));
        // The zoo text has no :keeps fact in it, so this answer must come through owl:inverseOf
        // from :keptBy.
        assertEquals(query(":ann :keeps :rex.").getTriples(),
                workbench(extra, OWLSpecies.DL, flags, ":ann :keeps :rex."));
    }

    @Test
    public void aTransitiveGoalHasNoAnswerPastTheEndsOfItsChain() throws Exception {
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        // Nothing is an ancestor of :wolf, and :rex is an ancestor of nothing. The transitive rule
        // must not extend the chain past either end.
        assertEquals(Set.of(), workbench("", OWLSpecies.DL, flags, "?x :ancestorOf :wolf."));
        assertEquals(Set.of(), workbench("", OWLSpecies.DL, flags, ":rex :ancestorOf ?y."));
    }

    @Test
    public void anEmptyEnumerationOrIntersectionHasNoMembers() throws Exception {
        // :None enumerates an empty list. No individual is typed :Guard, so the intersection of
        // :Dog and :Guard has no member either.
        String extra = ":None a owl:Class; owl:oneOf ().\n"
                + ":Guard a owl:Class. :GuardDog a owl:Class; owl:intersectionOf (:Dog :Guard).\n";
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        assertEquals(Set.of(), workbench(extra, OWLSpecies.DL, flags, "?x a :None."));
        assertEquals(Set.of(), workbench(extra, OWLSpecies.DL, flags, "?x a :GuardDog."));
    }

    @Test
    public void noIndividualIsDifferentFromItself() throws Exception {
        String extra = "[a owl:AllDifferent; owl:distinctMembers (:ann :bob :sam)].\n";
        // query() does not declare owl:, so the prefix is added here. Every member of an
        // AllDifferent list must still not be different from itself.
        assertEquals(Set.of(), workbench(extra, OWLSpecies.DL, new BWRFlagOwnerImpl(),
                "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n:ann owl:differentFrom :ann."));
    }

    @Test
    public void addDiffMakesTheClassMembersDifferent() throws Exception {
        OWLBox box = new OWLBox(zoo(""), OWLSpecies.DL);
        // The unique names choice is set before prepare(). With ADDDIFF, :ann and :bob come out
        // different even though the zoo text states no difference between them.
        box.setUniqueNamesAssumption(OWLBox.UNames.ADDDIFF);
        box.prepare();
        // OWL.DIFFERENT_FROM is spliced into the N3 text, so this query needs no owl prefix.
        assertEquals(List.of(List.of(new BasicTriple(ex("ann"), OWL.DIFFERENT_FROM, ex("bob")))),
                InfUtils.eliminateDoubleTriplesets(new AdvancedBWR(box).queryByModel(
                        query(":ann " + OWL.DIFFERENT_FROM + " :bob.")).getAnswerTriples()));
    }

    @Test
    public void withoutRulesSubclassesAreFoundAlongChainsAndIntersections() throws Exception {
        String extra = ":Puppy a owl:Class; rdfs:subClassOf :Dog. :Guard a owl:Class.\n"
                + ":GuardDog a owl:Class; owl:intersectionOf (:Dog :Guard).\n";
        BWRFlagOwnerImpl flags = new BWRFlagOwnerImpl();
        // With RULE_POSSIBLE off, subclass answers come from the class hierarchy alone. :Puppy
        // reaches :Animal through :Dog and :Mammal, and :GuardDog reaches :Mammal through the :Dog
        // in its intersection.
        flags.setFlag(BWRFlag.RULE_POSSIBLE, false);
        assertEquals(query(":Puppy rdfs:subClassOf :Dog, :Mammal, :Animal.").getTriples(),
                workbench(extra, OWLSpecies.DL, flags, ":Puppy rdfs:subClassOf ?y."));
        assertEquals(query(":Dog rdfs:subClassOf :Mammal. :Puppy rdfs:subClassOf :Mammal.\n"
                + ":GuardDog rdfs:subClassOf :Mammal.").getTriples(),
                workbench(extra, OWLSpecies.DL, flags, "?x rdfs:subClassOf :Mammal."));
    }

    @Test
    public void builtinAndDualReasonersAnswerOverWhatTheyWereResetTo() throws Exception {
        OWLBuiltinReasoner builtin = new OWLBuiltinReasoner(zoo(""), OWLSpecies.DL);
        // reset replaces the data the reasoner answers over. After it, only :lion is a :Mammal,
        // and :rex from the zoo is no longer answered.
        builtin.reset(query(":lion a :Mammal."));
        List<TripleSet> sets = builtin.findSolutionSets(query("?x a :Mammal."));
        assertEquals(1, sets.size());
        assertEquals(query(":lion a :Mammal.").getTriples(), new HashSet<Triple>(sets.get(0).getTriples()));

        OWLDualReasoner dual = new OWLDualReasoner(zoo(""), OWLSpecies.DL);
        // Resetting to the same zoo model must leave the answer to QUERY unchanged and raise no
        // error.
        dual.reset(zoo(""));
        assertEquals(1, dual.applySolutions(query(QUERY)).size());
        assertFalse(dual.getErrorMessage(), dual.checkError());
    }
}
