package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#lessThan">
 * http://www.w3.org/2000/10/swap/string#lessThan</a>
 * 
 * <pre>
 *   s1 <b>string:lessThan</b> s2
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * # lessThan(s1, s2) returns true iff s1 is lexicographically
 * # less than s2.
 * # Example:
 * "aaa" lessThan "aaab"  # => true
 * </pre>
 * 
 */
public class LessThan extends StringBuiltin {
	
	private final static String LN = "lessThan";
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
			throw new BuiltinException("The subject of string:lessThan should be a literal: " + builtin);
		
		if (!object.isLiteral())
			throw new BuiltinException("The object of string:lessThan should be a literal: " + builtin);
		
		String s1 = subject.asLiteral().getValue();
		String s2 = object.asLiteral().getValue();
		
		// compareTo orders by UTF-16 code units, so uppercase sorts before lowercase and a proper
		// prefix is smaller: "aaa" < "aaab". Equal strings give false.
		if (s1.compareTo(s2) < 0)
			return true;
		else
			return false;

	}

}
