/*
 * Serves as the shared base of the time builtins, fixing their namespace and providing two static
 * helpers. formatISO8601 renders a calendar's instant together with its zone as ISO 8601; gmTime
 * and localTime use it when the subject is empty. getCalendarFromSubject checks a goal's subject
 * and object and parses the subject literal. The field builtins call it before they read a single
 * calendar field.
 */
package com.fenterix.sw.reasoner.builtins.time;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.reasoner.builtins.Builtin;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class TimeBuiltin implements Builtin {
    
    protected static final String NS = "http://www.w3.org/2000/10/swap/time#";
    
    /**
     * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundNS()
     */
    public String getBoundNS() {
        return NS;
    }
    
    public static String formatISO8601(Calendar cal) {
        // Element 0 is replaced below by the SimpleDateFormat. The number patterns print the hours
        // with an explicit sign and print both hours and minutes with two digits.
        MessageFormat iso8601 = new MessageFormat("{0,time}{1,number,+00;-00}:{2,number,00}");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        
        df.setTimeZone(cal.getTimeZone());
        
        // Only the ID "GMT" gets the "Z" suffix. Any other zone, even one with a zero offset,
        // takes the numeric path.
        if ("GMT".equals(cal.getTimeZone().getID())) {
        	Date d = cal.getTime();
        	String s = df.format(d);
        	return s + "Z";
        }
        
        iso8601.setFormat(0, df);
        
        // DST_OFFSET is added so that summer time counts. An offset of minus three and a half
        // hours is -12600000 ms, or -210 minutes. That gives hours -3 and minutes -30, and the
        // minutes are made positive below, so the result ends in "-03:30".
        long zoneOff = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        zoneOff = zoneOff / (60 * 1000); // in minutes
        int zoneHrs = (int) (zoneOff / 60);
        int zoneMins = (int) (zoneOff % 60);
        
        if (zoneMins < 0) {
            zoneMins = -zoneMins;
        }

        return iso8601.format(new Object[] {cal.getTime(), new Integer(zoneHrs), new Integer(zoneMins)});
    }
    
    public static Calendar getCalendarFromSubject(Element subject, Element object) throws BuiltinException {
        if (!subject.isLiteral()) {
            throw new BuiltinException("Time builtin - this subject should be a literal: " + subject);
        }
        
        if (!object.isVariable()) {
            throw new BuiltinException("Time builtin - this object should be a literal: " + object);
        }
        
        Date date;
        try {
            // Any failure from the parser, including a malformed literal, is reported as a
            // BuiltinException.
            date = ISO8601DateParser.parse(subject.asLiteral().getValue());
        } catch (Exception e) {
            throw new BuiltinException("I cannot parse this date: " + subject);
        }
        
        // The calendar takes the JVM default zone, so callers read the fields of the parsed
        // instant in that zone. The offset written in the literal affects only which instant is
        // parsed.
        Calendar cal  = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }
    
}
