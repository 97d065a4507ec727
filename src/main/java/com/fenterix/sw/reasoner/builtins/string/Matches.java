package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.regex.Pattern;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#matches">
 * http://www.w3.org/2000/10/swap/string#matches</a>
 * 
 * <pre>
 *   s1 <b>string:matches</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * matches(s1, s2) returns true iff the regexp s2 matches the whole
 * of s1.  Both must be strings (same-main).
 * The pattern is a Java regexp pattern.
 *
 * Example:
 *   "aaab" matches ".*b"        # => true
 *   "aaac" matches ".*q+c"      # => false 
 * </pre>
 * 
 */
public class Matches extends StringBuiltin {
	
	private final static String LN = "matches";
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

		// Both sides must be literals. The object is the pattern and the subject is the text, so
		// swapping them changes the meaning.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:matches should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:matches should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// Pattern.matches requires the whole subject to match, like ^...$; a pattern matching only
		// part of it fails. A malformed pattern throws PatternSyntaxException, which is not
		// converted to BuiltinException here.
		return Pattern.matches(s2, s1);

	}

}
