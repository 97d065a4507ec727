/*
 * Evaluates math:cos, with process delegating validation and computation to calculate. calculate
 * checks that the subject is a literal and the object a variable, reads the literal as a number by
 * its XSD datatype and returns the cosine as a typed literal. process then binds the object
 * variable to that literal in the main substitution list.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.dt.DT;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Cos extends MathBuiltin {
	private static final String LN = "cos";
	private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/math#",
			LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin=pInfData.getCurrentGoal();
		// calculate throws a BuiltinException on any bad argument, so the asVariable call below
		// runs only after the object has been checked to be a variable.
		Literal cos=calculate(builtin);
		Substitution subst = new Substitution(builtin.getObject().asVariable(), cos);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return true;
	}

	private Literal calculate(Triple pBuiltin) throws BuiltinException {
		Element pSubject = pBuiltin.getSubject();
		Element pObject = pBuiltin.getObject();

		if (!pSubject.isLiteral()) {
			throw new BuiltinException("The subject of math:cos should be a literal: "
					+ pBuiltin);
		}
		if (!pObject.isVariable()) {
			throw new BuiltinException(
					"The object of math:cos should be a variable: " + pBuiltin);
		}

		Literal ls=pSubject.asLiteral();
		URIRef dts=ls.getDatatype();
		Literal cos=null;
		Object cosValue =null;

		try{
			if (dts==null){
				// An untyped literal must parse as an int: "0" gives 1.0, while "0.5" fails and is
				// wrapped below.
				cosValue = Math.cos(new Integer(ls.asLiteral().getValue()));
			}
			else{
				Object x = DTM.literal2Number(ls);

				// The argument is taken in radians, and each case hands Math.cos a value widened
				// to double, so the result is always a Double whatever the input type; for example
				// xsd:double 3.141592653589793 gives -1.0.
				switch (DT.getDTFor(dts)) {
				case XSD_DECIMAL:
				case XSD_INTEGER:
				case XSD_UNSIGNED_LONG:
				case XSD_POSITIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_DOUBLE:
					cosValue = Math.cos(((Number)x).doubleValue());
					break;
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					cosValue = Math.cos(((Number)x).intValue());
					break;
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					cosValue = Math.cos(((Number)x).longValue());
					break;
				case XSD_FLOAT:
					cosValue = Math.cos(((Number)x).floatValue());
					break;
				}
			}
			// No datatype is passed, so toTypedLiteral types the literal from the Double value.
			if (cosValue!=null)
				cos=DTM.toTypedLiteral(cosValue);
		}
		catch (Exception e){
			throw new BuiltinException("Wrong parameters for math:cos: "
					+ pBuiltin, e);
		}

		// Reached when a typed literal's datatype matched none of the cases and cosValue stayed
		// null.
		if (cos==null)
			throw new BuiltinException(String.format("It was impossible to obtain a number from %1$s",
					ls));

		return cos;

	}

}
