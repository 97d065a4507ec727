/*
 * Implements the xtime:hour builtin. It binds the goal's object variable to an xsd:integer literal
 * holding the 24-hour clock hour, taken from the subject's xsd:dateTime literal or from the
 * current moment when the subject is an empty string. process checks subject and object, converts
 * through the shared DatatypeMappings instance and adds the binding to the main substitution list.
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

public class Hour extends XSDTimeBuiltin{

	private static final String LN = "hour";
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
			throw new BuiltinException("The subject of xtime:hour must be a literal: " + subject);
		} 
		String in = subject.asLiteral().getValue();
		// An empty value skips the datatype check, so any empty literal passes and means now.
		if(!in.equals("") && !subject.asLiteral().getDatatype().equals(XSD.DATE_TIME)){
			throw new BuiltinException("The subject of xtime:hour must be an empty string or an xsd dateTime object.\nBuiltin: " + builtin);
		}
		if(!object.isVariable()){
			throw new BuiltinException("The object of xtime:hour must be a variable: " + object);
		}
		
		DatatypeMappings dt = DatatypeMappings.getInstance();
		Calendar cal = Calendar.getInstance();
		if(!"".equals(in)){
			try{
				// The calendar keeps the literal's offset. Any conversion or cast failure is
				// rethrown as a BuiltinException.
				cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral())).toGregorianCalendar();		

			}catch(Exception e){
	   			throw new BuiltinException("Invalid format for subject, should be dateTime:\n  " + builtin +"\nException: " + e + "\n");
			}
		}

		// HOUR_OF_DAY ranges over 0 to 23 in the literal's own zone: 09:30:10-06:00 gives 9, not
		// the UTC hour 15.
		Integer i = cal.get(Calendar.HOUR_OF_DAY);

		// This value has no padding, so 9 is written "9" and midnight is written "0".
		Literal lit = dt.toTypedLiteral(""+i, XSD.INTEGER);

		// The earlier variable check makes this cast sound. The binding goes to the main list
		// rather than being returned.
		Substitution subst = new Substitution((Variable)object, lit);
		SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);	

		return true;
	}
	public static void main(String[] args){

		Literal l = new Literal("2002-05-30T09:30:10-06:00", XSD.DATE_TIME);
		System.out.println("Lit = " + l);
		DatatypeMappings dt = DatatypeMappings.getInstance();
		System.out.println("Date Time : " + dt.toJava(l));

		Calendar cal = ((XMLGregorianCalendar) dt.toJava(l)).toGregorianCalendar();
		int hour = cal.get(Calendar.HOUR);
		Literal lit = new Literal(""+hour, XSD.INTEGER);
		System.out.println("hour = " + lit);		

	}
}
