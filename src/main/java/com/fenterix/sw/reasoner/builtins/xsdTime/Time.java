/*
 * Implements the xtime:time builtin, which binds the object variable of the current goal to an
 * xsd:time literal formatted as "HH:mm:ss". The subject is an empty string, for the current time,
 * or an xsd:dateTime literal converted through DatatypeMappings to an XMLGregorianCalendar and
 * then a Calendar. Non-literal subjects, other datatypes, non-variable objects and unconvertible
 * values raise BuiltinException.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.datatype.XMLGregorianCalendar;

public class Time extends XSDTimeBuiltin {

	private static final String LN = "time";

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
					"The subject of xtime:time must be a literal: " + subject);
		}

		String in = subject.asLiteral().getValue();
		if (!in.equals("")
				&& !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)) {
			throw new BuiltinException(
					"The subject of xtime:time must be an empty string or an xsd dateTime object.\nBuiltin: "
							+ builtin);
		}

		if (!object.isVariable()) {
			throw new BuiltinException(
					"The object of xtime:time must be a variable: " + object);
		}

		DatatypeMappings dt = DatatypeMappings.getInstance();
		// This is assigned on both branches below, and the empty-string branch takes the current
		// time.
		Calendar cal = null;
		if ("".equals(subject.asLiteral().getValue()))
			cal = Calendar.getInstance();
		else {
			try {
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral()))
						.toGregorianCalendar();
			} catch (Exception e) {
				throw new BuiltinException(
						"Invalid format for subject, should be a xsd:dateTime:\n  "
								+ builtin + "\nException: " + e + "\n");
			}

		}
		// xsd:time uses the 24-hour clock
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Formatting goes through the instant from cal.getTime(), so the fields come from the
		// formatter's zone, the JVM default, and not from the literal's offset. With a UTC
		// default, "2002-05-30T09:30:10-06:00" gives "15:30:10". Fractional seconds are dropped.
		Literal lit = new Literal(sdf.format(cal.getTime()), XSD.TIME);
		
	    Substitution subst = new Substitution((Variable) object, lit);
	    SubstitutionList substl = infData.getMainSubstitutionList();
	    substl.add(subst);
		return true;
	}

	/**
	 * Prints the current time as an xsd:time literal and its Java mapping. This pattern uses "hh",
	 * the 12-hour clock.
	 */
	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		Literal l = new Literal(sdf.format(cal.getTime()), XSD.TIME);
		System.out.println("time: " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println(" Time : " + dt.toJava(l) + " type: "
				+ dt.xsd2Java(XSD.TIME));
	}
}
