/*
 * Base of the xtime builtins, supplying the namespace that subclasses join with their local names.
 */
package com.fenterix.sw.reasoner.builtins.xsdTime;

import com.fenterix.sw.reasoner.builtins.Builtin;

public abstract class XSDTimeBuiltin implements Builtin {
	protected static final String NS = "http://sw/xtime#";

	@Override
	public String getBoundNS() {
		return NS;
	}
}
