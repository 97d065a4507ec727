package com.fenterix.sw.parsers;

import java_cup.runtime.Scanner;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.sesame.util.uri.URI;

/**
 * Provides all functionality not achievable through the implementation of
 * {@link Scanner} including:<ul> <li>Defaulting base URIs.</li> <li>Creating
 * {@link URIRef} instances on demand through its {@link #get(URI)},
 * {@link #get(String)} and {@link #get(String, String)}.</li> <li>Set the
 * {@link NamespaceManager} where parsed namespaces should be fetched.</li>
 * </ul><p><b>Notes:</b><br> All derived classes should use the local approach
 * and the {@link #get(URI)} methods when creating {@link URIRef}
 * instances</p>
 */
public abstract class SWCupScanner implements Scanner {

    /**
     * May stay null; scanners then skip recording namespaces.
     */
    private NamespaceManager _nsmgr;
    /**
     * Base URI for this parser. By default, this parser is based on "".
     */
    private URI _baseURI;
    /**
     * Local registry of the URIRef instances created by this parser.
     */
    private LocalVocabulary _local;

    /**
     * Constructs a new parser
     */
    protected SWCupScanner() {
        this("");
    }

    /**
     * Constructs a new parser
     *
     * @param pBaseURI the base URI against which all relative URI will be resolved
     */
    protected SWCupScanner(String pBaseURI) {
        // Null is rejected at once; the empty string is accepted as a base.
        if (pBaseURI == null) {
            throw new IllegalArgumentException("Base URI cannot be null");
        }

        _baseURI = new URI(pBaseURI);
        _local = new LocalVocabulary();
    }

    /**
     * Sets the namespace manager that receives the namespaces found while
     * scanning.
     *
     * @param pNSMgr the namespace manager, may be null
     */
    public void setNSMgr(NamespaceManager pNSMgr) {
        _nsmgr = pNSMgr;
    }

    /**
     * Convenience method for error reporting
     *
     * @param pSymbol the symbol that failed to match
     * @throws ParseException always
     */
    public void error(String pSymbol) throws ParseException {

        StringBuilder sb = new StringBuilder();
        sb.append("Invalid token: '");
        sb.append(yytext());
        sb.append("' matching symbol ");
        sb.append(pSymbol);
        sb.append(" at ");
        sb.append(yyline());
        sb.append(", ");
        sb.append(yycolumn());

        throw new ParseException(sb.toString());
    }

    protected void error() throws ParseException {
        StringBuilder sb = new StringBuilder();
        sb.append("Invalid token: '");
        sb.append(yytext());
        sb.append("' at ");
        sb.append(yyline());
        sb.append(", ");
        sb.append(yycolumn());

        throw new ParseException(sb.toString());
    }

    protected NamespaceManager getNSMgr() {
        return _nsmgr;
    }

    /**
     * Returns the local vocabulary used to register URIRef instances
     *
     * @return the local vocabulary used internally
     */
    protected LocalVocabulary getLocal() {
        return _local;
    }

    /**
     * Return a URIRef based on a URI which may be relative. Relative URIs are
     * resolved using this parser's internal base URI. Already registered
     * URIRefs are reused.
     *
     * @param pURI the URI
     * @return a reference to the URI supplied
     */
    protected URIRef get(URI pURI) {
        // The base comes from the overridable getBaseURI, so subclasses that track xml:base
        // resolve against the current base, not _baseURI.
        URI resolvedURI = getBaseURI().resolve(pURI);
        URIRef uriR = getLocal().get(resolvedURI);
        if (uriR == null) {
            uriR = new URIRef(resolvedURI);
            // Registering keeps one URIRef for each resolved URI, so the same reference is
            // returned on later lookups.
            _local.registerURIRef(uriR);
        }
        return uriR;
    }

    /**
     * Return a URIRef based on a String which may be relative. Relative URIs
     * are resolved using this parser's internal base URI. Already registered
     * URIRefs are reused.
     *
     * @param pURI the URI
     * @return a reference to the URI supplied
     */
    protected URIRef get(String pURI) {
        return get(new URI(pURI));
    }

    /**
     * Return a URIRef for the supplied namespace and local name. Already
     * registered URIRefs are reused.
     *
     * @param pNamespace the namespace
     * @param pLocalName the local name
     * @return a reference to the URI supplied
     */
    protected URIRef get(String pNamespace, String pLocalName) {
        // Namespace and local name are not resolved against the base.
        URIRef uriR = getLocal().get(pNamespace, pLocalName);
        if (uriR == null) {
            uriR = new URIRef(pNamespace, pLocalName);
            _local.registerURIRef(uriR);
        }
        return uriR;
    }

    protected URI getBaseURI() {
        return _baseURI;
    }

    protected abstract String yytext();

    protected abstract int yyline();

    protected abstract int yycolumn();
}
