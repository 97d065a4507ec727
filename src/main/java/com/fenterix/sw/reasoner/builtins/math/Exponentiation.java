package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Builtin math:exponentiation, which binds the object variable to the first list element raised to
 * the second.
 */
public class Exponentiation extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "exponentiation";
	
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

		if ( !subject.isElementContainer() )
		{
			throw( new BuiltinException( "The subject of math:exponentiation should be a list: " + builtin ) );
		}
		
		// The subject must be a two-element list of base and exponent, and the object must be an
		// unbound variable.
		List<Element> l = subject.asElementContainer().getElements();
		
		if ( (l.size() != 2) )
		{
			throw( new BuiltinException( "The subject of math:exponentiation should be a list of size 2: " + builtin ) );
		}
		
		if ( !object.isVariable() )
		{
			throw( new BuiltinException( "The object of math:exponentiation should be a variable: " + builtin ) );
		}
		
		// asLiteral is called before the try block, so a non-literal list member fails here and is
		// not reported as "Wrong parameters".
		Literal lit1 = l.get( 0 ).asLiteral();
		Literal lit2 = l.get( 1 ).asLiteral();			
		
		XSDEnum xe;
		Literal result = null;
		
		try
		{				
			// The widest of the two datatypes picks the parse type; integers with a non-negative
			// exponent are computed exactly, the other cases with Math.pow in double precision.
			xe = getMostComprehensive( lit1.getDatatype(), lit2.getDatatype() );
						
			Number res = null;
			
			switch ( xe.getJavaClass() )
			{
				case BYTE:
				{
					Byte b1 = DTM.literal2Number( Byte.class, lit1 );
					Byte b2 = DTM.literal2Number( Byte.class, lit2 );
					
					// Math.pow returns a double that is boxed as Double, so res is a
					// Double here.
					res = Math.pow( b1.byteValue(), b2.byteValue() );
					
					break;
				}
				
				case SHORT:
				{
					Short s1 = DTM.literal2Number( Short.class, lit1 );
					Short s2 = DTM.literal2Number( Short.class, lit2 );
					
					
					res = Math.pow( s1.shortValue(), s2.shortValue() );
						
					break;
				}
					
				case INT:
				{
					Integer i1 = DTM.literal2Number( Integer.class, lit1 );
					Integer i2 = DTM.literal2Number( Integer.class, lit2 );
					
					res = Math.pow( i1.intValue(), i2.intValue() );
					BigInteger p = exactPow( BigDecimal.valueOf( i1 ), BigDecimal.valueOf( i2 ) );
					if ( p != null )
					{
						res = p.bitLength() < 32 ? Integer.valueOf( p.intValue() ) : p;
					}
					
					break;
				}
					
				case LONG:
				{
					Long l1 = DTM.literal2Number( Long.class, lit1 );
					Long l2 = DTM.literal2Number( Long.class, lit2 );
					
					res = Math.pow( l1.longValue(), l2.longValue() );
					BigInteger p = exactPow( BigDecimal.valueOf( l1 ), BigDecimal.valueOf( l2 ) );
					if ( p != null )
					{
						res = p.bitLength() < 64 ? Long.valueOf( p.longValue() ) : p;
					}
					
					break;
				}	
				
				case FLOAT:
				{
					Float f1 = DTM.literal2Number( Float.class, lit1 );
					Float f2 = DTM.literal2Number( Float.class, lit2 );
					
					res = Math.pow( f1.floatValue(), f2.floatValue() );
					
					break;
				}								
				
				case DOUBLE:
				{
					Double d1 = DTM.literal2Number( Double.class, lit1 );
					Double d2 = DTM.literal2Number( Double.class, lit2 );
					
					res = Math.pow( d1, d2 );
					
					break;
				}
				
				case BIG_INTEGER:
				// Other than exact integer powers, big values are reduced to double, so precision is lost
				// beyond about 15 to 17 significant digits, and huge values become Infinity.
				case BIG_DECIMAL:
				{
					BigDecimal bd1 = DTM.literal2Number( BigDecimal.class, lit1 );
					BigDecimal bd2 = DTM.literal2Number( BigDecimal.class, lit2 );
					
					res = Math.pow( bd1.doubleValue(), bd2.doubleValue() );
					BigInteger p = exactPow( bd1, bd2 );
					if ( p != null && xe.getJavaClass() == JavaEnum.BIG_INTEGER )
					{
						res = p;
					}
					
					break;
				}					
			}		
			
			if ( res != null )
			{
				// DTM chooses the datatype of the result literal from the runtime type of res.
				result = DTM.toTypedLiteral( res );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw( new BuiltinException( "Wrong parameters for math:exponentiation: " + builtin, e ) );
		}
		
		if ( result == null )
		{
			throw( new BuiltinException( 
				String.format( "Exponentiation %1$s exponent %2$s could not be performed", l.get( 0 ), l.get( 1 ) ) ) );
		}
						
		// The result is added to the main substitution list, which is how the variable gets bound
		// for the rest of inference.
		Substitution subst = new Substitution( object.asVariable(), result );
		
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		
		substl.add( subst );
		
		return true;
	}
	
	/**
	 *	The exact power of an integral base to an integral exponent from 0 to Integer.MAX_VALUE, or
	 *	null for other values and for powers beyond the range of a double.
	 */
	private static BigInteger exactPow( BigDecimal pBase, BigDecimal pExp )
	{
		try
		{
			BigInteger base = pBase.toBigIntegerExact();
			int exp = pExp.intValueExact();
			
			if ( exp >= 0 && !Double.isInfinite( Math.pow( pBase.doubleValue(), exp ) ) )
			{
				return base.pow( exp );
			}
		}
		catch ( ArithmeticException e )
		{
		}
		return null;
	}
}
