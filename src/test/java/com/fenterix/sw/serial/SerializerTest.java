/*
 * Round-trips models through DefaultSerializer and back through the model builder. Results are
 * checked with isEquivalentTo, or by triple or subject counts where full equivalence is not
 * tested. Cases include blank nodes, language-tagged and typed literals, escaped quotes and
 * backslashes, universal variables in rules, and lists and containers that carry extra properties.
 * One namespace manager using the FIRST policy is shared by the builder and every serializer, so
 * the prefixes written out are the ones read back.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SerializerTest {

    private final NamespaceManager _nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
    private final MemMultiIndexModelBuilder _mb = new MemMultiIndexModelBuilder(_nsm);

    private void assertRoundTrip(Model pModel, Syntax pSyntax) throws Exception {
        // The serialized text is parsed back in the same syntax and becomes part of the failure
        // message.
        String text = new DefaultSerializer(_nsm).serialize(pModel, pSyntax);
        assertTrue(pSyntax + ":\n" + text, pModel.isEquivalentTo(_mb.newModelFromString(pSyntax, text)));
    }

    @Test
    public void everySyntaxWritesBlankNodesAndTypedLiteralsThatParseBack() throws Exception {
        Model m = _mb.newModelFromString(Syntax.N3, "@prefix : <http://ex/#>.\n"
                + ":ann :name \"Ann\"@en, \"Anna\"@de-AT; :age 30; :knows [ :name \"Bob\"; :pet _:p ].\n"
                + "_:p :likes _:p; :weight \"4.5\"^^<http://www.w3.org/2001/XMLSchema#double>.\n"
                + "<http://ex/onto#> :about <http://ex/dir/>.\n");
        // There are 9 triples: four about :ann, two on the [] node, two on _:p, and one about the
        // onto URI.
        assertEquals(9, m.getTripleCount());
        // Every syntax the serializer lists must round-trip, so adding a syntax brings it under
        // this test.
        for (Syntax s : new DefaultSerializer(_nsm).getSupportedSyntaxes()) {
            assertRoundTrip(m, s);
        }
    }

    @Test
    public void quotesAndBackslashesInN3LiteralsAreEscaped() throws Exception {
        Model m = _mb.newModelFromString(Syntax.N3, "@prefix : <http://ex/#>.\n"
                + ":s :p \"say \\\"hi\\\"\", \"C:\\\\temp\\\\new\", \"x\\\"\\\"\\\"y\"; :q { :s :p \"a\\\\tb\" }.\n");
        assertRoundTrip(m, Syntax.N3);
    }

    @Test
    public void blankNodesThatReferToEachOtherAreWrittenByLabel() throws Exception {
        Model m = _mb.newModelFromString(Syntax.TURTLE, "@prefix foaf: <http://xmlns.com/foaf/0.1/> .\n"
                + "_:p1 foaf:knows _:p2 ; foaf:name \"P1\" .\n"
                + "_:p2 foaf:knows _:p1 ; foaf:name \"P2\" .\n"
                + "_:me foaf:knows _:me .\n");
        // There are 5 triples: a pair of blank nodes that know each other and a blank node that
        // knows itself. These cycles cannot be written as nested [] blocks.
        assertEquals(5, m.getTripleCount());
        assertRoundTrip(m, Syntax.N3);
        assertRoundTrip(m, Syntax.TURTLE);
    }

    @Test
    public void n3DeclaresTheUniversalVariablesOfRules() throws Exception {
        Model m = _mb.newModelFromString(Syntax.N3, "@prefix : <http://example.org/zoo#> .\n"
                + "@forAll :v .\n{ :v a :Cat } => { :v a :Animal } .\n:tom a :Cat .\n");
        assertRoundTrip(m, Syntax.N3);
        // Equivalence alone does not show the rule still works, so the re-parsed text is also
        // reasoned over.
        Model back = _mb.newModelFromString(Syntax.N3, new DefaultSerializer(_nsm).serialize(m, Syntax.N3));
        ForwardReasoner fr = new ForwardReasoner(back);
        fr.process();
        // One solution means @forAll :v survived the round trip and the rule still turned :tom
        // into an :Animal.
        assertEquals(1, fr.findSolutionSets(_mb.newModelFromString(Syntax.N3,
                "@prefix : <http://example.org/zoo#> .\n:tom a :Animal .\n")).size());
    }

    @Test
    public void turtleKeepsTheOtherPropertiesOfListsAndContainers() throws Exception {
        Model m = _mb.newModelFromString(Syntax.N3, "@prefix : <http://ex/#>.\n"
                + ":s :p _:h. _:h rdf:first :a; rdf:rest rdf:nil; :note \"head\".\n");
        assertRoundTrip(m, Syntax.TURTLE);
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder(_nsm);
        // With containers not turned into triples, this second model holds a Bag with an extra
        // property and nested lists that each carry a :note.
        mb.setContainersAsTriples(false);
        m = mb.newModelFromString(Syntax.N3, "@prefix : <http://ex/#>.\n"
                + "_:b a rdf:Bag; rdf:_1 :a; :p :q.\n"
                + ":s :p _:l. _:l :note \"l\"; rdf:first _:m; rdf:rest rdf:nil.\n"
                + "_:m :note \"m\"; rdf:first :x; rdf:rest rdf:nil.\n");
        String text = new DefaultSerializer(_nsm).serialize(m, Syntax.TURTLE);
        // Only the triple counts are compared for this model, with the serialized text as the
        // message.
        assertEquals(text, m.getTripleCount(), mb.newModelFromString(Syntax.TURTLE, text).getTripleCount());
    }

    @Test
    public void blankNodesKeepTheirOwnLabelsAndMayBeTypes() throws Exception {
        // There are 11 subjects, counting each by triple or as distinct nodes: :a1 to :a3, their
        // three [] objects, _:bn1 to _:bn3, :c, and the anonymous class. A merged or split blank
        // node changes the count.
        Model m = _mb.newModelFromString(Syntax.TURTLE, "@prefix : <http://ex/#>.\n"
                + ":a1 :p [ :q 1 ]. :a2 :p [ :q 2 ]. :a3 :p [ :q 3 ].\n"
                + "_:bn1 :q 11. _:bn2 :q 12. _:bn3 :q 13.\n"
                + ":c a [ :label \"anonymous class\" ].\n");
        for (Syntax s : new DefaultSerializer(_nsm).getSupportedSyntaxes()) {
            String text = new DefaultSerializer(_nsm).serialize(m, s);
            assertEquals(s + ":\n" + text, m.get(TriplePos.SUBJECT).size(),
                    _mb.newModelFromString(s, text).get(TriplePos.SUBJECT).size());
        }
    }
}
