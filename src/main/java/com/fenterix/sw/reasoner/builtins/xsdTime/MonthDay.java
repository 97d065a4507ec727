/*
 * Implements the xtime:monthDay builtin, which binds the object variable of the current goal to an
 * xsd:gMonthDay literal "MM-DD" taken from the subject. The subject must be an empty string,
 * meaning the current time, or an xsd:dateTime literal. That literal is converted through
 * DatatypeMappings to an XMLGregorianCalendar and then to a Calendar, and the month and day are
 * read from it. The result is recorded only by adding a substitution to the main substitution
 * list.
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

public class MonthDay extends XSDTimeBuiltin {

	private static final String LN = "monthDay";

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
					"The subject of xtime:monthDay must be a literal: "
							+ subject);
		}

		String in = subject.asLiteral().getValue();
		// The datatype is checked only for a non-empty value, so an empty string of any datatype
		// passes and selects the current time.
		if (!in.equals("")
				&& !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)) {
			throw new BuiltinException(
					"The subject of xtime:monthDay must be an empty string or an xsd dateTime object.\nBuiltin: "
							+ builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of xtime:monthDay must be a variable: "
							+ object);
		}

		DatatypeMappings dt = DatatypeMappings.getInstance();
		// Defaults to the current time and is replaced only when the subject is not empty.
		Calendar cal = Calendar.getInstance();
		if (!"".equals(in)) {
			try {
				// A conversion failure or a failed cast to XMLGregorianCalendar is rethrown as a
				// BuiltinException that carries the goal.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral()))
						.toGregorianCalendar();
			} catch (Exception e) {
				throw new BuiltinException(
						"Invalid format for subject, should be dateTime:\n  "
								+ builtin + "\nException: " + e + "\n");
			}
		}
		// Calendar months are zero-based, hence the +1. For "2002-05-07T09:30:10-06:00", MONTH is
		// 4 and becomes "05", and day 7 becomes "07", so s3 is "05-07".
		Integer i = cal.get(cal.MONTH) + 1;
		String s1 = "" + i;
		if (s1.length() == 1)
			s1 = "0" + s1;
		i = cal.get(cal.DAY_OF_MONTH);
		String s2 = "" + i;
		if (s2.length() == 1)
			s2 = "0" + s2;
		String s3 = s1 + "-" + s2;
		Literal l1 = dt.toTypedLiteral(s3, XSD.G_MONTH_DAY);

		// The isVariable check above guarantees this cast. Every path that reaches this point
		// returns true.
		Substitution subst = new Substitution((Variable) object, l1);
		SubstitutionList substl = infData.getMainSubstitutionList();
		substl.add(subst);
		return true;
	}

	/**
	 * Repeats the month-day derivation on a fixed literal and prints the calendar fields, along
	 * with the current day of the week for comparison.
	 */
	public static void main(String[] args) {
		Literal l = new Literal("2002-05-07T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l) + " type: "
				+ dt.xsd2Java(XSD.G_MONTH_DAY));
		Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(l))
				.toGregorianCalendar();
		Integer i = cal1.get(cal1.MONTH) + 1;
		String s1 = "" + i;
		if (s1.length() == 1)
			s1 = "0" + s1;
		i = cal1.get(cal1.DAY_OF_MONTH);
		String s2 = "" + i;
		if (s2.length() == 1)
			s2 = "0" + s2;
		String s3 = s1 + "-" + s2;
		Literal l1 = dt.toTypedLiteral(s3, XSD.G_MONTH_DAY);
		System.out.println("Month_day = " + l1);
		System.out.println("Month = " + cal1.get(cal1.MONTH));
		System.out.println("Day = " + cal1.get(cal1.DAY_OF_MONTH));
		System.out.println("Day of week = " + cal1.get(cal1.DAY_OF_WEEK));
		Calendar cal2 = Calendar.getInstance();
		System.out.println("Actual day of week = "
				+ cal2.get(cal2.DAY_OF_WEEK));
	}
}
