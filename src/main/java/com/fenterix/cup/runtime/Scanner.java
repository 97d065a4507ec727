package com.fenterix.cup.runtime;

/**
 *Defines the Scanner interface with which the parser actually communicates. 
 */
public interface Scanner {
  /**
   *Return the next Symbol from the input. 
   */
  public Symbol next_token() throws Exception;
}
