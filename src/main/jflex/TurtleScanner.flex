/*
 * Turtle and N-Triples scanner: gives TurtleParser the tokens of TurtleSymbols. Prefix
 * declarations are kept here, so qnames come out as URI_REF URIRefs; @base is handled here too.
 */
package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;
import com.fenterix.sw.sesame.util.uri.URI;

%%

%class TurtleScanner
%public
%extends SWCupScanner
%cupsym TurtleSymbols
%cup
%unicode
%line
%column
%yylexthrow ParseException

%{
    private TurtleLexicon _lexicon = new TurtleLexicon();
    /** Base set by @base; null while the document has none. */
    private URI _base;
    /** Name of the prefix being declared. */
    private String _prefix;

    /**
     * Constructs a scanner over a Turtle or N-Triples source.
     *
     * @param pBaseURI base URI against which relative URIs are resolved
     * @param pSrc the source; a byte stream is read as UTF-8
     */
    public TurtleScanner(String pBaseURI, InputSourceWrapper pSrc) {
        super(pBaseURI);
        zzReader = TurtleLexicon.reader(pSrc);
    }

    @Override
    protected URI getBaseURI() {
        return _base == null ? super.getBaseURI() : _base;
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

    private String inner(int pQuotes) {
        return TurtleLexicon.unescape(yytext().substring(pQuotes, yylength() - pQuotes));
    }

    private Symbol qname() throws ParseException {
        String text = yytext();
        int colon = text.indexOf(':');
        String ns = _lexicon.getNamespace(text.substring(0, colon));
        if (ns == null) {
            throw new ParseException("Undeclared prefix in '" + text + "' at " + yyline() + ", " + yycolumn());
        }
        return symbol(TurtleSymbols.URI_REF, get(ns, text.substring(colon + 1)));
    }
%}

HEX           = [0-9A-Fa-f]
UCHAR         = "\\u" {HEX}{4} | "\\U" {HEX}{8}
ECHAR         = "\\" [^]
IRIREF        = "<" ([^<>\"{}|\^`\\\u0000-\u0020] | {UCHAR})* ">"
PN_CHARS_BASE = [A-Za-z\u00C0-\u00D6\u00D8-\u00F6\u00F8-\u02FF\u0370-\u037D\u037F-\u1FFF\u200C-\u200D\u2070-\u218F\u2C00-\u2FEF\u3001-\uD7FF\uF900-\uFDCF\uFDF0-\uFFFD]
PN_CHARS_U    = {PN_CHARS_BASE} | "_"
PN_CHARS      = {PN_CHARS_U} | [\-0-9\u00B7\u0300-\u036F\u203F-\u2040]
PN_PREFIX     = {PN_CHARS_BASE} (({PN_CHARS} | ".")* {PN_CHARS})?
PN_LOCAL      = ({PN_CHARS_U} | [0-9]) (({PN_CHARS} | ".")* {PN_CHARS})?
QNAME         = {PN_PREFIX}? ":" {PN_LOCAL}?
STRING        = \" ([^\"\\] | {ECHAR})* \"
STRING_S      = \' ([^\'\\\r\n] | {ECHAR})* \'
LONG_STRING   = \"\"\" ((\" | \"\")? ([^\"\\] | {ECHAR}))* (\" | \"\")? \"\"\"
LONG_STRING_S = \'\'\' ((\' | \'\')? ([^\'\\] | {ECHAR}))* (\' | \'\')? \'\'\'
EXPONENT      = [eE] [+\-]? [0-9]+
INTEGER       = [+\-]? [0-9]+
DECIMAL       = [+\-]? [0-9]* "." [0-9]+
DOUBLE        = [+\-]? ([0-9]+ "." [0-9]* {EXPONENT} | "." [0-9]+ {EXPONENT} | [0-9]+ {EXPONENT})
LANGTAG       = [A-Za-z]+ ("-" [A-Za-z0-9]+)*
WS            = [ \t\r\n\f\uFEFF]+ | "#" [^\r\n]*

%state PREFIX_DECL, BASE_DECL, AFTER_STRING, LANG_TAG

%%

<YYINITIAL> {
    {WS}            { }
    "@prefix"       { _prefix = ""; yybegin(PREFIX_DECL); return symbol(TurtleSymbols.PREFIX_KW); }
    "@base"         { yybegin(BASE_DECL); }
    "a"             { return symbol(TurtleSymbols.A_KW); }
    "true" | "false" { return symbol(TurtleSymbols.BOOLEAN, yytext()); }
    "."             { return symbol(TurtleSymbols.EOS); }
    ";"             { return symbol(TurtleSymbols.POLS); }
    ","             { return symbol(TurtleSymbols.OLS); }
    "["             { return symbol(TurtleSymbols.LSB); }
    "]"             { return symbol(TurtleSymbols.RSB); }
    "("             { return symbol(TurtleSymbols.LP); }
    ")"             { return symbol(TurtleSymbols.RP); }
    "^^"            { return symbol(TurtleSymbols.DOUBLE_CIRCUMFLEX); }
    {IRIREF}        { return symbol(TurtleSymbols.URI_REF, get(inner(1))); }
    {QNAME}         { return qname(); }
    "_:" {PN_LOCAL} { return symbol(TurtleSymbols.NODE_ID, yytext().substring(2)); }
    {STRING} | {STRING_S} { yybegin(AFTER_STRING); return symbol(TurtleSymbols.CHARACTERS, inner(1)); }
    {LONG_STRING} | {LONG_STRING_S} { yybegin(AFTER_STRING); return symbol(TurtleSymbols.CHARACTERS, inner(3)); }
    {INTEGER}       { return symbol(TurtleSymbols.INTEGER, yytext()); }
    {DECIMAL}       { return symbol(TurtleSymbols.DECIMAL, yytext()); }
    {DOUBLE}        { return symbol(TurtleSymbols.DOUBLE, yytext()); }
}

<PREFIX_DECL> {
    {WS}            { }
    {PN_PREFIX}     { _prefix = yytext(); return symbol(TurtleSymbols.PREFIX, _prefix); }
    ":"             { return symbol(TurtleSymbols.COLON); }
    {IRIREF}        {
                      URI ns = getBaseURI().resolve(inner(1));
                      _lexicon.declare(_prefix, ns.toString(), getNSMgr());
                      yybegin(YYINITIAL);
                      return symbol(TurtleSymbols.URI_REF, get(ns));
                    }
}

<BASE_DECL> {
    {WS}            { }
    {IRIREF}        { _base = getBaseURI().resolve(inner(1)); }
    "."             { yybegin(YYINITIAL); }
}

<AFTER_STRING> {
    "@"             { yybegin(LANG_TAG); return symbol(TurtleSymbols.ARROBA); }
    "^^"            { yybegin(YYINITIAL); return symbol(TurtleSymbols.DOUBLE_CIRCUMFLEX); }
    [^]             { yypushback(1); yybegin(YYINITIAL); }
}

<LANG_TAG> {LANGTAG} { yybegin(YYINITIAL); return symbol(TurtleSymbols.LANG, yytext()); }

[^]                 { error(); }
