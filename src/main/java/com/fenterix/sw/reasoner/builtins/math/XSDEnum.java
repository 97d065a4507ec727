/*
 * Maps each supported XSD datatype URI to an order number and to the Java numeric kind used to
 * hold its values. Each constant registers its URI in a shared lookup table from its constructor,
 * so lookup can go from a datatype URI back to its constant. The Java kind is chosen wide enough
 * for the XSD value range, which is why unsigned types map to the next larger Java type.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import java.util.HashMap;
import java.util.Map;

/** 
 * Enum providing a wrapper for all XSDataTypes
 *
 */
public enum XSDEnum {
    BYTE(1, XSD.BYTE, JavaEnum.BYTE),
    /**
     * Unsigned byte spans 0 to 255, which does not fit in a Java byte, so it is held as a short.
     * Unsigned short and unsigned int widen the same way to int and long.
     */
    UNSIGNED_BYTE(2, XSD.UNSIGNED_BYTE, JavaEnum.SHORT),
    SHORT(3, XSD.SHORT, JavaEnum.SHORT),
    UNSIGNED_SHORT(4, XSD.UNSIGNED_SHORT, JavaEnum.INT),
    INT(5, XSD.INT, JavaEnum.INT),
    UNSIGNED_INT(6, XSD.UNSIGNED_INT, JavaEnum.LONG),
    LONG(7, XSD.LONG, JavaEnum.LONG),
    FLOAT(8, XSD.FLOAT, JavaEnum.FLOAT),
    DOUBLE(9, XSD.DOUBLE, JavaEnum.DOUBLE),
    INTEGER(21, XSD.INTEGER, JavaEnum.BIG_INTEGER),
    POSITIVE_INTEGER(22, XSD.POSITIVE_INTEGER, JavaEnum.BIG_INTEGER),
    NON_NEGATIVE_INTEGER(23, XSD.NON_NEGATIVE_INTEGER, JavaEnum.BIG_INTEGER),
    NEGATIVE_INTEGER(24, XSD.NEGATIVE_INTEGER, JavaEnum.BIG_INTEGER),
    NON_POSITIVE_INTEGER(25, XSD.NON_POSITIVE_INTEGER, JavaEnum.BIG_INTEGER),
    /**
     * Unsigned long can exceed the signed long maximum, so it needs BigInteger.
     */
    UNSIGNED_LONG(26, XSD.UNSIGNED_LONG, JavaEnum.BIG_INTEGER),
    DECIMAL(27, XSD.DECIMAL, JavaEnum.BIG_DECIMAL),
    HEX_BINARY(31, XSD.HEX_BINARY, JavaEnum.BYTE_ARRAY),
    BASE_64_BINARY(32, XSD.BASE_64_BINARY, JavaEnum.BYTE_ARRAY);
    
    /**
     * The order numbers rise in groups with gaps: 1 to 9, 21 to 27 and 31 to 32.
     */
    private int _order;
    private JavaEnum _javaClass;
    private URIRef _xsd;

    XSDEnum(int pOrder, URIRef pXsd, JavaEnum pJavaClass) {
    	_order = pOrder;
    	_xsd = pXsd;
    	_javaClass = pJavaClass;
    	
    	// An enum constructor cannot use the enum's own non-constant static fields, so
    	// registration goes through the nested holder. The holder is initialized on first use
    	// while the first constant is being built. A later constant with the same URI would
    	// replace the earlier entry.
    	TableHolder.TABLE.put(pXsd, this);
    }
    
	public int getOrder() {
		return _order;
	}

	public JavaEnum getJavaClass() {
		return _javaClass;
	}

	public URIRef getURIRef() {
		return _xsd;
	}
	
	/**
	 * Returns null for a URI that no constant registered.
	 */
	public static XSDEnum lookup(URIRef pURIRef) {
		return TableHolder.TABLE.get(pURIRef);
	}
	
	/* Holds the lookup table so that it exists before the enum constants register themselves */
	private static class TableHolder {
		/**
		 * Filled only during enum class initialization, and afterwards only read by lookup.
		 */
		static Map<URIRef, XSDEnum> TABLE = new HashMap<URIRef, XSDEnum>();
		
		static void put(URIRef pURIRef, XSDEnum pEnum) {
			TABLE.put(pURIRef, pEnum);
		}
	}	
}
