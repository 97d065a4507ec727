/*
 * Checks that the subject is a literal and the object a variable, then converts the literal to a
 * number according to its XSD datatype. It computes the hyperbolic cosine with Math.cosh and binds
 * the object variable to the result through the main substitution list.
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

public class Cosh extends MathBuiltin{
	private static final String LN = "cosh";
	private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/math#",
			LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!subject.isLiteral()) {
			throw new BuiltinException(
					"The subject of math:cosh should be a literal: " + builtin);
		}
		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of math:cosh should be a variable: " + builtin);
		}
		
		Literal ls=subject.asLiteral();
		URIRef dts=ls.getDatatype();
		Literal cosh=null;
		Object coshValue =null;

		try{
			if (dts==null){
				// Untyped literals are parsed as int, so "0" yields 1.0, and text that is not an
				// integer raises NumberFormatException, which is wrapped below.
				coshValue = Math.cosh(new Integer(ls.asLiteral().getValue()));
			}
			else{
				Object x = DTM.literal2Number(ls);

				// Each case widens to double for Math.cosh, so the value is a Double for any
				// numeric datatype; xsd:int 1 gives about 1.5431, and cosh(1000) exceeds the
				// double range, so Math.cosh returns positive infinity.
				switch (DT.getDTFor(dts)) {
				case XSD_DECIMAL:
				case XSD_INTEGER:
				case XSD_UNSIGNED_LONG:
				case XSD_POSITIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_DOUBLE:
					coshValue = Math.cosh(((Number)x).doubleValue());
					break;
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					coshValue = Math.cosh(((Number)x).intValue());
					break;
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					coshValue = Math.cosh(((Number)x).longValue());
					break;
				case XSD_FLOAT:
					coshValue = Math.cosh(((Number)x).floatValue());
					break;
				}
			}
			// With no datatype argument, toTypedLiteral chooses the literal type from the Double
			// itself.
			if (coshValue!=null)
				cosh=DTM.toTypedLiteral(coshValue);
		}
		catch (Exception e){
			throw new BuiltinException("Wrong parameters for math:cosh: "
					+ builtin, e);
		}

		// A datatype outside the listed cases leaves coshValue null and ends here.
		if (cosh==null)
			throw new BuiltinException(String.format("It was impossible to obtain a number from %1$s",
					ls));

		// The binding is added to the shared main list, and true signals that the goal succeeded.
		Substitution subst = new Substitution(object.asVariable(), cosh);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return true;
	}
}
