package com.fenterix.sw.dt;

import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A factory for the creation and conversion of literals and typed values.
 */
public class LiteralFactory {
    private static final String TRIPLE_QUOTE = "\"\"\"";
    private static final String SINGLE_QUOTE = "\"";

    /**
     * SimpleDateFormat is not thread-safe, so every dateTime call synchronizes on this one shared
     * instance.
     */
    private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static DatatypeFactory DF;
    private static Map<String, String> HOLDER = new HashMap<String, String>(5);

    public static final Map<String, String> DEFAULT_MAPPINGS;

    static{
        try {
            // A missing DatatypeFactory makes class initialization fail rather than leave DF null.
            DF = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }

        HOLDER.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        HOLDER.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
        HOLDER.put("owl", "http://www.w3.org/2002/07/owl#");
        HOLDER.put("xsd", "http://www.w3.org/2001/XMLSchema#");
        HOLDER.put("log", "http://www.w3.org/2000/10/swap/log#");
        // fromString reads HOLDER directly, and both views show the same five prefixes.
        DEFAULT_MAPPINGS = Collections.unmodifiableMap(HOLDER);
    }

    /**
     * Get a new time literal for the given parameters
     * @param hour   must be between 0 and 23, inclusive
     * @param minute must be between 0 and 59, inclusive
     * @param second must be between 0 and 59, inclusive
     * @return the requested Literal
     */
    public static Literal newLiteral(int hour, int minute, int second) {
        final XMLGregorianCalendar xgc = DF.newXMLGregorianCalendar();
        xgc.setHour(hour);
        xgc.setMinute(minute);
        xgc.setSecond(second);
        // Only hour, minute and second are set, so the schema type resolves to xsd:time.
        return newLiteral(xgc);
    }

    /**
     * Get a new time literal for the given parameters
     * @param hour   must be between 0 and 23, inclusive
     * @param minute must be between 0 and 59, inclusive
     * @param second must be between 0 and 59, inclusive
     * @param millis must be between 0 and 999, inclusive
     * @return the requested Literal
     */
    public static Literal newLiteral(int hour, int minute, int second, int millis) {
        final XMLGregorianCalendar xgc = DF.newXMLGregorianCalendar();
        xgc.setHour(hour);
        xgc.setMinute(minute);
        xgc.setSecond(second);
        xgc.setMillisecond(millis);
        return newLiteral(xgc);
    }

    public static Literal newLiteralFromCurrentTimeNoMillis() {
        final Calendar cal = new GregorianCalendar();
        return newLiteral(cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));
    }

    public static Literal newTimeNoMillis(Date pDate) {
        final Calendar cal = new GregorianCalendar();
        cal.setTime(pDate);

        return newLiteral(cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));
    }

    public static Literal newLiteralFromCurrentTime() {
        final Calendar cal = new GregorianCalendar();
        return newLiteral(cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND));
    }

    /**
     * Year, month and day only, so the calendar maps to xsd:date.
     */
    public static Literal newLiteralFromCurrentDate() {
        final XMLGregorianCalendar xgc = DF.newXMLGregorianCalendar();
        final Calendar cal = new GregorianCalendar();
        xgc.setYear(cal.get(Calendar.YEAR));
        // Calendar months are zero-based, xsd months start at 1
        xgc.setMonth(cal.get(Calendar.MONTH) + 1);
        xgc.setDay(cal.get(Calendar.DAY_OF_MONTH));
        return newLiteral(xgc);
    }

    public static Literal newLiteralFromCurrentDateTime() {
        return newLiteral(new Date());
    }


    /**
     * Get a new Literal representation of the given boolean
     * @param pValue the value to wrap the literal string reflection of
     * @return the new Literal
     */
    public static Literal newLiteral(boolean pValue) {
        return new Literal(Boolean.toString(pValue), XSD.BOOLEAN);
    }

    /**
     * Get a new Typed Value representation of the given int
     * @param pInt the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(int pInt) {
        return new Literal(Integer.toString(pInt), XSD.INT);
    }

    /**
     * Get a new Typed Value of datatype XSD_LONG from a long
     * @param pLong the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(long pLong) {
        return new Literal(Long.toString(pLong), XSD.LONG);
    }

    /**
     * Get a new Typed Value of datatype XSD_FLOAT from a float
     * @param pFloat the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(float pFloat) {
        return new Literal(Float.toString(pFloat), XSD.FLOAT);
    }

    /**
     * Get a new Typed Value of datatype XSD_DOUBLE from a double
     * @param pDouble the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(double pDouble) {
        return new Literal(Double.toString(pDouble), XSD.DOUBLE);
    }

    /**
     * Get a new Typed Value of datatype XSD_DATE_TIME from a Date
     * @param pDate the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(Date pDate) {
        synchronized (SDF) {
            return new Literal(SDF.format(pDate), XSD.DATE_TIME);
        }
    }

    /**
     * Create a new Literal of datatype XSD_DURATION from a Duration
     *
     * @param pDuration the value to wrap the literal string reflection of
     * @return the new Literal object
     */
    public static Literal newLiteral(final Duration pDuration) {
        return new Literal(pDuration.toString(), XSD.DURATION);
    }

    /**
     * Get a new Literal out of an xmlGregorianCalendar instance
     * @param pCalendar an XMLGregorianCalendar instance, should not be null, may be partial
     * @return a new Literal
     */
    public static Literal newLiteral(XMLGregorianCalendar pCalendar) {
        // A calendar whose field set matches no mapped schema type makes dt null and the next line
        // throws NullPointerException.
        final DT dt = SunXSDHelper.lookup(pCalendar.getXMLSchemaType());
        return new Literal(pCalendar.toXMLFormat(), dt.getDatatype());
    }

    /**
     * Get a new Literal from the given string, which can be in a format like
     * <tt>"a string"@language</tt>, <tt>"blah"^^prefix:name</tt> or <tt>"blah"^^&lt;URI&gt;</tt>
     *
     * @param pStr the string to create a Literal from
     * @return the new Literal
     */
    public static Literal fromString(final String pStr) {
        // Null, empty or unquoted input throws IllegalArgumentException before any index is used.
        if(pStr == null || pStr.isEmpty() || pStr.charAt(0) != '\"') {
            invalidLiteralString(pStr);
        }
        // A leading triple quote selects the multiline form, so the closing delimiter must also be
        // three quotes.
        final boolean ttlMultilineStyle = pStr.startsWith(TRIPLE_QUOTE);
        final String quote = ttlMultilineStyle ? TRIPLE_QUOTE : SINGLE_QUOTE;
        final int quoteLength = quote.length();
        // The search starts after the opening quote. Example: for "\"ab\"@en", quoteLength 1 gives
        // secondQuoteIndex 3 and body "ab".
        final int secondQuoteIndex = pStr.indexOf(quote, quoteLength);
        if(secondQuoteIndex == -1) {
            invalidLiteralString(pStr);
        }
        final String literalBody = pStr.substring(quoteLength, secondQuoteIndex);

        // The language tag is checked before the datatype, so a string with both is read as
        // language-tagged, with everything after '@' as the tag.
        int aux = pStr.indexOf('@', (secondQuoteIndex + quoteLength));
        if(aux != -1) {
            // A trailing '@' with no tag is rejected.
            if(pStr.length() == aux + 1) {
                invalidLiteralString(pStr);
            }

            return new Literal(literalBody, pStr.substring(aux + 1));
        }

        aux = pStr.indexOf("^^", secondQuoteIndex + quoteLength);
        if(aux != -1) {
            final String dt = pStr.substring(aux + 2);
            final int dtLength = dt.length();
            if (dtLength == 0) {
                invalidLiteralString(pStr);
            }

            if(dt.charAt(0) == '<') {
                // Datatype in angle brackets: the first and last characters are stripped without
                // checking that the last is '>'.
                if (dtLength < 2) {
                    invalidLiteralString(pStr);
                }

                return new Literal(literalBody, new URIRef(dt.substring(1, dtLength - 1)));
            }


            // Prefixed datatypes resolve only against the five default prefixes; any other prefix
            // falls through to the error below.
            for(String prefix : HOLDER.keySet()) {
                if(dt.startsWith(prefix + ':')) {
                    return new Literal(literalBody,
                            new URIRef(HOLDER.get(prefix) + dt.substring(dt.indexOf(':') + 1)));
                }
            }

            invalidLiteralString(pStr);
        }

        // After a closing quote nothing may follow; the + 1 lets one extra trailing character
        // through.
        if(pStr.length() > secondQuoteIndex + quoteLength + 1) {
            // Found additional characters at the end of the string; invalid.
            invalidLiteralString(pStr);
        }

        return new Literal(literalBody);
    }

    private static void invalidLiteralString(String pStr)
    {
        throw new IllegalArgumentException("Invalid literal string: " + pStr);
    }
}
