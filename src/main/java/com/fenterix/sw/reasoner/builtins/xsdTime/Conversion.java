/*
 * Converts between epoch milliseconds and xsd:dateTime for xtime:conversion. Exactly one of
 * subject and object must be a variable: a subject variable is bound to a dateTime built from an
 * xsd:long object, and an object variable is bound to the milliseconds of a dateTime subject. The
 * binding goes onto the main substitution list and the goal succeeds; misuse throws
 * BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.xsdTime;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.XMLGregorianCalendar;

public class Conversion extends XSDTimeBuiltin {
    private static final String LN = "conversion";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(final InferenceData infData) throws BuiltinException {
    	Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        Substitution subst;

       if (subject.isVariable()) {
            if (object.isVariable()) {
                throw new BuiltinException(
                        "Subject and object of xtime:conversion cannot be both variables:\n"
                                + builtin + "\n");
            }
            if (!object.isLiteral()) {
                throw new BuiltinException(
                        "The object of xtime:conversion should be a literal or a variable:\n"
                                + builtin + "\n");
            }
            // Check type of Literal
            if (!object.asLiteral().getDatatype().equals(XSD.LONG)) {
                // Only literals typed xsd:long pass; a number typed xsd:integer is rejected here.
                throw new BuiltinException(
                        "The object datatype of xtime:conversion must be LONG:\n"
                                + builtin + "\n");
            }
            //create Time from miliseconds
            DatatypeMappings dt = DatatypeMappings.getInstance();
           	Long lng = dt.literal2Number(Long.class, object.asLiteral());
           	Calendar cal = new GregorianCalendar();
           	cal.setTimeInMillis(lng);
            // The pattern has no zone field and formats in the JVM default time zone, dropping
            // milliseconds: 1020785410000 prints as 2002-05-07T15:30:10 under UTC and differently
            // elsewhere.
            DateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
            // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long
            // is formatted without building a Date.
            Literal lit =new Literal(df.format(cal.getTimeInMillis()), XSD.DATE_TIME);
           
            // bind the subject of conversion to the new element
            subst = new Substitution(subject.asVariable(),
                   lit);
       } else {
            if (!object.isVariable()) {
                throw new BuiltinException(
                        "Either the subject or the object of xtime:conversion must be a variable:\n"
                                + builtin + "\n");
            }
            // convert DateTime to Milliseconds
            DatatypeMappings dt;
            Calendar cal;
            try {
            	dt = DatatypeMappings.getInstance();
            	// Any exception while turning the subject into a calendar is rethrown as a
            	// BuiltinException; the subject is not otherwise checked.
            	cal = ((XMLGregorianCalendar)dt.toJava(subject.asLiteral())).toGregorianCalendar();
                } catch (Exception e) {
                    throw new BuiltinException(
                            "I cannot create a calendar object for xtime:conversion:\n +"
                                    + builtin + "\n");
                }
            // The count is absolute from the epoch, so 2002-05-07T09:30:10-06:00 gives
            // 1020785410000; the literal's datatype is whatever DatatypeMappings assigns to a Java
            // long.
            Literal lit = dt.toTypedLiteral(cal.getTimeInMillis());
            subst = new Substitution(object.asVariable(),
                    lit );
        }

        SubstitutionList substl = infData.getMainSubstitutionList();
        substl.add(subst);
    	return true;
    } 
 
    
    public static void main(String args[]) {
    	Literal l = new Literal("2002-05-07T09:30:10-06:00", XSD.DATE_TIME); 
    	System.out.println("Lit = " + l);
    	// convert dateTime to milliseconds (from 1970...) 
    	DatatypeMappings dt = DatatypeMappings.getInstance();
       	System.out.println("Date Time : " + dt.toJava(l) + " type: " + dt.xsd2Java(XSD.G_MONTH_DAY));
       	Calendar cal1= ((XMLGregorianCalendar)dt.toJava(l)).toGregorianCalendar();
       	System.out.println("DateTime in millis = " + cal1.getTimeInMillis());
       	Calendar cal2 =  new GregorianCalendar();
       	// The same instant as the literal above, so the printed dateTime is that literal shifted
       	// to the default time zone.
       	Long lng =new Long("1020785410000");
       	cal2.setTimeInMillis(lng);
       	DateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
       	System.out.println("DateTime = " + df.format(cal2.getTimeInMillis()));   	
       	
       	// Time test
    	Calendar cal = null;
//      create miliseconds
    	 l=new Literal("10:12:00", XSD.TIME);
       	 try {
       		 dt = DatatypeMappings.getInstance();
       		 cal = ((XMLGregorianCalendar)dt.toJava(l)).toGregorianCalendar();
         } catch (Exception e) {};
         Literal lit = dt.toTypedLiteral(cal.getTimeInMillis());
         
         System.out.println("Literal = " + lit); 
    	}
    
}
