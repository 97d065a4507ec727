package com.fenterix.cup.runtime;

/**
 * Defines a basic interface for creating Symbols. Each of the newSymbol methods
 * is identical to the Symbol constructor of the same arguments, but implementors
 * of the SymbolFactory interface (e.g. implementors of custom Symbol types) need to 
 * be guaranteed to know the Symbol creation semantics.
 */
public interface SymbolFactory {
  /**
   * Only the Symbol-span forms are declared. The int-location overloads exist only on
   * DefaultSymbolFactory.
   */
  public Symbol newSymbol(String name, int id, Symbol left, Symbol right, Object value);
  public Symbol newSymbol(String name, int id, Symbol left, Symbol right);
  public Symbol newSymbol(String name, int id, Object value);
  public Symbol newSymbol(String name, int id);
  /**
   * state becomes the symbol's parse state, not its location.
   */
  public Symbol startSymbol(String name, int id, int state);
}
