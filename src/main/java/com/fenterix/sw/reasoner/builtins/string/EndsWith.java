package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#endsWith">
 * http://www.w3.org/2000/10/swap/string#endsWith</a>
 * 
 * <pre>
 *   s1 <b>string:endsWith</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * endsWith(s1, s2) returns true if ?sub occurs at least once within ?string
 * at position m, where m>=0, and m+sub.length==string.length. Builtin fails if m<0 or m+sub.length!=string.length.
 * Both string and sub must be string (same-main).
 * 
 * Example:
 *   "aaab" endsWith "b" # => true
 *   "aaab" endsWith "a" # => false 
 * </pre>
 * 
 */
public class EndsWith extends StringBuiltin {
	
	private final static String LN = "endsWith";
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

		// Both sides must be literals; a variable on either side raises BuiltinException instead
		// of being bound.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:endsWith should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:endsWith should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// Case-sensitive on the lexical values; datatypes are ignored. An empty object always
		// succeeds, and an object longer than the subject always fails.
		return s1.endsWith(s2);

	}

}
