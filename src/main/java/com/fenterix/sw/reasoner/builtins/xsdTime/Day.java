/*
 * Implements the xtime:day builtin. It binds the goal's object variable to an xsd:gDay literal
 * holding the two-digit day of month, taken from the subject's xsd:dateTime literal or from today
 * when the subject is an empty string. process checks subject and object, converts through the
 * shared DatatypeMappings instance and adds the binding to the main substitution list. main prints
 * sample conversions.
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

public class Day extends XSDTimeBuiltin{

	private static final String LN = "day";
	private static final URIRef BOUND_URI = new URIRef("http://sw/xtime#", LN);

	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	
	/**
	* @param pInfData The instance of InferenceData that is being operated on.
	* @return always true
	*/
	public boolean process(InferenceData pInfData) throws BuiltinException{

		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		if(!subject.isLiteral()){
			throw new BuiltinException("The subject of xtime:day must be a literal: " + subject);
		} 
		String in = subject.asLiteral().getValue();
		// The datatype matters only for a non-empty value, so an empty literal of any datatype
		// passes and means now.
		if(!in.equals("") && !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)){
			throw new BuiltinException("The subject of xtime:day must be an empty string or an xsd dateTime object.\nBuiltin: " + builtin);
		}
		if(!object.isVariable()){
			throw new BuiltinException("The object of xtime:day must be a variable: " + object);
		}
		
		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if(!"".equals(in)){
			try{
				// The calendar keeps the literal's offset, so the day is read as written. Any
				// conversion or cast failure becomes a BuiltinException.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral())).toGregorianCalendar();		

			}catch(Exception e){
	   			throw new BuiltinException("Invalid format for subject, should be dateTime:\n  " + builtin +"\nException: " + e + "\n");
			}
		}
	

		// For 2002-05-09T09:30:10-06:00 this is 9 in the literal's zone, even where the JVM's zone
		// would give another date.
		Integer i = cal.get(Calendar.DAY_OF_MONTH);
		String s = "" + i;
		// Pads single digits so the value is always two characters: 9 becomes "09", while 31 stays
		// "31".
		if(s.length() == 1)
			s = "0" + s;
		Literal lit = dt.toTypedLiteral(s, XSD.G_DAY);

		// The object was checked to be a variable, so the cast holds. The result reaches the
		// caller only through the main list.
		Substitution subst = new Substitution((Variable)object, lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);	
		
		
		return true;
	}
	public static void main(String[] args){

		Literal l = new Literal("2002-05-09T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l) + " type: " + dt.xsd2Java(XSD.G_DAY));

		Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(l)).toGregorianCalendar();

		System.out.println("Day = " + cal1.get(Calendar.DAY_OF_MONTH));		

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(cal1.getTimeInMillis());
		Integer i = cal2.get(Calendar.DAY_OF_MONTH);
		String s = "" + i;
		if(s.length() == 1)
			s = "0" + s;
		l = dt.toTypedLiteral(s, XSD.G_DAY);

		System.out.println("Day: " + l);		
		
		Calendar cal3 = Calendar.getInstance();
		l = dt.toTypedLiteral(cal3.get(Calendar.DAY_OF_MONTH), XSD.G_DAY);
		System.out.println("local time 2: " + l);		
		
		


	}
}
