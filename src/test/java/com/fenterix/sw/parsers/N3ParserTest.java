package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.LOG;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class N3ParserTest {

    /**
     * Put in front of every document by parse, so :ann in the text and ex("ann") name the same
     * URI.
     */
    private static final String EX = "@prefix : <http://ex/#>.\n";

    private static URIRef ex(String pLocal) {
        return new URIRef("http://ex/#" + pLocal);
    }

    /**
     * Each call makes a new builder with default settings, so settings changed in one test do not
     * carry into this helper.
     */
    private static Model parse(String pN3) throws ParseException {
        return new MemMultiIndexModelBuilder().newModelFromString(Syntax.N3, EX + pN3);
    }

    /**
     * Fails the test unless there is exactly one rule, and otherwise returns it.
     */
    private static Rule onlyRule(Model pModel) {
        assertEquals(1, pModel.getRules().size());
        return pModel.getRules().iterator().next();
    }

    @Test
    public void factsFormulasAndRulesParse() throws Exception {
        // The ";" reuses :ann as subject for :says, whose object is a formula holding one triple
        // with a language-tagged literal.
        Model m = parse(":ann :knows :bob; :says { :bob :is \"nice\"@en }.\n" +
                        "{ ?x :knows ?y } => { ?y :knows ?x }.");
        assertNotNull(m.findOne(ex("ann"), ex("knows"), ex("bob")));
        // The formula object is read back as a triple set, and its first triple must keep the tag
        // en on "nice".
        Triple says = m.find(ex("ann"), ex("says"), null).iterator().next();
        Triple inner = says.getObject().asTripleSet().get(0);
        assertEquals(new Literal("nice", "en"), inner.getObject());

        // In { ?x :knows ?y } => { ?y :knows ?x } the antecedent's subject must equal the
        // consequent's object and the reverse, so a variable is one element across both formulas
        // of a rule.
        Rule r = onlyRule(m);
        Triple if_ = r.getAntecedent().get(0), then = r.getConsequent().get(0);
        assertTrue(if_.getSubject().isVariable());
        assertEquals(if_.getSubject(), then.getObject());
        assertEquals(if_.getObject(), then.getSubject());
    }

    @Test
    public void invertedVerbsTurnOnlyTheirOwnTriples() throws Exception {
        // "<=" before a formula whose statement has its own verb, "is .. of" before ";"
        Model m = parse("{ ?y :parent ?x } <= { ?x :child ?y }.\n:c is :p of :d; :q :e; = :f.");
        // With <= the right-hand formula is the antecedent, so its triple has :child as predicate
        // and a variable subject.
        Triple if_ = onlyRule(m).getAntecedent().get(0);
        assertEquals(ex("child"), if_.getPredicate());
        assertTrue(if_.getSubject().isVariable());
        // "is :p of" swaps subject and object for :p only (:d :p :c); the :q and = after ";" keep
        // :c as subject, and = becomes LOG.EQUAL_TO.
        assertNotNull(m.findOne(ex("d"), ex("p"), ex("c")));
        assertNotNull(m.findOne(ex("c"), ex("q"), ex("e")));
        assertNotNull(m.findOne(ex("c"), LOG.EQUAL_TO, ex("f")));
    }

    @Test
    public void pathsAndListsBecomeBlankNodes() throws Exception {
        // ! walks forward from :joe along :mother to a new blank node, ^ walks backward to a blank
        // node whose :mother is :joe, and the list becomes an rdf:first/rdf:rest chain.
        Model m = parse(":joe!:mother :age 50.\n:joe^:mother :name \"kid\".\n:l :items (:a \"b\").");
        // The blank node is found as the object of :joe :mother; the bare 50 on it must be typed
        // xsd:integer.
        Element mother = m.find(ex("joe"), ex("mother"), null).iterator().next().getObject();
        assertNotNull(m.findOne(mother, ex("age"), new Literal("50", XSD.INTEGER)));
        Element kid = m.find(null, ex("mother"), ex("joe")).iterator().next().getSubject();
        assertNotNull(m.findOne(kid, ex("name"), new Literal("kid")));
        Element list = m.find(ex("l"), ex("items"), null).iterator().next().getObject();
        assertNotNull(m.findOne(list, RDF.FIRST, ex("a")));
        // The second list cell carries "b" and ends the chain with rdf:nil.
        Element rest = m.find(list, RDF.REST, null).iterator().next().getObject();
        assertNotNull(m.findOne(rest, RDF.FIRST, new Literal("b")));
        assertNotNull(m.findOne(rest, RDF.REST, RDF.NIL));
    }

    @Test
    public void literalsOfEveryKind() throws Exception {
        // The xsd: and owl: prefixes are used here without an @prefix line, so the test expects
        // the parser to know them.
        Model m = parse(":s :p \"\"\"two \"quoted\"\nlines\"\"\", \"tab\\t\\u00e9 C:\\dir\", 'single',\n" +
                        " \"7\"^^xsd:int, true, -1, 2.5, 1e3, owl:Thing.");
        Element[] expected = {
            new Literal("two \"quoted\"\nlines"), new Literal("tab\t\u00e9 C:\\dir"), new Literal("single"),
            new Literal("7", XSD.INT), new Literal("true", XSD.BOOLEAN), new Literal("-1", XSD.INTEGER),
            new Literal("2.5", XSD.DECIMAL), new Literal("1e3", XSD.DOUBLE),
            new URIRef("http://www.w3.org/2002/07/owl#Thing")};
        // The element's toString labels the assertion, so a failure names the literal that was not
        // found.
        for (Element o : expected) assertNotNull(o.toString(), m.findOne(ex("s"), ex("p"), o));
    }

    @Test
    public void badInputGivesParseException() {
        // In order: no object, no final dot, an unknown character, an undeclared prefix, an
        // unclosed formula, and @prefix with no colon.
        String[] bad = {":a :b .", ":a :b :c", ":a :b $.", "foo:a :b :c.", "{ :a :b :c .", "@prefix x <http://x/>."};
        for (String n3 : bad) {
            try {
                // Reaching fail means the text was accepted; only ParseException is caught, so any
                // other exception still fails the test.
                parse(n3);
                fail(n3);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void serializedN3ParsesBackToTheSameModel() throws Exception {
        // One namespace manager is given to both the builder and the serializer, and the parse is
        // expected to register the empty prefix in it.
        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
        // The text mixes "a", a language tag, a triple-quoted string that ends in a quote, a blank
        // node with properties, a list and a rule.
        Model m = mb.newModelFromString(Syntax.N3, EX +
            ":ann a :Person; :name \"Ann\"@en, \"\"\"A \"B\"\"\"\"; :child [ :age 3 ]; :pets (:rex :tom).\n" +
            "{ ?x a :Person } => { ?x :knows :ann }.");
        assertEquals("http://ex/#", nsm.getNamespaceFor(""));
        String n3 = new DefaultSerializer(nsm).serialize(m, Syntax.N3);
        // The reparsed output must be equivalent to the first model; the N3 text is the failure
        // message.
        assertTrue(n3, m.isEquivalentTo(mb.newModelFromString(Syntax.N3, n3)));
    }

    @Test
    public void bareBlankNodeStatementsInFormulasParse() throws Exception {
        // "[] ." and "_:x ." are statements made of a lone blank node: the formula must hold only
        // :a :b :c, and a rule whose antecedent is just _:y must still parse.
        Model m = parse(":s :says { [] . _:x . :a :b :c }.\n{ _:y } => { :a :b :c }.");
        Triple says = m.find(ex("s"), ex("says"), null).iterator().next();
        assertEquals(1, says.getObject().asTripleSet().size());
        assertEquals(1, m.getRules().size());
    }

    /**
     * The timeout fails the test instead of hanging if a walk over the cyclic containers never
     * ends.
     */
    @Test(timeout = 20000)
    public void containersAsElementsNestAndGoBackToTriples() throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        // Containers and lists are turned into container elements rather than kept as triples.
        mb.setContainersAsTriples(false);
        // containers and lists that hold each other
        Model m = mb.newModelFromString(Syntax.N3, EX + ":b1 a rdf:Bag; rdf:_1 :b2. :b2 a rdf:Bag; rdf:_1 :b1.\n"
                + ":l1 rdf:first :l2; rdf:rest rdf:nil. :l2 rdf:first :l1; rdf:rest rdf:nil.");
        // Two bags and two lists that hold each other must parse; the test fixes the count at 4
        // for the eight statements written.
        assertEquals(4, m.getTripleCount());
        // a list that is the second element of another list
        m = mb.newModelFromString(Syntax.N3, EX + ":s :p :outer. :outer rdf:first :a; rdf:rest _:c.\n"
                + "_:c rdf:first :inner; rdf:rest rdf:nil. :inner rdf:first :b; rdf:rest rdf:nil.");
        Element outer = m.find(ex("s"), ex("p"), null).iterator().next().getObject();
        // The outer list's member at index 1, reached through the _:c cell, must itself be a
        // container.
        assertTrue(outer.asElementContainer().get(1).isElementContainer());
        // three nested containers back to triples
        String shelves = ":shelf1 a rdf:Bag; rdf:_1 :shelf2. :shelf2 a rdf:Bag; rdf:_1 :shelf3.\n"
                + ":shelf3 a rdf:Bag; rdf:_1 :x.";
        m = mb.newModelFromString(Syntax.N3, EX + shelves);
        // asPlain must turn the three nested bags back into triples equal to parsing the same text
        // with default settings.
        assertTrue(m.asPlain().isEquivalentTo(parse(shelves)));
    }
}
