/*
 * Implements the xtime:date builtin. It reads an xsd:dateTime literal from the goal's subject, or
 * takes the current moment when the subject is an empty string, and binds the goal's object
 * variable to an xsd:date literal written as yyyy-MM-dd. process checks subject and object first,
 * converts through the shared DatatypeMappings instance, formats in the source calendar's own zone
 * and adds the binding to the main substitution list.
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

public class Date extends XSDTimeBuiltin{

	private static final String LN = "date";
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
			throw new BuiltinException("The subject of xtime:date must be a literal: " + subject);
		} 
		String in = subject.asLiteral().getValue();
		// The datatype is checked only for a non-empty value, so an empty literal of any datatype
		// passes and stands for now.
		if(!in.equals("") && !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)){
			throw new BuiltinException("The subject of xtime:date must be an empty string or an xsd dateTime object.\nBuiltin: " + builtin);
		}
		if(!object.isVariable()){
			throw new BuiltinException("The object of xtime:date must be a variable: " + object);
		}
		
		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if(!"".equals(in)){
			try{
				// Any failure here, including the cast when toJava returns something else, becomes
				// a BuiltinException. The resulting calendar keeps the literal's offset, e.g.
				// -06:00.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral())).toGregorianCalendar();		

			}catch(Exception e){
	   			throw new BuiltinException("Invalid format for subject, should be dateTime:\n  " + builtin +"\nException: " + e + "\n");
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Using the calendar's own zone keeps the date as written: 2002-05-07T23:30:00-06:00 stays
		// 2002-05-07 instead of becoming 2002-05-08 in UTC.
		sdf.setTimeZone(cal.getTimeZone());

		Literal lit = dt.toTypedLiteral(sdf.format(cal.getTime()), XSD.DATE);

		// The cast is sound because the object was checked to be a variable; the result is
		// delivered through the main list.
		Substitution subst = new Substitution((Variable)object, lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);	
		
		
		return true;
	}
	public static void main(String[] args){

		Literal l = new Literal("2002-05-07T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l) + " type: " + dt.xsd2Java(XSD.DATE));

		Calendar cal1 = ((XMLGregorianCalendar) dt.toJava(l)).toGregorianCalendar();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Literal lit = new Literal(sdf.format(cal1.get(Calendar.DAY_OF_MONTH)));
		System.out.println(" Date = " + lit);		

		lit = dt.toTypedLiteral(sdf.format(cal1.get(Calendar.DAY_OF_MONTH)), XSD.DATE);

		System.out.println("Date = " + lit);		
		


	}
}
