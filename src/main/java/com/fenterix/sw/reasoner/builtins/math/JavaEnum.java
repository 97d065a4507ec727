/*
 * Lists the Java classes that the math builtins switch on when parsing literals, each constant
 * holding its class, which getXClass returns to callers within this package.
 */
package com.fenterix.sw.reasoner.builtins.math;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 *	An enumeration of basic java datatypes
 */
public enum JavaEnum
{	
	BIG_INTEGER( BigInteger.class ),
	INT( Integer.class ),
	LONG( Long.class ), 	
	SHORT( Short.class ), 	
	BIG_DECIMAL( BigDecimal.class ),
	FLOAT( Float.class ), 	
	DOUBLE( Double.class ),		
	BYTE( Byte.class ),
	BYTE_ARRAY( Array.class );	
	
	private Class _clazz;
	
	JavaEnum( Class pClass )
	{
		_clazz = pClass;
	}
	
	Class getXClass()
	{
		return _clazz;
	}	
}
