/*
 * Implements the yearMonth builtin in the xtime namespace, which binds the object variable of the
 * current goal to an xsd:gYearMonth literal "YYYY-MM" from the subject. The subject must be an
 * empty string, taken as the current time, or an xsd:dateTime literal. That literal is converted
 * through DatatypeMappings to an XMLGregorianCalendar and then a Calendar, whose month and year
 * are padded and joined. The result is added as a substitution to the main substitution list.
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

public class YearMonth extends XSDTimeBuiltin {

	private static final String LN = "yearMonth";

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
					"The subject of swtime:yearMonth must be a literal: "
							+ subject);
		}

		String in = subject.asLiteral().getValue();
		// Empty values skip the datatype check and select the current time.
		if (!in.equals("")
				&& !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)) {
			throw new BuiltinException(
					"The subject of swtime:yearMonth must be an empty string or an xsd dateTime object.\nBuiltin: "
							+ builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of swtime:yearMonth must be a variable: "
							+ object);
		}

		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if (!"".equals(in)) {
			try {
				// Any exception from conversion or from the cast becomes a BuiltinException that
				// includes the goal.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral()))
						.toGregorianCalendar();
			} catch (Exception e) {
				throw new BuiltinException(
						"Invalid format for subject, should be dateTime:\n  "
								+ builtin + "\nException: " + e + "\n");
			}
		}
		// Calendar months are zero-based, hence the +1, and single digits get one leading zero.
		Integer i = cal.get(cal.MONTH) + 1;
		String s1 = "" + i;
		if (s1.length() == 1)
			s1 = "0" + s1;
		i = cal.get(cal.YEAR);
		String s2 = "" + i;
		// The loop bound shrinks as s2 grows. For year 10, s2 goes "10" to "010" to "0010".
		if (s2.length() < 4) {
			for (int i1 = 0; i1 < 5 - s2.length(); i1++)
				s2 = "0" + s2;
		}

		// The year comes first. For "0010-05-07T09:30:10-06:00" this gives "0010" and "05", so s3
		// is "0010-05".
		String s3 = s2 + "-" + s1;
		Literal l1 = dt.toTypedLiteral(s3, XSD.G_YEAR_MONTH);

		// The isVariable check above backs this cast. The method returns true whenever no
		// exception was thrown.
		Substitution subst = new Substitution((Variable) object, l1);
		SubstitutionList substl = infData.getMainSubstitutionList();
		substl.add(subst);
		return true;
	}

	/**
	 * Repeats the year-month derivation on a literal with a two-digit year to show the padding,
	 * then prints the raw zero-based month and the year.
	 */
	public static void main(String[] args) {
		Literal l = new Literal("0010-05-07T09:30:10-06:00", XSD.DATE_TIME);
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
		i = cal1.get(cal1.YEAR);
		String s2 = "" + i;
		if (s2.length() < 4) {
			for (Integer in = 0; in < 5 - s2.length(); in++)
				s2 = "0" + s2;
		}

		String s3 = s2 + "-" + s1;
		Literal l1 = dt.toTypedLiteral(s3, XSD.G_YEAR_MONTH);
		System.out.println("Year_month = " + l1);
		System.out.println("Month = " + cal1.get(cal1.MONTH));
		System.out.println("Year = " + cal1.get(cal1.YEAR));
	}
}
