package com.fenterix.sw.sesame.util.uri;

import org.eclipse.rdf4j.common.net.ParsedURI;

/**
 * Replacement for outside code: a parsed URI that resolves relative references (including
 * <code>&lt;&gt;</code> and <code>#x</code>) against a base. It hands on to RDF4J's
 * {@link ParsedURI}, which does the parsing and the resolution.
 */
public class URI {

    private final ParsedURI _parsed;

    /**
     * Parses a URI.
     * @param pURI the URI text
     */
    public URI(String pURI) {
        this(new ParsedURI(pURI));
    }

    private URI(ParsedURI pParsed) {
        _parsed = pParsed;
    }

    /**
     * @return the scheme, or null for a relative URI
     */
    public String getScheme() {
        return _parsed.getScheme();
    }

    /**
     * @return the fragment without its '#', or null
     */
    public String getFragment() {
        return _parsed.getFragment();
    }

    /**
     * Resolves a reference against this URI.
     * @param pRelative the reference
     * @return the resolved URI
     */
    public URI resolve(URI pRelative) {
        return new URI(_parsed.resolve(pRelative._parsed));
    }

    /**
     * Resolves a reference against this URI.
     * @param pRelative the reference text
     * @return the resolved URI
     */
    public URI resolve(String pRelative) {
        return resolve(new URI(pRelative));
    }

    @Override
    public boolean equals(Object pOther) {
        return pOther instanceof URI && toString().equals(pOther.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return _parsed.toString();
    }
}
