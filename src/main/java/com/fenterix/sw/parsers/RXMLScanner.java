package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;
import com.fenterix.sw.SWException;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.sesame.util.uri.URI;
import org.apache.xerces.util.XMLChar;

import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * RDF/XML scanner. The RDF/XML syntax is context sensitive, so its context is
 * mimicked through a state machine while StAX events are translated into
 * {@link RXMLSymbols} tokens.
 */
public class RXMLScanner extends SWCupScanner {

    /**
     * Matched with lookingAt, so any attribute local name starting with "xml" in any case is
     * skipped as a property; it is not a full match.
     */
    private static Pattern XML_PATTERN = Pattern.compile("[xX][mM][lL]");
    private static XMLInputFactory FACTORY;
    private Set<URIRef> mAlreadyUsedIDs;
    private XMLStreamReader mParser;
    private boolean mOnLiteral = false;
    /**
     * xml:lang of the property element just opened; queued only before its text's LITERAL.
     */
    private String mXMLLang;
    private int mLevel = 0;
    private Stack<State> mStates;
    private Stack<URI> mXMLBase;
    private Stack<Integer> mXMLBaseChanges;
    private StringBuilder mXMLLiteralBuffer = new StringBuilder();
    /**
     * Prefixes declared on each open element inside the XML literal, innermost last.
     */
    private Stack<Set<String>> mXMLLiteralPrefixes = new Stack<Set<String>>();
    /**
     * Level of the element carrying rdf:parseType="Literal"; -1 means no XML literal is open.
     */
    private int mXMLLiteralParseTriggeringLevel = -1;
    private Queue<Symbol> mQueue;
    /**
     * Text of the last symbol returned, kept so yytext can report it in error messages.
     */
    private String mSymbolText = "";
    
    /* RDF names that can not be used as element tags */
    private static Set<URIRef> DISALLOWED_ELEMENT_TAGS;
    /* RDF names that can not be used as attributes of a node element */
    private static Set<URIRef> DISALLOWED_RESOURCE_ATTRS;
    /* RDF names that can not be used as attributes of a property element */
    private static Set<URIRef> DISALLOWED_PROPERTY_ATTRS;

    static {
        // One factory is shared by every scanner; it is configured only here, before any reader is
        // created.
        FACTORY = XMLInputFactory.newInstance();

        // Coalescing makes adjacent text and CDATA arrive as one CHARACTERS event, so a literal's
        // text is not split across several events.
        FACTORY.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        // External entities are never fetched or expanded by readers from this factory.
        FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        DISALLOWED_ELEMENT_TAGS = new HashSet<URIRef>(5);
        DISALLOWED_ELEMENT_TAGS.add(RDF.ABOUT);
        DISALLOWED_ELEMENT_TAGS.add(RDF.ID);
        DISALLOWED_ELEMENT_TAGS.add(RDF.NODE_ID);
        DISALLOWED_ELEMENT_TAGS.add(RDF.RESOURCE);
        DISALLOWED_ELEMENT_TAGS.add(RDF.PARSE_TYPE);
        DISALLOWED_ELEMENT_TAGS.add(RDF.ABOUT_EACH);
        DISALLOWED_ELEMENT_TAGS.add(RDF.ABOUT_EACH_PREFIX);
        DISALLOWED_ELEMENT_TAGS.add(RDF.BAG_ID);

        DISALLOWED_RESOURCE_ATTRS = new HashSet<URIRef>(5);
        DISALLOWED_RESOURCE_ATTRS.add(RDF.LI);
        DISALLOWED_RESOURCE_ATTRS.add(RDF.ABOUT_EACH);
        DISALLOWED_RESOURCE_ATTRS.add(RDF.ABOUT_EACH_PREFIX);

        DISALLOWED_PROPERTY_ATTRS = new HashSet<URIRef>(5);
        DISALLOWED_PROPERTY_ATTRS.add(RDF.LI);

    }

    /**
     * Indicates where in the state machine the {@link RXMLScanner} is. Enters a
     * new state or leaves the last one has effect on what and when the
     * {@link RXMLScanner} returns tokens. <p>States behave in LIFO fashion
     * <p>The initial state is {@link State#INITIAL}
     */
    private enum State {

        /**
         * INITIAL stays at the bottom of the stack; END_ELEMENT pops once per element, so the
         * stack depth tracks element nesting.
         */
        INITIAL, RDF_DOC_DECL, RESOURCE, PROPERTY, PT_LITERAL, PT_RESOURCE, PT_COLLECTION
    }

    /**
     * Constructs the base {@link RXMLScanner} where mimicking of native context
     * sensitiveness will occur
     *
     * @param pBaseURI base URI
     * @param pSrc source to parse
     * @throws XMLStreamException in case of stream parsing error
     */
    public RXMLScanner(String pBaseURI, InputSourceWrapper pSrc) throws XMLStreamException {
        super(pBaseURI);
        // Only the two source types are handled; any other type leaves mParser null and the first
        // call to next_token fails.
        switch (pSrc.getType()) {
            case INPUT_STREAM:
                mParser = FACTORY.createXMLStreamReader(pSrc.getInputStream());
                break;
            case READER:
                mParser = FACTORY.createXMLStreamReader(pSrc.getReader());
                break;
        }
        // init must run after the reader exists, and before next_token or getBaseURI, because it
        // creates the queue and the stacks.
        init(pBaseURI);
    }

    /**
     * Convenience constructor for just providing an {@link InputStream}. Same
     * as
     * <article><code>RXMLScanner("", pInputStream)</code></article>
     *
     * @param pInputStream source
     * @throws XMLStreamException in case of stream parsing error
     */
    public RXMLScanner(InputStream pInputStream) throws XMLStreamException {
        this("", pInputStream);
    }

    /**
     * Constructs the base {@link RXMLScanner} where mimicking of native context
     * sensitiveness will occur
     *
     * @param pBaseURI base URI
     * @param pInputStream source
     * @throws XMLStreamException in case of stream parsing error
     */
    public RXMLScanner(String pBaseURI, InputStream pInputStream) throws XMLStreamException {
        super(pBaseURI);
        mParser = FACTORY.createXMLStreamReader(pInputStream);
        init(pBaseURI);
    }

    /**
     * Convenience constructor for just providing an {@link Reader}. Same as
     * <article><code>RXMLScanner("", pReader)</code></article>
     *
     * @param pReader source
     * @throws XMLStreamException in case of stream parsing error
     */
    public RXMLScanner(Reader pReader) throws XMLStreamException {
        this("", pReader);
    }

    /**
     * Constructs the base {@link RXMLScanner} where mimicking of native context
     * sensitiveness will occur
     *
     * @param pBaseURI base URI
     * @param pReader source
     * @throws XMLStreamException in case of stream parsing error
     */
    public RXMLScanner(String pBaseURI, Reader pReader) throws XMLStreamException {
        super(pBaseURI);
        mParser = FACTORY.createXMLStreamReader(pReader);
        init(pBaseURI);
    }

    @Override // java_cup.runtime.Scanner
    public Symbol next_token() throws Exception {
        /*
         * A single StAX event may yield zero or several symbols, so events
         * are pulled until at least one symbol is queued.
         */
        Symbol s;
        // The loop stops once the reader has no more events, so after EOF has been queued and
        // taken, poll returns null.
        while (mQueue.isEmpty() && mParser.hasNext()) {
            parse();
        }
        s = mQueue.poll();

        if (s != null && s.value != null) {
            mSymbolText = s.value.toString();
        } else {
            mSymbolText = "";
        }

        return s;
    }

    @Override
    public String yytext() {
        return mSymbolText;
    }

    @Override
    public int yyline() {
        return mParser.getLocation().getLineNumber();
    }

    @Override
    public int yycolumn() {
        return mParser.getLocation().getColumnNumber();
    }

    @Override
    protected URI getBaseURI() {
        return mXMLBase.peek();
    }

    /**
     * Pulls the next StAX event and translates it into queued symbols.
     *
     * @throws XMLStreamException in case of stream parsing error
     * @throws ParseException
     */
    private void parse() throws XMLStreamException, ParseException {

        switch (mParser.next()) {

            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
                characters();
                break;

            case XMLStreamConstants.START_ELEMENT:
                startElement();
                break;

            case XMLStreamConstants.END_ELEMENT:
                // A typed or plain literal that is still open is flushed when its property element
                // closes. This must happen before endElement queues END_PROP, so LITERAL comes
                // first in the queue.
                if (mOnLiteral && getState() != State.PT_LITERAL) {
                    mOnLiteral = false;
                    if (mXMLLang != null) {
                        offerSymbol(RXMLSymbols.XML_LANG, mXMLLang);
                    }
                    offerSymbol(RXMLSymbols.LITERAL, mXMLLiteralBuffer.toString());
                    mXMLLiteralBuffer.setLength(0);
                }
                endElement();
                break;

            case XMLStreamConstants.END_DOCUMENT:
                // EOF is queued only here; a stream that ends before END_DOCUMENT yields no EOF
                // symbol.
                mQueue.offer(new Symbol(RXMLSymbols.EOF));
                break;

        }
    }

    private void fetchNamespaces() {
        NamespaceManager nsmgr = getNSMgr();
        // Without a namespace manager, prefix declarations are dropped and scanning carries on.
        if (nsmgr == null) {
            return;
        }
        String ns;
        for (int i = 0; i < mParser.getNamespaceCount(); i++) {
            ns = mParser.getNamespaceURI(i);

            if (ns != null) {
                try {
                    String prefix = mParser.getNamespacePrefix(i);
                    if (prefix != null) {
                        nsmgr.addPrefix(ns, prefix);
                    }
                } catch (SWException e) {
                    // prefixes the manager rejects are ignored
                }
            }
        }
    }

    private void endElement() {

        switch (getState()) {
            case PT_LITERAL:
                // Only the closing tag of the element that opened the literal ends it. Tags nested
                // inside are written back into the buffer as text.
                if (mXMLLiteralParseTriggeringLevel == getLevel()) {
                    mXMLLiteralParseTriggeringLevel = -1;
                    offerSymbol(RXMLSymbols.LITERAL, mXMLLiteralBuffer.toString());
                    mXMLLiteralBuffer.setLength(0);
                    leaveCurrentState();
                } else {
                    // closing tag of an element nested inside the XML literal
                    mXMLLiteralPrefixes.pop();
                    mXMLLiteralBuffer.append('<').append('/');
                    mXMLLiteralBuffer.append(qualifiedName(mParser.getName()));
                    mXMLLiteralBuffer.append('>');
                }
                // Cleared in both branches so that text after a nested closing tag does not count
                // as a pending plain literal.
                mOnLiteral = false;
                break;
            default:
                // Restored before the level drops, because xml:base changes are recorded against
                // the level of the element that declared them.
                restoreXMLBase();
                leaveCurrentState();
                break;
        }

        // The level goes down only after the state is handled, so the comparison with the
        // triggering level uses the closing element's own level.
        previousLevel();
    }

    private void startElement() throws ParseException {
        // The level goes up before the tag is handled so parse types and xml:base record this
        // element's level. For example, the rdf:RDF child at depth 2 records 2.
        nextLevel();
        mXMLLang = null;

        handleTag();

        // Inside an XML literal the attributes were already copied into the buffer by handleTag,
        // so they are not read as RDF.
        if (getState() == State.PT_LITERAL) {
            return;
        }

        handleAttrs();
    }

    private void handleAttrs() throws ParseException {
        int attrs = mParser.getAttributeCount();

        if (attrs > 0) {
            // One flag per attribute. Each check marks what it consumed so that only leftovers
            // reach the inline property and resource property handlers.
            boolean[] checked = new boolean[attrs];

            Arrays.fill(checked, false);

            // xml:base runs first so that later ID and URI resolution in this element uses the new
            // base.
            checkXMLBase(checked);

            switch (getState()) {
                case RESOURCE:
                    handleResourceAttrs(checked);
                    break;
                case PROPERTY:
                    handlePropertyAttrs(checked);
                    break;
            }
        }
    }

    private void handlePropertyAttrs(boolean[] pChecked) throws ParseException {
        boolean pt, dt;
        // The order fixes the order of symbols in the queue: ID, reference, parse type, datatype,
        // then inline properties; the language comes with the text, at the element's end. The
        // grammar expects this order.
        checkReifyingID(pChecked);

        checkRefs(pChecked);

        /*
         * When a parse type is found, neither the datatype nor xml:lang
         * symbols are emitted
         */
        pt = checkParseTypes(pChecked);

        dt = checkRDFDatatype(pChecked, pt);

        /*
         * xml:lang is only emitted when there is neither parse type nor datatype
         */
        checkXMLLang(pChecked, pt, dt);

        checkInlineProperty(pChecked);
    }

    private void checkXMLBase(boolean[] pChecked) {
        for (int i = 0; i < pChecked.length; i++) {
            // Only the first xml:base is used; a second one is left unmarked and later ignored as
            // an xml: attribute.
            if (!pChecked[i] && "http://www.w3.org/XML/1998/namespace".equals(getAttributeNamespace(i))
                    && "base".equals(mParser.getAttributeName(i).getLocalPart())) {
                setNewXMLBase(mParser.getAttributeValue(i));
                pChecked[i] = true;
                break;
            }
        }
    }

    // checks for abbreviated properties like <ex:prop1 ex:prop2="foo"/>
    private void checkInlineProperty(boolean[] pChecked) throws ParseException {
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]) {
                String attrNS = getAttributeNamespace(i);
                String attrLN = mParser.getAttributeName(i).getLocalPart();
                // xml: attributes are never marked here, yet they are never emitted either.
                if ("http://www.w3.org/XML/1998/namespace".equals(attrNS)) {
                    // xml: attributes are not properties
                } else if ((attrNS != null && !XML_PATTERN.matcher(attrLN).lookingAt())) {
                    // Each leftover attribute becomes a nested property whose value is a plain
                    // literal: PROP, LITERAL, then END_PROP.
                    URIRef prop = get(attrNS, attrLN);

                    if (DISALLOWED_PROPERTY_ATTRS.contains(prop)) {
                        throw new ParseException("Disallowed attribute: " + prop);
                    }

                    offerSymbol(RXMLSymbols.PROP, prop);
                    offerSymbol(RXMLSymbols.LITERAL, mParser.getAttributeValue(i));
                    offerSymbol(RXMLSymbols.END_PROP);
                } else {
                    // Unqualified or xml-prefixed attributes are marked as consumed and dropped
                    // without any symbol.
                    pChecked[i] = true;
                }
            }
        }
    }

    private boolean checkParseTypes(boolean[] pChecked) {
        boolean pt = false;
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]
                    && RDF.PARSE_TYPE.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                pChecked[i] = true;
                pt = true;
                String parseType = mParser.getAttributeValue(i);
                if ("Collection".equals(parseType)) {
                    offerSymbol(RXMLSymbols.PARSE_T_COLLECTION);
                    // The state is pushed on top of PROPERTY. leaveCurrentState later pops both.
                    enterState(State.PT_COLLECTION);
                } else if ("Literal".equals(parseType)) {
                    offerSymbol(RXMLSymbols.PARSE_T_LITERAL);
                    enterState(State.PT_LITERAL);
                    // Recorded so endElement can tell the opening element's close from closes of
                    // nested elements.
                    mXMLLiteralParseTriggeringLevel = getLevel();
                } else if ("Resource".equals(parseType)) {
                    enterState(State.PT_RESOURCE);
                    offerSymbol(RXMLSymbols.PARSE_T_RESOURCE);
                } else {
                    // An unknown value emits a symbol for the grammar to reject, and no state is
                    // pushed, so the property element still closes normally.
                    offerSymbol(RXMLSymbols.INVALID_PARSE_T, parseType);
                }
                // Only the first rdf:parseType is considered; any others stay unmarked.
                break;
            }
        }
        return pt;
    }

    private void checkRefs(boolean[] pChecked) throws ParseException {
        boolean moreIDsAllowed = true;
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]
                    && RDF.RESOURCE.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                // rdf:resource and rdf:nodeID share one flag, so the second of either throws.
                complainAboutMultipleIDs(moreIDsAllowed);
                pChecked[i] = true;
                offerSymbol(RXMLSymbols.RDF_RESOURCE, get(mParser.getAttributeValue(i)));
                moreIDsAllowed = false;
            } else if (!pChecked[i]
                    && RDF.NODE_ID.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                complainAboutMultipleIDs(moreIDsAllowed);
                String id = mParser.getAttributeValue(i);
                checkNCName(id);
                pChecked[i] = true;
                offerSymbol(RXMLSymbols.RDF_NODE_ID, id);
                moreIDsAllowed = false;
            }
        }
    }

    private boolean checkRDFDatatype(boolean[] pChecked, boolean pPTIssued) {
        boolean found = false;
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]
                    && RDF.DATATYPE.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                pChecked[i] = true;
                found = true;
                if (!pPTIssued) {
                    offerSymbol(RXMLSymbols.RDF_DATATYPE, get(mParser.getAttributeValue(i)));
                }
                // A datatype means the element's text is a literal, even if empty, so an empty
                // literal is still emitted when the element closes.
                mOnLiteral = true;
                break;
            }
        }
        return found;
    }

    private boolean checkXMLLang(boolean[] pChecked, boolean pPTIssued, boolean pThereIsDT) {
        boolean found = false;
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]
                    && RDF.XML_LANG.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                pChecked[i] = true;
                found = true;
                // The language is consumed but suppressed when a parse type or datatype is
                // present, as the call site describes.
                if (!pPTIssued && !pThereIsDT) {
                    // A property element's language waits for its text, so one with a resource,
                    // a nested node or no text carries none.
                    if (getState() == State.PROPERTY) {
                        mXMLLang = mParser.getAttributeValue(i);
                    } else {
                        offerSymbol(RXMLSymbols.XML_LANG, mParser.getAttributeValue(i));
                    }
                }
                break;
            }
        }
        return found;
    }

    private void checkReifyingID(boolean[] pChecked) throws ParseException {
        for (int i = 0; i < pChecked.length; i++) {
            if (!pChecked[i]
                    && RDF.ID.equals(get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart()))) {
                pChecked[i] = true;
                String id = mParser.getAttributeValue(i);
                checkNCName(id);
                offerSymbol(RXMLSymbols.RDF_ID, get(resolveID(id)));
                break;
            }
        }
    }

    /**
     * Uses the base from the top of the xml:base stack, not the constructor's base.
     */
    private URI resolveID(String pId) {
        return getBaseURI().resolve('#' + pId);
    }

    private void checkNCName(String pId) throws ParseException {
        if (!XMLChar.isValidNCName(pId)) {
            throw new ParseException("An ID was found which is not a valid NCName:" + pId);
        }
    }

    private void handleResourceAttrs(boolean[] pChecked) throws ParseException {
        fetchID(pChecked);

        // On a node element, xml:lang is always emitted if present, and it is queued before the
        // property attributes.
        checkXMLLang(pChecked, false, false);

        URIRef prop;
        String value;
        // Attributes left over after the ID and language checks become properties; rdf:type is the
        // one special case.
        for (int i = 0; i < mParser.getAttributeCount(); i++) {
            if (!pChecked[i]) {
                prop = get(getAttributeNamespace(i), mParser.getAttributeName(i).getLocalPart());

                if (DISALLOWED_RESOURCE_ATTRS.contains(prop)) {
                    throw new ParseException("Disallowed resource attribute: " + prop);
                }

                value = mParser.getAttributeValue(i);
                offerSymbol(RXMLSymbols.PROP, prop);
                // An rdf:type attribute gives a resource reference, not a literal, because its
                // value is a URI.
                if (RDF.TYPE.equals(prop)) {
                    offerSymbol(RXMLSymbols.RDF_RESOURCE, get(value));
                } else {
                    offerSymbol(RXMLSymbols.LITERAL, value);
                }
                offerSymbol(RXMLSymbols.END_PROP);

            }
        }
    }

    private void handleTag() throws ParseException {
        switch (getState()) {
            case PT_LITERAL:
                xmlLiteralParsing();
                break;
            default:
                fetchNamespaces();
                rdfParsing();
                break;
        }
    }

    private void xmlLiteralParsing() {
        mXMLLiteralBuffer.append('<');
        mXMLLiteralBuffer.append(qualifiedName(mParser.getName()));

        // The element's own namespace declarations are kept, and prefixes it uses that no element
        // of the literal declares yet are declared on it, so its prefixes stay bound.
        Set<String> declared = new HashSet<String>();
        for (int i = 0; i < mParser.getNamespaceCount(); i++) {
            String prefix = mParser.getNamespacePrefix(i);
            declared.add(prefix == null ? "" : prefix);
            mXMLLiteralBuffer.append(prefix == null || prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix);
            mXMLLiteralBuffer.append('=').append('"').append(escapeXML(mParser.getNamespaceURI(i), true)).append('"');
        }
        declareNamespace(mParser.getName(), declared);
        for (int i = 0; i < mParser.getAttributeCount(); i++) {
            declareNamespace(mParser.getAttributeName(i), declared);
        }
        mXMLLiteralPrefixes.push(declared);

        for (int i = 0; i < mParser.getAttributeCount(); i++) {
            mXMLLiteralBuffer.append(' ');
            mXMLLiteralBuffer.append(qualifiedName(mParser.getAttributeName(i)));
            mXMLLiteralBuffer.append('=');
            mXMLLiteralBuffer.append('"');
            mXMLLiteralBuffer.append(escapeXML(mParser.getAttributeValue(i), true));
            mXMLLiteralBuffer.append('"');
        }

        mXMLLiteralBuffer.append('>');
    }

    private void declareNamespace(QName pName, Set<String> pDeclared) {
        String prefix = pName.getPrefix() == null ? "" : pName.getPrefix();
        String ns = pName.getNamespaceURI();
        if (ns == null || ns.isEmpty() || XMLConstants.XML_NS_URI.equals(ns) || !pDeclared.add(prefix)) {
            return;
        }
        for (Set<String> outer : mXMLLiteralPrefixes) {
            if (outer.contains(prefix)) {
                return;
            }
        }
        mXMLLiteralBuffer.append(prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix);
        mXMLLiteralBuffer.append('=').append('"').append(escapeXML(ns, true)).append('"');
    }

    private static String escapeXML(String pText, boolean pAttr) {
        StringBuilder sb = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            char c = pText.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>' && !pAttr) {
                sb.append("&gt;");
            } else if (c == '"' && pAttr) {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Name as written in the document, prefix included.
     */
    private static String qualifiedName(QName pName) {
        String prefix = pName.getPrefix();
        return prefix.isEmpty() ? pName.getLocalPart() : prefix + ':' + pName.getLocalPart();
    }

    private void rdfParsing() throws ParseException {
        URIRef uriR = get(mParser.getNamespaceURI(), mParser.getLocalName());

        int symbol = -1;
        Object value = null;

        // RDF attribute names used as element names are rejected before any state change.
        if (DISALLOWED_ELEMENT_TAGS.contains(uriR)) {
            throw new ParseException("Disallowed as element tag: " + uriR);
        }

        if (RDF.DESCRIPTION.equals(uriR)) {
            symbol = RXMLSymbols.RDF_DESCRIPTION;
            enterState(State.RESOURCE);
        } else if (RDF.DOC.equals(uriR)) {
            symbol = RXMLSymbols.RDF_RDF;
            enterState(State.RDF_DOC_DECL);
        } else {
            // Context decides the meaning. An element inside a node is a property; elsewhere it is
            // a typed node whose name becomes its rdf:type.
            switch (getState()) {
                case RESOURCE:
                case PT_RESOURCE:
                    symbol = RXMLSymbols.PROP;
                    value = uriR;
                    enterState(State.PROPERTY);
                    break;
                case PROPERTY:
                case INITIAL:
                case RDF_DOC_DECL:
                case PT_COLLECTION:
                    symbol = RXMLSymbols.RDF_TYPE;
                    value = uriR;
                    if (RDF.LI.equals(value)) {
                        throw new ParseException("Invalid rdf:type: rdf:li");
                    }
                    enterState(State.RESOURCE);
                    break;
            }
        }
        // In a state with no matching case, symbol stays -1 and a symbol with that id is queued,
        // with no state pushed.
        offerSymbol(symbol, value);
    }

    private void fetchID(boolean[] pChecked) throws ParseException {
        int symbol = -1;
        Object value = null;
        boolean moreIDsAllowed = true;

        for (int i = 0; i < mParser.getAttributeCount(); i++) {
            if (!pChecked[i] && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(getAttributeNamespace(i))) {
                if (RDF.ABOUT.getLocalName().equals(mParser.getAttributeName(i).getLocalPart())) {
                    complainAboutMultipleIDs(moreIDsAllowed);
                    symbol = RXMLSymbols.RDF_ABOUT;
                    value = get(mParser.getAttributeValue(i));
                } else if (RDF.ID.getLocalName().equals(mParser.getAttributeName(i).getLocalPart())) {
                    complainAboutMultipleIDs(moreIDsAllowed);
                    String id = mParser.getAttributeValue(i);
                    checkNCName(id);
                    symbol = RXMLSymbols.RDF_ID;
                    URIRef uriR = get(resolveID(id));
                    // rdf:ID values must be unique across the whole document after resolution, so
                    // they are tracked in a document-wide set.
                    if (this.mAlreadyUsedIDs.contains(uriR)) {
                        throw new ParseException("Reused ID: " + uriR);
                    }
                    mAlreadyUsedIDs.add(uriR);
                    value = uriR;
                } else if (RDF.NODE_ID.getLocalName().equals(mParser.getAttributeName(i).getLocalPart())) {
                    complainAboutMultipleIDs(moreIDsAllowed);
                    symbol = RXMLSymbols.RDF_NODE_ID;
                    String id = mParser.getAttributeValue(i);
                    checkNCName(id);
                    value = id;
                }

                // Reset after each hit so an attribute that matches none of the three cases does
                // not re-emit the previous symbol.
                if (symbol != -1) {
                    offerSymbol(symbol, value);
                    pChecked[i] = true;
                    moreIDsAllowed = false;
                    symbol = -1;
                }

            }
        }
    }

    private void complainAboutMultipleIDs(boolean pMoreIDsAllowed) throws ParseException {
        if (!pMoreIDsAllowed) {
            throw new ParseException("Current element has already been identified");
        }
    }

    private void characters() {
        // Whitespace-only text is dropped unless a literal is already open or an XML literal is
        // being read. Any other text opens a plain literal.
        if (!mOnLiteral && getState() != State.PT_LITERAL && mParser.isWhiteSpace()) {
            // whitespace outside a literal is ignored
        } else {
            mOnLiteral = true;
            String text = mParser.getText();
            mXMLLiteralBuffer.append(getState() == State.PT_LITERAL ? escapeXML(text, false) : text);
        }
    }

    private void offerSymbol(int pSymbol, Object pValue) {
        Symbol s;

        // A null value makes a symbol with no value, and yytext then reports "".
        if (pValue == null) {
            s = new Symbol(pSymbol);
        } else {
            s = new Symbol(pSymbol, pValue);
        }

        mQueue.offer(s);
    }

    private void offerSymbol(int pSymbol) {
        offerSymbol(pSymbol, null);
    }

    private State getState() {
        return mStates.peek();
    }

    private void enterState(State pState) {
        mStates.push(pState);
    }

    /**
     * <p>Pops the current state and emits its closing symbol. Parse type
     * states also pop the property state that opened them.</p>
     */
    private void leaveCurrentState() {
        // The pop happens for every element end, so it must pair with exactly one push in
        // handleTag. A parse type element pushes two.
        State currentState = mStates.pop();
        switch (currentState) {
            case PT_LITERAL:
            case PT_RESOURCE:
            case PT_COLLECTION:
                // Removes the PROPERTY state that lies under the parse type state.
                mStates.pop();
                // falls through to close the property
            case PROPERTY:
                offerSymbol(RXMLSymbols.END_PROP);
                break;
            case RESOURCE:
                offerSymbol(RXMLSymbols.END_DESCR);
                break;
        }
    }

    private int getLevel() {
        return mLevel;
    }

    private void nextLevel() {
        mLevel++;
    }

    private void previousLevel() {
        mLevel--;
    }

    private void setNewXMLBase(String pAux) {
        mXMLBase.push(getBaseURI().resolve(pAux));
        mXMLBaseChanges.push(getLevel());
    }

    private void restoreXMLBase() {
        int level = getLevel();

        // Only the element that pushed an xml:base pops it. The sentinel 0 in init means the
        // constructor's base is never popped by element levels of 1 or more.
        if (level == mXMLBaseChanges.peek()) {
            mXMLBaseChanges.pop();
            mXMLBase.pop();
        }
    }

    private void init(String pBaseURI) {
        mQueue = new LinkedList<Symbol>();
        mAlreadyUsedIDs = new HashSet<URIRef>(5);
        mStates = new Stack<State>();
        mXMLBase = new Stack<URI>();
        // The constructor's base is the bottom of the xml:base stack and stays there.
        mXMLBase.push(new URI(pBaseURI));
        mXMLBaseChanges = new Stack<Integer>();
        mXMLBaseChanges.push(0);
        enterState(State.INITIAL);
    }

    private String getAttributeNamespace(int i) {
        String attrNS = mParser.getAttributeNamespace(i);
        if (attrNS == null || attrNS.length() == 0) {
            // unqualified attributes fall back to the current base URI
            attrNS = mXMLBase.peek().toString();
        }
        return attrNS;
    }
}
