package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * This is an abstract superclass for predicates from the string namespace.
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string">http://www.w3.org/2000/10/swap/string</a><br>
 * 
 */
public abstract class StringBuiltin implements Builtin {

	/**
	 * Every builtin in this package except IndexOf and Length builds its bound URI from this
	 * namespace. Those two use their own namespace in getBoundURI, yet still inherit getBoundNS
	 * returning this one.
	 */
	protected final static String NS = "http://www.w3.org/2000/10/swap/string#";
	
	/* (non-Javadoc)
	 * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundNS()
	 */
	@Override
	public String getBoundNS() {
		return NS;
	}

}
