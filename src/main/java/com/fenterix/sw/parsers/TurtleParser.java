/*
 * Runs an LR parse over tokens pulled from a scanner, driven by three packed static tables for
 * productions, parse actions and reduce-goto. Each reduction is handed to a separate action
 * object, which also receives the target Model. A caller builds the parser with a scanner, sets
 * the model and the containers flag, and then starts the parse. At the start of the parse, the
 * action object is created and the two settings are copied into it. A syntax error that cannot be
 * repaired becomes a description of the offending terminal, which is passed to the scanner's error
 * method.
 */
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
    // Passes the scanner to lr_parser, which reads tokens from it during parse. getScanner later
    // casts it to SWCupScanner, so error reporting only works when the scanner given here is of
    // that type.
    super(s);
  }

  /** Constructor which sets the alternate symbol factory. */
  public TurtleParser(Scanner s, SymbolFactory sf) {
    // Same as the one-argument form, but the parser creates its symbols through the given factory.
    super(s,sf);
  }

  /** Production table. */
  protected static final short[][] _production_table = unpackFromStrings(new String[] {
    "\000\054\000\002\002\004\000\002\002\003\000\002\003" +
    "\004\000\002\005\003\000\002\005\002\000\002\004\004" +
    "\000\002\004\004\000\002\006\003\000\002\010\006\000" +
    "\002\010\005\000\002\007\004\000\002\026\004\000\002" +
    "\025\004\000\002\027\004\000\002\027\003\000\002\027" +
    "\002\000\002\022\004\000\002\023\004\000\002\023\002" +
    "\000\002\017\003\000\002\017\003\000\002\016\003\000" +
    "\002\016\003\000\002\015\003\000\002\014\003\000\002" +
    "\014\003\000\002\014\003\000\002\013\004\000\002\013" +
    "\005\000\002\013\003\000\002\013\003\000\002\013\003" +
    "\000\002\013\003\000\002\011\004\000\002\011\002\000" +
    "\002\012\003\000\002\012\004\000\002\012\005\000\002" +
    "\012\003\000\002\020\004\000\002\020\005\000\002\021" +
    "\004\000\002\024\003\000\002\024\002"});
  /** Access to production table. */
  @Override
public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = unpackFromStrings(new String[] {
    "\000\074\000\016\002\ufffd\005\006\013\017\015\005\022" +
    "\022\030\021\001\002\000\004\002\076\001\002\000\026" +
    "\013\uffd6\015\uffd6\016\072\022\uffd6\023\uffd6\024\uffd6\025" +
    "\uffd6\026\uffd6\027\uffd6\030\uffd6\001\002\000\006\006\064" +
    "\007\065\001\002\000\004\002\000\001\002\000\006\012" +
    "\uffeb\030\uffeb\001\002\000\004\004\ufffa\001\002\000\040" +
    "\004\uffdb\010\uffdb\011\uffdb\012\uffdb\013\uffdb\014\uffdb\015" +
    "\uffdb\016\uffdb\022\uffdb\023\uffdb\024\uffdb\025\uffdb\026\uffdb" +
    "\027\uffdb\030\uffdb\001\002\000\004\002\ufffe\001\002\000" +
    "\016\002\ufffd\005\006\013\017\015\005\022\022\030\021" +
    "\001\002\000\006\012\027\030\031\001\002\000\004\004" +
    "\061\001\002\000\010\012\027\014\026\030\031\001\002" +
    "\000\004\004\023\001\002\000\006\012\uffec\030\uffec\001" +
    "\002\000\040\004\uffde\010\uffde\011\uffde\012\uffde\013\uffde" +
    "\014\uffde\015\uffde\016\uffde\022\uffde\023\uffde\024\uffde\025" +
    "\uffde\026\uffde\027\uffde\030\uffde\001\002\000\016\002\ufffb" +
    "\005\ufffb\013\ufffb\015\ufffb\022\ufffb\030\ufffb\001\002\000" +
    "\024\013\uffee\015\uffee\022\uffee\023\uffee\024\uffee\025\uffee" +
    "\026\uffee\027\uffee\030\uffee\001\002\000\004\014\060\001" +
    "\002\000\040\004\uffdd\010\uffdd\011\uffdd\012\uffdd\013\uffdd" +
    "\014\uffdd\015\uffdd\016\uffdd\022\uffdd\023\uffdd\024\uffdd\025" +
    "\uffdd\026\uffdd\027\uffdd\030\uffdd\001\002\000\024\013\uffed" +
    "\015\uffed\022\uffed\023\uffed\024\uffed\025\uffed\026\uffed\027" +
    "\uffed\030\uffed\001\002\000\010\004\ufff2\010\056\014\ufff2" +
    "\001\002\000\024\013\uffea\015\uffea\022\uffea\023\uffea\024" +
    "\uffea\025\uffea\026\uffea\027\uffea\030\uffea\001\002\000\024" +
    "\013\017\015\005\022\022\023\035\024\033\025\041\026" +
    "\034\027\037\030\044\001\002\000\036\004\uffe2\010\uffe2" +
    "\011\uffe2\013\uffe2\014\uffe2\015\uffe2\016\uffe2\022\uffe2\023" +
    "\uffe2\024\uffe2\025\uffe2\026\uffe2\027\uffe2\030\uffe2\001\002" +
    "\000\036\004\uffe4\010\uffe4\011\uffe4\013\uffe4\014\uffe4\015" +
    "\uffe4\016\uffe4\022\uffe4\023\uffe4\024\uffe4\025\uffe4\026\uffe4" +
    "\027\uffe4\030\uffe4\001\002\000\036\004\uffe1\010\uffe1\011" +
    "\uffe1\013\uffe1\014\uffe1\015\uffe1\016\uffe1\022\uffe1\023\uffe1" +
    "\024\uffe1\025\uffe1\026\uffe1\027\uffe1\030\uffe1\001\002\000" +
    "\012\004\uffef\010\uffef\011\052\014\uffef\001\002\000\042" +
    "\004\uffdf\010\uffdf\011\uffdf\013\uffdf\014\uffdf\015\uffdf\016" +
    "\uffdf\017\045\020\046\022\uffdf\023\uffdf\024\uffdf\025\uffdf" +
    "\026\uffdf\027\uffdf\030\uffdf\001\002\000\036\004\uffe8\010" +
    "\uffe8\011\uffe8\013\uffe8\014\uffe8\015\uffe8\016\uffe8\022\uffe8" +
    "\023\uffe8\024\uffe8\025\uffe8\026\uffe8\027\uffe8\030\uffe8\001" +
    "\002\000\036\004\uffe3\010\uffe3\011\uffe3\013\uffe3\014\uffe3" +
    "\015\uffe3\016\uffe3\022\uffe3\023\uffe3\024\uffe3\025\uffe3\026" +
    "\uffe3\027\uffe3\030\uffe3\001\002\000\010\004\ufff5\010\ufff5" +
    "\014\ufff5\001\002\000\036\004\uffe7\010\uffe7\011\uffe7\013" +
    "\uffe7\014\uffe7\015\uffe7\016\uffe7\022\uffe7\023\uffe7\024\uffe7" +
    "\025\uffe7\026\uffe7\027\uffe7\030\uffe7\001\002\000\036\004" +
    "\uffe9\010\uffe9\011\uffe9\013\uffe9\014\uffe9\015\uffe9\016\uffe9" +
    "\022\uffe9\023\uffe9\024\uffe9\025\uffe9\026\uffe9\027\uffe9\030" +
    "\uffe9\001\002\000\004\030\051\001\002\000\004\021\050" +
    "\001\002\000\036\004\uffe6\010\uffe6\011\uffe6\013\uffe6\014" +
    "\uffe6\015\uffe6\016\uffe6\022\uffe6\023\uffe6\024\uffe6\025\uffe6" +
    "\026\uffe6\027\uffe6\030\uffe6\001\002\000\036\004\uffe0\010" +
    "\uffe0\011\uffe0\013\uffe0\014\uffe0\015\uffe0\016\uffe0\022\uffe0" +
    "\023\uffe0\024\uffe0\025\uffe0\026\uffe0\027\uffe0\030\uffe0\001" +
    "\002\000\036\004\uffe5\010\uffe5\011\uffe5\013\uffe5\014\uffe5" +
    "\015\uffe5\016\uffe5\022\uffe5\023\uffe5\024\uffe5\025\uffe5\026" +
    "\uffe5\027\uffe5\030\uffe5\001\002\000\024\013\017\015\005" +
    "\022\022\023\035\024\033\025\041\026\034\027\037\030" +
    "\044\001\002\000\010\004\ufff1\010\ufff1\014\ufff1\001\002" +
    "\000\010\004\ufff0\010\ufff0\014\ufff0\001\002\000\006\004" +
    "\ufff6\014\ufff6\001\002\000\012\004\ufff3\012\027\014\ufff3" +
    "\030\031\001\002\000\006\004\ufff4\014\ufff4\001\002\000" +
    "\040\004\uffdc\010\uffdc\011\uffdc\012\uffdc\013\uffdc\014\uffdc" +
    "\015\uffdc\016\uffdc\022\uffdc\023\uffdc\024\uffdc\025\uffdc\026" +
    "\uffdc\027\uffdc\030\uffdc\001\002\000\016\002\ufffc\005\ufffc" +
    "\013\ufffc\015\ufffc\022\ufffc\030\ufffc\001\002\000\004\004" +
    "\ufff7\001\002\000\004\002\uffff\001\002\000\004\007\067" +
    "\001\002\000\004\030\066\001\002\000\004\004\ufff8\001" +
    "\002\000\004\030\070\001\002\000\004\004\ufff9\001\002" +
    "\000\024\013\017\015\005\022\022\023\035\024\033\025" +
    "\041\026\034\027\037\030\044\001\002\000\040\004\uffda" +
    "\010\uffda\011\uffda\012\uffda\013\uffda\014\uffda\015\uffda\016" +
    "\uffda\022\uffda\023\uffda\024\uffda\025\uffda\026\uffda\027\uffda" +
    "\030\uffda\001\002\000\026\013\uffd7\015\uffd7\016\074\022" +
    "\uffd7\023\uffd7\024\uffd7\025\uffd7\026\uffd7\027\uffd7\030\uffd7" +
    "\001\002\000\040\004\uffd9\010\uffd9\011\uffd9\012\uffd9\013" +
    "\uffd9\014\uffd9\015\uffd9\016\uffd9\022\uffd9\023\uffd9\024\uffd9" +
    "\025\uffd9\026\uffd9\027\uffd9\030\uffd9\001\002\000\026\013" +
    "\uffd8\015\uffd8\016\uffd8\022\uffd8\023\uffd8\024\uffd8\025\uffd8" +
    "\026\uffd8\027\uffd8\030\uffd8\001\002\000\004\002\001\001" +
    "\002"});

  /** Access to parse-action table. */
  @Override
public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table =	unpackFromStrings(new String[] {
    "\000\074\000\026\002\003\003\012\004\013\005\006\006" +
    "\015\007\017\010\010\012\007\016\014\020\011\001\001" +
    "\000\002\001\001\000\006\021\072\024\070\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\024\003" +
    "\012\004\013\005\062\006\015\007\017\010\010\012\007" +
    "\016\014\020\011\001\001\000\012\015\023\017\031\025" +
    "\027\026\061\001\001\000\002\001\001\000\012\015\023" +
    "\017\031\025\027\026\024\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\004\027\054\001\001\000\002\001\001\000\014" +
    "\012\037\013\042\014\035\020\011\022\041\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\023\052\001\001\000\004\011\046\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\014" +
    "\012\037\013\042\014\035\020\011\022\053\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\012" +
    "\015\023\017\031\025\027\026\056\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\012" +
    "\012\037\013\042\014\074\020\011\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001"});

  /** Access to <code>reduce_goto</code> table. */
  @Override
public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$TurtleParser$actions action_obj;

  /** Action encapsulation object initializer. */
  @Override
protected void init_actions()
    {
      // lr_parser.parse calls this before user_init, so action_obj already exists when user_init
      // passes it the model. Each parse gets a fresh action object bound to this parser.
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
		// Runs once per parse, after init_actions and before the first token is read, so setModel
		// and setContainersAsTriples must be called before parsing starts. Calling them later only
		// changes this parser's fields and does not reach the action object of a parse already
		// under way.
		action_obj.setModel(_model);
		action_obj.setContainersAsTriples(_containersAsTriples);
		}

	// Maps terminal codes to names used when describing a token in an error; the codes are the
	// same numbers as the TurtleSymbols constants. For example, code 22 gives "URI_REF", matching
	// TurtleSymbols.URI_REF. Several codes map to an empty string, so their description is empty.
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

		// Code 0 is end of input, agreeing with EOF_sym() and TurtleSymbols.EOF.
		TERMINALS.put(0, "EOF");

		TERMINALS.put(13, "DOUBLE_CIRCUMFLEX");

		TERMINALS.put(16, "NODE_ID");

		TERMINALS.put(6, "POLS");

		// Code 1 is the error token, agreeing with error_sym() and TurtleSymbols.error.
		TERMINALS.put(1, "error");

		TERMINALS.put(7, "");

		TERMINALS.put(20, "INTEGER");

		TERMINALS.put(14, "ARROBA");

		TERMINALS.put(9, "");

		TERMINALS.put(8, "");

		TERMINALS.put(19, "DOUBLE");

	}
    // Target model for parsed statements. It is null until setModel is called and is handed to the
    // action object as is at parse start.
    private Model _model;
	// Copied to the action object along with the model at parse start; it is false unless set.
	private boolean _containersAsTriples;

	// Only read in user_init, so it must be called before the parse begins.
	public void setModel(Model pModel) {
		this._model = pModel;

	}

	// Like setModel, this takes effect only if it is called before the parse begins.
	public void setContainersAsTriples(boolean pContainersAsTriples) {
		_containersAsTriples = pContainersAsTriples;
	}

	// Appends the terminal's name from TERMINALS, then the value in quotes if it is present, then
	// a space. For example, code 22 with value x yields "URI_REF with value 'x' ". For a code
	// missing from the map, StringBuilder.append writes "null" for the name.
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
		// Takes the terminal code and semantic value from a scanned Symbol.
		logSymbol(s.sym, s.value, sb);
	}

	// Left empty, so nothing is reported when an error is first detected. lr_parser then tries its
	// own recovery and calls unrecovered_syntax_error only if that fails.
	@Override
	public void syntax_error(Symbol current) {
	}

	// Empty body: messages routed here produce no output.
	public void report_error(String message, Symbol info) {
	}

	public void report_fatal_error(String message, Symbol current) throws ParseException {
		// Describes the failing token by its TERMINALS name, for example "PREFIX" for code 4.
		String symbolDescr = TERMINALS.get(current.sym);
		// A code with no map entry falls back to text built from its number, so the description
		// passed on is never null.
		if (symbolDescr == null) {
			symbolDescr = current.sym + "]";
		}
		// Goes through getScanner, which casts to SWCupScanner, so the scanner type decides how
		// the error surfaces.
		this.getScanner().error(symbolDescr);
	}

	@Override
	public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
	
		// Reached when lr_parser cannot repair the input. It forwards the token at which recovery
		// failed to report_fatal_error.
		report_fatal_error("Couldn't repair and continue parse", cur_token);
	
	}

	@Override
	public SWCupScanner getScanner() {
		// Narrows the scanner to SWCupScanner so that its error method can be called. A scanner of
		// any other type makes this throw ClassCastException.
		return (SWCupScanner)super.getScanner();
	}
	
	
}
