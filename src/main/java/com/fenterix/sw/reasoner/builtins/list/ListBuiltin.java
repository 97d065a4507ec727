/*
 * Base for the list builtins, supplying a default namespace that subclasses may override with
 * their own.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * <p>Parent class of all list builtins.</p>
 */
public abstract class ListBuiltin implements Builtin {
	
	protected static final String NS = "http://www.w3.org/2000/10/swap/list#";
	
	public String getBoundNS() {
		return NS;
	}
}
