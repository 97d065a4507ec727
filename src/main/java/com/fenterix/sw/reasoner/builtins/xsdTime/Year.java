/*
 * Implements the xtime:year builtin, which binds the object variable of the current goal to an
 * xsd:gYear literal built from the year of the subject. The subject must be an empty string, taken
 * as the current time, or an xsd:dateTime literal. That literal is converted through
 * DatatypeMappings to an XMLGregorianCalendar and then a Calendar before the YEAR field is read
 * and left-padded with zeros.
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

public class Year extends XSDTimeBuiltin {

	private static final String LN = "year";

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
					"The subject of xtime:year must be a literal: " + subject);
		}

		String in = subject.asLiteral().getValue();
		// Only a non-empty value has its datatype checked, so an empty string of any datatype
		// selects the current time.
		if (!in.equals("")
				&& !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)) {
			throw new BuiltinException(
					"The subject of xtime:year must be an empty string or an xsd dateTime object.\nBuiltin: "
							+ builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of xtime:year must be a variable: " + object);
		}

		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if (!"".equals(in)) {
			try {
				// A conversion failure or a failed cast is wrapped in a BuiltinException that
				// names the goal.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral()))
						.toGregorianCalendar();
			} catch (Exception e) {
				throw new BuiltinException(
						"Invalid format for subject, should be dateTime:\n  "
								+ builtin + "\nException: " + e + "\n");
			}
		}

		Integer i = cal.get(cal.YEAR);
		String s = "" + i;
		// The loop bound is recomputed as s grows. For year 10, s goes "10" to "010" to "0010" and
		// then stops. Years with four or more digits are used unchanged.
		if (s.length() < 4) {
			for (int i1 = 0; i1 < 5 - s.length(); i1++)
				s = "0" + s;
		}
		Literal lit = dt.toTypedLiteral(s, XSD.G_YEAR);

		// The isVariable check above backs this cast. Reaching this point always returns true.
		Substitution subst = new Substitution((Variable) object, lit);
		SubstitutionList substl = infData.getMainSubstitutionList();
		substl.add(subst);
		return true;
	}

	/**
	 * Prints the year of a fixed dateTime literal, then the year of a calendar copied from it by
	 * millisecond time, and then the current year, each as a gYear literal built from an Integer.
	 */
	public static void main(String[] args) {
		Literal l = new Literal("2002-05-30T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l) + " type: "
				+ dt.xsd2Java(XSD.TIME));
		Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(l))
				.toGregorianCalendar();
		System.out.println("Year = " + cal1.get(cal1.YEAR));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(cal1.getTimeInMillis());
		l = dt.toTypedLiteral(Integer.valueOf(cal2.get(cal2.YEAR)),
				XSD.G_YEAR);
		System.out.println("Year: " + l);
		Calendar cal3 = Calendar.getInstance();
		l = dt
				.toTypedLiteral(Integer.valueOf(cal3.get(cal3.YEAR)), XSD.G_YEAR);
		System.out.println("local time 2: " + l);
	}
}
