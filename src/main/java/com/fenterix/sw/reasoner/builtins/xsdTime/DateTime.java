/*
 * Implements the xtime:dateTime builtin. It binds the goal's object variable to an xsd:dateTime
 * literal for the instant in the subject literal, or for the current moment when the subject is an
 * empty string. process checks subject and object, converts through the shared DatatypeMappings
 * instance and adds the binding to the main substitution list. main prints sample conversions to
 * the console.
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

public class DateTime extends XSDTimeBuiltin{

	private static final String LN = "dateTime";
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
			throw new BuiltinException("The subject of xtime:dateTime must be a literal: " + subject);
		} 
		String in = subject.asLiteral().getValue();
		// An empty value skips the datatype check, so any empty literal is accepted and means now.
		if(!in.equals("") && !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)){
			throw new BuiltinException("The subject of xtime:dateTime must be an empty string or an xsd dateTime object.\nBuiltin: " + builtin);
		}
		if(!object.isVariable()){
			throw new BuiltinException("The object of xtime:dateTime must be a variable: " + object);
		}
		
		Literal lit = null;
		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if(!"".equals(in)){
			try{
				// A literal that cannot be converted, or one that toJava maps to something other
				// than an XMLGregorianCalendar, ends in a BuiltinException.
				Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral())).toGregorianCalendar();		
				// Only the instant is copied into the default-zone calendar, so the literal's own
				// offset is dropped: 2002-05-30T09:30:10-06:00 becomes the same moment, 15:30:10
				// UTC.
				cal.setTimeInMillis(cal1.getTimeInMillis());
			}catch(Exception e){
	   			throw new BuiltinException("Invalid format for subject, should be dateTime:\n  " + builtin +"\nException: " + e + "\n");
			}
		}

		// getTime yields a java.util.Date, which holds no zone, so how the offset is written
		// depends on toTypedLiteral.
		lit = dt.toTypedLiteral(cal.getTime(), XSD.DATE_TIME);

		Substitution subst = new Substitution((Variable)object, lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);	
		
		
		return true;
	}
	public static void main(String[] args){

		Literal l = new Literal("2002-05-30T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println(" Time : " + dt.toJava(l) + " type: " + dt.xsd2Java(XSD.TIME));

		Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(l)).toGregorianCalendar();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(cal1.getTimeInMillis());
		l = dt.toTypedLiteral(cal2.getTime(), XSD.TIME);
		System.out.println("local time: " + l);		
		Calendar cal3 = Calendar.getInstance();
		l = dt.toTypedLiteral(cal3.getTime(), XSD.TIME);
		System.out.println("local time 2: " + l);		
		

	}
}
