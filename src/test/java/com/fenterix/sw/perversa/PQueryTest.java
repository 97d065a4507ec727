/*
 * Checks PQuery expressions made by PQueryFactory against one fixed N3 model of three people,
 * comparing the set of elements each query returns with the expected set. The namespace manager
 * filled while the model is parsed is handed to the factory, so queries can use the ex and o
 * prefixes. Tests cover moves between subjects, predicates and objects, patterns that match
 * elements, and rejected queries, which throw Perversion.
 */
package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PQueryTest {

    private final NamespaceManager _nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
    private final Model _model;

    public PQueryTest() throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder(_nsm);
        // Lists are kept as elements, so o:pets holds (ex:tom) as one element.
        mb.setContainersAsTriples(false);
        _model = mb.newModelFromString(Syntax.N3, "@prefix ex: <http://ex/#> . @prefix o: <http://o/#> .\n"
                + "ex:ann a o:P ; o:name \"Ann\"@en ; o:age 30 ; o:knows ex:bob , ex:cy ; o:pets (ex:tom) .\n"
                + "ex:bob o:name \"Bob\" ; o:age \"41\"^^xsd:int ; o:knows ex:cy .\n"
                + "ex:cy o:name \"Cy\"@fr .\n");
    }

    private static URIRef ex(String pLocal) {
        return new URIRef("http://ex/#" + pLocal);
    }

    /**
     * Both sides are sets, so the order and duplicates of the results do not matter; the query
     * text labels a failure.
     */
    private void check(String pQuery, Element... pExpected) throws Perversion {
        Set<Element> found = new HashSet<Element>(new PQueryFactory(_nsm).newPQuery(pQuery).evaluateOn(_model));
        assertEquals(pQuery, new HashSet<Element>(Arrays.asList(pExpected)), found);
    }

    @Test
    public void traversalsSelectAlongTheTriples() throws Exception {
        // "-" goes from subject through a predicate to objects: ann knows bob and cy, whose names
        // are "Bob" and "Cy"@fr.
        check("ex:ann - o:knows - o:name", new Literal("Bob"), new Literal("Cy", "fr"));
        // "|-" goes from objects back to subjects: bob and cy are known by ann and bob.
        check("o:knows |- (ex:ann - o:knows)", ex("ann"), ex("bob"));
        // "-|" gives the predicate that links bob to cy.
        check("ex:bob -| ex:cy", new URIRef("http://o/#knows"));
        // "[]" gives the members of the pets list.
        check("ex:ann - o:pets []", ex("tom"));
    }

    @Test
    public void patternsSelectTheirElements() throws Exception {
        Literal age41 = new Literal("41", new URIRef(XSD.NS + "int"));
        check("ex:bob", ex("bob"));
        check("a |- o:P", ex("ann"));
        // "*:name" matches a name predicate in any namespace, so all three names come back.
        check("* - *:name", new Literal("Ann", "en"), new Literal("Bob"), new Literal("Cy", "fr"));
        check("\"Bob\"", new Literal("Bob"));
        // "@fr" matches any literal tagged fr, and "^^xsd:int" below matches any literal of that
        // type.
        check("@fr", new Literal("Cy", "fr"));
        check("^^xsd:int", age41);
        check("\"41\"^^xsd:int", age41);
        // A bare 30 stands for an xsd:integer literal.
        check("30", new Literal("30", XSD.INTEGER));
        // The query declares its own prefix e; only ann and bob, whose fragments start with a or
        // b, are expected.
        check("@prefix e: <http://ex/#> . /^.*#[ab]/ | e:* | URI_REF", ex("ann"), ex("bob"));
    }

    @Test
    public void malformedQueriesGivePerversion() {
        // In order: a trailing "-", two elements with no operator, an unclosed bracket, an unknown
        // prefix, an unclosed regular expression and an unclosed string.
        String[] bad = {"ex:ann -", "ex:ann ex:bob", "(ex:ann", "zz:a", "/open", "\"x"};
        for (String b : bad) {
            try {
                new PQueryFactory(_nsm).newPQuery(b);
                fail(b);
            } catch (Perversion e) {
                // expected
            }
        }
    }
}
