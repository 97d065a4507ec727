/*
 * LR parser for Perversa expressions, run by CUP's lr_parser from the packed production, action
 * and reduce-goto tables below. Each reduction is handed to a CUP$PerversaParser$actions object,
 * which receives the Model given to setModel when parsing starts. Syntax errors print nothing.
 * When recovery fails, the name of the failing terminal, looked up in TERMINALS, goes to the
 * PerversaScanner's error method. Call setModel before parse so the actions see the intended
 * model.
 */
package com.fenterix.sw.perversa;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;
import com.fenterix.sw.parsers.ParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/** CUP generated parser.
  */
public class PerversaParser extends lr_parser {

  /** Default constructor. */
  public PerversaParser() {super();}

  /** Constructor which sets the default scanner. */
  public PerversaParser(Scanner s) {super(s);}

  /** Constructor which sets the default scanner. */
  public PerversaParser(Scanner s, SymbolFactory sf) {super(s,sf);}

  /** Production table. */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {
    "\000\037\000\002\002\004\000\002\005\005\000\002\002" +
    "\004\000\002\002\002\000\002\003\005\000\002\004\004" +
    "\000\002\004\003\000\002\006\004\000\002\010\005\000" +
    "\002\010\002\000\002\012\004\000\002\012\002\000\002" +
    "\011\004\000\002\011\003\000\002\013\003\000\002\013" +
    "\003\000\002\013\003\000\002\007\003\000\002\007\003" +
    "\000\002\007\003\000\002\007\003\000\002\007\003\000" +
    "\002\007\003\000\002\007\003\000\002\007\003\000\002" +
    "\007\005\000\002\007\003\000\002\007\004\000\002\007" +
    "\003\000\002\007\003\000\002\007\005" });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {
    "\000\053\000\036\004\ufffe\005\ufffe\013\ufffe\017\ufffe\020" +
    "\ufffe\021\ufffe\022\ufffe\024\ufffe\025\ufffe\026\ufffe\027\ufffe" +
    "\030\ufffe\031\ufffe\032\ufffe\001\002\000\036\004\017\005" +
    "\015\013\016\017\027\020\020\021\007\022\014\024\022" +
    "\025\013\026\012\027\026\030\024\031\025\032\023\001" +
    "\002\000\004\002\006\001\002\000\004\002\001\001\002" +
    "\000\020\002\uffea\007\uffea\010\uffea\011\uffea\014\uffea\015" +
    "\uffea\016\uffea\001\002\000\020\002\ufff8\007\ufff8\010\ufff8" +
    "\011\ufff8\014\ufff8\015\053\016\ufff8\001\002\000\036\004" +
    "\uffff\005\uffff\013\uffff\017\uffff\020\uffff\021\uffff\022\uffff" +
    "\024\uffff\025\uffff\026\uffff\027\uffff\030\uffff\031\uffff\032" +
    "\uffff\001\002\000\020\002\uffef\007\uffef\010\uffef\011\uffef" +
    "\014\uffef\015\uffef\016\uffef\001\002\000\020\002\uffec\007" +
    "\uffec\010\uffec\011\uffec\014\uffec\015\uffec\016\uffec\001\002" +
    "\000\022\002\ufff0\007\ufff0\010\ufff0\011\ufff0\012\050\014" +
    "\ufff0\015\ufff0\016\ufff0\001\002\000\020\002\uffe7\007\uffe7" +
    "\010\uffe7\011\uffe7\014\uffe7\015\uffe7\016\uffe7\001\002\000" +
    "\036\004\ufffe\005\ufffe\013\ufffe\017\ufffe\020\ufffe\021\ufffe" +
    "\022\ufffe\024\ufffe\025\ufffe\026\ufffe\027\ufffe\030\ufffe\031" +
    "\ufffe\032\ufffe\001\002\000\020\002\uffed\007\uffed\010\uffed" +
    "\011\uffed\014\uffed\015\uffed\016\uffed\001\002\000\004\020" +
    "\045\001\002\000\016\002\ufff6\007\ufff6\010\ufff6\011\ufff6" +
    "\014\ufff6\016\ufff6\001\002\000\020\002\uffeb\007\uffeb\010" +
    "\uffeb\011\uffeb\014\uffeb\015\uffeb\016\uffeb\001\002\000\020" +
    "\002\uffe4\007\uffe4\010\uffe4\011\uffe4\014\uffe4\015\uffe4\016" +
    "\uffe4\001\002\000\020\002\uffe9\007\uffe9\010\uffe9\011\uffe9" +
    "\014\uffe9\015\uffe9\016\uffe9\001\002\000\020\002\uffe5\007" +
    "\uffe5\010\uffe5\011\uffe5\014\uffe5\015\uffe5\016\uffe5\001\002" +
    "\000\020\002\uffee\007\uffee\010\uffee\011\uffee\014\uffee\015" +
    "\uffee\016\uffee\001\002\000\006\006\031\023\030\001\002" +
    "\000\004\006\034\001\002\000\004\027\ufffb\001\002\000" +
    "\004\027\033\001\002\000\036\004\ufffd\005\ufffd\013\ufffd" +
    "\017\ufffd\020\ufffd\021\ufffd\022\ufffd\024\ufffd\025\ufffd\026" +
    "\ufffd\027\ufffd\030\ufffd\031\ufffd\032\ufffd\001\002\000\004" +
    "\027\ufffc\001\002\000\016\002\000\007\043\010\040\011" +
    "\036\014\000\016\042\001\002\000\034\004\ufff1\005\ufff1" +
    "\013\ufff1\020\ufff1\021\ufff1\022\ufff1\024\ufff1\025\ufff1\026" +
    "\ufff1\027\ufff1\030\ufff1\031\ufff1\032\ufff1\001\002\000\016" +
    "\002\ufff7\007\ufff7\010\ufff7\011\ufff7\014\ufff7\016\ufff7\001" +
    "\002\000\034\004\ufff3\005\ufff3\013\ufff3\020\ufff3\021\ufff3" +
    "\022\ufff3\024\ufff3\025\ufff3\026\ufff3\027\ufff3\030\ufff3\031" +
    "\ufff3\032\ufff3\001\002\000\034\004\017\005\015\013\016" +
    "\020\020\021\007\022\014\024\022\025\013\026\012\027" +
    "\026\030\024\031\025\032\023\001\002\000\034\004\ufff2" +
    "\005\ufff2\013\ufff2\020\ufff2\021\ufff2\022\ufff2\024\ufff2\025" +
    "\ufff2\026\ufff2\027\ufff2\030\ufff2\031\ufff2\032\ufff2\001\002" +
    "\000\016\002\ufff4\007\ufff4\010\ufff4\011\ufff4\014\ufff4\016" +
    "\ufff4\001\002\000\016\002\ufff5\007\ufff5\010\ufff5\011\ufff5" +
    "\014\ufff5\016\ufff5\001\002\000\020\002\uffe6\007\uffe6\010" +
    "\uffe6\011\uffe6\014\uffe6\015\uffe6\016\uffe6\001\002\000\004" +
    "\014\047\001\002\000\020\002\uffe3\007\uffe3\010\uffe3\011" +
    "\uffe3\014\uffe3\015\uffe3\016\uffe3\001\002\000\004\027\051" +
    "\001\002\000\020\002\uffe8\007\uffe8\010\uffe8\011\uffe8\014" +
    "\uffe8\015\uffe8\016\uffe8\001\002\000\016\002\ufffa\007\ufffa" +
    "\010\ufffa\011\ufffa\014\ufffa\016\ufffa\001\002\000\034\004" +
    "\017\005\015\013\016\020\020\021\007\022\014\024\022" +
    "\025\013\026\012\027\026\030\024\031\025\032\023\001" +
    "\002\000\020\002\ufff8\007\ufff8\010\ufff8\011\ufff8\014\ufff8" +
    "\015\053\016\ufff8\001\002\000\016\002\ufff9\007\ufff9\010" +
    "\ufff9\011\ufff9\014\ufff9\016\ufff9\001\002" });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {
    "\000\053\000\006\002\003\005\004\001\001\000\010\003" +
    "\010\006\020\007\007\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\004\010\051\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\006\002\003\005\045\001" +
    "\001\000\002\001\001\000\002\001\001\000\004\012\034" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\004\004\031" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\006\011\036" +
    "\013\040\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\006\043\007\007\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\004\007\053\001" +
    "\001\000\004\010\054\001\001\000\002\001\001" });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$PerversaParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // lr_parser calls this at the start of each parse, before user_init, so action_obj already
      // exists when user_init passes it the model.
      action_obj = new CUP$PerversaParser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public Symbol do_action(
    int                        act_num,
    lr_parser                  parser,
    Stack                      stack,
    int                        top)
    throws java.lang.Exception
  {
    // lr_parser calls this on every reduction. act_num is the production number, and stack with
    // top exposes the right-hand-side symbols on the parse stack. The returned Symbol stands for
    // the reduced non-terminal.
    return action_obj.CUP$PerversaParser$do_action(act_num,parser,stack,top);
  }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 0;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}


    /**
     * lr_parser runs this after init_actions and before reading the first token. It forwards
     * whatever model is set at that moment, so setModel must come before parse, and a later
     * setModel affects only the next parse.
     */
    public void user_init() throws java.lang.Exception {
        action_obj.setModel(mModel);
    }

    /**
     * Maps terminal codes from PerversaSymbols to names, and report_fatal_error uses it to name
     * the token that stopped the parse. It is public, static and mutable, so every parser instance
     * shares it, and a code with no entry maps to null.
     */
    public static final Map<Integer, String> TERMINALS = new HashMap<Integer, String>();

    static {
        TERMINALS.put(2, "ASTERISK");
        TERMINALS.put(12, "PIPE_DASH");
        TERMINALS.put(18, "FIXED_LOCAL_NAME");
        TERMINALS.put(10, "RPAR");
        TERMINALS.put(22, "DATATYPE");
        TERMINALS.put(15, "LANG");
        TERMINALS.put(19, "FIXED_NS");
        TERMINALS.put(6, "DASH");
        TERMINALS.put(8, "");
        TERMINALS.put(17, "NCNAME");
        TERMINALS.put(20, "LITERAL");
        TERMINALS.put(0, "EOF");
        TERMINALS.put(1, "error");
        TERMINALS.put(11, "PIPE");
        TERMINALS.put(9, "LPAR");
        TERMINALS.put(7, "DASH_PIPE");
        TERMINALS.put(13, "PREFIX_DECL");
        TERMINALS.put(4, "COLON");
        TERMINALS.put(21, "URI_REF");
    }

    /**
     * Target model for the parse actions. It stays null until setModel is called, and user_init is
     * the only reader.
     */
    private Model mModel;

    public void setModel(Model pModel) {
        mModel = pModel;
    }

    private static void logSymbol(int s, Object value, StringBuilder sb) {
        sb.append(TERMINALS.get(s));
        if (value != null) {
            sb.append(" with value '");
            sb.append(value);
            sb.append("'");
        }
        sb.append(' ');
        System.out.println(sb.toString());
    }

    private static void logSymbol(Symbol s, StringBuilder sb) {
        logSymbol(s.sym, s.value, sb);
    }

    /**
     * The empty body means a detected syntax error prints nothing. lr_parser still tries error
     * recovery, and an error it cannot repair reaches unrecovered_syntax_error.
     */
    public void syntax_error(Symbol cur_token) {
    }

    /**
     * The empty body discards both the message and the symbol of any report_error call.
     */
    public void report_error(String message, Symbol info) {
    }

    public void report_fatal_error(String message, Symbol cur_token) throws ParseException {
        // The scanner receives the terminal name of cur_token, or null when cur_token is null or
        // its code has no TERMINALS entry.
        getScanner().error(cur_token == null ? null : TERMINALS.get(cur_token.sym));
    }

    public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
        // lr_parser reaches this only when it cannot recover. Routing through report_fatal_error
        // sends both failure paths to the scanner's error method in the same way.
        report_fatal_error("Couldn't repair and continue parse", cur_token);
    }

    public PerversaScanner getScanner() {
        // The scanner given to the constructor must be a PerversaScanner. Any other type makes
        // this throw ClassCastException, including when report_fatal_error calls it.
        return (PerversaScanner) super.getScanner();
    }

}
