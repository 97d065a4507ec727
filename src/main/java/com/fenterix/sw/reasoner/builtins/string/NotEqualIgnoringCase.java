package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#notEqualIgnoringCase">
 * http://www.w3.org/2000/10/swap/string#notEqualIgnoringCase</a>
 * 
 * <pre>
 *   s1 <b>string:notEqualIgnoringCase</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * # notEqualIgnoringCase(s1, s2) returns false iff string and comp match,
 * # up to upper/lower case distinctions, otherwise returns true.
 * # Both string and comp must be string (same-main).
 * # Example:
 * "aaab" notEqualIgnoringCase "aAab" # => false
 * "aaab" notEqualIgnoringCase "AaAc" # => true
 * "aaac" notEqualIgnoringCase "aaabb" # => true 
 * </pre>
 * 
 */
public class NotEqualIgnoringCase extends StringBuiltin {
	
	private final static String LN = "notEqualIgnoringCase";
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

		// Both sides must be literals; this builtin only tests, it never binds.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:notEqualIgnoringCase should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:notEqualIgnoringCase should be a literal: " + builtin);
		
		// Upper-casing uses the default locale, so the result can depend on where it runs. Strings
		// of different length after upper-casing always compare as not equal.
		String s1 = subject.asLiteral().getValue().toUpperCase();
		String s2 = object.asLiteral().getValue().toUpperCase();
		
		// This is not guaranteed to be the exact negation of EqualIgnoringCase, which uses
		// equalsIgnoreCase.
		return !s1.equals(s2);

	}

}
