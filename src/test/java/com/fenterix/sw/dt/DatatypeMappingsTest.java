/*
 * Checks the DatatypeMappings singleton in both directions between Java values and typed literals.
 * Conversion back to Java does not widen to another type, hexBinary text maps to bytes and back,
 * and a datatype URI it does not know keeps the text as given. XMLGregorianCalendar values become
 * time literals, and GregorianCalendar values become dateTime literals.
 */
package com.fenterix.sw.dt;

import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import org.junit.Test;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DatatypeMappingsTest {

    @Test
    public void typedLiteralsTurnIntoJavaValuesOfTheirOwnTypeOnly() throws Exception {
        DatatypeMappings dm = DatatypeMappings.getInstance();
        // An int becomes an xsd:int literal, and toJava does not widen it, so asking for a Long
        // must throw DTException.
        Literal seven = dm.toTypedLiteral(7);
        assertEquals(Integer.valueOf(7), dm.toJava(seven, Integer.class));
        try {
            dm.toJava(seven, Long.class);
            fail("an xsd:int literal is no Long");
        } catch (DTException expected) {
        }
    }

    @Test
    public void hexBinaryLiteralsHoldOneBytePerPairOfDigits() throws Exception {
        DatatypeMappings dm = DatatypeMappings.getInstance();
        // Each pair of hex digits is one byte, so 0FA0 is 0x0F then 0xA0; the cast puts 0xA0 into
        // the signed byte range.
        byte[] bytes = {0x0F, (byte)0xA0};
        assertArrayEquals(bytes, (byte[])dm.toJava("0FA0", XSD.HEX_BINARY));
        assertEquals("0FA0", dm.toTypedLiteral(bytes, XSD.HEX_BINARY).getValue());
        // a datatype that DT does not know keeps the value's text
        URIRef own = new URIRef("http://ex/#hex");
        assertEquals(new Literal("0FA0", own), dm.toTypedLiteral("0FA0", own));
    }

    @Test
    public void calendarsBecomeTypedLiteralsAndStayAsTheyWere() throws Exception {
        DatatypeMappings dm = DatatypeMappings.getInstance();
        XMLGregorianCalendar xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-05-06T07:08:09");
        // For XSD.TIME only the time of day is written, and the getYear check after it shows that
        // converting leaves the passed calendar as it was.
        assertEquals(new Literal("07:08:09", XSD.TIME), dm.toTypedLiteral(xgc, XSD.TIME));
        assertEquals(2024, xgc.getYear());
        assertEquals(XSD.DATE_TIME, dm.toTypedLiteral(new GregorianCalendar(2024, 4, 6)).getDatatype());
    }
}
