/*
 * Evaluates math:atan2 on a subject that must be a two-element list. Both literals are converted
 * through DTM to the Java class that getMostComprehensive picks from their two datatypes.
 * Math.atan2 is then applied with the first element as the y coordinate and the second as x, and
 * the angle in radians is bound to the object variable. The checks run in this order: list, then
 * size 2, then a variable object, and each failure throws a BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class Atan2 extends MathBuiltin{
	/**
	 * Combined with the swap math namespace to make the URI that getBoundURI returns.
	 */
	private static final String LN = "atan2";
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

		if (!subject.isElementContainer()) {
			throw new BuiltinException(
					"The subject of math:atan2 should be a list: " + builtin);
		}
		List<Element> l = subject.asElementContainer().getElements();

		if (l.size() != 2) {
			throw new BuiltinException(
					"The subject of math:atan2 should be a list of size 2: " + builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of math:atan2 should be a variable: " + builtin);
		}

		Literal lit=null;
		Literal lit1= l.get(0).asLiteral();
		Literal lit2= l.get(1).asLiteral();

		try {
			// The two datatypes are reduced to a single XSDEnum so that both operands are read
			// with one Java type; its Java class selects the case below.
			XSDEnum xe = getMostComprehensive(
					lit1.getDatatype(),
					lit2.getDatatype());

			Number result = null;

			// Each case widens its operands to double, because Math.atan2 takes doubles, so the
			// result is always a boxed Double; for example the list (1 1) yields about 0.7854
			// (pi/4) and (1 0) yields about 1.5708.
			switch (xe.getJavaClass()) {
			case BYTE:
				Byte b1 = DTM.literal2Number(Byte.class, lit1);
				Byte b2 = DTM.literal2Number(Byte.class, lit2);
				result = Math.atan2(b1.byteValue(),b2.byteValue());
				break;
			case SHORT:
				Short s1 = DTM.literal2Number(Short.class, lit1);
				Short s2 = DTM.literal2Number(Short.class, lit2);
				result = Math.atan2(s1.shortValue(),s2.shortValue());
				break;
			case INT:
				Integer i1 = DTM.literal2Number(Integer.class, lit1);
				Integer i2 = DTM.literal2Number(Integer.class, lit2);
				result = Math.atan2(i1.intValue(),i2.intValue());
				break;
			case LONG:
				Long l1 = DTM.literal2Number(Long.class, lit1);
				Long l2 = DTM.literal2Number(Long.class, lit2);
				result = Math.atan2(l1.longValue(),l2.longValue());//XXX Loss of precision
				break;
			case FLOAT:
				Float f1 = DTM.literal2Number(Float.class, lit1);
				Float f2 = DTM.literal2Number(Float.class, lit2);
				result = Math.atan2(f1.floatValue(),f2.floatValue());
				break;
			case DOUBLE:
				Double d1 = DTM.literal2Number(Double.class, lit1);
				Double d2 = DTM.literal2Number(Double.class, lit2);
				result = Math.atan2(d1,d2);
				break;
			case BIG_INTEGER:
				BigInteger bi1 = DTM.literal2Number(BigInteger.class, lit1);
				BigInteger bi2 = DTM.literal2Number(BigInteger.class, lit2);
				result = Math.atan2(bi1.doubleValue(),bi2.doubleValue());
				break;
			case BIG_DECIMAL:
				BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, lit1);
				BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, lit2);
				result = Math.atan2(bd1.doubleValue(),bd2.doubleValue());
				break;
			}
			// No datatype is passed, so toTypedLiteral types the literal from the Double alone and
			// not from the input datatypes.
			if(result!=null)
				lit=DTM.toTypedLiteral(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Conversion and lookup failures are rethrown with the goal text and the cause
			// attached.
			throw new BuiltinException("Wrong parameters for math:atan2: "
					+ builtin, e);
		}

		// Guards the case where the Java class matched no case and result stayed null.
		if (lit==null)
			throw new BuiltinException(String.format("Atan of rectangular coordinates  %1$s ands %2$s could not be performed",
					l.get(0),
					l.get(1)));

		// The binding joins the shared main substitution list, and true marks the goal as proved.
		Substitution subst = new Substitution(object.asVariable(), lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return true;
	}
}
