/*
 * Holds the integer codes that the scanner and parser agree on. The public codes identify
 * terminals, carried in Symbol.sym by scanned tokens, and the package-private codes identify
 * grammar nonterminals.
 */
package com.fenterix.sw.parsers;

public class TurtleSymbols {
	/**
	 * Terminal codes run from 0 to 23 with no gaps, and the same numbers key
	 * TurtleParser.TERMINALS.
	 */
	public final static int CHARACTERS = 21;

	public final static int LP = 11;

	public final static int DECIMAL = 18;

	public final static int RP = 12;

	public final static int RSB = 10;

	public final static int PREFIX = 4;

	public final static int PREFIX_KW = 3;

	public final static int EOS = 2;

	public final static int LANG = 15;

	public final static int COLON = 5;

	public final static int URI_REF = 22;

	public final static int BOOLEAN = 17;

	public final static int DATATYPE = 23;

	/**
	 * Must stay equal to TurtleParser.EOF_sym(), just as error must equal error_sym().
	 */
	public final static int EOF = 0;

	public final static int DOUBLE_CIRCUMFLEX = 13;

	public final static int NODE_ID = 16;

	public final static int POLS = 6;

	public final static int error = 1;

	public final static int OLS = 7;

	public final static int INTEGER = 20;

	public final static int ARROBA = 14;

	public final static int LSB = 9;

	public final static int A_KW = 8;

	public final static int DOUBLE = 19;

	/**
	 * Nonterminal codes form their own range from 0 to 21 and reuse numbers already taken by
	 * terminals; for example, predicate and LP are both 11. A code therefore only has meaning
	 * together with whether it names a terminal or a nonterminal.
	 */
	final static int predicate = 11;

	final static int predicate_object_list = 19;

	final static int objects = 15;

	final static int statement = 2;

	final static int object_list = 16;

	final static int verb = 13;

	final static int subject = 12;

	final static int predicate_object_lists = 20;

	final static int blank = 8;

	final static int objects_tail = 18;

	final static int directive = 4;

	final static int predicate_object_lists_tail = 21;

	final static int collection = 14;

	final static int object_list_tail = 17;

	final static int triples = 5;

	final static int language = 7;

	final static int statements_tail = 3;

	final static int prefix = 6;

	final static int literal = 9;

	final static int statements = 1;

	final static int turtle_doc = 0;

	final static int object = 10;
}
