/*
 * Converts between Java objects and RDF literals typed with XML Schema datatypes, in both
 * directions. A single eagerly built instance holds two lookup tables, one from datatype URI to
 * Java class and one back, together with one DatatypeFactory that every calendar and duration
 * conversion uses. toTypedLiteral picks a lexical form per DT constant, and toJava parses a
 * lexical value back, checking sign and range for the restricted integer types and throwing
 * IllegalArgumentException for values outside them. The literal2* helpers wrap these paths and
 * return null when a value cannot be parsed instead of throwing. literal2Number with a target
 * class also widens or narrows numbers through reflective Number accessors.
 */
package com.fenterix.sw.dt;

import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import java.awt.Image;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Time;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;

/**
 * All fields are assigned in the private constructor and the shown methods only read them
 * afterwards.
 */
public class DatatypeMappings {

    /**
     * Empty argument array passed to Method.invoke for the no-argument Number accessors.
     */
    private static final Object[] NO_ARGS = new Object[0];
    /**
     * Empty parameter-type array used to look up the no-argument Number accessors.
     */
    private static final Class[] NO_ARG_DEFS = new Class[0];
    /**
     * Lexical forms toJava accepts for xsd:boolean; the check is case-sensitive, so "TRUE" is
     * rejected there, while literal2Boolean compares true and false case-insensitively.
     */
    private static final Set<String> BOOLEAN_LEXICAL_SPACE =
        new HashSet<String>(Arrays.asList("true", "false", "1", "0"));
    /**
     * Largest xsd:unsignedByte value; toJava checks it against a parsed short.
     */
    private static final short UNSIGNED_BYTE_MAX_VALUE = 255;
    private static final int UNSIGNED_SHORT_MAX_VALUE = 65535;
    /**
     * Largest xsd:unsignedInt value, which only fits in a long; toJava parses unsignedInt as long
     * for this reason.
     */
    private static final long UNSIGNED_INT_MAX_VALUE = 4294967295l;
    /**
     * Largest xsd:unsignedLong value, beyond the long range, so it is held and compared as
     * BigInteger.
     */
    private static final BigInteger UNSIGNED_LONG_MAX_VALUE =
        new BigInteger("18446744073709551615");

    /**
     * Number classes ranked from narrowest to widest; literal2Number compares positions in this
     * list to decide whether a conversion is allowed.
     */
    private static final List<Class<? extends Number>> MATROSCHKA =
        Arrays.asList(Byte.class, Short.class, Integer.class, Long.class,
                      Float.class, Double.class, BigInteger.class,
                      BigDecimal.class);
    /**
     * Index of BigInteger (6), so BigInteger (6) and BigDecimal (7) sit at or above the boundary
     * and are never narrowed to an earlier type.
     */
    private static final int NON_CONVERTIBLE_BOUNDARY =
        MATROSCHKA.indexOf(BigInteger.class);

    /**
     * Built in the static initializer, so a failing constructor Error surfaces the first time the
     * class is used.
     */
    private static final DatatypeMappings INSTANCE = new DatatypeMappings();

    /**
     * Datatype URI to the Java class toJava is meant to produce; read by isNumeric,
     * isGregorianCalendar and literal2Number.
     */
    private Map<URIRef, Class> XSD_2_JAVA;
    /**
     * Exact Java class to datatype URI; lookups do not walk superclasses.
     */
    private Map<Class, URIRef> JAVA_2_XSD;
    /**
     * Number accessor method per wrapper class, used to narrow or widen a parsed number to the
     * requested type.
     */
    private Map<Class<? extends Number>, Method> NUMBER_METHODS;

    /**
     * Shared factory for every XMLGregorianCalendar and Duration built here.
     */
    private DatatypeFactory _DF;

    /**
     * initXsd2Java throws no checked exception and so runs outside the try; any failure in the
     * other steps, such as no DatatypeFactory implementation being found, turns into an Error.
     */
    private DatatypeMappings() {
        initXsd2Java();
        try {
            initNumberMethods();
            this._DF = DatatypeFactory.newInstance();
            initJava2Xsd();
        } catch (Exception e) {
            throw new Error("Datatype mappings won't be available", e);
        }
    }

    public static DatatypeMappings getInstance() {
        return INSTANCE;
    }

    /**
     * Exact-class lookup: a GregorianCalendar or a factory-made XMLGregorianCalendar subclass
     * finds no entry and yields null, which findBestDTFor then handles.
     */
    public URIRef java2Xsd(Class pClass) {
        return JAVA_2_XSD.get(pClass);
    }

    /**
     * Returns null for datatypes with no entry in XSD_2_JAVA.
     */
    public Class xsd2Java(URIRef pDatatype) {
        return XSD_2_JAVA.get(pDatatype);
    }

    /**
     * A null object becomes an empty lexical value rather than an error.
     */
    public Literal toLangLiteral(Object pObject, String pLang) {
        return new Literal(pObject == null ? "" : pObject.toString(), pLang);
    }

    /**
     * Same null-to-empty rule as toLangLiteral, without a language tag.
     */
    public Literal toPlainLiteral(Object pObject) {
        return new Literal(pObject == null ? "" : pObject.toString());
    }

    /**
     * Works only when toJava yields an XMLGregorianCalendar, that is for date, dateTime, time and
     * the g* datatypes; an untyped literal yields a String and the cast fails.
     */
    public Date toDate(Literal pLiteral) {
        XMLGregorianCalendar calendar =
            (XMLGregorianCalendar)toJava(pLiteral);
        return calendar.toGregorianCalendar().getTime();
    }

    /**
     * Requires a non-null object; a null datatype falls back to a plain literal, and a datatype
     * unknown to DT keeps the object's text.
     */
    public Literal toTypedLiteral(Object pObject, URIRef pDatatype) {
        if (pObject == null)
            throw new IllegalArgumentException("Null not allowed");
        if (pDatatype == null)
            return toPlainLiteral(pObject);
        // A datatype that DT does not know gets the object's text, as in the default branch.
        if (DT.getDTFor(pDatatype) == null)
            return new Literal(pObject.toString(), pDatatype);
        // Each branch of the switch either assigns this or throws.
        String lvalue;
        switch (DT.getDTFor(pDatatype)) {
        case XSD_QNAME:
            throw new UnsupportedOperationException("QNames still unsupported");

        case XSD_HEX_BINARY:
            // hexBinary accepts only byte arrays and writes two uppercase digits per byte; for
            // example {10, -1} gives "0AFF", since %X prints a negative byte as its unsigned
            // value.
            if (!byte[].class.isAssignableFrom(pObject.getClass())) {
                throw new UnsupportedOperationException("Only byte arrays are supported as xsd:hexBinary; provided: " +
                                                        pObject);
            }
            byte[] bytes = (byte[])pObject;
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(String.format("%02X", b));
            lvalue = sb.toString();
            break;
        case XSD_BASE_64_BINARY:
            // base64Binary likewise encodes only byte arrays.
            if (pObject instanceof byte[]) {
                bytes = (byte[])pObject;
                lvalue = Base64.encodeBytes(bytes);
            } else
                throw new UnsupportedOperationException(pObject.getClass().getName() +
                                                        ": still unsupported");
            break;
        // These datatypes use the object's toString as lexical value, so a caller must pass an
        // object whose text already matches the datatype.
        case XSD_BYTE:
        case XSD_INT:
        case XSD_LONG:
        case XSD_SHORT:
        case XSD_FLOAT:
        case XSD_DOUBLE:
        case XSD_DECIMAL:
        case XSD_INTEGER:
        case XSD_STRING:
        case XSD_ANY_TYPE:
        case XSD_ANY_URI:
        case XSD_DURATION:
            lvalue = pObject.toString();
            break;
        // xsd:date copies only year, month and day into a fresh calendar; fields left undefined
        // are omitted by toXMLFormat, so time and timezone vanish and the output has the form
        // yyyy-mm-dd.
        case XSD_DATE:
            XMLGregorianCalendar datexgc = _DF.newXMLGregorianCalendar();
            if (pObject instanceof XMLGregorianCalendar) {
                XMLGregorianCalendar srcxgc = (XMLGregorianCalendar)pObject;
                fetchDate(srcxgc, datexgc);
                lvalue = datexgc.toXMLFormat();
            } else if (pObject instanceof GregorianCalendar) {
                gc2xgc(datexgc, (GregorianCalendar)pObject);
                lvalue = datexgc.toXMLFormat();
            } else if (pObject instanceof Date) {
                // The Date is read in the JVM default time zone, so the day written can depend on
                // that zone.
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime((Date)pObject);
                gc2xgc(datexgc, gc);
                lvalue = datexgc.toXMLFormat();
            } else
                lvalue = pObject.toString();
            break;
        // xsd:dateTime keeps every field, including the timezone offset the factory derives from
        // the GregorianCalendar.
        case XSD_DATE_TIME:
            if (pObject instanceof XMLGregorianCalendar)
                lvalue = ((XMLGregorianCalendar)pObject).toXMLFormat();
            else if (pObject instanceof GregorianCalendar)
                lvalue = _DF.newXMLGregorianCalendar((GregorianCalendar)pObject).toXMLFormat();
            else if (pObject instanceof Date) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime((Date)pObject);
                lvalue = _DF.newXMLGregorianCalendar(gc).toXMLFormat();
            } else if (pObject instanceof Long) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(new Date((Long)pObject));
                lvalue = _DF.newXMLGregorianCalendar(gc).toXMLFormat();
            } else
                lvalue = pObject.toString();
            break;
        case XSD_TIME:
            // The clone is needed because toTime changes its argument; without it the caller's
            // calendar would lose its year, month and day.
            if (pObject instanceof XMLGregorianCalendar)
                lvalue = toTime((XMLGregorianCalendar)((XMLGregorianCalendar)pObject).clone()).toXMLFormat();
            else if (pObject instanceof GregorianCalendar)
                lvalue = toTime(_DF.newXMLGregorianCalendar((GregorianCalendar)pObject)).toXMLFormat();
            else if (pObject instanceof Date) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime((Date)pObject);
                lvalue = toTime(_DF.newXMLGregorianCalendar(gc)).toXMLFormat();
            } else if (pObject instanceof Long) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(new Date((Long)pObject));
                lvalue = toTime(_DF.newXMLGregorianCalendar(gc)).toXMLFormat();
            } else if (pObject instanceof Time) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(new Date(((Time)pObject).getTime()));
                lvalue = toTime(_DF.newXMLGregorianCalendar(gc)).toXMLFormat();
            } else
                lvalue = pObject.toString();
            break;
        // Remaining DT constants, for example xsd:boolean or the unsigned types, use the object's
        // toString.
        default:
            lvalue = pObject.toString();
        }
        return new Literal(lvalue, pDatatype);
    }

    /**
     * Changes and returns the same instance, clearing the date fields so toXMLFormat prints only
     * the time of day and any timezone.
     */
    private static XMLGregorianCalendar toTime(XMLGregorianCalendar pCal) {
        pCal.setYear(DatatypeConstants.FIELD_UNDEFINED);
        pCal.setMonth(DatatypeConstants.FIELD_UNDEFINED);
        pCal.setDay(DatatypeConstants.FIELD_UNDEFINED);
        return pCal;
    }

    /**
     * Copies only year, month and day; the target's time and timezone fields stay as they were,
     * undefined for a fresh calendar.
     */
    private void fetchDate(XMLGregorianCalendar pFrom,
                           XMLGregorianCalendar pTo) {
        pTo.setYear(pFrom.getYear());
        pTo.setMonth(pFrom.getMonth());
        pTo.setDay(pFrom.getDay());
    }

    /**
     * Fills pDatexgc with the date part of pGc via a temporary XMLGregorianCalendar.
     */
    private void gc2xgc(XMLGregorianCalendar pDatexgc,
                        GregorianCalendar pGc) {
        fetchDate(_DF.newXMLGregorianCalendar(pGc), pDatexgc);
    }

    /**
     * Plain literals always count as valid; a typed literal is valid exactly when toJava returns
     * without throwing, so an unknown datatype or an out-of-range number is invalid.
     */
    public boolean isValid(Literal pLiteral) {
        if (!pLiteral.hasDatatype())
            return true;
        boolean isValid = true;
        try {
            toJava(pLiteral);
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * A null object would pick xsd:string, but the two-argument overload then rejects it.
     */
    public Literal toTypedLiteral(Object pObject) {
        // Find the best fitting datatype; for datetime values the schema type
        // of the XMLGregorianCalendar discriminates between date, time and
        // datetime
        return toTypedLiteral(pObject, findBestDTFor(pObject));
    }

    /**
     * Joins the schema type's namespace and local name with '#', so a calendar whose set fields
     * form a time of day yields the xsd namespace + "#" + "time"; getXMLSchemaType throws
     * IllegalStateException when the set fields form no schema type.
     */
    public URIRef getBestFittingDatatype(XMLGregorianCalendar pXGC) {
        if (pXGC == null)
            throw new IllegalArgumentException("Null not accepted");
        QName qname = pXGC.getXMLSchemaType();
        return new URIRef(qname.getNamespaceURI() + '#', qname.getLocalPart());
    }

    /**
     * Exact class lookup first; calendar-like objects that miss it fall back to dateTime, and
     * every dateTime candidate is then refined from its set fields, so an XMLGregorianCalendar
     * holding only a year, month and day becomes xsd:date.
     */
    private URIRef findBestDTFor(Object pObject) {
        if (pObject == null)
            return XSD.STRING;
        URIRef dt = java2Xsd(pObject.getClass());
        if (dt == null && (pObject instanceof Date || pObject instanceof XMLGregorianCalendar ||
                           pObject instanceof GregorianCalendar))
            dt = XSD.DATE_TIME;
        if (XSD.DATE_TIME.equals(dt)) {
            XMLGregorianCalendar xgc = null;
            // A Date always produces a full date and time, so it ends as xsd:dateTime.
            if (pObject instanceof Date) {
                Date date = (Date)pObject;
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(date);
                xgc =
                    _DF.newXMLGregorianCalendar(gc);
            } else if (pObject instanceof XMLGregorianCalendar) {
                xgc = (XMLGregorianCalendar)pObject;
            } else if (pObject instanceof Calendar) {
                if (pObject instanceof GregorianCalendar)
                    xgc = _DF.newXMLGregorianCalendar((GregorianCalendar)pObject);
                else
                    throw new IllegalArgumentException("Cannot handler non-gregorian calendars");
            }
            if (xgc == null) {
                throw new IllegalArgumentException(String.format("Object %s erroneously identified as a datetime", pObject));
            }
            dt = getBestFittingDatatype(xgc);
        }
        return dt;
    }

    /**
     * Uses the literal's lexical value and datatype; see the three-argument overload for the
     * rules.
     */
    public <T> T toJava(Literal pLiteral, Class<T> pResultType)
    throws DTException {
        return toJava(pLiteral.getValue(), pLiteral.getDatatype(), pResultType);
    }

    /**
     * The literal's datatype must equal exactly the one JAVA_2_XSD gives for the result type, with
     * a missing datatype treated as xsd:string; so Integer.class needs xsd:int, and an xsd:integer
     * literal "5" is rejected with a DTException even though it fits.
     */
    public <T> T toJava(String pLiteralValue, URIRef pDatatype,
                        Class<T> pResultType) throws DTException {
        if (pResultType == null)
            throw new IllegalArgumentException("Invalid result type: null");
        if (pLiteralValue == null)
            throw new IllegalArgumentException("Invalid literal value: null");
        URIRef dt = pDatatype == null ? XSD.STRING : pDatatype;
        URIRef expectedDT = java2Xsd(pResultType);
        if (!expectedDT.equals(dt)) {
            throw new DTException(String.format("Datatype mismatch; expected: %1$s, actual: %2$s",
                    expectedDT, dt));
        }
        try {
            // Any parse or cast failure is wrapped into a DTException that keeps the cause and
            // names type, value and datatype.
            return pResultType.cast(toJava(pLiteralValue, dt));
        } catch (Exception ex) {
            throw new DTException(String.format("Attempt to obtain a %1$s instance from literal value %2$s " +
                    "applying datatype %3$s raised an exception: %4$s",
                    pResultType.getSimpleName(), pLiteralValue, dt, ex.getMessage()),
                    ex);
        }
    }

    /**
     * Without a datatype the lexical value is returned as-is; a datatype DT does not know throws
     * IllegalArgumentException, and parse errors such as NumberFormatException propagate
     * unchanged.
     */
    public Object toJava(String pLiteralValue, URIRef pDatatype) {
        Object javaValue = null;
        if (pDatatype == null) {
            javaValue = pLiteralValue;
        } else {

            DT dt = DT.getDTFor(pDatatype);
            if (dt == null)
                throw new IllegalArgumentException("Unsupported datatype: " + pDatatype);
            switch (dt) {
            case XSD_HEX_BINARY:
                // Two characters per byte, parsed as base 16 and cast down; "0AFF" gives {10, -1},
                // since 255 cast to byte is -1.
                byte[] bytes = new byte[pLiteralValue.length() / 2];
                // One small buffer reused for every pair and cleared after each parse.
                StringBuilder sb = new StringBuilder(2);
                for (int i = 0; i < bytes.length; i++) {
                    sb.append(pLiteralValue, 2 * i, 2 * i + 2);
                    bytes[i] = (byte)Integer.parseInt(sb.toString(), 16);
                    sb.setLength(0);
                }
                javaValue = bytes;
                break;
            case XSD_BASE_64_BINARY:
                javaValue = Base64.decode(pLiteralValue);
                break;
            case XSD_BYTE:
                javaValue = Byte.parseByte(pLiteralValue);
                break;
            case XSD_INT:
                javaValue = Integer.parseInt(pLiteralValue);
                break;
            case XSD_LONG:
            case XSD_UNSIGNED_INT:
                // Parsed as long so every xsd:unsignedInt value fits; "4294967296" parses but
                // fails the range check, and so does "-1".
                long longValue = Long.parseLong(pLiteralValue);
                if (dt == DT.XSD_UNSIGNED_INT &&
                    !(longValue >= 0 && longValue <= UNSIGNED_INT_MAX_VALUE))
                    notInLexicalSpace(pLiteralValue, pDatatype);
                javaValue = longValue;
                break;
            case XSD_SHORT:
            case XSD_UNSIGNED_BYTE:
                // xsd:unsignedByte is parsed as short so 0 to 255 fit; "256" and "-1" both fail
                // the range check.
                short shortValue = Short.parseShort(pLiteralValue);
                if (dt == DT.XSD_UNSIGNED_BYTE &&
                    !(shortValue >= 0 && shortValue <= UNSIGNED_BYTE_MAX_VALUE))
                    notInLexicalSpace(pLiteralValue, pDatatype);

                javaValue = shortValue;
                break;
            case XSD_FLOAT:
                javaValue = Float.parseFloat(pLiteralValue);
                break;
            case XSD_DOUBLE:
                javaValue = Double.parseDouble(pLiteralValue);
                break;
            case XSD_DECIMAL:
                javaValue = new BigDecimal(pLiteralValue);
                break;
            case XSD_INTEGER:
            case XSD_POSITIVE_INTEGER:
            case XSD_NEGATIVE_INTEGER:
            case XSD_UNSIGNED_LONG:
            case XSD_NON_NEGATIVE_INTEGER:
            case XSD_NON_POSITIVE_INTEGER:
                /**
                 * ordered list according to sign of acceptable values
                 */
                BigInteger bigInteger = new BigInteger(pLiteralValue);
                // The sign of the value is matched against the signs each integer type allows.
                int signum = bigInteger.signum();
                int[] allowedSigNums = new int[0];
                // Example: "0" has signum 0, which xsd:positiveInteger ({1}) rejects and
                // xsd:nonNegativeInteger ({0, 1}) accepts.
                switch (dt) {
                case XSD_INTEGER:
                    allowedSigNums = new int[]{-1, 0, 1};
                    break;
                case XSD_POSITIVE_INTEGER:
                    allowedSigNums = new int[]{1};
                    break;
                case XSD_NEGATIVE_INTEGER:
                    allowedSigNums = new int[]{-1};
                    break;
                case XSD_UNSIGNED_LONG:
                case XSD_NON_NEGATIVE_INTEGER:
                    allowedSigNums = new int[]{0, 1};
                    break;
                case XSD_NON_POSITIVE_INTEGER:
                    allowedSigNums = new int[]{-1, 0};
                    break;
                default:
                    break;
                }
                // validate
                boolean validSign = false;
                for (int i = 0; i < allowedSigNums.length; i++) {
                    if (signum == allowedSigNums[i]) {
                        validSign = true;
                        break;
                    }
                }
                // xsd:unsignedLong is also capped above: the value minus the maximum is positive
                // only when the value exceeds it.
                if (!validSign ||
                    (dt == DT.XSD_UNSIGNED_LONG &&
                     bigInteger.subtract(UNSIGNED_LONG_MAX_VALUE).signum() == 1)) {
                    notInLexicalSpace(pLiteralValue, pDatatype);
                }
                javaValue = bigInteger;
                break;

            // These string-like datatypes return the lexical value unchecked.
            case XSD_STRING:
            case RDF_XML_LITERAL:
            case XSD_LANGUAGE:
            case XSD_NAME:
            case XSD_NCNAME:
            case XSD_NMTOKEN:
            case XSD_NORMALIZED_STRING:
            case XSD_TOKEN:
                javaValue = pLiteralValue;
                break;
            case XSD_ANY_URI:
                // A malformed URI is rethrown as IllegalArgumentException with the syntax error as
                // cause.
                try {
                    javaValue = new URI(pLiteralValue);
                } catch (URISyntaxException e) {
                    throw new IllegalArgumentException("Literal " + pLiteralValue + " contains an invalid URI", e);
                }
                break;
            case XSD_DURATION:
                javaValue = newDuration(pLiteralValue);
                break;
            case XSD_DATE:
            case XSD_DATE_TIME:
            case XSD_TIME:
                javaValue = newGregorianCalendar(pLiteralValue);
                break;
            case XSD_NOTATION:
                throw new UnsupportedOperationException("xsd:notation is not supported");
            case XSD_BOOLEAN:
                // The value must be one of the four accepted forms before Boolean.parseBoolean
                // runs.
                if (!BOOLEAN_LEXICAL_SPACE.contains(pLiteralValue))
                    return notInLexicalSpace(pLiteralValue, pDatatype);
                javaValue = Boolean.parseBoolean(pLiteralValue);
                break;
            case XSD_G_DAY:
            case XSD_G_MONTH:
            case XSD_G_MONTH_DAY:
            case XSD_G_YEAR:
            case XSD_G_YEAR_MONTH:
                // The g* datatypes parse like dates; the factory infers which fields are set from
                // the lexical form.
                javaValue = newGregorianCalendar(pLiteralValue);
                break;
            case XSD_UNSIGNED_SHORT:
                // Parsed as int so the whole 0 to 65535 range fits; "65536" and "-1" are rejected.
                int nonNegativeInteger = Integer.parseInt(pLiteralValue);
                if (nonNegativeInteger < 0 ||
                    (dt == DT.XSD_UNSIGNED_SHORT &&
                     nonNegativeInteger > UNSIGNED_SHORT_MAX_VALUE)) {
                    notInLexicalSpace(pLiteralValue, pDatatype);
                }
                javaValue = nonNegativeInteger;
                break;
            // DT constants not handled above fall through here and yield null without an error.
            default:
                break;
            }
        }
        return javaValue;
    }

    public Object toJava(Literal pLiteral) {
        return toJava(pLiteral.getValue(), pLiteral.getDatatype());
    }

    /**
     * True for the date, time and g* datatypes, which XSD_2_JAVA maps to XMLGregorianCalendar;
     * false for unmapped ones.
     */
    public boolean isGregorianCalendar(URIRef pDatatype) {
        Class clazz = XSD_2_JAVA.get(pDatatype);
        return clazz == null ? false :
            XMLGregorianCalendar.class.isAssignableFrom(clazz);
    }

    /**
     * True only when the mapped class is a Number subclass, so xsd:boolean and the binary types
     * count as non-numeric.
     */
    public boolean isNumeric(URIRef pDatatype) {
        Class clazz = XSD_2_JAVA.get(pDatatype);
        return clazz == null ? false : Number.class.isAssignableFrom(clazz);
    }

    /**
     * With a null datatype no check is made; otherwise the literal must carry exactly that
     * datatype or null is returned.
     */
    public XMLGregorianCalendar literal2GC(Literal pValue, URIRef pDT) {
        return toGC(pDT == null, pDT, pValue);
    }

    /**
     * Always ignores the literal's datatype and parses its lexical value as a calendar.
     */
    public XMLGregorianCalendar literal2GC(Literal pValue) {
        return toGC(true, pValue.getDatatype(), pValue);
    }

    /**
     * Returns null unless the literal is typed xsd:date or pIgnoreDatatype is true; the literal2*
     * calendar helpers below follow the same pattern for their own datatypes.
     */
    public XMLGregorianCalendar literal2Date(Literal pValue,
                                             boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.DATE, pValue);
    }

    public XMLGregorianCalendar literal2Date(Literal pValue) {
        return literal2Date(pValue, false);
    }

    public XMLGregorianCalendar literal2DateTime(Literal pValue,
                                                 boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.DATE_TIME, pValue);
    }

    public XMLGregorianCalendar literal2DateTime(Literal pValue) {
        return literal2DateTime(pValue, false);
    }

    public XMLGregorianCalendar literal2Time(Literal pValue,
                                             boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.TIME, pValue);
    }

    public XMLGregorianCalendar literal2Time(Literal pValue) {
        return literal2Time(pValue, false);
    }

    /**
     * xsd:gDay values such as "---05" parse into a calendar with only the day set.
     */
    public XMLGregorianCalendar literal2Day(Literal pValue,
                                            boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.G_DAY, pValue);
    }

    public XMLGregorianCalendar literal2Day(Literal pValue) {
        return literal2Day(pValue, false);
    }

    public XMLGregorianCalendar literal2Month(Literal pValue,
                                              boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.G_MONTH, pValue);
    }

    public XMLGregorianCalendar literal2Month(Literal pValue) {
        return literal2Month(pValue, false);
    }

    public XMLGregorianCalendar literal2MonthDay(Literal pValue,
                                                 boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.G_MONTH_DAY, pValue);
    }

    public XMLGregorianCalendar literal2MonthDay(Literal pValue) {
        return literal2MonthDay(pValue, false);
    }

    public XMLGregorianCalendar literal2Year(Literal pValue,
                                             boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.G_YEAR, pValue);
    }

    public XMLGregorianCalendar literal2Year(Literal pValue) {
        return literal2Year(pValue, false);
    }

    public XMLGregorianCalendar literal2YearMonth(Literal pValue,
                                                  boolean pIgnoreDatatype) {
        return toGC(pIgnoreDatatype, XSD.G_YEAR_MONTH, pValue);
    }

    public XMLGregorianCalendar literal2YearMonth(Literal pValue) {
        return literal2YearMonth(pValue, false);
    }

    /**
     * Parse failures are swallowed, so a malformed duration and a wrong datatype both give null.
     */
    public Duration literal2Duration(Literal pValue, boolean pIgnoreDatatype) {
        if (pIgnoreDatatype || XSD.DURATION.equals(pValue.getDatatype())) {
            try {
                return _DF.newDuration(pValue.getValue());
            } catch (Exception e) {
            }
        }
        return null;
    }

    public Duration literal2Duration(Literal pValue) {
        return literal2Duration(pValue, false);
    }

    public Boolean literal2Boolean(Literal pValue) {
        return literal2Boolean(pValue, false);
    }

    /**
     * Accepts true and false in any letter case plus "0" and "1"; "TRUE" gives TRUE here although
     * toJava rejects it, and anything else gives null.
     */
    public Boolean literal2Boolean(Literal pValue, boolean pIgnoreDatatype) {
        if (pIgnoreDatatype || XSD.BOOLEAN.equals(pValue.getDatatype())) {
            String value = pValue.getValue();
            Boolean result = null;
            if ("false".equalsIgnoreCase(value))
                result = Boolean.FALSE;
            else if ("true".equalsIgnoreCase(value))
                result = Boolean.TRUE;
            else if ("0".equals(value))
                result = Boolean.FALSE;
            else if ("1".equals(value))
                result = Boolean.TRUE;
            return result;
        }
        return null;
    }

    public Number literal2Number(Literal pValue) {
        return literal2Number(pValue.getValue(), pValue.getDatatype());
    }

    /**
     * A null or non-numeric datatype gives null, since the XSD_2_JAVA lookup finds no Number
     * class; parse errors are also swallowed into null.
     */
    public Number literal2Number(String pValue, URIRef pDatatype) {
        if (!isNumeric(pDatatype))
            return null;
        try {
            return (Number)toJava(pValue, pDatatype);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Untyped literals are parsed with the datatype of the target class; typed ones must be
     * numeric. Narrowing out of BigInteger or BigDecimal is refused: xsd:integer (index 6) as Long
     * (index 3) gives null, while xsd:long (index 3) as Integer (index 2) is allowed.
     */
    public <N extends Number> N literal2Number(Class<N> pRefBaseType,
                                               Literal pLiteral) {
        if (pLiteral == null || pRefBaseType == null)
            throw new IllegalArgumentException("Null not allowed");
        N result;
        URIRef dt = pLiteral.getDatatype();
        if (dt != null && !isNumeric(dt))
            return null;
        if (dt == null)
            dt = java2Xsd(pRefBaseType);
        else {
            int candidateIndex = MATROSCHKA.indexOf(XSD_2_JAVA.get(dt));
            if (MATROSCHKA.indexOf(pRefBaseType) < candidateIndex &&
                candidateIndex >= NON_CONVERTIBLE_BOUNDARY)
                return null;
        }
        String value = pLiteral.getValue();
        // BigDecimal and BigInteger targets reparse the lexical text as xsd:decimal or xsd:integer
        // whatever the literal's datatype; xsd:double "1.5" asked as BigInteger fails to parse and
        // gives null.
        if (BigDecimal.class.equals(pRefBaseType))
            result = pRefBaseType.cast(literal2Number(pLiteral.getValue(),
                                                     XSD.DECIMAL));
        else if (BigInteger.class.equals(pRefBaseType))
            result = pRefBaseType.cast(literal2Number(pLiteral.getValue(),
                                                      XSD.INTEGER));
        else {
            Number n = literal2Number(value, dt);
            if (n == null) {
                result = null;
            } else {
                // A parsed value already of the target class is returned without conversion.
                if (pRefBaseType.equals(n.getClass()))
                    result = pRefBaseType.cast(n);
                else {
                    try {
                        // Conversion uses the matching Number accessor, so the usual Java
                        // primitive conversions apply; a target class with no entry fails, and
                        // that failure is caught and gives null.
                        Method castingMethod = NUMBER_METHODS.get(pRefBaseType);
                        result =
                                pRefBaseType.cast(castingMethod.invoke(n, NO_ARGS));
                    } catch (Exception e) {
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private Duration newDuration(String pS) {
        return _DF.newDuration(pS);
    }

    /**
     * Leading and trailing whitespace is trimmed before the factory parses the value.
     */
    private XMLGregorianCalendar newGregorianCalendar(String pS) {
        return _DF.newXMLGregorianCalendar(pS.trim());
    }

    /**
     * Only the six primitive wrapper types get an accessor; BigInteger and BigDecimal targets are
     * handled separately in literal2Number.
     */
    private void initNumberMethods() throws NoSuchMethodException {
        NUMBER_METHODS = new HashMap<Class<? extends Number>, Method>();
        NUMBER_METHODS.put(Byte.class,
                           Number.class.getMethod("byteValue", NO_ARG_DEFS));
        NUMBER_METHODS.put(Short.class,
                           Number.class.getMethod("shortValue", NO_ARG_DEFS));
        NUMBER_METHODS.put(Integer.class,
                           Number.class.getMethod("intValue", NO_ARG_DEFS));
        NUMBER_METHODS.put(Long.class,
                           Number.class.getMethod("longValue", NO_ARG_DEFS));
        NUMBER_METHODS.put(Float.class,
                           Number.class.getMethod("floatValue", NO_ARG_DEFS));
        NUMBER_METHODS.put(Double.class,
                           Number.class.getMethod("doubleValue", NO_ARG_DEFS));
    }

    /**
     * Each unsigned type maps to the next wider signed class so its whole range fits: unsignedByte
     * to Short, unsignedShort to Integer, unsignedInt to Long, unsignedLong to BigInteger.
     */
    @SuppressWarnings("unchecked")
    private void initXsd2Java() {
        XSD_2_JAVA = new HashMap<URIRef, Class>();
        XSD_2_JAVA.put(XSD.HEX_BINARY, Byte[].class);
        XSD_2_JAVA.put(XSD.BASE_64_BINARY, Byte[].class);
        XSD_2_JAVA.put(XSD.BYTE, Byte.class);
        XSD_2_JAVA.put(XSD.UNSIGNED_BYTE, Short.class);
        XSD_2_JAVA.put(XSD.SHORT, Short.class);
        XSD_2_JAVA.put(XSD.UNSIGNED_SHORT, Integer.class);
        XSD_2_JAVA.put(XSD.INTEGER, BigInteger.class);
        XSD_2_JAVA.put(XSD.POSITIVE_INTEGER, BigInteger.class);
        XSD_2_JAVA.put(XSD.NEGATIVE_INTEGER, BigInteger.class);
        XSD_2_JAVA.put(XSD.NON_NEGATIVE_INTEGER, BigInteger.class);
        XSD_2_JAVA.put(XSD.NON_POSITIVE_INTEGER, BigInteger.class);
        XSD_2_JAVA.put(XSD.INT, Integer.class);
        XSD_2_JAVA.put(XSD.UNSIGNED_INT, Long.class);
        XSD_2_JAVA.put(XSD.LONG, Long.class);
        XSD_2_JAVA.put(XSD.UNSIGNED_LONG, BigInteger.class);
        XSD_2_JAVA.put(XSD.FLOAT, Float.class);
        XSD_2_JAVA.put(XSD.DECIMAL, BigDecimal.class);
        XSD_2_JAVA.put(XSD.DOUBLE, Double.class);
        XSD_2_JAVA.put(XSD.BOOLEAN, Boolean.class);
        XSD_2_JAVA.put(XSD.TOKEN, String.class);
        XSD_2_JAVA.put(XSD.NMTOKEN, String.class);
        XSD_2_JAVA.put(XSD.NAME, String.class);
        XSD_2_JAVA.put(XSD.NCNAME, String.class);
        XSD_2_JAVA.put(XSD.STRING, String.class);
        XSD_2_JAVA.put(XSD.NORMALIZED_STRING, String.class);
        XSD_2_JAVA.put(XSD.LANGUAGE, String.class);
        XSD_2_JAVA.put(XSD.ANY_URI, URI.class);
        XSD_2_JAVA.put(XSD.QNAME, QName.class);
        XSD_2_JAVA.put(XSD.NOTATION, QName.class);
        XSD_2_JAVA.put(XSD.G_DAY, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.G_MONTH, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.G_MONTH_DAY, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.G_YEAR, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.G_YEAR_MONTH, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.DATE, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.DATE_TIME, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.TIME, XMLGregorianCalendar.class);
        XSD_2_JAVA.put(XSD.DURATION, Duration.class);
    }

    /**
     * A datatype mismatch returns null silently, while a parse failure prints the stack trace and
     * also returns null; pDt is only dereferenced when pIgnoreDatatype is false.
     */
    private XMLGregorianCalendar toGC(boolean pIgnoreDatatype, URIRef pDt,
                                      Literal pValue) {
        if (pIgnoreDatatype || pDt.equals(pValue.getDatatype()))
            try {
                return _DF.newXMLGregorianCalendar(pValue.getValue());
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        return null;
    }

    /**
     * This table is not the inverse of XSD_2_JAVA: Short maps only to xsd:short, so the typed
     * toJava overload cannot return an xsd:unsignedByte literal as Short, and UUID values are
     * written as xsd:string.
     */
    @SuppressWarnings("unchecked")
    private void initJava2Xsd() {
        JAVA_2_XSD = new HashMap<Class, URIRef>();
        JAVA_2_XSD.put(Boolean.class, XSD.BOOLEAN);
        JAVA_2_XSD.put(Byte.class, XSD.BYTE);
        JAVA_2_XSD.put(Integer.class, XSD.INT);
        JAVA_2_XSD.put(Long.class, XSD.LONG);
        JAVA_2_XSD.put(Short.class, XSD.SHORT);
        JAVA_2_XSD.put(Float.class, XSD.FLOAT);
        JAVA_2_XSD.put(Double.class, XSD.DOUBLE);
        JAVA_2_XSD.put(BigDecimal.class, XSD.DECIMAL);
        JAVA_2_XSD.put(BigInteger.class, XSD.INTEGER);
        JAVA_2_XSD.put(String.class, XSD.STRING);
        JAVA_2_XSD.put(UUID.class, XSD.STRING);
        JAVA_2_XSD.put(URI.class, XSD.ANY_URI);
        JAVA_2_XSD.put(QName.class, XSD.QNAME);
        JAVA_2_XSD.put(Object.class, XSD.ANY_TYPE);
        JAVA_2_XSD.put(Duration.class, XSD.DURATION);
        JAVA_2_XSD.put(Calendar.class, XSD.DATE_TIME);
        JAVA_2_XSD.put(XMLGregorianCalendar.class, XSD.DATE_TIME);
        JAVA_2_XSD.put(Date.class, XSD.DATE_TIME);

        JAVA_2_XSD.put(URI.class, XSD.ANY_URI);
        JAVA_2_XSD.put(Image.class, XSD.BASE_64_BINARY);
        JAVA_2_XSD.put(DataHandler.class, XSD.BASE_64_BINARY);
        JAVA_2_XSD.put(Source.class, XSD.BASE_64_BINARY);
        JAVA_2_XSD.put(Byte[].class, XSD.HEX_BINARY);

    }

    /**
     * Always throws IllegalArgumentException naming the value and datatype; callers never receive
     * a return value.
     */
    private Object notInLexicalSpace(String pLiteralValue, URIRef pDatatype) {
        throw new IllegalArgumentException("Literal '" + pLiteralValue +
                                           "' does not belong to the lexical space of " +
                                           pDatatype);
    }


}
