/*
 * Implements the xtime:second builtin, which binds the object variable of the current goal to an
 * xsd:integer literal holding the seconds field of the subject. The subject is either an empty
 * string, standing for the current time, or an xsd:dateTime literal converted through
 * DatatypeMappings and XMLGregorianCalendar to a Calendar. Other subjects, non-variable objects
 * and unconvertible values raise BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.xsdTime;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Calendar;

import javax.xml.datatype.XMLGregorianCalendar;

public class Second extends XSDTimeBuiltin {

	private static final String LN = "second";

	private static final URIRef BOUND_URI = new URIRef(NS, LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	@Override
	public boolean process(InferenceData infData) throws BuiltinException {
		Triple builtin = infData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!subject.isLiteral()) {
			throw new BuiltinException(
					"The subject of xtime:second must be a literal: "
							+ subject);
		}

		String in = subject.asLiteral().getValue();
		// Empty values skip the datatype check and mean the current time.
		if (!in.equals("")
				&& !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)) {
			throw new BuiltinException(
					"The subject of xtime:second must be an empty string or an xsd dateTime object.\nBuiltin: "
							+ builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of xtime:second must be a variable: "
							+ object);
		}

		DatatypeMappings dt = DatatypeMappings.getInstance();
		// Kept as the current time unless a non-empty subject replaces it below.
		Calendar cal = Calendar.getInstance();
		if (!"".equals(in)) {
			try {
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral()))
						.toGregorianCalendar();
			} catch (Exception e) {
				throw new BuiltinException(
						"Invalid format for subject, should be dateTime:\n  "
								+ builtin + "\nException: " + e + "\n");
			}
		}

		// SECOND ranges from 0 to 59 and is written without padding. "2002-05-30T09:30:10-06:00"
		// yields "10", and a time of 09:30:05 yields "5".
		Integer i = cal.get(cal.SECOND);
		Literal lit = dt.toTypedLiteral("" + i, XSD.INTEGER);
		
	    Substitution subst = new Substitution((Variable) object, lit);
	    SubstitutionList substl = infData.getMainSubstitutionList();
	    // The only effect is this added substitution. The method returns true whenever no
	    // exception was thrown.
	    substl.add(subst);
		return true;
	}

	/**
	 * Prints the seconds of a fixed dateTime literal, building the integer literal directly
	 * instead of through toTypedLiteral.
	 */
	public static void main(String[] args) {
		Literal l = new Literal("2002-05-30T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l));
		Calendar cal = ((XMLGregorianCalendar) dt.toJava(l))
				.toGregorianCalendar();
		int seconds = cal.get(cal.SECOND);
		Literal lit = new Literal("" + seconds, XSD.INTEGER);
		System.out.println("seconds = " + lit);
	}
}
