package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#equalIgnoringCase">
 * http://www.w3.org/2000/10/swap/string#equalIgnoringCase</a>
 * 
 * <pre>
 *   s1 <b>string:equalIgnoringCase</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * equalIgnoringCase(s1, s2) returns true iff string and comp match,
 * up to upper/lower case distinctions, and fails if no case-shifted
 * match is found.  Both string and comp must be string (same-main).
 *
 * Example:
 *   "aaab" equalIgnoringCase "aAab" # => true
 * </pre>
 * 
 */
public class EqualIgnoringCase extends StringBuiltin {
	
	private final static String LN = "equalIgnoringCase";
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

		// Both sides must be literals; this builtin only compares and never binds.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:equalIgnoringCase should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:equalIgnoringCase should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// equalsIgnoreCase compares character by character and does not depend on the default
		// locale. NotEqualIgnoringCase compares upper-cased strings instead, so the two are not
		// guaranteed to be exact opposites for every character.
		return s1.equalsIgnoreCase(s2);

	}

}
