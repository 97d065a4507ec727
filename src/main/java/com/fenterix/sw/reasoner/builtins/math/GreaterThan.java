/*
 * Tests whether the subject literal of the current goal is numerically greater than the object
 * literal. If either side is not a literal, the goal fails with false instead of raising an error.
 * Otherwise both values are parsed into the Java class of the wider datatype from
 * getMostComprehensive and compared with that class's compareTo, and nothing is bound.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GreaterThan extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "greaterThan";
	
	/**	Builtins URI*/
	private static final URIRef BOUND_URI = new URIRef( NS, LN );
	
											//	from @B
	public URIRef getBoundURI() { return BOUND_URI; }

	
											//	from @B
	public boolean process( InferenceData pInfData) 
		throws BuiltinException
	{
		Triple builtin = pInfData.getCurrentGoal();
					
		Element subject = builtin.getSubject();
				
		Element object = builtin.getObject();

		// A variable or any other non-literal on either side makes the goal fail with false
		// instead of throwing.
		if ( (subject.getElementType() != ElementType.LITERAL) ||
			 (object.getElementType()  != ElementType.LITERAL) )
		{
			return false;
		}

		Literal lit1 = subject.asLiteral();
		Literal lit2  = object.asLiteral();			
		
		XSDEnum xe;
		Literal result = null;
		
		try
		{				
			// Example: "3"^^xsd:long against untyped "2" selects LONG when long ranks above int,
			// so 3L.compareTo(2L) is 1 and the result is true.
			xe = getMostComprehensive( lit1.getDatatype(), lit2.getDatatype() );
						
			switch ( xe.getJavaClass() )
			{
				case BYTE:
				{
					Byte b1 = DTM.literal2Number( Byte.class, lit1 );
					Byte b2 = DTM.literal2Number( Byte.class, lit2 );
					
					return (b1.compareTo( b2 ) > 0);
				}
				
				case SHORT:
				{
					Short s1 = DTM.literal2Number( Short.class, lit1 );
					Short s2 = DTM.literal2Number( Short.class, lit2 );
					
					return (s1.compareTo( s2 ) > 0);
				}
					
				case INT:
				{
					Integer i1 = DTM.literal2Number( Integer.class, lit1 );
					Integer i2 = DTM.literal2Number( Integer.class, lit2 );
					
					return (i1.compareTo( i2 ) > 0);
				}
					
				case LONG:
				{
					Long l1 = DTM.literal2Number( Long.class, lit1 );
					Long l2 = DTM.literal2Number( Long.class, lit2 );
					
					return (l1.compareTo( l2 ) > 0);
				}	
				
				case FLOAT:
				{
					Float f1 = DTM.literal2Number( Float.class, lit1 );
					Float f2 = DTM.literal2Number( Float.class, lit2 );
					
					// Float.compareTo orders NaN above every other value, so NaN is greater than
					// any number here, and 0.0 is greater than -0.0.
					return (f1.compareTo( f2 ) > 0);
				}								
				
				case DOUBLE:
				{
					Double d1 = DTM.literal2Number( Double.class, lit1 );
					Double d2 = DTM.literal2Number( Double.class, lit2 );
					
					return (d1.compareTo( d2 ) > 0);
				}
				
				case BIG_INTEGER:
				{
					BigInteger bi1 = DTM.literal2Number( BigInteger.class, lit1 );
					BigInteger bi2 = DTM.literal2Number( BigInteger.class, lit2 );
					
					return (bi1.compareTo( bi2 ) > 0);
				}
				
				case BIG_DECIMAL:
				{
					BigDecimal bd1 = DTM.literal2Number( BigDecimal.class, lit1 );
					BigDecimal bd2 = DTM.literal2Number( BigDecimal.class, lit2 );
					
					// Compared by value regardless of scale, so 2.50 is not greater than 2.5.
					return (bd1.compareTo( bd2 ) > 0);
				}					
			}			
		}
		catch ( Exception e )
		{
			// Parse and conversion errors are wrapped with the goal text and the original cause.
			throw( new BuiltinException( "Wrong parameters for math:greaterThan: " + builtin, e ) );
		}
		
		// Only reached when no case matched, such as a BYTE_ARRAY class, and it always throws
		// because result stays null.
		if ( result == null )
		{
			throw( new BuiltinException( 
				String.format( "Greater than check for %1$s and %2$s could not be performed", lit1, lit2 ) ) );
		}

		return false;
							
	}
}
