package com.fenterix.sw.parsers;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * CUP generated parser.
 */
@SuppressWarnings({
    "unchecked", "unused"
})
public class TurtleParser extends lr_parser {

  /** Default constructor. */
  public TurtleParser() {}

  /** Constructor which sets the default scanner. */
  public TurtleParser(Scanner s) {
    super(s);
  }

  /** Constructor which sets the alternate symbol factory. */
  public TurtleParser(Scanner s, SymbolFactory sf) {
    super(s,sf);
  }

  /** Production table. */
  protected static final short[][] _production_table = unpackFromStrings(new String[] {""});
  /** Access to production table. */
  @Override
public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = unpackFromStrings(new String[] {""});

  /** Access to parse-action table. */
  @Override
public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table =	unpackFromStrings(new String[] {""});

  /** Access to <code>reduce_goto</code> table. */
  @Override
public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$TurtleParser$actions action_obj;

  /** Action encapsulation object initializer. */
  @Override
protected void init_actions()
    {
      action_obj = new CUP$TurtleParser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  @Override
public Symbol do_action(
    int                        act_num,
    lr_parser parser,
    Stack stack,
    int                        top)
    throws java.lang.Exception
    {
      /* call code in generated class */
      return action_obj.CUP$TurtleParser$do_action(act_num, parser, stack, top);
    }

  /** Indicates start state. */
  @Override
public int start_state() {return 0;}
  /** Indicates start production. */
  @Override
public int start_production() {return 0;}

  /** <code>EOF</code> Symbol index. */
  @Override
public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  @Override
public int error_sym() {return 1;}

  /** User initialization code. */
  @Override
public void user_init() throws java.lang.Exception
    {
		action_obj.setModel(_model);
		action_obj.setContainersAsTriples(_containersAsTriples);
		}

	public final static Map<Integer, String> TERMINALS = new HashMap<Integer, String>();

	static {

		TERMINALS.put(21, "CHARACTERS");

		TERMINALS.put(11, "");

		TERMINALS.put(18, "DECIMAL");

		TERMINALS.put(12, "");

		TERMINALS.put(10, "");

		TERMINALS.put(4, "PREFIX");

		TERMINALS.put(3, "PREFIX_KW");

		TERMINALS.put(2, "");

		TERMINALS.put(15, "LANG");

		TERMINALS.put(5, "COLON");

		TERMINALS.put(22, "URI_REF");

		TERMINALS.put(17, "BOOLEAN");

		TERMINALS.put(23, "DATATYPE");

		TERMINALS.put(0, "EOF");

		TERMINALS.put(13, "DOUBLE_CIRCUMFLEX");

		TERMINALS.put(16, "NODE_ID");

		TERMINALS.put(6, "POLS");

		TERMINALS.put(1, "error");

		TERMINALS.put(7, "");

		TERMINALS.put(20, "INTEGER");

		TERMINALS.put(14, "ARROBA");

		TERMINALS.put(9, "");

		TERMINALS.put(8, "");

		TERMINALS.put(19, "DOUBLE");

	}
    private Model _model;
	private boolean _containersAsTriples;

	public void setModel(Model pModel) {
		this._model = pModel;

	}

	public void setContainersAsTriples(boolean pContainersAsTriples) {
		_containersAsTriples = pContainersAsTriples;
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

	@Override
	public void syntax_error(Symbol current) {
	}

	public void report_error(String message, Symbol info) {
	}

	public void report_fatal_error(String message, Symbol current) throws ParseException {
		String symbolDescr = TERMINALS.get(current.sym);
		if (symbolDescr == null) {
			symbolDescr = current.sym + "]";
		}
		this.getScanner().error(symbolDescr);
	}

	@Override
	public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
	
		report_fatal_error("Couldn't repair and continue parse", cur_token);
	
	}

	@Override
	public SWCupScanner getScanner() {
		return (SWCupScanner)super.getScanner();
	}
	
	
}
