/*
 * Checks that the subject is a literal and the object a variable, then converts the literal to a
 * Java number through DTM according to its XSD datatype. It takes the absolute value of that
 * number and adds one substitution to the main substitution list, which binds the object variable
 * to the typed result. Any failure in these steps is raised as a BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.dt.DT;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Builtin bound to math:absoluteValue; binds the object variable to the absolute value of the
 * literal subject, keeping the subject's datatype unless that forbids a positive value.
 */
public class AbsoluteValue extends MathBuiltin{
	
	/**
	 * Joined to the swap math namespace to form the URI that getBoundURI returns.
	 */
	private static final String LN = "absoluteValue";
	 private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/math#",
             LN);

	 public URIRef getBoundURI() {

		return BOUND_URI;
	}

	public boolean process(InferenceData pInfData) throws BuiltinException {

	    Triple builtin = pInfData.getCurrentGoal();
	    Element subject = builtin.getSubject();
	    Element object = builtin.getObject();

	    if (!subject.isLiteral()) {
	        throw new BuiltinException("The subject of math:absoluteValue should be a literal: "
	                + builtin);
	    }
	    if (!object.isVariable()) {
	          throw new BuiltinException(
	                "The object of math:absoluteValue should be a variable: " + builtin);
	    }
	    
	    Literal ls=subject.asLiteral();
	    URIRef dts=ls.getDatatype();
	    Literal abs=null;
	    Object absValue =null;
	    
	    try{
	    	// An untyped literal is read as a decimal int, so "-3" gives 3, while "2.5" or
	    	// non-numeric text fails to parse and surfaces as the BuiltinException thrown from the
	    	// catch below.
	    	if (dts==null){
	    		absValue = Math.abs(new Integer(ls.asLiteral().getValue()));
	    	}
	    	else{
	    		// literal2Number returns an Object whose runtime class each case casts to; an
	    		// xsd:decimal that does not yield a BigDecimal throws ClassCastException, which
	    		// the catch below also wraps.
	    		Object x = DTM.literal2Number(ls);
	    		
	    		switch (DT.getDTFor(dts)) {
				case XSD_INT:
				case XSD_SHORT:
				case XSD_UNSIGNED_SHORT:
					absValue = Math.abs(((Number)x).intValue());
					break;
				// xsd:unsignedInt reaches 4294967295, beyond the int range, so it is read as a
				// long like xsd:long.
				case XSD_UNSIGNED_INT:
				case XSD_LONG:
					absValue = Math.abs(((Number)x).longValue());
					break;
				case XSD_FLOAT:
					absValue = Math.abs(((Number)x).floatValue());
					break;
				case XSD_DECIMAL:
					absValue = ((BigDecimal)x).abs();
					break;
				case XSD_DOUBLE:
					absValue = Math.abs(((Number)x).doubleValue());
					break;
				case XSD_INTEGER:
				case XSD_UNSIGNED_LONG:
				case XSD_POSITIVE_INTEGER:
				case XSD_NON_NEGATIVE_INTEGER:
					absValue = ((BigInteger)x).abs();
					break;
				// xsd:nonPositiveInteger 0 ends as 0 typed xsd:nonNegativeInteger, since any
				// datatype in this branch other than negativeInteger takes the second alternative
				// below.
				case XSD_NEGATIVE_INTEGER:
				case XSD_NON_POSITIVE_INTEGER:
					// the absolute value is not negative, so it takes the non-negative counterpart
					dts = XSD.NEGATIVE_INTEGER.equals(dts) ? XSD.POSITIVE_INTEGER : XSD.NON_NEGATIVE_INTEGER;
					absValue = ((BigInteger)x).abs();
					break;
				}
	    	}
	    	// The result is typed with the subject's datatype, except that an
	    	// xsd:negativeInteger -5 yields 5 typed as xsd:positiveInteger.
	    	if (absValue!=null)
		    	abs=DTM.toTypedLiteral(absValue,dts);
	    }
	    catch (Exception e){
	    	// Parse errors, bad casts and any other failure inside the try are rethrown with the
	    	// goal text and the original exception as cause.
	    	throw new BuiltinException("Wrong parameters for math:abs: "
	    			+ builtin, e);
	    }

		// Reached when a typed literal's datatype matched none of the cases, so no value was
		// computed; the untyped path always sets a value.
		if (abs==null)
			throw new BuiltinException(String.format("It was impossible to obtain a number from %1$s",
					ls));
		
	    // The binding goes into the shared main list, and returning true reports the goal as
	    // satisfied.
	    Substitution subst = new Substitution(object.asVariable(), abs);
	    SubstitutionList substl = pInfData.getMainSubstitutionList();
	    substl.add(subst);

	    return true;
	}
}
