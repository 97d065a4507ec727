package com.fenterix.cup.runtime;

/**
 * Defines the Symbol class, which is used to represent all terminals
 * and nonterminals while parsing. The lexer should pass CUP Symbols and CUP 
 * returns a Symbol.
 */
public class Symbol {
  /** Construct a symbol with the given code, left and right value, and value */
  public Symbol(int id, Symbol left, Symbol right, Object value) {
    // Takes the start of left and the end of right, so the new symbol spans both; neither may be
    // null, since their fields are read directly.
    this(id, left.left, right.right, value);
  }
  /** Construct a symbol with the given code and left and right value */
  public Symbol(int id, Symbol left, Symbol right) {
    this(id, left.left, right.right);
  }
  /** Constructor to give a new symbol a code, beginning and ending 
   * character location ,and value. */
  public Symbol(int id, int left, int right, Object value) {
    // Calling this(id) first leaves parse_state at -1. The location and value are then overwritten
    // here.
    this(id);
    this.left = left;
    this.right = right;
    this.value = value;
  }
  /** Constructor to give a new symbol a code and a value */
  public Symbol(int id, Object value) {
    // -1 marks an unknown location on either side.
    this(id, -1, -1, value);
  }
  /** Constructor to give a new symbol a code, beginning and ending 
   * input location */
  public Symbol(int id, int left, int right) {
    this(id, left, right, null);
  }
  /** Constructor to give a new symbol a code only */
  public Symbol(int id) {
    // This resolves to Symbol(int, int) because no boxing is needed, so it sets parse_state to -1
    // and not a value; left and right are set below.
    this(id, -1);
    left = -1;
    right = -1;
  }
  /**
   *Constructor to give a new symbol a code and parse state only. Used in the parser for 
   *the "start production" since we don't have a real symbol to push.
   */		
  Symbol(int id, int state) {
    sym = id;
    parse_state = state;
  }
  /**
   * Encapsulates information about the token
   */
  public Object value;
    
  /**
   * Used by the parser to hold Symbols on the parse stack. It stores the parse 
   * state.
   */
  public int parse_state;
  
  /**
   *used by the parser to see if the terminal was already used.
   */
  boolean used_by_parser = false;
    
  /**
   * The token id value of the terminal.
   */
  public int sym;
    
  /**
   * The left and right character values from the source
   */
  public int left, right;
  
  /**
   * Returns a printable representation of the token
   */
  public String toString() {
    // Only the token id is printed; value and locations are left out.
    return "#"+sym;
  }
}
