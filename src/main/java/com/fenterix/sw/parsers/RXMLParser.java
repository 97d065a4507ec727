package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;

public class RXMLParser extends java_cup.runtime.lr_parser {

    public RXMLParser() {
    }

    public RXMLParser(java_cup.runtime.Scanner s) {
        super(s);
    }

    public RXMLParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf) {
        super(s, sf);
    }

    protected final static short _production_table[][] = unpackFromStrings(new String[]{""});

    public short[][] production_table() {
        return _production_table;
    }

    protected final static short _action_table[][] = unpackFromStrings(new String[]{""});

    public short[][] action_table() {
        return _action_table;
    }

    protected final static short _reduce_table[][] = unpackFromStrings(new String[]{""});

    public short[][] reduce_table() {
        return _reduce_table;
    }

    protected void init_actions() {
        action_obj = new CUP$RXMLParser$actions(this);
    }

    public java_cup.runtime.Symbol do_action(
            int act_num,
            java_cup.runtime.lr_parser parser,
            java.util.Stack stack,
            int top)
            throws java.lang.Exception {
        return action_obj.CUP$RXMLParser$do_action(act_num, parser, stack, top);
    }

    public int start_state() {
        return 0;
    }

    public int start_production() {
        return 0;
    }

    public int EOF_sym() {
        return 0;
    }

    public int error_sym() {
        return 1;
    }

    public static final com.fenterix.sw.elements.Literal EMPTY_LITERAL = new com.fenterix.sw.elements.Literal("");
    public static final java.util.Map<Integer, String> TERMINALS = new java.util.HashMap<Integer, String>();

    static {
        TERMINALS.put(8, "PARSE_T_RESOURCE");
        TERMINALS.put(18, "XML_LANG");
        TERMINALS.put(11, "RDF_RESOURCE");
        TERMINALS.put(15, "INVALID_PARSE_T");
        TERMINALS.put(16, "LITERAL");
        TERMINALS.put(14, "RDF_DATATYPE");
        TERMINALS.put(10, "");
        TERMINALS.put(9, "RDF_ABOUT");
        TERMINALS.put(0, "EOF");
        TERMINALS.put(2, "");
        TERMINALS.put(17, "");
        TERMINALS.put(3, "RDF_DESCRIPTION");
        TERMINALS.put(4, "END_DESCRIPTION");
        TERMINALS.put(5, "END_PROPERTY");
        TERMINALS.put(7, "PARSE_T_LITERAL");
        TERMINALS.put(12, "");
        TERMINALS.put(13, "PROP");
        TERMINALS.put(6, "PARSE_T_COLLECTION");
    }

    protected com.fenterix.sw.parsers.CUP$RXMLParser$actions action_obj;

    public void user_init()
            throws java.lang.Exception {
        action_obj.setModel(_model);
        action_obj.setContainersAsTriples(_containersAsTriples);
    }

    private com.fenterix.sw.Model _model;

    public void setModel(com.fenterix.sw.Model pModel) {
        _model = pModel;
    }

    private boolean _containersAsTriples;

    public void setContainersAsTriples(boolean pContainersAsTriples) {
        _containersAsTriples = pContainersAsTriples;
    }

    public void report_fatal_error(java.lang.String message, Object info) throws java.lang.Exception {
        done_parsing();
        StringBuilder sb = new StringBuilder(message);
        if (info instanceof Symbol) {
            Symbol s = (Symbol) info;
            sb.append(": ");
            sb.append(" current symbol: ");
            logSymbol(s, sb);
            sb.append("preceded by [");
            while (!stack.empty()) {
                logSymbol((Symbol) stack.pop(), sb);
            }
            sb.append(']');
        }
        throw new java.lang.Exception(sb.toString());
    }

    private static void logSymbol(int s, Object value, StringBuilder sb) {
        sb.append(TERMINALS.get(s));
        if (value != null) {
            sb.append(" with value '");
            sb.append(value);
            sb.append("'");
        }
        sb.append(' ');
    }

    private static void logSymbol(Symbol s, StringBuilder sb) {
        logSymbol(s.sym, s.value, sb);
    }
}
