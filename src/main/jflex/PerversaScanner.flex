/*
 * Perversa scanner: gives PerversaParser the tokens of PerversaSymbols. Prefix declarations are
 * kept here (with rdf, rdfs, owl, xsd and log known beforehand, and the namespace manager asked
 * last), so qnames come out as URI_REF URIRefs and "ex:*" as FIXED_NS with the namespace string.
 */
package com.fenterix.sw.perversa;

import java_cup.runtime.Symbol;
import com.fenterix.sw.SWException;
import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.parsers.LocalNSManagerImpl;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.SWCupScanner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

%%

%class PerversaScanner
%public
%extends SWCupScanner
%cupsym PerversaSymbols
%cup
%unicode
%line
%column
%yylexthrow ParseException

%{
    /** Prefixes declared in the query, over the default ones. */
    private LocalNSManagerImpl _prefixes = new LocalNSManagerImpl();
    /** Name of the prefix being declared; "" for the empty prefix. */
    private String _prefix;

    /**
     * Constructs a scanner over a query read as UTF-8.
     *
     * @param pIn the query source
     */
    public PerversaScanner(InputStream pIn) {
        this(new InputStreamReader(pIn, StandardCharsets.UTF_8));
    }

    @Override
    protected int yyline() {
        return yyline + 1;
    }

    @Override
    protected int yycolumn() {
        return yycolumn + 1;
    }

    private Symbol symbol(int pType) {
        return new Symbol(pType);
    }

    private Symbol symbol(int pType, Object pValue) {
        return new Symbol(pType, pValue);
    }

    /** Value of the N3 string that opens the matched text, with its escapes undone. */
    private String string() {
        String text = yytext();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < text.lastIndexOf('"'); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                c = text.charAt(++i);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Namespace of a prefix: declared or default first, then the namespace manager's. */
    private String namespace(String pPrefix) throws ParseException {
        String ns = _prefixes.getNamespaceFor(pPrefix);
        if (ns == null && getNSMgr() != null) ns = getNSMgr().getNamespaceFor(pPrefix);
        if (ns == null) error();
        return ns;
    }

    /** Symbol pType with the URIRef of the qname in the matched text, from pSkip on. */
    private Symbol qname(int pType, int pSkip) throws ParseException {
        String text = yytext().substring(pSkip);
        int colon = text.indexOf(':');
        return symbol(pType, get(namespace(text.substring(0, colon)), text.substring(colon + 1)));
    }

    private void declare(String pNamespace) throws ParseException {
        try {
            _prefixes.addPrefix(pNamespace, _prefix);
        } catch (SWException e) {
            error();
        }
        if (getNSMgr() != null) {
            try {
                getNSMgr().addPrefix(pNamespace, _prefix);
            } catch (SWException e) {
                // the manager keeps its own binding; the query's stands here
            }
        }
    }
%}

IRIREF        = "<" [^<>\"{}|\^`\\\u0000-\u0020]* ">"
PN_CHARS_BASE = [A-Za-z\u00C0-\u00D6\u00D8-\u00F6\u00F8-\u02FF\u0370-\u037D\u037F-\u1FFF\u200C-\u200D\u2070-\u218F\u2C00-\u2FEF\u3001-\uD7FF\uF900-\uFDCF\uFDF0-\uFFFD]
PN_CHARS_U    = {PN_CHARS_BASE} | "_"
PN_CHARS      = {PN_CHARS_U} | [\-0-9\u00B7\u0300-\u036F\u203F-\u2040]
PN_PREFIX     = {PN_CHARS_BASE} {PN_CHARS}*
PN_LOCAL      = ({PN_CHARS_U} | [0-9]) {PN_CHARS}*
QNAME         = {PN_PREFIX}? ":" {PN_LOCAL}?
STRING        = \" ([^\"\\] | "\\" [^])* \"
LANGTAG       = [A-Za-z]+ ("-" [A-Za-z0-9]+)*
WS            = [ \t\r\n\f\uFEFF]+ | "#" [^\r\n]*

%state PREFIX, AFTER_STRING, REGEXP_END

%%

<YYINITIAL> {
    {WS}            { }
    "@prefix"       { _prefix = ""; yybegin(PREFIX); return symbol(PerversaSymbols.PREFIX_DECL); }
    "*"             { return symbol(PerversaSymbols.ASTERISK); }
    "[]"            { return symbol(PerversaSymbols.CTN_TRAVERSAL); }
    "-"             { return symbol(PerversaSymbols.DASH); }
    "-|"            { return symbol(PerversaSymbols.DASH_PIPE); }
    "|-"            { return symbol(PerversaSymbols.PIPE_DASH); }
    "|"             { return symbol(PerversaSymbols.PIPE); }
    "("             { return symbol(PerversaSymbols.LPAR); }
    ")"             { return symbol(PerversaSymbols.RPAR); }
    "a"             { return symbol(PerversaSymbols.URI_REF, RDF.TYPE); }
    "URI_REF" | "BLANK_NODE" | "LITERAL" {
                      return symbol(PerversaSymbols.ELEMENT_TYPE_FILTER, ElementType.valueOf(yytext()));
                    }
    "PLAIN" | "ELEMENT_CONTAINER" | "VARIABLE" | "TRIPLE_SET" {
                      return symbol(PerversaSymbols.ARTIFACT_TYPE_FILTER, ArtifactType.valueOf(yytext()));
                    }
    {IRIREF}        { return symbol(PerversaSymbols.URI_REF, get(yytext().substring(1, yylength() - 1))); }
    {QNAME}         { return qname(PerversaSymbols.URI_REF, 0); }
    {PN_PREFIX}? ":*" {
                      return symbol(PerversaSymbols.FIXED_NS, namespace(yytext().substring(0, yylength() - 2)));
                    }
    "*:" {PN_LOCAL} { return symbol(PerversaSymbols.FIXED_LOCAL_NAME, yytext().substring(2)); }
    {PN_PREFIX}? ":_*" {
                      if (!RDF.NS.equals(namespace(yytext().substring(0, yylength() - 3)))) error();
                      return symbol(PerversaSymbols.CMP);
                    }
    "@" {LANGTAG}   { return symbol(PerversaSymbols.LANG, yytext().substring(1)); }
    "^^" {IRIREF}   { return symbol(PerversaSymbols.DATATYPE, get(yytext().substring(3, yylength() - 1))); }
    "^^" {QNAME}    { return qname(PerversaSymbols.DATATYPE, 2); }
    {STRING}        { yybegin(AFTER_STRING); return symbol(PerversaSymbols.STR, string()); }
    {STRING} "@" {LANGTAG} {
                      return symbol(PerversaSymbols.LITERAL,
                              new Literal(string(), yytext().substring(yytext().lastIndexOf('@') + 1)));
                    }
    [0-9]+          { return symbol(PerversaSymbols.LITERAL, new Literal(yytext(), XSD.INTEGER)); }
    [0-9]* "." [0-9]+ { return symbol(PerversaSymbols.LITERAL, new Literal(yytext(), XSD.DECIMAL)); }
    ([0-9]+ "." [0-9]* | "." [0-9]+ | [0-9]+) [eE] [+\-]? [0-9]+ {
                      return symbol(PerversaSymbols.LITERAL, new Literal(yytext(), XSD.DOUBLE));
                    }
    "true" | "false" { return symbol(PerversaSymbols.LITERAL, new Literal(yytext(), XSD.BOOLEAN)); }
    "/" ([^/\\\r\n] | "\\" [^\r\n])+ {
                      yybegin(REGEXP_END);
                      return symbol(PerversaSymbols.REGEXP, yytext().substring(1).replace("\\/", "/"));
                    }
}

<PREFIX> {
    {WS}            { }
    {PN_PREFIX}     { _prefix = yytext(); return symbol(PerversaSymbols.NCNAME, _prefix); }
    ":"             { return symbol(PerversaSymbols.COLON); }
    {IRIREF} ({WS}? ".")? {
                      String ns = yytext().substring(1, yytext().lastIndexOf('>'));
                      declare(ns);
                      yybegin(YYINITIAL);
                      return symbol(PerversaSymbols.URI_REF, get(ns));
                    }
}

<AFTER_STRING> {
    "^^"            { yybegin(YYINITIAL); return symbol(PerversaSymbols.DT); }
    [^]             { yypushback(1); yybegin(YYINITIAL); }
}

<REGEXP_END> "/"    { yybegin(YYINITIAL); return symbol(PerversaSymbols.REGEXP); }

[^]                 { error(); }
