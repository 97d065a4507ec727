/*
 * Implements the math:sinh builtin. It binds the variable object of the current goal to the
 * hyperbolic sine of its literal subject. An untyped subject is parsed as an int. A typed subject
 * is converted to a Number and read as int, double, float or long according to its XSD datatype
 * before Math.sinh is applied. The result becomes a typed literal appended to the main
 * substitution list, and bad input is reported as a BuiltinException.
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
 * Class implementing the math:sinh builtin.
 *
 */
public class Sinh extends MathBuiltin {
	
	/** Local name of the class */
	private static final String LN = "sinh";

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
		
		// A non-literal subject, such as a list, is refused before any number is read.
		if (subject.getElementType() != ElementType.LITERAL) {
			throw new BuiltinException(
					"The subject of math:sinh should be a literal: "
					+ builtin);
		}
		
		// This builtin only binds a fresh variable, so a ground object is an error rather than a
		// test.
		if (!object.isVariable()) {
			throw new BuiltinException(
			"The object of math:sinh should be a variable: "
				+ builtin);
		}
		
		Literal sinh = null, ls = subject.asLiteral();
		URIRef dts = ls.getDatatype();
		Object sinhValue = null;

		try {
			// An untyped literal must be an int string. "1" gives about 1.1752, while "1.0" throws
			// inside the try and is rewrapped.
			if (dts == null) {
				sinhValue = Math.sinh(new Integer(ls.asLiteral().getValue()).
						intValue());
			} else {
				Number n = DTM.literal2Number(ls);
				switch(DT.getDTFor(dts)) {
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					// Small integer types go through intValue, which Math.sinh widens to double.
					sinhValue = Math.sinh(n.intValue());
					break;
				case XSD_DECIMAL: 
				case XSD_DOUBLE: 
				case XSD_INTEGER: 
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_POSITIVE_INTEGER:
				case XSD_UNSIGNED_LONG:
					// Decimal and the big integer types go through doubleValue. Inputs above about
					// 710 overflow Math.sinh to positive infinity, which is still passed on as a
					// value.
					sinhValue = Math.sinh(n.doubleValue());
					break;
				case XSD_FLOAT: 
					// The float is widened to double, so sinhValue is a Double on every branch.
					sinhValue = Math.sinh(n.floatValue());
					break;
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					// Long-sized types are read through longValue before being widened.
					sinhValue = Math.sinh(n.longValue());
					break;
				}
 			}

			if (sinhValue != null)
				sinh = DTM.toTypedLiteral(sinhValue);
			res = true;
		} catch (Exception e) {
			throw new BuiltinException("Wrong parameters for math:sinh: "
					+ builtin, e);
		}

		// Any datatype without a case leaves sinh null and lands here instead of binding.
		if (sinh == null) {
			throw new BuiltinException(String.format(
					"It was impossible to obtain a number from %1$s",
					ls));
		}

		// The binding is appended to the main substitution list, where the caller reads the
		// result.
		Substitution subst = new Substitution(object.asVariable(), sinh);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return res;
	}
}
