/*
 * Decides whether two numeric literals, the subject and the object of the current goal, are
 * numerically equal. Both sides must be literals, otherwise a BuiltinException is raised. The
 * wider of the two datatypes, as chosen by getMostComprehensive, fixes the Java class that both
 * values are parsed into. That class's compareTo gives the answer, and no variable is bound.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class EqualTo extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "equalTo";
	
	/**	Builtins URI*/
	public static final URIRef BOUND_URI = new URIRef( NS, LN );
	
											//	from @B
	public URIRef getBoundURI() { return BOUND_URI; }

	
											//	from @B
	public boolean process( InferenceData pInfData) 
		throws BuiltinException
	{
		Triple builtin = pInfData.getCurrentGoal();
					
		Element subject = builtin.getSubject();
				
		Element object = builtin.getObject();

		// Unlike greaterThan and lessThan, a non-literal side is an error here rather than a plain
		// false.
		if ( !subject.isLiteral() )
		{
			throw( new BuiltinException( "The subject of math:equalTo should be a literal: " + builtin ) );
		}
						
		if ( !object.isLiteral() )
		{
			throw( new BuiltinException( "The object of math:equalTo should be a literal: " + builtin ) );
		}
		
		Literal lit1 = subject.asLiteral();
		Literal lit2  = object.asLiteral();			
		
		XSDEnum xe;
		Literal result = null;
		
		try
		{				
			// Untyped literals count as int and a datatype unknown to XSDEnum is skipped, so "5"
			// against a double literal is compared as two doubles whenever xsd:double ranks above
			// int.
			xe = getMostComprehensive( lit1.getDatatype(), lit2.getDatatype() );
						
			switch ( xe.getJavaClass() )
			{
				case BYTE:
				{
					Byte b1 = DTM.literal2Number( Byte.class, lit1 );
					Byte b2 = DTM.literal2Number( Byte.class, lit2 );
					
					return (b1.compareTo( b2 ) == 0);
				}
				
				case SHORT:
				{
					Short s1 = DTM.literal2Number( Short.class, lit1 );
					Short s2 = DTM.literal2Number( Short.class, lit2 );
					
					return (s1.compareTo( s2 ) == 0);
				}
					
				case INT:
				{
					Integer i1 = DTM.literal2Number( Integer.class, lit1 );
					Integer i2 = DTM.literal2Number( Integer.class, lit2 );
					
					return (i1.compareTo( i2 ) == 0);
				}
					
				case LONG:
				{
					Long l1 = DTM.literal2Number( Long.class, lit1 );
					Long l2 = DTM.literal2Number( Long.class, lit2 );
					
					return (l1.compareTo( l2 ) == 0);
				}	
				
				case FLOAT:
				{
					Float f1 = DTM.literal2Number( Float.class, lit1 );
					Float f2 = DTM.literal2Number( Float.class, lit2 );
					
					// compareTo is used rather than ==, so NaN equals NaN while 0.0 differs from
					// -0.0; the same holds for the double case below.
					return (f1.compareTo( f2 ) == 0);
				}								
				
				case DOUBLE:
				{
					Double d1 = DTM.literal2Number( Double.class, lit1 );
					Double d2 = DTM.literal2Number( Double.class, lit2 );
					
					return (d1.compareTo( d2 ) == 0);
				}
				
				case BIG_INTEGER:
				{
					BigInteger bi1 = DTM.literal2Number( BigInteger.class, lit1 );
					BigInteger bi2 = DTM.literal2Number( BigInteger.class, lit2 );
					
					return (bi1.compareTo( bi2 ) == 0);
				}
				
				case BIG_DECIMAL:
				{
					BigDecimal bd1 = DTM.literal2Number( BigDecimal.class, lit1 );
					BigDecimal bd2 = DTM.literal2Number( BigDecimal.class, lit2 );
					
					// BigDecimal.compareTo ignores scale, so 2.0 and 2.00 count as equal, where
					// equals would say they differ.
					return (bd1.compareTo( bd2 ) == 0);
				}					
			}			
		}
		catch ( Exception e )
		{
			// Parse and conversion failures are rethrown with the goal text and the original
			// exception attached as cause.
			throw( new BuiltinException( "Wrong parameters for math:equalTo: " + builtin, e ) );
		}
		
		// Reached only when no case matched, such as a BYTE_ARRAY class; result is never assigned,
		// so this always throws.
		if ( result == null )
		{
			throw( new BuiltinException( 
				String.format( "Equality check for %1$s and %2$s could not be performed", lit1, lit2 ) ) );
		}

		return false;
	}
}
