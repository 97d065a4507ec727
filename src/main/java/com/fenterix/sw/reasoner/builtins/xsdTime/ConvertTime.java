/*
 * Converts between a count of seconds and an xsd:time of day for xtime:convertTime. When the
 * subject is a variable, an xsd:integer object is split by getTime into hours, minutes and seconds
 * and the subject is bound to the resulting time; when the object is a variable, a time subject
 * becomes hour×3600 + minute×60 + second. Exactly one side must be a variable, and the binding is
 * added to the main substitution list.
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

public class ConvertTime extends XSDTimeBuiltin {
    private static final String LN = "convertTime";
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
                        "Subject and object of xtime:convertTime cannot be both variables:\n"
                                + builtin + "\n");
            }
            if (!object.isLiteral()) {
                throw new BuiltinException(
                        "The object of xtime:convertTime should be a literal or a variable:\n"
                                + builtin + "\n");
            }
            // Only xsd:integer literals pass, and the lexical value must also parse as a Java int
            // for new Integer to succeed.
            if (!object.asLiteral().getDatatype().equals(XSD.INTEGER)) {
                throw new BuiltinException(
                        "The object datatype of xtime:convertTime must be xsd:integer\n"
                                + builtin + "\n");
            }

            //create Time from seconds
            Integer in = new Integer(object.asLiteral().getValue());
            Literal lit =getTime(in);

            // bind the subject of conversion to the new element
            subst = new Substitution(subject.asVariable(),
                   lit);
       } else {
            if (!object.isVariable()) {
                throw new BuiltinException(
                        "Either the subject or the object of xtime:conversion must be a variable:\n"
                                + builtin + "\n");
            }
            // convert Time to Seconds
            Literal lit;
            try {
                DatatypeMappings dt = DatatypeMappings.getInstance();
                Calendar cal = ((XMLGregorianCalendar) dt.toJava(subject.asLiteral())).toGregorianCalendar();
                // Only the time-of-day fields are read, so a date part or fractional seconds do
                // not affect the result: 02:06:40 gives 2×3600 + 6×60 + 40 = 7600.
                int hours = cal.get(Calendar.HOUR_OF_DAY);
                int minutes = cal.get(Calendar.MINUTE);
                int seconds = cal.get(Calendar.SECOND);
                lit = dt.toTypedLiteral((Integer)(hours*3600+minutes*60+seconds), XSD.INTEGER);
            } catch (Exception e) {
                // Any exception in this block, including a subject that cannot be read as a
                // calendar, is rethrown as a BuiltinException.
                throw new BuiltinException(
                        "I cannot create a calendar object for xtime:conversion:\n +"
                                + builtin + "\n");
            }
            subst = new Substitution(object.asVariable(),
            		lit );
        }
        
        SubstitutionList substl = infData.getMainSubstitutionList();
		substl.add(subst);  
    	return true;
    } 
    
    /**
     * Integer division splits the seconds, so Math.round receives an already whole number: 4000
     * gives 4000/3600 = 1 hour, 400/60 = 6 minutes and 40 seconds, formatted 01:06:40.
     */
    public static Literal getTime(Integer pIn) {
    	 DateFormat df = new SimpleDateFormat( "HH:mm:ss");
    	 Calendar cal = new GregorianCalendar();
    	 // Zero takes a separate path that sets every calendar field to zero, giving 00:00:00.
    	 if (pIn==0) cal.set(0,0,0,0,0,0);
    	 else {
	         int hours = Math.round(pIn/3600);
	         int minutes = Math.round((pIn-hours*3600)/60);
	         int seconds = pIn-hours*3600-minutes*60;
	         // The calendar is lenient by default, so 86400 or more rolls past midnight and only
	         // the hour of day shows: 90000 gives 25 hours, printed 01:00:00.
	         cal.set(0,0,0,hours,minutes,seconds);
    	 }
         return new Literal(df.format(cal.getTime()), XSD.TIME);
    }
    
    
    public static void main(String args[]) {
    	Calendar cal = new GregorianCalendar();
    	// Repeats getTime's arithmetic for 4000 seconds by hand so both printed times can be
    	// compared.
    	int hours = Math.round(1);
        int minutes = Math.round((4000-hours*3600)/60);
        int seconds = 4000-hours*3600-minutes*60;
        cal.set(0,0,0,hours,minutes,seconds);
       	 DateFormat df = new SimpleDateFormat( "HH:mm:ss");
       	 System.out.println("Time = " + df.format(cal.getTime()));
        Literal lit =new Literal(df.format(cal.getTime()), XSD.TIME);
        System.out.println("Lit = " + lit);   	
        System.out.println("Literal = " + getTime(4000)); 
       	
    	
       	DatatypeMappings dt = DatatypeMappings.getInstance();
		// Runs the reverse direction on 02:06:40, which prints 7600.
		cal = ((XMLGregorianCalendar)dt.toJava(new Literal("02:06:40", XSD.TIME))).toGregorianCalendar();
	    hours = cal.get(Calendar.HOUR_OF_DAY);
	    minutes = cal.get(Calendar.MINUTE);
	    seconds = cal.get(Calendar.SECOND);
	        
         lit = dt.toTypedLiteral((Integer)(hours*3600+minutes*60+seconds));
         System.out.println("Time to seconds = " + lit);   	
      }
    
}
