package com.fenterix.sw.reasoner.builtins.time;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Replacement for outside code: parses ISO 8601 date-times such as
 * <code>2000-01-02T03:04:05Z</code> or <code>2000-01-02T03:04:05+05:30</code>, handed on to
 * {@link DatatypeFactory} (the xsd:dateTime lexical form; fractions of a second allowed).
 * A date-time without a zone is read in the JVM default zone.
 */
public class ISO8601DateParser {

    /**
     * Parses an ISO 8601 date-time.
     * @param pText the date-time text
     * @return the instant
     * @throws DatatypeConfigurationException if no DatatypeFactory is available
     * @throws IllegalArgumentException if the text is no date-time
     */
    public static Date parse(String pText) throws DatatypeConfigurationException {
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(pText.trim())
            .toGregorianCalendar().getTime();
    }
}
