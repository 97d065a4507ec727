package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#contains">
 * http://www.w3.org/2000/10/swap/string#contains</a>
 * 
 * <pre>
 *   s1 <b>string:contains</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * contains(s1, s2) returns true if ?sub occurs at least once within ?string
 * at position m, where m>=0, and m+sub.length<=string.length.
 * Both string and sub must be strings (same-main).
 * 
 * Example:
 *   "raN0aN0aN0paN0" contains "aN0".        # => true 
 * </pre>
 * 
 */
public class Contains extends StringBuiltin {
	
	private final static String LN = "contains";
	public final static URIRef BOUND_URI = new URIRef(NS, LN);
	

	/* (non-Javadoc)
	 * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundURI()
	 */
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/* (non-Javadoc)
	 * @see com.fenterix.sw.reasoner.builtins.Builtin#process(com.fenterix.sw.reasoner.InferenceData)
	 */
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		// Both sides must be literals; variables are not bound here, so this builtin only tests
		// and never generates values.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:contains should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:contains should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// Comparison is case-sensitive on the lexical values only; datatypes are ignored. An empty
		// object always succeeds, since every string contains "".
		return s1.contains(s2);

	}

}
