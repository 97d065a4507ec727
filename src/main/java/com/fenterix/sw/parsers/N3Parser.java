package com.fenterix.sw.parsers;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class N3Parser extends lr_parser {

	/** Default constructor. */
	public N3Parser() {
		super();
	}

	/** Constructor which sets the default scanner. */
	public N3Parser(Scanner s) {
		super(s);
	}

	/** Constructor which sets the default scanner and symbol factory. */
	public N3Parser(Scanner s, SymbolFactory sf) {
		super(s, sf);
	}

	/** Production table. */
	protected static final short _production_table[][] = 
		unpackFromStrings(new String[] {
			""
	  	});

	/** Access to production table. */
	public short[][] production_table() {
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] {
			""});

	/** Access to parse-action table. */
	public short[][] action_table() {
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table =	unpackFromStrings(new String[] {
			""});

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$N3Parser$actions action_obj;

	/** Action encapsulation object initializer. */
	protected void init_actions() {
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
		return 0;
	}

	/** Indicates start production. */
	public int start_production() {
		return 0;
	}

	/** <code>EOF</code> Symbol index. */
	public int EOF_sym() {
		return 0;
	}

	/** <code>error</code> Symbol index. */
	public int error_sym() {
		return 1;
	}

	/** User initialization code. */
	public void user_init() throws Exception {
		action_obj.setModel(_model);
		action_obj.setContainersAsTriples(_containersAsTriples);
	}

	public static final Map<Integer, String> TERMINALS;

	static {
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

	public void report_error(String message, Symbol info) {
	}

	// Delegates the error to the scanner, naming the offending terminal.
	public void report_fatal_error(String message, Symbol info) throws ParseException {
		getScanner().error(TERMINALS.get(info.sym));
	}

	@Override
	public void unrecovered_syntax_error(Symbol cur_token) throws ParseException {
		report_fatal_error("Couldn't repair and continue parse", cur_token);
	}

	// Wraps the scanner: terminal 25 opens a new triple scope and carries the triple adder as its value.
	@Override
	public Symbol scan() throws Exception {

		// call the actual scanner to get next token
		Symbol s = getScanner().next_token();


		if (s != null) {
			switch (s.sym) {
			case 25:{
				action_obj.enterTsScope();
				s.value = action_obj.getTripleAdder();
				break;
			}
			}
		}
		else {

			s = getSymbolFactory().newSymbol("END_OF_FILE", EOF_sym());

		}

		return s;
	}

	private Model _model;

	private boolean _containersAsTriples;

	public void setModel(Model model) {
		_model = model;
	}

	public void setContainersAsTriples(boolean containersAsTriples) {
		_containersAsTriples = containersAsTriples;
	}

	@Override
	public SWCupScanner getScanner() {
		return (SWCupScanner)super.getScanner();
	}

	private static String logSymbol(Symbol s) {
		StringBuilder sb = new StringBuilder();
		sb.append(TERMINALS.get(s.sym));
		if (s.value != null) {
			sb.append(" with value '").append(s.value).append("'");
		}
		return sb.toString();
	}
}
