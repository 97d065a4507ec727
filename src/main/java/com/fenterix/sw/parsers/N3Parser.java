/*
 * Runs a table-driven LR parse on top of the java_cup lr_parser driver. The inherited parse() loop
 * reads the three packed tables below, pulls each token through scan(), and on every reduction
 * passes the production number to the action object through do_action(). A caller supplies a
 * scanner that must be a SWCupScanner, then calls setModel and setContainersAsTriples before
 * parse(). This order matters because user_init copies those two values into the action object
 * once, right after init_actions creates it. scan() also notifies the action object whenever
 * terminal 25 arrives, so scope state in the action object is shared between token reading and
 * reductions. Syntax errors are not printed; an unrecoverable one is passed to the scanner's error
 * method with a terminal name from TERMINALS.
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
 * lr_parser owns the parse stack and the shift/reduce loop. This subclass supplies only the
 * tables, the symbol indices, action dispatch, and its own hooks for scanning and error handling.
 */
public class N3Parser extends lr_parser {

	/** Default constructor. */
	public N3Parser() {
		// Leaves the scanner unset, so setScanner must be called before parsing. Both scan() and
		// report_fatal_error read the scanner through getScanner(), and both would fail without
		// one.
		super();
	}

	/** Constructor which sets the default scanner. */
	public N3Parser(Scanner s) {
		// The scanner passed here must be a SWCupScanner. Otherwise the cast in getScanner()
		// throws ClassCastException the first time a token is read.
		super(s);
	}

	/** Constructor which sets the default scanner and symbol factory. */
	public N3Parser(Scanner s, SymbolFactory sf) {
		// scan() uses the symbol factory given here to build the end-of-input symbol when the
		// scanner returns null.
		super(s, sf);
	}

	/** Production table. */
	protected static final short _production_table[][] = 
		unpackFromStrings(new String[] {
			"\000\073\000\002\002\004\000\002\002\003\000\002\010" +
			"\005\000\002\010\002\000\002\007\003\000\002\007\003" +
			"\000\002\007\003\000\002\007\003\000\002\011\004\000" +
			"\002\011\002\000\002\012\004\000\002\012\002\000\002" +
			"\004\003\000\002\003\005\000\002\003\004\000\002\006" +
			"\004\000\002\005\004\000\002\026\004\000\002\027\004" +
			"\000\002\027\002\000\002\013\004\000\002\020\003\000" +
			"\002\030\006\000\002\030\002\000\002\031\004\000\002" +
			"\031\002\000\002\024\005\000\002\024\002\000\002\017" +
			"\003\000\002\021\003\000\002\021\003\000\002\021\003" +
			"\000\002\021\003\000\002\021\003\000\002\021\004\000" +
			"\002\021\005\000\002\016\004\000\002\023\004\000\002" +
			"\023\002\000\002\022\004\000\002\022\004\000\002\015" +
			"\003\000\002\015\003\000\002\015\003\000\002\015\003" +
			"\000\002\015\005\000\002\015\005\000\002\015\005\000" +
			"\002\025\004\000\002\025\002\000\002\014\003\000\002" +
			"\014\005\000\002\014\005\000\002\014\003\000\002\014" +
			"\003\000\002\014\003\000\002\014\003\000\002\014\003" +
			"\000\002\014\003"
	  	});

	/** Access to production table. */
	public short[][] production_table() {
		// parse() fetches this once at start. For each production it learns the left-hand symbol
		// and the right-hand length, and that length decides how many stack entries a reduction
		// pops. This table, the action table, the reduce table and the symbol indices below must
		// all be rebuilt together from the same grammar, or states and productions stop lining up.
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] {
			"\000\123\000\044\002\ufffe\005\012\011\031\012\020\021" +
			"\010\023\035\033\017\034\016\036\030\037\013\040\022" +
			"\041\011\042\037\043\023\044\007\045\034\046\021\001" +
			"\002\000\006\004\ufffd\020\ufffd\001\002\000\006\004\ufffc" +
			"\020\ufffc\001\002\000\004\004\124\001\002\000\072\004" +
			"\uffcb\007\uffcb\010\uffcb\013\uffcb\014\uffcb\015\uffcb\016\uffcb" +
			"\017\uffcb\020\uffcb\021\uffcb\022\uffcb\023\uffcb\024\uffcb\025" +
			"\uffcb\026\uffcb\027\uffcb\030\uffcb\033\uffcb\034\uffcb\036\uffcb" +
			"\037\uffcb\040\uffcb\041\uffcb\042\uffcb\043\uffcb\044\uffcb\045" +
			"\uffcb\046\uffcb\001\002\000\036\021\uffd0\022\uffd0\023\uffd0" +
			"\033\uffd0\034\uffd0\036\uffd0\037\uffd0\040\uffd0\041\uffd0\042" +
			"\uffd0\043\uffd0\044\uffd0\045\uffd0\046\uffd0\001\002\000\072" +
			"\004\uffc9\007\uffc9\010\uffc9\013\uffc9\014\uffc9\015\uffc9\016" +
			"\uffc9\017\uffc9\020\uffc9\021\uffc9\022\uffc9\023\uffc9\024\uffc9" +
			"\025\uffc9\026\uffc9\027\uffc9\030\uffc9\033\uffc9\034\uffc9\036" +
			"\uffc9\037\uffc9\040\uffc9\041\uffc9\042\uffc9\043\uffc9\044\uffc9" +
			"\045\uffc9\046\uffc9\001\002\000\006\006\116\046\117\001" +
			"\002\000\072\004\uffd5\007\uffd5\010\uffd5\013\uffd5\014\uffd5" +
			"\015\uffd5\016\uffd5\017\uffd5\020\uffd5\021\uffd5\022\uffd5\023" +
			"\uffd5\024\uffd5\025\uffd5\026\uffd5\027\uffd5\030\uffd5\033\uffd5" +
			"\034\uffd5\036\uffd5\037\uffd5\040\uffd5\041\uffd5\042\uffd5\043" +
			"\uffd5\044\uffd5\045\uffd5\046\uffd5\001\002\000\054\004\uffea" +
			"\013\042\014\040\016\047\020\uffea\021\010\023\035\026" +
			"\043\027\045\030\050\033\017\034\016\036\030\037\013" +
			"\040\022\041\011\042\037\043\023\044\007\045\034\046" +
			"\021\001\002\000\006\004\ufffa\020\ufffa\001\002\000\076" +
			"\004\uffcf\007\uffcf\010\uffcf\013\uffcf\014\uffcf\015\uffcf\016" +
			"\uffcf\017\uffcf\020\uffcf\021\uffcf\022\uffcf\023\uffcf\024\uffcf" +
			"\025\uffcf\026\uffcf\027\uffcf\030\uffcf\031\111\032\112\033" +
			"\uffcf\034\uffcf\036\uffcf\037\uffcf\040\uffcf\041\uffcf\042\uffcf" +
			"\043\uffcf\044\uffcf\045\uffcf\046\uffcf\001\002\000\044\005" +
			"\012\011\031\012\020\020\ufff8\021\010\023\035\033\017" +
			"\034\016\036\030\037\013\040\022\041\011\042\037\043" +
			"\023\044\007\045\034\046\021\001\002\000\004\046\066" +
			"\001\002\000\072\004\uffd6\007\uffd6\010\uffd6\013\uffd6\014" +
			"\uffd6\015\uffd6\016\uffd6\017\uffd6\020\uffd6\021\uffd6\022\uffd6" +
			"\023\uffd6\024\uffd6\025\uffd6\026\uffd6\027\uffd6\030\uffd6\033" +
			"\uffd6\034\uffd6\036\uffd6\037\uffd6\040\uffd6\041\uffd6\042\uffd6" +
			"\043\uffd6\044\uffd6\045\uffd6\046\uffd6\001\002\000\072\004" +
			"\uffcc\007\uffcc\010\uffcc\013\uffcc\014\uffcc\015\uffcc\016\uffcc" +
			"\017\uffcc\020\uffcc\021\uffcc\022\uffcc\023\uffcc\024\uffcc\025" +
			"\uffcc\026\uffcc\027\uffcc\030\uffcc\033\uffcc\034\uffcc\036\uffcc" +
			"\037\uffcc\040\uffcc\041\uffcc\042\uffcc\043\uffcc\044\uffcc\045" +
			"\uffcc\046\uffcc\001\002\000\072\004\uffc8\007\uffc8\010\uffc8" +
			"\013\uffc8\014\uffc8\015\uffc8\016\uffc8\017\uffc8\020\uffc8\021" +
			"\uffc8\022\uffc8\023\uffc8\024\uffc8\025\uffc8\026\uffc8\027\uffc8" +
			"\030\uffc8\033\uffc8\034\uffc8\036\uffc8\037\uffc8\040\uffc8\041" +
			"\uffc8\042\uffc8\043\uffc8\044\uffc8\045\uffc8\046\uffc8\001\002" +
			"\000\054\004\uffec\013\uffec\014\uffec\016\uffec\020\uffec\021" +
			"\uffec\023\uffec\026\uffec\027\uffec\030\uffec\033\uffec\034\uffec" +
			"\036\uffec\037\uffec\040\uffec\041\uffec\042\uffec\043\uffec\044" +
			"\uffec\045\uffec\046\uffec\001\002\000\004\002\000\001\002" +
			"\000\004\002\101\001\002\000\072\004\uffdb\007\uffdb\010" +
			"\uffdb\013\uffdb\014\uffdb\015\uffdb\016\uffdb\017\uffdb\020\uffdb" +
			"\021\uffdb\022\uffdb\023\uffdb\024\uffdb\025\uffdb\026\uffdb\027" +
			"\uffdb\030\uffdb\033\uffdb\034\uffdb\036\uffdb\037\uffdb\040\uffdb" +
			"\041\uffdb\042\uffdb\043\uffdb\044\uffdb\045\uffdb\046\uffdb\001" +
			"\002\000\072\004\uffd8\007\uffd8\010\uffd8\013\uffd8\014\uffd8" +
			"\015\uffd8\016\uffd8\017\uffd8\020\uffd8\021\uffd8\022\uffd8\023" +
			"\uffd8\024\uffd8\025\uffd8\026\uffd8\027\uffd8\030\uffd8\033\uffd8" +
			"\034\uffd8\036\uffd8\037\uffd8\040\uffd8\041\uffd8\042\uffd8\043" +
			"\uffd8\044\uffd8\045\uffd8\046\uffd8\001\002\000\004\046\066" +
			"\001\002\000\006\004\ufff5\020\ufff5\001\002\000\072\004" +
			"\uffd7\007\uffd7\010\uffd7\013\uffd7\014\uffd7\015\uffd7\016\uffd7" +
			"\017\uffd7\020\uffd7\021\uffd7\022\uffd7\023\uffd7\024\uffd7\025" +
			"\uffd7\026\uffd7\027\uffd7\030\uffd7\033\uffd7\034\uffd7\036\uffd7" +
			"\037\uffd7\040\uffd7\041\uffd7\042\uffd7\043\uffd7\044\uffd7\045" +
			"\uffd7\046\uffd7\001\002\000\072\004\uffca\007\uffca\010\uffca" +
			"\013\uffca\014\uffca\015\uffca\016\uffca\017\uffca\020\uffca\021" +
			"\uffca\022\uffca\023\uffca\024\uffca\025\uffca\026\uffca\027\uffca" +
			"\030\uffca\033\uffca\034\uffca\036\uffca\037\uffca\040\uffca\041" +
			"\uffca\042\uffca\043\uffca\044\uffca\045\uffca\046\uffca\001\002" +
			"\000\052\013\042\014\040\016\047\017\uffea\021\010\023" +
			"\035\026\043\027\045\030\050\033\017\034\016\036\030" +
			"\037\013\040\022\041\011\042\037\043\023\044\007\045" +
			"\034\046\021\001\002\000\006\004\ufffb\020\ufffb\001\002" +
			"\000\072\004\uffc7\007\uffc7\010\uffc7\013\uffc7\014\uffc7\015" +
			"\uffc7\016\uffc7\017\uffc7\020\uffc7\021\uffc7\022\uffc7\023\uffc7" +
			"\024\uffc7\025\uffc7\026\uffc7\027\uffc7\030\uffc7\033\uffc7\034" +
			"\uffc7\036\uffc7\037\uffc7\040\uffc7\041\uffc7\042\uffc7\043\uffc7" +
			"\044\uffc7\045\uffc7\046\uffc7\001\002\000\034\021\010\023" +
			"\035\033\017\034\016\036\030\037\013\040\022\041\011" +
			"\042\037\043\023\044\007\045\034\046\021\001\002\000" +
			"\034\021\010\023\035\033\017\034\016\036\030\037\013" +
			"\040\022\041\011\042\037\043\023\044\007\045\034\046" +
			"\021\001\002\000\034\021\010\023\035\033\017\034\016" +
			"\036\030\037\013\040\022\041\011\042\037\043\023\044" +
			"\007\045\034\046\021\001\002\000\034\021\uffe1\023\uffe1" +
			"\033\uffe1\034\uffe1\036\uffe1\037\uffe1\040\uffe1\041\uffe1\042" +
			"\uffe1\043\uffe1\044\uffe1\045\uffe1\046\uffe1\001\002\000\004" +
			"\017\051\001\002\000\034\021\uffe2\023\uffe2\033\uffe2\034" +
			"\uffe2\036\uffe2\037\uffe2\040\uffe2\041\uffe2\042\uffe2\043\uffe2" +
			"\044\uffe2\045\uffe2\046\uffe2\001\002\000\034\021\uffe4\023" +
			"\uffe4\033\uffe4\034\uffe4\036\uffe4\037\uffe4\040\uffe4\041\uffe4" +
			"\042\uffe4\043\uffe4\044\uffe4\045\uffe4\046\uffe4\001\002\000" +
			"\034\021\uffe0\023\uffe0\033\uffe0\034\uffe0\036\uffe0\037\uffe0" +
			"\040\uffe0\041\uffe0\042\uffe0\043\uffe0\044\uffe0\045\uffe0\046" +
			"\uffe0\001\002\000\034\021\uffe3\023\uffe3\033\uffe3\034\uffe3" +
			"\036\uffe3\037\uffe3\040\uffe3\041\uffe3\042\uffe3\043\uffe3\044" +
			"\uffe3\045\uffe3\046\uffe3\001\002\000\072\004\uffd3\007\uffd3" +
			"\010\uffd3\013\uffd3\014\uffd3\015\uffd3\016\uffd3\017\uffd3\020" +
			"\uffd3\021\uffd3\022\uffd3\023\uffd3\024\uffd3\025\uffd3\026\uffd3" +
			"\027\uffd3\030\uffd3\033\uffd3\034\uffd3\036\uffd3\037\uffd3\040" +
			"\uffd3\041\uffd3\042\uffd3\043\uffd3\044\uffd3\045\uffd3\046\uffd3" +
			"\001\002\000\034\021\uffdf\023\uffdf\033\uffdf\034\uffdf\036" +
			"\uffdf\037\uffdf\040\uffdf\041\uffdf\042\uffdf\043\uffdf\044\uffdf" +
			"\045\uffdf\046\uffdf\001\002\000\014\004\uffe6\007\uffe6\010" +
			"\056\017\uffe6\020\uffe6\001\002\000\014\004\uffe5\007\uffe5" +
			"\010\uffe5\017\uffe5\020\uffe5\001\002\000\012\004\uffe8\007" +
			"\061\017\uffe8\020\uffe8\001\002\000\034\021\010\023\035" +
			"\033\017\034\016\036\030\037\013\040\022\041\011\042" +
			"\037\043\023\044\007\045\034\046\021\001\002\000\014" +
			"\004\uffe6\007\uffe6\010\056\017\uffe6\020\uffe6\001\002\000" +
			"\012\004\uffe7\007\uffe7\017\uffe7\020\uffe7\001\002\000\056" +
			"\004\uffea\013\042\014\040\016\047\017\uffea\020\uffea\021" +
			"\010\023\035\026\043\027\045\030\050\033\017\034\016" +
			"\036\030\037\013\040\022\041\011\042\037\043\023\044" +
			"\007\045\034\046\021\001\002\000\010\004\uffeb\017\uffeb" +
			"\020\uffeb\001\002\000\010\004\uffe9\017\uffe9\020\uffe9\001" +
			"\002\000\004\015\065\001\002\000\034\021\uffde\023\uffde" +
			"\033\uffde\034\uffde\036\uffde\037\uffde\040\uffde\041\uffde\042" +
			"\uffde\043\uffde\044\uffde\045\uffde\046\uffde\001\002\000\010" +
			"\004\uffee\010\070\020\uffee\001\002\000\006\004\ufff2\020" +
			"\ufff2\001\002\000\004\046\066\001\002\000\006\004\ufff0" +
			"\020\ufff0\001\002\000\006\004\uffef\020\uffef\001\002\000" +
			"\072\004\uffdd\007\uffdd\010\uffdd\013\uffdd\014\uffdd\015\uffdd" +
			"\016\uffdd\017\uffdd\020\uffdd\021\uffdd\022\uffdd\023\uffdd\024" +
			"\074\025\076\026\uffdd\027\uffdd\030\uffdd\033\uffdd\034\uffdd" +
			"\036\uffdd\037\uffdd\040\uffdd\041\uffdd\042\uffdd\043\uffdd\044" +
			"\uffdd\045\uffdd\046\uffdd\001\002\000\034\021\010\023\035" +
			"\033\017\034\016\036\030\037\013\040\022\041\011\042" +
			"\037\043\023\044\007\045\034\046\021\001\002\000\072" +
			"\004\uffdc\007\uffdc\010\uffdc\013\uffdc\014\uffdc\015\uffdc\016" +
			"\uffdc\017\uffdc\020\uffdc\021\uffdc\022\uffdc\023\uffdc\024\uffdc" +
			"\025\uffdc\026\uffdc\027\uffdc\030\uffdc\033\uffdc\034\uffdc\036" +
			"\uffdc\037\uffdc\040\uffdc\041\uffdc\042\uffdc\043\uffdc\044\uffdc" +
			"\045\uffdc\046\uffdc\001\002\000\034\021\010\023\035\033" +
			"\017\034\016\036\030\037\013\040\022\041\011\042\037" +
			"\043\023\044\007\045\034\046\021\001\002\000\072\004" +
			"\uffd9\007\uffd9\010\uffd9\013\uffd9\014\uffd9\015\uffd9\016\uffd9" +
			"\017\uffd9\020\uffd9\021\uffd9\022\uffd9\023\uffd9\024\uffd9\025" +
			"\uffd9\026\uffd9\027\uffd9\030\uffd9\033\uffd9\034\uffd9\036\uffd9" +
			"\037\uffd9\040\uffd9\041\uffd9\042\uffd9\043\uffd9\044\uffd9\045" +
			"\uffd9\046\uffd9\001\002\000\072\004\uffda\007\uffda\010\uffda" +
			"\013\uffda\014\uffda\015\uffda\016\uffda\017\uffda\020\uffda\021" +
			"\uffda\022\uffda\023\uffda\024\uffda\025\uffda\026\uffda\027\uffda" +
			"\030\uffda\033\uffda\034\uffda\036\uffda\037\uffda\040\uffda\041" +
			"\uffda\042\uffda\043\uffda\044\uffda\045\uffda\046\uffda\001\002" +
			"\000\004\002\001\001\002\000\006\004\ufff1\020\ufff1\001" +
			"\002\000\006\004\107\020\ufff6\001\002\000\004\020\105" +
			"\001\002\000\072\004\uffd2\007\uffd2\010\uffd2\013\uffd2\014" +
			"\uffd2\015\uffd2\016\uffd2\017\uffd2\020\uffd2\021\uffd2\022\uffd2" +
			"\023\uffd2\024\uffd2\025\uffd2\026\uffd2\027\uffd2\030\uffd2\033" +
			"\uffd2\034\uffd2\036\uffd2\037\uffd2\040\uffd2\041\uffd2\042\uffd2" +
			"\043\uffd2\044\uffd2\045\uffd2\046\uffd2\001\002\000\004\020" +
			"\ufff9\001\002\000\044\005\012\011\031\012\020\020\ufff8" +
			"\021\010\023\035\033\017\034\016\036\030\037\013\040" +
			"\022\041\011\042\037\043\023\044\007\045\034\046\021" +
			"\001\002\000\004\020\ufff7\001\002\000\004\046\114\001" +
			"\002\000\004\035\113\001\002\000\072\004\uffcd\007\uffcd" +
			"\010\uffcd\013\uffcd\014\uffcd\015\uffcd\016\uffcd\017\uffcd\020" +
			"\uffcd\021\uffcd\022\uffcd\023\uffcd\024\uffcd\025\uffcd\026\uffcd" +
			"\027\uffcd\030\uffcd\033\uffcd\034\uffcd\036\uffcd\037\uffcd\040" +
			"\uffcd\041\uffcd\042\uffcd\043\uffcd\044\uffcd\045\uffcd\046\uffcd" +
			"\001\002\000\072\004\uffce\007\uffce\010\uffce\013\uffce\014" +
			"\uffce\015\uffce\016\uffce\017\uffce\020\uffce\021\uffce\022\uffce" +
			"\023\uffce\024\uffce\025\uffce\026\uffce\027\uffce\030\uffce\033" +
			"\uffce\034\uffce\036\uffce\037\uffce\040\uffce\041\uffce\042\uffce" +
			"\043\uffce\044\uffce\045\uffce\046\uffce\001\002\000\006\004" +
			"\uffed\020\uffed\001\002\000\004\046\120\001\002\000\006" +
			"\004\ufff3\020\ufff3\001\002\000\006\004\ufff4\020\ufff4\001" +
			"\002\000\036\021\010\022\123\023\035\033\017\034\016" +
			"\036\030\037\013\040\022\041\011\042\037\043\023\044" +
			"\007\045\034\046\021\001\002\000\036\021\uffd1\022\uffd1" +
			"\023\uffd1\033\uffd1\034\uffd1\036\uffd1\037\uffd1\040\uffd1\041" +
			"\uffd1\042\uffd1\043\uffd1\044\uffd1\045\uffd1\046\uffd1\001\002" +
			"\000\072\004\uffd4\007\uffd4\010\uffd4\013\uffd4\014\uffd4\015" +
			"\uffd4\016\uffd4\017\uffd4\020\uffd4\021\uffd4\022\uffd4\023\uffd4" +
			"\024\uffd4\025\uffd4\026\uffd4\027\uffd4\030\uffd4\033\uffd4\034" +
			"\uffd4\036\uffd4\037\uffd4\040\uffd4\041\uffd4\042\uffd4\043\uffd4" +
			"\044\uffd4\045\uffd4\046\uffd4\001\002\000\044\002\ufffe\005" +
			"\012\011\031\012\020\021\010\023\035\033\017\034\016" +
			"\036\030\037\013\040\022\041\011\042\037\043\023\044" +
			"\007\045\034\046\021\001\002\000\004\002\uffff\001\002" +
			""});

	/** Access to parse-action table. */
	public short[][] action_table() {
		// For each state this holds a list of terminal and action pairs ending in a default entry.
		// parse() looks up the current state and the lookahead terminal here to choose shift,
		// reduce or error. The array is static, so every parser instance returns the same one.
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table =	unpackFromStrings(new String[] {
			"\000\123\000\032\002\025\003\031\004\003\005\004\006" +
			"\014\007\005\010\024\013\035\014\032\015\026\016\023" +
			"\020\013\001\001\000\002\001\001\000\002\001\001\000" +
			"\002\001\001\000\002\001\001\000\004\025\120\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\014\014\032\015\026\016\045\021\040\030\114\001\001" +
			"\000\002\001\001\000\002\001\001\000\030\003\031\004" +
			"\003\005\004\006\014\007\102\011\103\013\035\014\032" +
			"\015\026\016\023\020\013\001\001\000\004\026\101\001" +
			"\001\000\002\001\001\000\002\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\004\023\072\001\001\000\002\001\001\000\004\026\066" +
			"\001\001\000\002\001\001\000\002\001\001\000\002\001" +
			"\001\000\014\014\032\015\026\016\045\021\040\030\043" +
			"\001\001\000\002\001\001\000\002\001\001\000\010\014" +
			"\032\015\026\016\063\001\001\000\012\014\032\015\026" +
			"\016\053\017\052\001\001\000\010\014\032\015\026\016" +
			"\051\001\001\000\002\001\001\000\002\001\001\000\002" +
			"\001\001\000\002\001\001\000\002\001\001\000\002\001" +
			"\001\000\002\001\001\000\002\001\001\000\004\024\054" +
			"\001\001\000\002\001\001\000\004\031\061\001\001\000" +
			"\012\014\032\015\026\016\053\017\056\001\001\000\004" +
			"\024\057\001\001\000\002\001\001\000\014\014\032\015" +
			"\026\016\045\021\040\030\062\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\004\027\070\001\001\000\002\001\001\000\004\026\071" +
			"\001\001\000\002\001\001\000\002\001\001\000\004\022" +
			"\074\001\001\000\006\014\032\015\077\001\001\000\002" +
			"\001\001\000\006\014\032\015\076\001\001\000\002\001" +
			"\001\000\002\001\001\000\002\001\001\000\002\001\001" +
			"\000\004\012\105\001\001\000\002\001\001\000\002\001" +
			"\001\000\002\001\001\000\030\003\031\004\003\005\004" +
			"\006\014\007\102\011\107\013\035\014\032\015\026\016" +
			"\023\020\013\001\001\000\002\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\002\001\001\000\002\001\001\000\002\001\001\000\002" +
			"\001\001\000\010\014\032\015\026\016\121\001\001\000" +
			"\002\001\001\000\002\001\001\000\030\003\031\004\003" +
			"\005\004\006\014\007\005\010\124\013\035\014\032\015" +
			"\026\016\023\020\013\001\001\000\002\001\001"});

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {
		// After a reduction pops its right-hand side, parse() looks up the newly exposed state and
		// the production's left-hand symbol here to find the state to push next.
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$N3Parser$actions action_obj;

	/** Action encapsulation object initializer. */
	protected void init_actions() {
		// parse() calls this before user_init(), so action_obj already exists when user_init() and
		// scan() use it. Each parse() builds a fresh action object, which drops any scope state
		// left from an earlier run on the same parser.
		action_obj = new CUP$N3Parser$actions(this);
	}

	/** Invoke a user supplied parse action. */
	public Symbol do_action(int act_num, 
			lr_parser parser, 
			Stack stack,
			int top) throws Exception {
		/* call code in generated class */
		return action_obj.CUP$N3Parser$do_action(act_num, parser, stack, top);
	}

	/** Indicates start state. */
	public int start_state() {
		// Parsing begins in state 0. This must be the state that row 0 of the action and reduce
		// tables describes.
		return 0;
	}

	/** Indicates start production. */
	public int start_production() {
		// Names production 0 as the start production of the production table. It has to agree with
		// the tables above.
		return 0;
	}

	/** <code>EOF</code> Symbol index. */
	public int EOF_sym() {
		// Terminal 0 marks end of input. scan() uses this index when the scanner runs out, and
		// TERMINALS maps it to EOF.
		return 0;
	}

	/** <code>error</code> Symbol index. */
	public int error_sym() {
		// Terminal 1 is the error token that lr_parser uses during error recovery. It has no entry
		// in TERMINALS, so looking up its name returns null.
		return 1;
	}

	/** User initialization code. */
	public void user_init() throws Exception {
		// This runs once per parse(), after init_actions(). A model set later through setModel
		// therefore reaches the action object only on the next parse(). If setModel was never
		// called, null is forwarded.
		action_obj.setModel(_model);
		// The flag is forwarded the same way. If its setter was never called, the field's default
		// of false is passed on.
		action_obj.setContainersAsTriples(_containersAsTriples);
	}

	/**
	 * Maps terminal indices to display names. report_fatal_error and logSymbol use it to turn a
	 * token index into readable text. Map.get returns null for any index that is not a key, such
	 * as the error index 1.
	 */
	public static final Map<Integer, String> TERMINALS;

	static {
		// Filled once in the static initializer, so lookups work before any parser instance exists
		// and all instances share the same map.
		TERMINALS = new HashMap<Integer, String>();
		TERMINALS.put(5, "POLS");
		TERMINALS.put(7, "FOR_SOME");
		TERMINALS.put(21, "EQUALS");
		TERMINALS.put(28, "NODE_ID");
		TERMINALS.put(35, "INTEGER");
		TERMINALS.put(32, "DOUBLE");
		TERMINALS.put(34, "INT");
		TERMINALS.put(19, "REVERSE");
		TERMINALS.put(10, "");
		TERMINALS.put(12, "");
		TERMINALS.put(3, "PREFIX");
		TERMINALS.put(2, "");
		TERMINALS.put(15, "");
		TERMINALS.put(6, "COMMA");
		TERMINALS.put(24, "ARROBA");
		TERMINALS.put(8, "FOR_ALL");
		TERMINALS.put(20, "IMPLIES");
		TERMINALS.put(37, "DATATYPE");
		TERMINALS.put(16, "");
		TERMINALS.put(17, "");
		TERMINALS.put(29, "UNIVAR");
		TERMINALS.put(23, "DOUBLE_CIRCUMFLEX");
		TERMINALS.put(27, "LANG");
		TERMINALS.put(22, "IS_IMPLIED");
		TERMINALS.put(11, "");
		// Index 0 matches EOF_sym(), so an error on the end-of-input symbol that scan() creates is
		// reported under the name EOF.
		TERMINALS.put(0, "EOF");
		TERMINALS.put(30, "BOOLEAN");
		TERMINALS.put(31, "DECIMAL");
		TERMINALS.put(9, "HAS");
		TERMINALS.put(25, "");
		TERMINALS.put(4, "COLON");
		TERMINALS.put(26, "LITERAL");
		TERMINALS.put(13, "");
		TERMINALS.put(18, "TRAVERSE");
		TERMINALS.put(33, "FLOAT");
		TERMINALS.put(36, "URI_REF");
		TERMINALS.put(14, "");
	}

	// Syntax errors are silently ignored here; failure is reported through unrecovered_syntax_error().
	@Override
	public void syntax_error(Symbol cur_token) {
	}

	/**
	 * Replaces the lr_parser default with an empty body, so messages routed here produce no
	 * output. report_fatal_error below does not go through this method.
	 */
	public void report_error(String message, Symbol info) {
	}

	// Delegates the error to the scanner, naming the offending terminal.
	public void report_fatal_error(String message, Symbol info) throws ParseException {
		// info is the token at the point of failure, and only its name is handed on. If info.sym
		// is not a key in TERMINALS, the scanner's error method receives null. What that method
		// does decides whether and how the parse stops.
		getScanner().error(TERMINALS.get(info.sym));
	}

	/**
	 * parse() calls this after syntax_error when error recovery cannot resume. It forwards the
	 * current lookahead token, so the name reported to the scanner is that of the terminal the
	 * parser could not handle.
	 */
	@Override
	public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
		report_fatal_error("Couldn't repair and continue parse", cur_token);
	}

	// Wraps the scanner: terminal 25 opens a new triple scope and carries the triple adder as its value.
	@Override
	public Symbol scan() throws Exception {

		// call the actual scanner to get next token
		Symbol s = getScanner().next_token();


		// Only a non-null token is inspected here. A null from the scanner is turned into an
		// end-of-input symbol below instead of being passed to the parse loop.
		if (s != null) {
			switch (s.sym) {
			// Terminal 25 opens a new triple scope in the action object before the parser shifts
			// the token. The scope is therefore already open when later reductions run. Any value
			// the scanner attached to this token is overwritten.
			case 25:{
				action_obj.enterTsScope();
				// The triple adder becomes this token's value on the parse stack. Reductions that
				// include terminal 25 see the adder as that symbol's value.
				s.value = action_obj.getTripleAdder();
				break;
			}
			}
		}
		else {

			// Builds a symbol named END_OF_FILE with index EOF_sym(), which is 0, so the parse
			// loop gets a real end-of-input terminal instead of null. For example, once the
			// scanner is exhausted, every further call to scan() returns a new symbol of this
			// kind.
			s = getSymbolFactory().newSymbol("END_OF_FILE", EOF_sym());

		}

		// Apart from the rewritten value of terminal 25 and the end-of-input replacement, tokens
		// pass through exactly as the scanner produced them.
		return s;
	}

	/**
	 * Stored only until user_init() hands it to the action object at the start of parse().
	 */
	private Model _model;

	/**
	 * Defaults to false when never set, and like the model it reaches the action object only
	 * through user_init().
	 */
	private boolean _containersAsTriples;

	/**
	 * Call this before parse(). A change made while a parse is running is not seen by the current
	 * action object.
	 */
	public void setModel(Model model) {
		_model = model;
	}

	/**
	 * Same timing rule as setModel: the value is copied into the action object only when parse()
	 * starts.
	 */
	public void setContainersAsTriples(boolean containersAsTriples) {
		_containersAsTriples = containersAsTriples;
	}

	/**
	 * Narrows the inherited Scanner to SWCupScanner so report_fatal_error can call its error
	 * method without a cast of its own.
	 */
	@Override
	public SWCupScanner getScanner() {
		// Throws ClassCastException if the scanner set through a constructor or setScanner is some
		// other Scanner implementation.
		return (SWCupScanner)super.getScanner();
	}

	/**
	 * Formats a token as readable text. For example, a token with index 36 and value x becomes
	 * URI_REF with value 'x'. A token whose value is null gets only the name.
	 */
	private static String logSymbol(Symbol s) {
		StringBuilder sb = new StringBuilder();
		// For an index that is not a key in TERMINALS, get returns null, and StringBuilder appends
		// the text null.
		sb.append(TERMINALS.get(s.sym));
		// The value part is added only for non-null values. This keeps tokens such as EOF down to
		// their bare name.
		if (s.value != null) {
			sb.append(" with value '").append(s.value).append("'");
		}
		return sb.toString();
	}
}
