/*
 * Builds parser Symbols by passing each call straight to the Symbol constructor with the same
 * arguments, ignoring name.
 */
package com.fenterix.cup.runtime;

/**
 * This class is the default implementation of the SymbolFactory interface,
 * and simply produces Symbols with no added functionality.
 */
public class DefaultSymbolFactory implements SymbolFactory {  	
      public Symbol newSymbol(String name, int id, Symbol left, Symbol right,
			      Object value) {
	    // The new symbol takes its left from left.left and its right from right.right, so null
	    // Symbol arguments throw.
	    return new Symbol(id, left, right, value);
      }
      public Symbol newSymbol(String name, int id, Symbol left, Symbol right) {
	    return new Symbol(id, left, right);
      }
      public Symbol newSymbol(String name, int id, int left, int right,
			      Object value) {
	    return new Symbol(id, left, right, value);
      }
      public Symbol newSymbol(String name, int id, int left, int right) {
	    return new Symbol(id, left, right);
      }
      public Symbol startSymbol(String name, int id, int state) {
	    // The two-int constructor sets only sym and parse_state, so left and right stay 0.
	    return new Symbol(id, state);
      }
      public Symbol newSymbol(String name, int id) {
	    return new Symbol(id);
      }
      public Symbol newSymbol(String name, int id, Object value) {
	    return new Symbol(id, value);
      }
}
