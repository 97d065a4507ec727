/*
 * Evaluates math:difference on a two-element list subject, subtracting the second literal from the
 * first and binding the object variable to the result. The list shape is checked first, then the
 * object variable. getMostComprehensive then picks one XSDEnum from the two datatypes, and its
 * Java class decides which DTM conversion both operands go through and which subtraction is used.
 * A failure at any step surfaces as a BuiltinException.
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

public class Difference extends MathBuiltin{

	private static final String LN = "difference";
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
					"The subject of math:difference should be a list: " + builtin);
		}
		List<Element> l = subject.asElementContainer().getElements();

		if (l.size() != 2) {
			throw new BuiltinException(
					"The subject of math:diffference should be a list of size 2: " + builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of math:difference should be a variable: " + builtin);
		}

		Literal lit=null;
		// The order matters because the first element is the minuend: (7 3) yields 4 and (3 7)
		// yields -4.
		Literal lit1= l.get(0).asLiteral();
		Literal lit2= l.get(1).asLiteral();

		try {
			// Both operands are read with the same Java class, so each case subtracts like values
			// and no mixed-type arithmetic happens below.
			XSDEnum xe = getMostComprehensive(
					lit1.getDatatype(),
					lit2.getDatatype());

			Number result = null;

			switch (xe.getJavaClass()) {
			case BIG_DECIMAL:
				BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, lit1);
				BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, lit2);
				result = bd1.subtract(bd2);
				break;
			case BIG_INTEGER:
				BigInteger bi1 = DTM.literal2Number(BigInteger.class, lit1);
				BigInteger bi2 = DTM.literal2Number(BigInteger.class, lit2);
				result = bi1.subtract(bi2);
				break;
			// Java promotes byte operands to int before subtracting, so this case stores an
			// Integer rather than a Byte; for example bytes 10 and 3 give the Integer 7.
			case BYTE:
				Byte b1 = DTM.literal2Number(Byte.class, lit1);
				Byte b2 = DTM.literal2Number(Byte.class, lit2);
				result = b1.byteValue() - b2.byteValue();
				break;
			case DOUBLE:
				Double d1 = DTM.literal2Number(Double.class, lit1);
				Double d2 = DTM.literal2Number(Double.class, lit2);
				result = d1 - d2;
				break;
			case FLOAT:
				Float f1 = DTM.literal2Number(Float.class, lit1);
				Float f2 = DTM.literal2Number(Float.class, lit2);
				result = f1 - f2;
				break;
			case INT:
				Integer i1 = DTM.literal2Number(Integer.class, lit1);
				Integer i2 = DTM.literal2Number(Integer.class, lit2);
				result = i1.intValue() - i2.intValue();
				break;
			case LONG:
				Long l1 = DTM.literal2Number(Long.class, lit1);
				Long l2 = DTM.literal2Number(Long.class, lit2);
				result = l1 - l2;
				break;
			// As with bytes, subtracting two shorts yields an int, so result holds an Integer.
			case SHORT:
				Short s1 = DTM.literal2Number(Short.class, lit1);
				Short s2 = DTM.literal2Number(Short.class, lit2);
				result = s1.shortValue() - s2.shortValue();
				break;
			}
			// toTypedLiteral receives only the Number, so the output datatype follows the result's
			// Java class rather than the input datatypes.
			if(result!=null)
				lit=DTM.toTypedLiteral(result);
		} catch (Exception e) {
			// DTM conversion failures and any other exception in the try are rethrown with the
			// goal text and the cause.
			throw new BuiltinException("Wrong parameters for math:difference: "
					+ builtin, e);
		}

		// Reached when the Java class matched none of the eight cases and result stayed null.
		if (lit==null)
			throw new BuiltinException(String.format("Substraction %1$s minus %2$s could not be performed",
					l.get(0),
					l.get(1)));

		// The binding joins the main substitution list, and true reports success.
		Substitution subst = new Substitution(object.asVariable(), lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return true;
	}
}
