package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#notLessThan">
 * http://www.w3.org/2000/10/swap/string#notLessThan</a>
 * 
 * <pre>
 *   s1 <b>string:notLessThan</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * notLessThan(s1, s2) returns true iff s1 is not "lessThan" s2,
 * i.e. s1 is lexicographically greater than or equal to s2.
 * 
 * Example:
 *   "aaab" notLessThan "aaab"  # => true 
 * </pre>
 * 
 */
public class NotLessThan extends StringBuiltin {
	
	private final static String LN = "notLessThan";
	private final static URIRef BOUND_URI = new URIRef(NS, LN);
	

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

		// Both sides must be literals; a variable raises BuiltinException, so this only tests.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of string:notLessThan should be a literal: " 
										+ builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:notLessThan should be a literal: " 
										+ builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// The exact complement of LessThan: >= 0 under UTF-16 code-unit order, so equal strings
		// succeed. For example, "aaab" notLessThan "aaab" gives compareTo 0, which is true.
		if (s1.compareTo(s2) >= 0)
			return true;
		else
			return false;

	}

}
