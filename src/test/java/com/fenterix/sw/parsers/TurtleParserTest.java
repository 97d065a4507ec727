package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class TurtleParserTest {

    private static URIRef ex(String pLocal) {
        return new URIRef("http://ex.org/" + pLocal);
    }

    @Test
    public void turtleDocumentParses() throws Exception {
        Model m = new MemMultiIndexModelBuilder().newModelFromString(Syntax.TURTLE, "http://ex.org/doc",
            "@prefix e: <http://ex.org/> .\n" +
            "e:s a e:T ; e:p e:o1, <o2> ;\n" +
            "  e:n \"chat\"@fr, \"5\"^^xsd:int, 1.5 ;\n" +
            "  e:b [ e:q e:z ] ;\n" +
            "  e:l ( e:a 1 ) .");
        // Thirteen triples: the type, two :p, three :n, :b and the blank node's :q, then :l and
        // four list triples, two rdf:first and two rdf:rest.
        assertEquals(13, m.getTripleCount());
        assertNotNull(m.findOne(ex("s"), RDF.TYPE, ex("T")));
        assertNotNull(m.findOne(ex("s"), ex("p"), ex("o2")));
        assertNotNull(m.findOne(ex("s"), ex("n"), new Literal("chat", "fr")));
        assertNotNull(m.findOne(ex("s"), ex("n"), new Literal("5", XSD.INT)));
        assertNotNull(m.findOne(ex("s"), ex("n"), new Literal("1.5", XSD.DECIMAL)));
        Element b = m.find(ex("s"), ex("b"), null).iterator().next().getObject();
        assertNotNull(m.findOne(b, ex("q"), ex("z")));
        Element l = m.find(ex("s"), ex("l"), null).iterator().next().getObject();
        assertNotNull(m.findOne(l, RDF.FIRST, ex("a")));
    }

    @Test
    public void nTriplesParse() throws Exception {
        Model m = new MemMultiIndexModelBuilder().newModelFromString(Syntax.N_TRIPLES,
            "<http://ex.org/s> <http://ex.org/p> \"a\\\"b\\u00e9\\n\" .\n" +
            "_:x <http://ex.org/p> _:x .  # a comment\n");
        assertNotNull(m.findOne(ex("s"), ex("p"), new Literal("a\"b\u00e9\n")));
        // The blank subject is picked out among all :p triples, and its :p object must be that
        // same node.
        Element x = m.find(null, ex("p"), null).stream()
                     .filter(t -> t.getSubject().isBlankNode()).findFirst().get().getSubject();
        assertEquals(x, m.findOne(x, ex("p"), null).getObject());
    }

    @Test
    public void badInputGivesParseException() {
        // In order: no object, no final dot, an N3 formula, an empty language tag, and the
        // undeclared prefix e.
        String[] bad = {"<http://a> <http://b> .", "<http://a> <http://b> <http://c>", "{ <http://a> <http://b> <http://c> }.",
                        "<http://a> <http://b> \"x\"@ .", "e:a <http://b> <http://c> ."};
        for (String ttl : bad) {
            try {
                new MemMultiIndexModelBuilder().newModelFromString(Syntax.TURTLE, ttl);
                fail(ttl);
            } catch (ParseException expected) {
            }
        }
    }
}
