package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#concatenation">
 * http://www.w3.org/2000/10/swap/string#concatenation</a>
 * 
 * <pre>
 * <b>string:concatenation</b>
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * ( s1 ... sn ) concatenation ?s :
 * 
 * The subject must be a container of literals.
 * The object must be a variable; it is bound to the concatenation of the subject strings.
 * 
 * Example:
 *   ( "abc" "xxx" "def" ) concatenation ?s    # ?s = "abcxxxdef"
 * </pre>
 * 
 */
public class Concatenation extends StringBuiltin {
	
	private final static String LN = "concatenation";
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
	@SuppressWarnings("unchecked")
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		// Both argument checks run before any work, so a misplaced container or a non-variable
		// object raises BuiltinException rather than returning false.
		if (!subject.isElementContainer())
			throw new BuiltinException("The subject of string:concatenation should be a container: " 
										+ builtin);
		
		if (!object.isVariable())
			throw new BuiltinException("The object of string:concatenation should be a variable: " 
										+ builtin);
		
		StringBuilder sb = new StringBuilder();
		
		// An empty container passes the loop untouched and binds the object to the empty string.
		List<Element> l = subject.asElementContainer().getElements();
		for (Element elem : l) {
			
			// Every element is checked before the result is bound, so one non-literal aborts the
			// whole goal and no partial string is ever added.
			if (!elem.isLiteral())
				throw new BuiltinException("All elements in the subject of string:concatenation must be literals: " 
											+ builtin);
			sb.append(elem.asLiteral().getValue());
		}
		
		// The result is a plain Literal with no datatype, whatever datatypes the parts had.
		Substitution subst = new Substitution(object.asVariable(), new Literal(sb.toString()));
		List<Substitution> substl = pInfData.getMainSubstitutionList();
		// Binding works by adding to the main substitution list; returning true without this add
		// would succeed with the variable left unbound.
		substl.add(subst);
		return true;
	}
}
