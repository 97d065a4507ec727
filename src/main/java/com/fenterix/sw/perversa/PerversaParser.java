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
    "" });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {
    "" });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {
    "" });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$PerversaParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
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


    public void user_init() throws java.lang.Exception {
        action_obj.setModel(mModel);
    }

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

    public void syntax_error(Symbol cur_token) {
    }

    public void report_error(String message, Symbol info) {
    }

    public void report_fatal_error(String message, Symbol cur_token) throws ParseException {
        getScanner().error(cur_token == null ? null : TERMINALS.get(cur_token.sym));
    }

    public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
        report_fatal_error("Couldn't repair and continue parse", cur_token);
    }

    public PerversaScanner getScanner() {
        return (PerversaScanner) super.getScanner();
    }

}
