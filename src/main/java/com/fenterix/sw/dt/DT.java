/*
 * Binds each known XSD or RDF literal datatype to its URIRef and supports looking a constant up
 * from that URIRef. As each constant is built, its constructor records the URIRef and puts itself
 * into a static map on a nested class. That nested class is initialized on first touch, rather
 * than after the constants as the enum's own static fields would be. Lookups for any URIRef not
 * listed here yield null.
 */
package com.fenterix.sw.dt;

import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum that represents the known datatypes, with a possibility of their lookup from XSD URIRefs
 */
public enum DT {
    XSD_HEX_BINARY(XSD.HEX_BINARY),
    XSD_BASE_64_BINARY(XSD.BASE_64_BINARY),
    XSD_BYTE(XSD.BYTE),
    XSD_UNSIGNED_BYTE(XSD.UNSIGNED_BYTE),
    XSD_SHORT(XSD.SHORT),
    XSD_UNSIGNED_SHORT(XSD.UNSIGNED_SHORT),
    XSD_INTEGER(XSD.INTEGER),
    XSD_POSITIVE_INTEGER(XSD.POSITIVE_INTEGER),
    XSD_NEGATIVE_INTEGER(XSD.NEGATIVE_INTEGER),
    XSD_NON_NEGATIVE_INTEGER(XSD.NON_NEGATIVE_INTEGER),
    XSD_NON_POSITIVE_INTEGER(XSD.NON_POSITIVE_INTEGER),
    XSD_INT(XSD.INT),
    XSD_UNSIGNED_INT(XSD.UNSIGNED_INT),
    XSD_LONG(XSD.LONG),
    XSD_UNSIGNED_LONG(XSD.UNSIGNED_LONG),
    XSD_FLOAT(XSD.FLOAT),
    XSD_DECIMAL(XSD.DECIMAL),
    XSD_DOUBLE(XSD.DOUBLE),
    XSD_BOOLEAN(XSD.BOOLEAN),
    XSD_TOKEN(XSD.TOKEN),
    XSD_NMTOKEN(XSD.NMTOKEN),
    XSD_NAME(XSD.NAME),
    XSD_NCNAME(XSD.NCNAME),
    XSD_STRING(XSD.STRING),
    XSD_NOTATION(XSD.NOTATION),
    XSD_NORMALIZED_STRING(XSD.NORMALIZED_STRING),
    XSD_LANGUAGE(XSD.LANGUAGE),
    XSD_ANY_URI(XSD.ANY_URI),
    XSD_ANY_TYPE(XSD.ANY_TYPE),
    XSD_ANY_SIMPLE_TYPE(XSD.ANY_SIMPLE_TYPE),
    XSD_QNAME(XSD.QNAME),
    XSD_G_DAY(XSD.G_DAY),
    XSD_G_MONTH(XSD.G_MONTH),
    XSD_G_MONTH_DAY(XSD.G_MONTH_DAY),
    XSD_G_YEAR(XSD.G_YEAR),
    XSD_G_YEAR_MONTH(XSD.G_YEAR_MONTH),
    XSD_DATE(XSD.DATE),
    XSD_DATE_TIME(XSD.DATE_TIME),
    XSD_TIME(XSD.TIME),
    XSD_DURATION(XSD.DURATION),
    RDF_XML_LITERAL(RDF.XML_LITERAL);

    private URIRef _datatype;

    private DT(URIRef pURIRef)
    {
        _datatype = pURIRef;
        // If two constants were given equal URIRefs, the one declared later would replace the
        // earlier one in the lookup.
        MappingsHolder.MAPPINGS.put(pURIRef, this);
    }

    public URIRef getDatatype() {
        return _datatype;
    }

    /**
     * Calling this first initializes the enum, so every constant has registered itself before the
     * map is read.
     */
    public static DT getDTFor(URIRef pURIRef) {
        return MappingsHolder.MAPPINGS.get(pURIRef);
    }

    // holder class so the map exists before the enum constants register themselves
    private static class MappingsHolder {
        private static final Map<URIRef, DT> MAPPINGS = new HashMap<URIRef, DT>();
    }
}
