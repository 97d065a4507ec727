/*
 * Drives a java_cup LR parse using three packed tables and passes each reduction to a separate
 * action object. It also reports the start state, start production, EOF and error symbol numbers.
 * The model and the containers-as-triples flag must be set before parsing starts, because
 * user_init copies them into the action object when the parse begins. On a fatal error it stops
 * parsing and throws an Exception that names the current symbol and every symbol still on the
 * parse stack.
 */
package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;

public class RXMLParser extends java_cup.runtime.lr_parser {

    /**
     * Leaves the scanner unset, unlike the other two constructors.
     */
    public RXMLParser() {
    }

    public RXMLParser(java_cup.runtime.Scanner s) {
        super(s);
    }

    /**
     * The given SymbolFactory is handed to the lr_parser base along with the scanner.
     */
    public RXMLParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf) {
        super(s, sf);
    }

    /**
     * unpackFromStrings turns the packed string into one row per production; the base parser reads
     * these rows when it reduces by a production.
     */
    protected final static short _production_table[][] = unpackFromStrings(new String[]{
    "\000\050\000\002\002\004\000\002\002\004\000\002\002" +
    "\003\000\002\002\003\000\002\015\004\000\002\016\003" +
    "\000\002\016\002\000\002\004\007\000\002\011\003\000" +
    "\002\011\003\000\002\007\003\000\002\007\003\000\002" +
    "\007\003\000\002\007\002\000\002\003\003\000\002\003" +
    "\002\000\002\021\004\000\002\022\003\000\002\022\002" +
    "\000\002\014\006\000\002\012\003\000\002\012\002\000" +
    "\002\006\003\000\002\006\004\000\002\006\004\000\002" +
    "\006\004\000\002\006\003\000\002\006\003\000\002\006" +
    "\002\000\002\017\004\000\002\013\005\000\002\020\003" +
    "\000\002\020\002\000\002\010\003\000\002\010\003\000" +
    "\002\010\003\000\002\005\004\000\002\005\004\000\002" +
    "\005\004\000\002\005\004" });

    /**
     * Returns the shared static array itself, so every instance sees the same rows.
     */
    public short[][] production_table() {
        return _production_table;
    }

    /**
     * Per-state actions keyed by terminal, consulted by the base parser for each lookahead token
     * to choose a shift, a reduce or an error.
     */
    protected final static short _action_table[][] = unpackFromStrings(new String[]{
    "\000\065\000\010\004\005\005\007\016\004\001\002\000" +
    "\016\006\ufff8\013\ufff8\014\ufff8\017\ufff8\023\ufff8\024\ufff8" +
    "\001\002\000\010\002\uffff\005\ufffb\016\ufffb\001\002\000" +
    "\004\002\ufffe\001\002\000\016\006\ufff9\013\ufff9\014\ufff9" +
    "\017\ufff9\023\ufff9\024\ufff9\001\002\000\004\002\065\001" +
    "\002\000\016\006\ufff4\013\013\014\012\017\ufff4\023\015" +
    "\024\ufff4\001\002\000\010\006\ufff6\017\ufff6\024\ufff6\001" +
    "\002\000\010\006\ufff7\017\ufff7\024\ufff7\001\002\000\010" +
    "\006\ufff2\017\ufff2\024\016\001\002\000\010\006\ufff5\017" +
    "\ufff5\024\ufff5\001\002\000\006\006\ufff3\017\ufff3\001\002" +
    "\000\006\006\uffef\017\uffef\001\002\000\010\006\ufff0\007" +
    "\ufff0\017\ufff0\001\002\000\006\006\023\017\022\001\002" +
    "\000\036\005\uffec\007\uffec\010\uffec\011\uffec\012\uffec\014" +
    "\026\015\uffec\016\uffec\017\uffec\020\uffec\021\uffec\022\uffec" +
    "\023\uffec\024\uffec\001\002\000\014\002\ufffa\005\ufffa\007" +
    "\ufffa\016\ufffa\017\ufffa\001\002\000\010\006\ufff1\007\ufff1" +
    "\017\ufff1\001\002\000\034\005\007\007\uffe5\010\042\011" +
    "\045\012\036\015\041\016\004\017\033\020\027\021\030" +
    "\022\031\023\040\024\035\001\002\000\034\005\uffed\007" +
    "\uffed\010\uffed\011\uffed\012\uffed\015\uffed\016\uffed\017\uffed" +
    "\020\uffed\021\uffed\022\uffed\023\uffed\024\uffed\001\002\000" +
    "\004\022\064\001\002\000\010\005\ufffb\007\ufffb\016\ufffb" +
    "\001\002\000\004\007\uffeb\001\002\000\004\007\062\001" +
    "\002\000\004\022\060\001\002\000\006\007\uffe1\017\033" +
    "\001\002\000\004\022\056\001\002\000\006\007\uffef\017" +
    "\uffef\001\002\000\004\007\uffe6\001\002\000\006\007\uffdf" +
    "\017\uffdf\001\002\000\006\007\uffe0\017\uffe0\001\002\000" +
    "\010\005\ufffb\007\ufffb\016\ufffb\001\002\000\006\007\uffde" +
    "\017\uffde\001\002\000\004\007\uffe7\001\002\000\004\022" +
    "\051\001\002\000\006\007\uffe1\017\033\001\002\000\004" +
    "\007\uffe2\001\002\000\004\007\uffe4\001\002\000\004\007" +
    "\uffdc\001\002\000\010\005\007\007\uffdd\016\004\001\002" +
    "\000\010\005\ufffc\007\ufffc\016\ufffc\001\002\000\012\002" +
    "\ufffd\005\ufffd\007\ufffd\016\ufffd\001\002\000\006\007\uffdb" +
    "\017\022\001\002\000\004\007\uffe9\001\002\000\004\007" +
    "\uffe8\001\002\000\004\007\061\001\002\000\006\007\uffe3" +
    "\017\uffe3\001\002\000\010\006\uffee\007\uffee\017\uffee\001" +
    "\002\000\010\005\007\007\uffda\016\004\001\002\000\004" +
    "\007\uffea\001\002\000\004\002\001\001\002\000\006\005" +
    "\007\016\004\001\002\000\010\002\000\005\ufffc\016\ufffc" +
    "\001\002" });

    public short[][] action_table() {
        return _action_table;
    }

    /**
     * After a reduction, the base parser looks up the state to enter for the reduced nonterminal
     * in this table.
     */
    protected final static short _reduce_table[][] = unpackFromStrings(new String[]{
    "\000\065\000\010\002\007\004\005\011\010\001\001\000" +
    "\002\001\001\000\006\015\066\016\065\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\004\007" +
    "\013\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\003\016\001\001\000\002\001\001\000\002\001\001\000" +
    "\006\021\017\022\020\001\001\000\002\001\001\000\004" +
    "\014\023\001\001\000\004\012\024\001\001\000\002\001" +
    "\001\000\002\001\001\000\020\004\042\005\036\006\031" +
    "\010\033\011\010\013\045\017\043\001\001\000\002\001" +
    "\001\000\002\001\001\000\006\015\052\016\062\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\010\013\045\017\046\020\056\001\001\000\002\001\001" +
    "\000\006\021\017\022\054\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\006\015\052\016\051" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\010\013\045\017\046\020\047\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\006\004" +
    "\053\011\010\001\001\000\002\001\001\000\002\001\001" +
    "\000\004\014\023\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\006\004\053\011\010\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\004\053\011\010\001\001\000\002" +
    "\001\001" });

    public short[][] reduce_table() {
        return _reduce_table;
    }

    /**
     * The base parse calls this before user_init, so action_obj already exists when user_init
     * configures it.
     */
    protected void init_actions() {
        action_obj = new CUP$RXMLParser$actions(this);
    }

    public java_cup.runtime.Symbol do_action(
            int act_num,
            java_cup.runtime.lr_parser parser,
            java.util.Stack stack,
            int top)
            throws java.lang.Exception {
        // Receives the production number and the parse stack, and returns the Symbol that the
        // action object builds for the reduced nonterminal.
        return action_obj.CUP$RXMLParser$do_action(act_num, parser, stack, top);
    }

    public int start_state() {
        return 0;
    }

    public int start_production() {
        return 0;
    }

    /**
     * Matches the key 0 entry in TERMINALS, so end of input is reported by that name.
     */
    public int EOF_sym() {
        return 0;
    }

    /**
     * TERMINALS has no key 1, so an error symbol in a fatal report is written as "null".
     */
    public int error_sym() {
        return 1;
    }

    public static final com.fenterix.sw.elements.Literal EMPTY_LITERAL = new com.fenterix.sw.elements.Literal("");
    /**
     * Maps terminal numbers to names for error messages only; it is filled once in the static
     * block and shared by all instances.
     */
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

    /**
     * A new action object is made for each parse through init_actions.
     */
    protected com.fenterix.sw.parsers.CUP$RXMLParser$actions action_obj;

    public void user_init()
            throws java.lang.Exception {
        // Values set after this point do not reach the action object, so the setters must run
        // before parsing starts; a null model is copied without any check.
        action_obj.setModel(_model);
        action_obj.setContainersAsTriples(_containersAsTriples);
    }

    private com.fenterix.sw.Model _model;

    public void setModel(com.fenterix.sw.Model pModel) {
        _model = pModel;
    }

    /**
     * Defaults to false when setContainersAsTriples is never called.
     */
    private boolean _containersAsTriples;

    public void setContainersAsTriples(boolean pContainersAsTriples) {
        _containersAsTriples = pContainersAsTriples;
    }

    public void report_fatal_error(java.lang.String message, Object info) throws java.lang.Exception {
        // Stops the parse loop before the message is built; the method always ends by throwing, so
        // it never returns normally.
        done_parsing();
        // For message "Syntax error" with current symbol LITERAL valued x, the result starts
        // "Syntax error:  current symbol: LITERAL with value 'x' preceded by [", with two spaces
        // after the colon.
        StringBuilder sb = new StringBuilder(message);
        if (info instanceof Symbol) {
            Symbol s = (Symbol) info;
            sb.append(": ");
            sb.append(" current symbol: ");
            logSymbol(s, sb);
            sb.append("preceded by [");
            // Pops the stack from the top, so the nearest preceding symbol comes first; the stack
            // is empty afterwards.
            while (!stack.empty()) {
                logSymbol((Symbol) stack.pop(), sb);
            }
            sb.append(']');
        }
        throw new java.lang.Exception(sb.toString());
    }

    private static void logSymbol(int s, Object value, StringBuilder sb) {
        // HashMap.get returns null for an unknown number, and StringBuilder then appends the text
        // "null".
        sb.append(TERMINALS.get(s));
        // A null value leaves out the "with value" part, so only the name is written.
        if (value != null) {
            sb.append(" with value '");
            sb.append(value);
            sb.append("'");
        }
        // Each symbol ends with a space, so the closing bracket follows a trailing space.
        sb.append(' ');
    }

    private static void logSymbol(Symbol s, StringBuilder sb) {
        logSymbol(s.sym, s.value, sb);
    }
}
