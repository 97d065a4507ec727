/*
 * Each test writes builtin calls into a rule body and a pattern into the rule head, then reads the
 * bound literals back by predicate name. Expected values are computed separately with JDK classes
 * where possible, such as MessageDigest, Base64, CertificateFactory and LocalDate. A builtin that
 * fails leaves zero solutions, so many checks count solutions instead of comparing values.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.owlDL.ExistsList;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import org.junit.Test;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Builtins of the default registry, each asked through a backward query of a model whose rule
 * joins the builtins' bindings to :r.
 */
public class BuiltinsTest {

    private static final String PREFIXES = "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n"
        + "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n"
        + "@prefix swcrypto: <http://sw/crypto#>.\n"
        + "@prefix script: <http://sw/script#>.\n"
        + "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n"
        + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
        + "@prefix java: <http://sw/java#>.\n"
        + "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
        + "@prefix swlist: <http://sw/list#>.\n"
        + "@prefix : <http://ex/#>.\n";

    /**
     * The query is the rule head alone, so each solution is the head with the body's bindings
     * filled in.
     */
    private static Set<Solution> solve(String pBody, String pHead) throws Exception {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        AdvancedBWR bwr = new AdvancedBWR(mb.newModelFromString(Syntax.N3,
            PREFIXES + "{ " + pBody + " } => { " + pHead + " }."));
        return bwr.findSolutions(mb.newModelFromString(Syntax.N3, PREFIXES + pHead + "."));
    }

    /** The literal objects of the only solution, by predicate local name. */
    private static Map<String, String> query(String pBody, String pHead) throws Exception {
        Set<Solution> sols = solve(pBody, pHead);
        assertEquals(1, sols.size());
        Map<String, String> values = new HashMap<String, String>();
        // Each predicate appears once in a head, because a repeated predicate would overwrite its
        // entry in the map.
        for (Triple t : sols.iterator().next().getSolutionTriples()) {
            values.put(t.getPredicate().asURIRef().getLocalName(), t.getObject().asLiteral().getValue());
        }
        return values;
    }

    private static String base64(byte[] pBytes) {
        return Base64.getEncoder().encodeToString(pBytes);
    }

    @Test
    public void timeFieldsOfAnIsoDateTime() throws Exception {
        Map<String, String> v = query("\"2000-01-02T03:04:05\" time:year ?y; time:month ?mo; time:day ?d;"
            + " time:hour ?h; time:minute ?mi; time:second ?s; time:dayOfWeek ?w.",
            ":r :year ?y; :month ?mo; :day ?d; :hour ?h; :minute ?mi; :second ?s; :dayOfWeek ?w");
        assertEquals("2000", v.get("year"));
        assertEquals("1", v.get("month"));
        assertEquals("2", v.get("day"));
        assertEquals("3", v.get("hour"));
        assertEquals("4", v.get("minute"));
        assertEquals("5", v.get("second"));
        assertEquals("1", v.get("dayOfWeek"));
        // inSeconds counts from the Unix epoch, so one second past it gives 1.
        assertEquals("1", query("\"1970-01-01T00:00:01Z\" time:inSeconds ?s.", ":r :s ?s").get("s"));
    }

    @Test
    public void gmTimeAndLocalTimeUseTheGivenFormat() throws Exception {
        // The same format string goes to gmTime and to localTime, so their results differ only by
        // time zone. An empty format gives ISO text in UTC ending in Z.
        Map<String, String> v = query("\"%Y-%m-%d\" time:gmTime ?t; time:localTime ?l. \"\" time:gmTime ?iso.",
            ":r :text ?t; :local ?l; :iso ?iso");
        // The expected dates come from the current clock, so a run that crosses midnight between
        // the query and these lines can fail.
        assertEquals(LocalDate.now(ZoneOffset.UTC).toString(), v.get("text"));
        assertEquals(LocalDate.now().toString(), v.get("local"));
        assertTrue(v.get("iso"), v.get("iso").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
    }

    @Test
    public void integerQuotientTruncates() throws Exception {
        // The quotient is truncated toward zero: 7 over 2 is 3, and -7 over 2 is -3, not the
        // floored -4.
        Map<String, String> v = query("(7 2) math:integerQuotient ?q. (-7 2) math:integerQuotient ?n.",
            ":r :q ?q; :n ?n");
        assertEquals("3", v.get("q"));
        assertEquals("-3", v.get("n"));
    }

    @Test
    public void digests() throws Exception {
        Map<String, String> v = query("\"abc\" crypto:sha ?s; crypto:md5 ?m.", ":r :sha ?s; :md5 ?m");
        // crypto:sha means SHA-1, and both digests come back as Base64 text of the raw digest
        // bytes of the string.
        assertEquals(base64(MessageDigest.getInstance("SHA-1").digest("abc".getBytes())), v.get("sha"));
        assertEquals(base64(MessageDigest.getInstance("MD5").digest("abc".getBytes())), v.get("md5"));
    }

    @Test
    public void signThenVerifyWithAGeneratedKeyPair() throws Exception {
        // The key pair is bound as a two-variable list. The signature over hello must verify,
        // while the same signature checked against hellO, with one letter changed, gives no
        // solution.
        String sign = "\"RSA\" swcrypto:generateKeyPair (?priv ?pub). (\"hello\" ?priv \"RSA\") crypto:sign ?sig.";
        assertEquals(1, solve(sign + " (?pub \"RSA\") crypto:verify (\"hello\" ?sig).", ":r :sig ?sig").size());
        assertEquals(0, solve(sign + " (?pub \"RSA\") crypto:verify (\"hellO\" ?sig).", ":r :sig ?sig").size());
    }

    @Test
    public void certificatePropertiesAndPublicKey() throws Exception {
        String pem = getClass().getResource("/crypt/selfsigned.pem").toString();
        // The resource URL is passed as a literal, and the certificate builtins load the
        // certificate from that URL.
        Map<String, String> v = query("\"" + pem + "\" swcrypto:getCertificateProperties ?p; crypto:publicKey ?k;"
            + " swcrypto:verifyCertificate ?v.", ":r :props ?p; :key ?k; :verified ?v");
        // self-signed by a party the trust store does not know
        assertEquals("0", v.get("verified"));
        assertTrue(v.get("props"), v.get("props").contains("CN=Test"));
        try (InputStream is = getClass().getResourceAsStream("/crypt/selfsigned.pem")) {
            // The expected key is computed here with the JDK: the Base64 text of the certificate's
            // encoded public key.
            assertEquals(base64(CertificateFactory.getInstance("X.509").generateCertificate(is)
                .getPublicKey().getEncoded()), v.get("key"));
        }
    }

    @Test
    public void scriptEval() throws Exception {
        // The object is the script and the subject receives its result, so 6 times 7 is bound as
        // the text 42.
        assertEquals("42", query("?x script:eval \"6 * 7\".", ":r :value ?x").get("value"));
    }

    @Test
    public void javaBuiltinsCallMethodsWithoutParameters() throws Exception {
        // callLocal and elemLocal call static methods given by class and method name. constructor
        // binds a new instance, and callInst then calls toString on it.
        Map<String, String> v = query("?s java:callLocal (\"java.lang.System\" \"lineSeparator\")."
            + " ?d java:elemLocal (\"com.fenterix.sw.dt.LiteralFactory\" \"newLiteralFromCurrentDate\")."
            + " ?i java:constructor (\"file:/\" \"java.lang.Object\" \"o\"). ?t java:callInst (?i \"toString\").",
            ":r :sep ?s; :date ?d; :text ?t");
        assertEquals(System.lineSeparator(), v.get("sep"));
        assertEquals(LocalDate.now().toString(), v.get("date"));
        assertTrue(v.get("text"), v.get("text").startsWith("java.lang.Object@"));
    }

    @Test
    public void signatureCoversEveryByteOfALongText() throws Exception {
        // The replacement below changes the character at index 1023 to y. That change lies past
        // the first 1023 characters, so only a signature over the whole text rejects it.
        String text = "x".repeat(1100);
        String sign = "\"RSA\" swcrypto:generateKeyPair (?priv ?pub). (\"" + text + "\" ?priv \"RSA\") crypto:sign ?sig.";
        assertEquals("1", query(sign + " (?pub \"RSA\" \"" + text + "\" ?sig) crypto:verifyBoolean ?ok.",
            ":r :ok ?ok").get("ok"));
        String changed = text.substring(0, 1023) + "y" + text.substring(1024);
        assertEquals(0, solve(sign + " (?pub \"RSA\") crypto:verify (\"" + changed + "\" ?sig).", ":r :sig ?sig").size());
    }

    @Test
    public void timeZoneNeedsAnOffsetAndComparesABoundOne() throws Exception {
        // The offset comes back as written, and a plain date with no offset gives no solution.
        // With the object bound, the builtin succeeds only when the offsets are equal.
        assertEquals("-05:00", query("\"2000-01-02T03:04:05-05:00\" time:timeZone ?z.", ":r :zone ?z").get("zone"));
        assertEquals(0, solve("\"2000-01-02\" time:timeZone ?z.", ":r :zone ?z").size());
        assertEquals(1, solve("\"2000-01-02T03:04:05-05:00\" time:timeZone \"-05:00\".", ":r :zone :ok").size());
        assertEquals(0, solve("\"2000-01-02T03:04:05-05:00\" time:timeZone \"+01:00\".", ":r :zone :ok").size());
    }

    @Test
    public void scriptEvalReplacesOnlyTheListedVariables() throws Exception {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        // the listed variables are looked up among the query's own bindings
        Set<Solution> sols = new AdvancedBWR(mb.newModelFromString(Syntax.N3, PREFIXES + ":k :v \"-6\"."))
            .findSolutions(mb.newModelFromString(Syntax.N3,
                PREFIXES + ":k :v ?a. (?x \"?a\") script:eval \"String(Math.abs(?a))\"."));
        assertEquals(1, sols.size());
        String value = null;
        for (Triple t : sols.iterator().next().getSolutionTriples()) {
            // The result is bound inside the subject list, so it is read from the first element of
            // the triple whose subject is a container.
            if (t.getSubject().isElementContainer()) {
                value = t.getSubject().asElementContainer().getElements().get(0).asLiteral().getValue();
            }
        }
        assertEquals("6", value);
    }

    @Test
    public void includesMatchesMorePatternTriplesThanTheDataHas() throws Exception {
        // Both pattern triples match the single data triple, one with ?x as :a and one with ?y as
        // :b, so includes holds and notIncludes fails.
        assertEquals(1, solve("{:a :b :c} log:includes {?x :b :c. :a ?y :c}.", ":r :in :ok").size());
        assertEquals(0, solve("{:a :b :c} log:notIncludes {?x :b :c. :a ?y :c}.", ":r :in :ok").size());
    }

    @Test
    public void arithmeticOnSingleItemsIntegersAndDecimals() throws Exception {
        // A one-item list sums and multiplies to that item. negation binds its subject from the
        // object, so ?n is -1.5, and lessThan only has to hold for the body to succeed.
        Map<String, String> v = query("(5) math:sum ?s. (5) math:product ?p. (7 3) math:remainder ?r."
            + " (0.3 0.1) math:remainder ?d. (2 3) math:exponentiation ?e. ?n math:negation 1.5."
            + " 1.5 math:lessThan 2.5.",
            ":r :sum ?s; :product ?p; :rem ?r; :decRem ?d; :pow ?e; :neg ?n");
        assertEquals("5", v.get("sum"));
        assertEquals("5", v.get("product"));
        assertEquals("1", v.get("rem"));
        assertEquals("0.0", v.get("decRem"));
        assertEquals("8", v.get("pow"));
        assertEquals("-1.5", v.get("neg"));
    }

    @Test
    public void absoluteValueIsTypedNonNegativeAndQuotientsOfLongsKeepTheirDigits() throws Exception {
        Set<Solution> sols = solve("\"-5\"^^<http://www.w3.org/2001/XMLSchema#negativeInteger> math:absoluteValue ?a.",
            ":r :abs ?a");
        Literal abs = sols.iterator().next().getSolutionTriples().get(0).getObject().asLiteral();
        // The absolute value of a negativeInteger comes back typed as positiveInteger.
        assertEquals(new Literal("5", XSD.POSITIVE_INTEGER), abs);
        String longs = "\"1234567891\"^^<http://www.w3.org/2001/XMLSchema#long>";
        // Dividing two xsd:long values gives a double, and 1234567891 over 1 keeps all ten digits
        // in the 1.234567891E9 form.
        assertEquals("1.234567891E9", query("(" + longs + " " + longs.replace("1234567891", "1") + ") math:quotient ?q.",
            ":r :q ?q").get("q"));
    }

    @Test
    public void existsListSeesTheFactsOfEachQuery() throws Exception {
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        BuiltinRegistry registry = new BuiltinRegistry("existsList");
        registry.registerBuiltin(ExistsList.class);
        for (String facts : new String[] {":probe :p :o.", ":other :p :o."}) {
            // Each facts model gets a new reasoner. Only the first model has a :probe :p triple,
            // so the builtin must find it there and must not carry it over to the second query.
            AdvancedBWR bwr = new AdvancedBWR(mb.newModelFromString(Syntax.N3, PREFIXES + facts));
            bwr.setBuiltinRegistry(registry);
            Set<Solution> sols = bwr.findSolutions(mb.newModelFromString(Syntax.N3,
                PREFIXES + "@prefix swowlDL: <http://sw/owlDL#>.\n:s swowlDL:existsList (:probe ?x)."));
            assertEquals(facts, facts.startsWith(":probe") ? 1 : 0, sols.size());
        }
    }

    @Test
    public void listBuiltinsFailWhereNoElementFits() throws Exception {
        // An empty list has no last element and no members, index 5 lies past a three-item list,
        // and split fails on an empty list and on index 7 of a four-item list. concatPro finds no
        // ?x for the nested (2) case, while (?x 2) against (1 2) binds ?x to 1.
        assertEquals(0, solve("?x list:last ().", ":r :v ?x").size());
        assertEquals(0, solve("?x list:in ().", ":r :v ?x").size());
        assertEquals(0, solve("(1 2 3) swlist:get (5 ?x).", ":r :v ?x").size());
        assertEquals(0, solve("() swlist:split (0 ?x ?y).", ":r :v ?x; :w ?y").size());
        assertEquals(0, solve("(1 2 3 4) swlist:split (7 ?x ?y).", ":r :v ?x; :w ?y").size());
        assertEquals(0, solve("(?x (2)) swlist:concatPro (1).", ":r :v ?x").size());
        assertEquals("1", query("(?x 2) swlist:concatPro (1 2).", ":r :v ?x").get("v"));
    }
}
