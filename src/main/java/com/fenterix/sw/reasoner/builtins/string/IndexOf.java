/*
 * Evaluates the swstring:indexOf goal. The subject list supplies the text, the search string and a
 * start position, and String.indexOf finds the match. The object variable is bound to the result
 * as an xsd:integer literal. That binding is appended to the main substitution list and the method
 * reports success. Malformed goals raise a BuiltinException instead.
 */
package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * String predicate from a non-standard string library.
 * 
 * <pre>
 *   ( s sub start ) <b>swstring:indexOf</b> ?index
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * Binds ?index to the zero-based index of the first occurrence of sub
 * in s, searching from position start, or to -1 if there is none.
 * </pre>
 * 
 */
public class IndexOf extends StringBuiltin {
	
	private final static String LN = "indexOf";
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
	@SuppressWarnings("unchecked")
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		if (!subject.isElementContainer())
			throw new BuiltinException("The subject of swstring:indexOf should be a list: " + builtin);
		
		if (!object.isVariable())
			throw new BuiltinException("The object of swstring:indexOf should be a variable: " + builtin);
		
		List<Element> l = subject.asElementContainer().getElements();

		// Exactly three entries are required. With fewer, the get calls below would throw, so this
		// check reports the shape problem first.
		if (l.size() != 3)
			throw new BuiltinException("The subject of swstring:indexOf should contain 3 elements: " + builtin);
			
		
		String s;
		// Any failure while reading an element is rethrown as a BuiltinException, so callers see
		// one error type.
		try {
			s = l.get(0).asLiteral().getValue();
		} catch (Exception e) {
			throw new BuiltinException("The first element of the subject of swstring:indexOf must be a literal: " + builtin);
		}
			
		String se;
		try {
			se = l.get(1).asLiteral().getValue();
		} catch (Exception e) {
			throw new BuiltinException("The second element of the subject of string:indexOf must be a literal: " + builtin);
		}
		
		Integer i;
		try {
			// The start position is parsed from the literal's lexical value, so text that is not a
			// whole number ends up in the catch below.
			i = new Integer((l.get(2).asLiteral().getValue()));
		} catch (Exception e) {
			throw new BuiltinException("The third element of the subject of string:indexOf must be an integer: " + builtin);
		}
		
		// String.indexOf treats a negative start as 0. For example, ("banana" "an" 2) skips the
		// hit at 1 and yields 3, while ("banana" "x" 0) yields -1.
		Integer i2 = s.indexOf(se, i);
		
		Substitution subst = new Substitution(object.asVariable(), 
							new Literal(i2.toString(), XSD.INTEGER));
		List<Substitution> substl = pInfData.getMainSubstitutionList();
		substl.add(subst);
		return true;
	}
}
