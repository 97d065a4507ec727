package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#containsIgnoringCase">
 * http://www.w3.org/2000/10/swap/string#containsIgnoringCase</a>
 * 
 * <pre>
 *   s1 <b>string:containsIgnoringCase</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * containsIgnoringCase(s1, s2) returns true if ?sub occurs at least once within ?string
 * at position m, where m>=0, and m+sub.length<=string.length, ignoring case.
 * Both string and sub must be strings (same-main).
 *
 * Example:
 *   "aaab" containsIgnoringCase "aAab" # => true
 *   "aaab" containsIgnoringCase "AaA"  # => true 
 * </pre>
 * 
 */
public class ContainsIgnoringCase extends StringBuiltin {
	
	private final static String LN = "containsIgnoringCase";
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

		// Both sides must be literals; this builtin only tests, it never binds a variable.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:containsIgnoringCase should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:containsIgnoringCase should be a literal: " + builtin);
		
		// Both sides are lowered with the default locale before the search, so "aaab" and "AaA"
		// compare as "aaab" and "aaa". Locale-dependent case rules can make this differ from a
		// per-character case-insensitive match.
		String s1 = subject.asLiteral().getValue().toLowerCase();
		String s2 = object.asLiteral().getValue().toLowerCase();
		
		// An empty object always succeeds.
		return s1.contains(s2);

	}

}
