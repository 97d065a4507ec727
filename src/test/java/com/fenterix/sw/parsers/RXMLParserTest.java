package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class RXMLParserTest {

    /**
     * Root start tag for every body; parse adds the matching </rdf:RDF>.
     */
    private static final String HEAD = "<rdf:RDF xmlns:rdf='" + RDF.NS + "' xmlns:ex='http://ex/#'"
            + " xml:base='http://ex/doc'>\n";

    /**
     * The same manager backs the builder and the DefaultSerializer in the round-trip test, so both
     * use the prefixes seen during parsing.
     */
    private final NamespaceManager _nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
    private final MemMultiIndexModelBuilder _mb = new MemMultiIndexModelBuilder(_nsm);

    private static URIRef ex(String pLocal) {
        return new URIRef("http://ex/#" + pLocal);
    }

    private static URIRef doc(String pLocal) {
        return new URIRef("http://ex/doc#" + pLocal);
    }

    private Model parse(String pBody) throws ParseException {
        return _mb.newModelFromString(Syntax.RDF_XML, HEAD + pBody + "</rdf:RDF>");
    }

    /**
     * Returns the object of the first triple with this subject and predicate; with no match, next
     * throws NoSuchElementException and the test fails.
     */
    private static Element object(Model pModel, Element pSubject, URIRef pPredicate) {
        return pModel.find(pSubject, pPredicate, null).iterator().next().getObject();
    }

    @Test
    public void documentParsesAndGoesToN3AndBack() throws Exception {
        // The typed node ex:Person gives an rdf:type triple, the ex:nick attribute a plain
        // literal, and xml:lang and rdf:datatype shape the two literals; bob is both the object of
        // knows and the subject of his own triples.
        Model m = parse("<ex:Person rdf:about='#ann' ex:nick='annie'>\n"
                + " <ex:name xml:lang='en'>Ann</ex:name>\n"
                + " <ex:age rdf:datatype='" + XSD.NS + "integer'>30</ex:age>\n"
                + " <ex:knows><ex:Person rdf:ID='bob'><ex:name>Bob</ex:name></ex:Person></ex:knows>\n"
                + "</ex:Person>\n");
        // Seven triples: ann's type, nick, name, age and knows, plus bob's type and name.
        assertEquals(7, m.getTripleCount());
        assertNotNull(m.findOne(doc("ann"), RDF.TYPE, ex("Person")));
        assertNotNull(m.findOne(doc("ann"), ex("nick"), new Literal("annie")));
        assertNotNull(m.findOne(doc("ann"), ex("name"), new Literal("Ann", "en")));
        assertNotNull(m.findOne(doc("ann"), ex("age"), new Literal("30", XSD.INTEGER)));
        assertNotNull(m.findOne(doc("ann"), ex("knows"), doc("bob")));
        assertNotNull(m.findOne(doc("bob"), RDF.TYPE, ex("Person")));
        assertNotNull(m.findOne(doc("bob"), ex("name"), new Literal("Bob")));

        // what the workbench's rdf2n3 and n3tordf do
        Serializer se = new DefaultSerializer(_nsm);
        // The model goes to N3, is parsed back, written as RDF/XML and parsed once more.
        String n3 = se.serialize(m, Syntax.N3);
        String rdf = se.serialize(_mb.newModelFromString(Syntax.N3, n3), Syntax.RDF_XML);
        Model back = _mb.newModelFromString(Syntax.RDF_XML, rdf);
        assertEquals(7, back.getTripleCount());
        // After the full N3 and RDF/XML cycle, writing to N3 again must give the exact same text.
        assertEquals(n3, se.serialize(back, Syntax.N3));
    }

    @Test
    public void parseTypesIdsBasesAndLanguages() throws Exception {
        // Containers stay as triples here, so the bag is checked through its rdf:_1 and rdf:_2
        // statements.
        _mb.setContainersAsTriples(true);
        // Covers parseType Resource, Collection and Literal, rdf:ID on a property, rdf:li and
        // rdf:nodeID, xml:base on one property, and property attributes on an empty element.
        Model m = parse("<rdf:Description rdf:about='#s' xml:lang='de'>\n"
                + " <ex:addr rdf:parseType='Resource'><ex:city>Rom</ex:city></ex:addr>\n"
                + " <ex:said rdf:ID='st'>hi</ex:said>\n"
                + " <ex:bag><rdf:Bag><rdf:li>p</rdf:li><rdf:li rdf:nodeID='n'/></rdf:Bag></ex:bag>\n"
                + " <ex:list rdf:parseType='Collection'><ex:T rdf:about='#a'/><ex:T rdf:nodeID='n'/></ex:list>\n"
                + " <ex:xml rdf:parseType='Literal'><h:b xmlns:h='urn:h' h:c='1'>x</h:b></ex:xml>\n"
                + " <ex:see xml:lang='en' rdf:resource='#a'/>\n"
                + " <ex:far xml:base='http://other/' rdf:resource='x'/>\n"
                + " <ex:anon ex:v='1'/>\n"
                + "</rdf:Description>\n");
        Element s = doc("s");
        // The city literal gets xml:lang de from the description, through the blank node that
        // parseType Resource makes.
        assertNotNull(m.findOne(object(m, s, ex("addr")), ex("city"), new Literal("Rom", "de")));
        // The Collection becomes two cells: first #a, then the ex:T node named n, ending in
        // rdf:nil.
        Element list = object(m, s, ex("list"));
        assertEquals(doc("a"), object(m, list, RDF.FIRST));
        Element rest = object(m, list, RDF.REST);
        Element n = object(m, rest, RDF.FIRST);
        assertNotNull(m.findOne(n, RDF.TYPE, ex("T")));
        assertEquals(RDF.NIL, object(m, rest, RDF.REST));
        // The XML literal keeps the inner markup, with attribute values written in double quotes.
        assertEquals(new Literal("<h:b xmlns:h=\"urn:h\" h:c=\"1\">x</h:b>", RDF.XML_LITERAL),
                object(m, s, ex("xml")));
        // rdf:ID='st' on a property names a reification statement doc#st, whose rdf:object keeps
        // the inherited language.
        assertNotNull(m.findOne(doc("st"), RDF.SUBJECT, s));
        assertNotNull(m.findOne(doc("st"), RDF.OBJECT, new Literal("hi", "de")));
        // xml:lang on a property with rdf:resource leaves the URI object as it is.
        assertEquals(doc("a"), object(m, s, ex("see")));
        // The property's own xml:base replaces the document base when resolving x.
        assertEquals(new URIRef("http://other/x"), object(m, s, ex("far")));
        Element bag = object(m, s, ex("bag"));
        // rdf:li members are numbered from _1; nodeID n in the bag is the same blank node as in
        // the Collection.
        assertNotNull(m.findOne(bag, new URIRef(RDF.NS + "_1"), new Literal("p", "de")));
        assertNotNull(m.findOne(bag, new URIRef(RDF.NS + "_2"), n));
        // A property element with only an attribute gets a blank node object that carries ex:v.
        assertNotNull(m.findOne(object(m, s, ex("anon")), ex("v"), new Literal("1")));
    }

    @Test
    public void badDocumentsGiveParseException() {
        String[] bad = {
            "<ex:T rdf:about='#a'>",                          // malformed XML
            "<ex:T rdf:about='#a'>text</ex:T>",                // text in a node element
            "<ex:T rdf:ID='1a'/>",                            // rdf:ID not an NCName
            "<ex:T rdf:ID='a'/><ex:T rdf:ID='a'/>",            // rdf:ID used twice
        };
        for (String b : bad) {
            // Only ParseException is caught, so any other exception still fails the test.
            try {
                parse(b);
                fail(b);
            } catch (ParseException e) {
                // expected
            }
        }
    }

    @Test
    public void nestedDescriptionsKeepTheOuterLanguageAndResolveRelativeBases() throws Exception {
        // The inner description sets its own language, and the second description sets a relative
        // xml:base.
        Model m = parse("<rdf:Description rdf:about='#a' xml:lang='en'>\n"
                + " <ex:p><rdf:Description rdf:about='#b' xml:lang='de'><ex:q>innen</ex:q></rdf:Description></ex:p>\n"
                + " <ex:r>outer</ex:r>\n"
                + "</rdf:Description>\n"
                + "<rdf:Description xml:base='sub/' rdf:about='x'><ex:p rdf:resource='y'/></rdf:Description>\n");
        // de applies only inside the inner description, and :r after it is back to en.
        assertNotNull(m.findOne(doc("b"), ex("q"), new Literal("innen", "de")));
        assertNotNull(m.findOne(doc("a"), ex("r"), new Literal("outer", "en")));
        assertNotNull(m.findOne(new URIRef("http://ex/sub/x"), ex("p"), new URIRef("http://ex/sub/y")));
    }

    @Test
    public void xmlLiteralsAreWellFormedAndKeepTheirWhitespace() throws Exception {
        Model m = parse("<rdf:Description rdf:about='#s'><ex:xml rdf:parseType='Literal'>\n"
                + " <ex:b a='x&amp;y&quot;z'>1 &lt; 2</ex:b> <ex:c><ex:d/></ex:c>\n"
                + "</ex:xml></rdf:Description>\n");
        // The newlines and spaces between elements are kept, each top element repeats its ex
        // declaration, &amp;, &quot; and &lt; stay escaped, and the empty ex:d is written with a
        // start and an end tag.
        assertEquals(new Literal("\n <ex:b xmlns:ex=\"http://ex/#\" a=\"x&amp;y&quot;z\">1 &lt; 2</ex:b>"
                + " <ex:c xmlns:ex=\"http://ex/#\"><ex:d></ex:d></ex:c>\n", RDF.XML_LITERAL),
                object(m, doc("s"), ex("xml")));
    }
}
