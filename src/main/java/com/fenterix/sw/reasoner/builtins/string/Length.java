package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * String predicate from a non-standard string library.
 * 
 * <pre>
 *   s <b>swstring:length</b> ?n
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * The subject must be a literal; ?n is bound to its length as an xsd:integer.
 * </pre>
 * 
 */
public class Length extends StringBuiltin {
	
	private final static String LN = "length";
	private final static URIRef BOUND_URI = new URIRef("http://sw/string#", LN);

	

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
		
		// The subject must be a literal and the object a variable; the builtin can only compute a
		// length, never check one.
		if (!subject.isLiteral())
			throw new BuiltinException("The subject of swstring:length should be a literal: " + builtin);
		
		if (!object.isVariable())
			throw new BuiltinException("The object of swstring:length should be a variable: " + builtin);
		
		String s = subject.asLiteral().getValue();
		// length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
		// counts as 2. An empty literal gives 0.
		Integer i = s.length();
		
		// The length is bound as an xsd:integer literal, unlike the untyped results of
		// concatenation and scrape.
		Substitution subst = new Substitution(object.asVariable(), 
							new Literal(i.toString(), XSD.INTEGER));
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);
		return true;
	}
}
