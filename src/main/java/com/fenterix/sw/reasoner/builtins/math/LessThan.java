/*
 * Tests whether the subject literal is numerically less than the object literal, returning false
 * when either side is not a literal. It classes each value with getDatatype and getHighest as
 * double, float or other, then compares in that precision. The other case parses both values as
 * BigDecimal.
 */
package com.fenterix.sw.reasoner.builtins.math;

import java.math.BigDecimal;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class LessThan extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "lessThan";
	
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

		if ( (subject.getElementType() != ElementType.LITERAL) ||
			 (object.getElementType()  != ElementType.LITERAL) )
		{
			return false;
		}
		
		try
		{
			String c1 = getDatatype( subject.asLiteral() );		
			
			String v1 = subject.asLiteral().getValue();		
			
			String c2 = getDatatype( object.asLiteral() );		
			
			String v2 = object.asLiteral().getValue();		
			
			String c3 = getHighest( c1, c2 );		
			
			// Double wins over float, so "1.5"^^xsd:float against a double literal is compared as
			// two doubles.
			if ( "D".equals( c3 ) )
			{
				Double f1 = Double.parseDouble( v1 );
				
				Double f2 = Double.parseDouble( v2 );
				
				// The < test on unboxed values is false whenever NaN is involved.
				if ( f1 < f2 ) return true;

				return false;
			}
			
			if ( "F".equals( c3 ) )
			{
				Float f1 = Float.parseFloat( v1 );
				
				Float f2 = Float.parseFloat( v2 );
				
				if ( f1 < f2 ) return true;

				return false;
			}
			
			// Ints, longs, decimals and untyped values without a dot come here and are compared
			// exactly, so "1" against "1.0"^^xsd:decimal is not less.
			BigDecimal f1 = new BigDecimal( v1 );
			
			BigDecimal f2 = new BigDecimal( v2 );
			
			if ( f1.compareTo( f2 ) >= 0 ) return false;

			return true;
		}
		catch ( Exception e )
		{
			throw( new BuiltinException( "Wrong parameters for math:lessThan: " + builtin, e ) );
		}
	}
}
