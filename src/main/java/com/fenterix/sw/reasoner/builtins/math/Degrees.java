/*
 * Checks that the subject is a literal and the object a variable, then reads the literal as a
 * number by its XSD datatype. It converts the value from radians to degrees with Math.toDegrees
 * and binds the object variable to the resulting literal in the main substitution list.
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

public class Degrees extends MathBuiltin{
	private static final String LN = "degrees";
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
					"The subject of math:degrees should be a literal: " + builtin);
		}
		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of math:degrees should be a variable: " + builtin);
		}
		
		Literal ls=subject.asLiteral();
		URIRef dts=ls.getDatatype();
		Literal toDegrees=null;
		Object toDegreesValue =null;

		try{
			if (dts==null){
				// An untyped literal is parsed as an int, so "1" gives about 57.2958 degrees, and
				// non-integer text fails and is wrapped below.
				toDegreesValue = Math.toDegrees(new Integer(ls.asLiteral().getValue()));
			}
			else{
				Object x = DTM.literal2Number(ls);

				// Each case widens to double before calling Math.toDegrees, so the result is
				// always a Double; xsd:double 3.141592653589793 gives 180.0.
				switch (DT.getDTFor(dts)) {
				case XSD_DECIMAL:
				case XSD_INTEGER:
				case XSD_UNSIGNED_LONG:
				case XSD_POSITIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
				case XSD_DOUBLE:
					toDegreesValue = Math.toDegrees(((Number)x).doubleValue());
					break;
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					toDegreesValue = Math.toDegrees(((Number)x).intValue());
					break;
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					toDegreesValue = Math.toDegrees(((Number)x).longValue());
					break;
				case XSD_FLOAT:
					toDegreesValue = Math.toDegrees(((Number)x).floatValue());
					break;
				}
			}
			// The literal's datatype comes from the Double, because no datatype is passed.
			if (toDegreesValue!=null)
				toDegrees=DTM.toTypedLiteral(toDegreesValue);
		}
		catch (Exception e){
			throw new BuiltinException("Wrong parameters for math:toDegrees: "
					+ builtin, e);
		}

		// Reached only when the datatype matched no case and toDegreesValue stayed null.
		if (toDegrees==null)
			throw new BuiltinException(String.format("It was impossible to obtain a number from %1$s",
					ls));

		// The binding is added to the shared main list, and returning true marks the goal as
		// satisfied.
		Substitution subst = new Substitution(object.asVariable(), toDegrees);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return true;
	}
}
