/*
 * Implements the math:rounded builtin. It reads the current goal triple, requires a literal
 * subject and a variable object, and binds that variable to the subject rounded to a whole number.
 * An untyped literal is parsed as an int. A typed literal is dispatched on its XSD datatype:
 * integer types pass through unchanged, while decimal, double and float values are rounded. The
 * binding goes into the inference's main substitution list rather than the return value.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.dt.DT;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

/**
 * Class implementing the math:rounded builtin.
 *
 */
public class Rounded extends MathBuiltin {
	
	/** Local name of the class */
	private static final String LN = "rounded";

	/** Builtin Uri. */
	private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/math#", LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		boolean res = false;

		/* Reference to the current goal */
		Triple builtin = pInfData.getCurrentGoal();

		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		// Only a literal can be rounded, so lists and URIs are rejected before any parsing.
		if (subject.getElementType() != ElementType.LITERAL) {
			throw new BuiltinException(
					"The subject of math:rounded should be a literal: "
					+ builtin);
		}
		
		// The builtin only produces a binding. A ground object is rejected, not compared with the
		// result.
		if (!object.isVariable()) {
			throw new BuiltinException(
			"The object of math:rounded should be a variable: "
				+ builtin);
		}
		
		Literal rounded = null, ls = subject.asLiteral();
		URIRef dts = ls.getDatatype();
		Object roundValue = null;

		try {
			// An untyped literal must be a plain int string. "3" gives 3, while "2.5" makes the
			// Integer constructor throw, and the catch below wraps that.
			if (dts == null) {
				roundValue = new Integer(ls.asLiteral().getValue()).
						intValue();
			} else {
				Number n = DTM.literal2Number(ls);
				switch(DT.getDTFor(dts)) {
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
				case XSD_INTEGER: 
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_POSITIVE_INTEGER:
				case XSD_UNSIGNED_LONG:
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					// Integer datatypes are already whole, so the subject literal itself becomes
					// the result and roundValue stays null.
					rounded = ls;
					break;
				case XSD_DECIMAL: 
				case XSD_DOUBLE: 
					// Math.round on a double returns a long and rounds halves upward. For example,
					// 2.5 gives 3 and -2.5 gives -2.
					roundValue = Math.round(n.doubleValue());
					break;
				case XSD_FLOAT: 
					// Math.round on a float returns an int, not a long, so the boxed value differs
					// from the double branch.
					roundValue = Math.round(n.floatValue());
					break;
				}
 			}

			if (roundValue != null)
				rounded = DTM.toTypedLiteral(roundValue);
			res = true;
		} catch (Exception e) {
			throw new BuiltinException("Wrong parameters for math:rounded: "
					+ builtin, e);
		}

		// A datatype with no case in the switch leaves both values null and ends here.
		if (rounded == null) {
			throw new BuiltinException(String.format(
					"It was impossible to obtain a number from %1$s",
					ls));
		}

		Substitution subst = new Substitution(object.asVariable(), rounded);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return res;
	}
}
