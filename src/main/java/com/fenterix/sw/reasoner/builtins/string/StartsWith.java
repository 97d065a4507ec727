package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#startsWith">
 * http://www.w3.org/2000/10/swap/string#startsWith</a>
 * 
 * <pre>
 *   s1 <b>string:startsWith</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * # startsWith(s1, s2) returns true if ?sub occurs at least once within ?string
 * # at position 0, where m + sub.length <= string.length.
 * # Both string and sub must be string (same-main).
 * # Example:
 * "aaab" startsWith "aa" # => true
 * "aaab" startsWith "b" # => false 
 * </pre>
 * 
 */
public class StartsWith extends StringBuiltin {
	
	private final static String LN = "startsWith";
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

		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:startsWith should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:startsWith should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		return s1.startsWith(s2);

	}

}
