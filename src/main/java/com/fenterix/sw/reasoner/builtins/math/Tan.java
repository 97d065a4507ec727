/*
 * Implements the math:tan builtin. It reads the current goal, requires its subject to be a literal
 * and its object a variable, and binds the variable to the tangent of the subject taken as
 * radians. An untyped literal is parsed as an int. A typed literal is converted to a Number and
 * read as int, double, float or long according to its XSD datatype. The computed value is turned
 * into a typed literal and appended to the main substitution list.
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
 * Class implementing the math:tan builtin.
 *
 */
public class Tan extends MathBuiltin {
	
	/** Local name of the class */
	private static final String LN = "tan";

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
		
		// Only a literal subject carries a number, so anything else fails at once.
		if (subject.getElementType() != ElementType.LITERAL) {
			throw new BuiltinException(
					"The subject of math:tan should be a literal: "
					+ builtin);
		}
		
		// The object has to be a variable, because the result is bound rather than compared.
		if (!object.isVariable()) {
			throw new BuiltinException(
			"The object of math:tan should be a variable: "
				+ builtin);
		}
		
		Literal tan = null, ls = subject.asLiteral();
		URIRef dts = ls.getDatatype();
		Object tanValue = null;

		try {
			// The untyped case accepts only int strings. "1" gives about 1.5574, and "1.2" throws
			// and is wrapped by the catch.
			if (dts == null) {
				tanValue = Math.tan(new Integer(ls.asLiteral().getValue()).
						intValue());
			} else {
				Number n = DTM.literal2Number(ls);
				switch(DT.getDTFor(dts)) {
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					// Int-sized datatypes are read as int before Math.tan widens them to double.
					tanValue = Math.tan(n.intValue());
					break;
				case XSD_DECIMAL: 
				case XSD_DOUBLE: 
				case XSD_INTEGER: 
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_POSITIVE_INTEGER:
				case XSD_UNSIGNED_LONG:
					// Decimal and big integer types are read as double. Near odd multiples of pi/2
					// the tangent becomes very large in magnitude but stays finite, since pi/2
					// itself is not exact in double.
					tanValue = Math.tan(n.doubleValue());
					break;
				case XSD_FLOAT: 
					// A float argument is widened, so tanValue is always a Double when set.
					tanValue = Math.tan(n.floatValue());
					break;
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					// Long-sized types use longValue before widening.
					tanValue = Math.tan(n.longValue());
					break;
				}
 			}

			if (tanValue != null)
				tan = DTM.toTypedLiteral(tanValue);
			res = true;
		} catch (Exception e) {
			throw new BuiltinException("Wrong parameters for math:tan: "
					+ builtin, e);
		}

		// A datatype the switch does not cover leaves tan null and ends here.
		if (tan == null) {
			throw new BuiltinException(String.format(
					"It was impossible to obtain a number from %1$s",
					ls));
		}

		// The result is bound by appending to the main substitution list.
		Substitution subst = new Substitution(object.asVariable(), tan);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return res;
	}
}
