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

/**
 * Class implementing the math:sum builtin.
 *
 */
public class Sum extends MathBuiltin {
	
	/** Local name of the class */
	private static final String LN = "sum";

	/** Builtin Uri. */
	private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/math#", LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * The subject must be a list of literals and the object an unbound variable receiving their
	 * sum.
	 */
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		boolean res = false;
		
		
		/* Reference to the current goal */
		Triple builtin = pInfData.getCurrentGoal();

		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		if (!subject.isElementContainer()) {
			throw new BuiltinException(
					"The subject of math:sum should be a list: "
					+ builtin);
		}
		
		List<Element> l = subject.asElementContainer().getElements();
		
		if (!object.isVariable()) {
			throw new BuiltinException(
			"The object of math:sum should be a variable: "
				+ builtin);
		}
		
		Literal sum = null;
		
		// The list is folded left to right, each partial sum becoming the first operand of the
		// next addition. A single element is added to zero, so that its sum is checked and typed
		// like any other; an empty list throws from get(0).
		try { // TODO: not good, should be a static method in DTM which just takes a list of literals
			// !! The DT of the sum may differ from the DT of terms, so here we have to take the most comprehensive DT !!
			Literal l1 = l.get(0).asLiteral();
			if (l.size() == 1) {
				sum = addTwo(l1, new Literal("0"), null);
			}
			for (int i = 1; i < l.size(); i++) {
				Literal l2 = l.get(i).asLiteral();
				// The previous sum is passed in so it is kept when no case of the switch matches.
				sum = addTwo(l1, l2, sum);
				l1 = sum;
			}
			res = true;
		} catch (Exception e) {
			throw new BuiltinException("Wrong parameters for math:sum: "
					+ builtin, e);
		}

		// Reached when no pair could be added.
		if (sum == null) {
			throw new BuiltinException(String.format(
					"Addition of %1$s  could not be performed",
					l));
		}

		Substitution subst = new Substitution(object.asVariable(), sum);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		return res;
	}

	/**
	 * Adds two literals using the most comprehensive datatype of both.
	 * Returns pLit unchanged if no sum could be computed.
	 */
	private Literal addTwo(Literal pLit1, Literal pLit2, Literal pLit) {
		// The result type follows the wider of the two datatypes, so adding an int and a double
		// gives a double.
		XSDEnum xe = getMostComprehensive(pLit1.getDatatype(), pLit2.getDatatype());
		Number result = null;

		// Byte-array types match no case, leaving result null so pLit is returned.
		switch(xe.getJavaClass()) {
		case BIG_DECIMAL: {
			BigDecimal bd1 = DTM.literal2Number(BigDecimal.class, pLit1);
			BigDecimal bd2 = DTM.literal2Number(BigDecimal.class, pLit2);
			result = bd1.add(bd2);
			break;
		} 
		case BIG_INTEGER: {
			BigInteger bi1 = DTM.literal2Number(BigInteger.class, pLit1);
			BigInteger bi2 = DTM.literal2Number(BigInteger.class, pLit2);
			result = bi1.add(bi2);
			break;
		} 
		case BYTE: {
			Byte b1 = DTM.literal2Number(Byte.class, pLit1);
			Byte b2 = DTM.literal2Number(Byte.class, pLit2);
			// Byte and short operands are promoted to int by Java, so 100 + 100 as bytes gives the
			// int 200 with no overflow.
			result = b1.byteValue() + b2.byteValue();
			break;
		} 
		case DOUBLE: {
			Double d1 = DTM.literal2Number(Double.class, pLit1);
			Double d2 = DTM.literal2Number(Double.class, pLit2);
			result = d1 + d2;
			break;
		} 
		case FLOAT: {
			Float f1 = DTM.literal2Number(Float.class, pLit1);
			Float f2 = DTM.literal2Number(Float.class, pLit2);
			result = f1 + f2;

			break;
		} 
		case INT: {
			Integer i1 = DTM.literal2Number(Integer.class, pLit1);
			Integer i2 = DTM.literal2Number(Integer.class, pLit2);
			// Int and long additions wrap silently on overflow, e.g. 2147483647 + 1 gives
			// -2147483648.
			result = i1.intValue() + i2.intValue();
			break;
		} 
		case LONG: {
			Long l1 = DTM.literal2Number(Long.class, pLit1);
			Long l2 = DTM.literal2Number(Long.class, pLit2);
			result = l1 + l2;
			break;
		} 
		case SHORT: {
			Short s1 = DTM.literal2Number(Short.class, pLit1);
			Short s2 = DTM.literal2Number(Short.class, pLit2);
			result = s1.shortValue() + s2.shortValue();
			break;
		} 
		}
		
		if (result != null) {
			pLit = DTM.toTypedLiteral(result);
		}

		return pLit;
	}
}
