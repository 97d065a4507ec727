/*
 * Integer codes for the grammar's terminals and non-terminals, numbered as in PerversaParser's
 * packed tables. Tokens handed to the parser carry the terminal codes.
 */
package com.fenterix.sw.perversa;

/** CUP generated symbol constants.
  */
public class PerversaSymbols {
  public PerversaSymbols() {}

  /** Terminals */
  public static final int REGEXP = 14;
  /**
   * Terminal codes double as keys of PerversaParser.TERMINALS. The packed tables depend on these
   * exact numbers, so a value can't change without regenerating the parser.
   */
  public static final int ASTERISK = 2;
  public static final int STR = 16;
  public static final int PIPE_DASH = 12;
  public static final int CMP = 3;
  public static final int FIXED_LOCAL_NAME = 18;
  public static final int RPAR = 10;
  public static final int DATATYPE = 22;
  public static final int LANG = 15;
  public static final int EOF = 0;
  public static final int ARTIFACT_TYPE_FILTER = 24;
  public static final int error = 1;
  public static final int DASH = 6;
  public static final int PIPE = 11;
  public static final int NCNAME = 17;
  public static final int LITERAL = 20;
  public static final int PREFIX_DECL = 13;
  public static final int COLON = 4;
  public static final int ELEMENT_TYPE_FILTER = 23;
  public static final int FIXED_NS = 19;
  public static final int URI_REF = 21;
  public static final int LPAR = 9;
  public static final int CTN_TRAVERSAL = 5;
  public static final int DT = 8;
  public static final int DASH_PIPE = 7;

  /** Non terminals */
  static final int prefix_decls = 0;
  /**
   * Non-terminal codes are numbered separately from terminals and index the reduce-goto table.
   * Package-private access keeps them visible only within this package.
   */
  static final int traversal = 7;
  static final int traversal_symbol = 9;
  static final int prefix_decl = 1;
  static final int single_ep = 5;
  static final int perversa_expr = 3;
  static final int appended_ep = 6;
  static final int element_pattern = 4;
  static final int prefix = 2;
  static final int traversal_list = 8;
}
