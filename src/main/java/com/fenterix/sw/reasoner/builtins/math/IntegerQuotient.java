/*
 * Binds the object variable of the current goal to the integer quotient of the two numbers in the
 * subject list. The subject must be a two-element list and the object a variable. Both values are
 * parsed as doubles whatever their datatype, divided, truncated to a long and bound as an xsd:long
 * literal through the main substitution list.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

public class IntegerQuotient extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "integerQuotient";
	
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
			throw( new BuiltinException( "The subject of math:integerQuotient should be a list: " + builtin ) );
		}
		
		List<Element> l = subject.asElementContainer().getElements();
		
		if ( (l.size() != 2) )
		{
			throw( new BuiltinException( "The subject of math:integerQuotient should be a list of size 2: " + builtin ) );
		}
		
		if ( !object.isVariable() )
		{
			throw( new BuiltinException( "The object of math:integerQuotient should be a variable: " + builtin ) );
		}
		
		Literal lit;
		
		try
		{
			// Parsing through double ignores the literal datatype, so quotients of longs above
			// 2^53 are computed on rounded values.
			Double d1 = Double.parseDouble( l.get( 0 ).asLiteral().getValue() );
			Double d2 = Double.parseDouble( l.get( 1 ).asLiteral().getValue() );
			
			// The quotient is truncated toward zero: 7/2 gives 3, and -7/2 gives -3. Division by
			// zero gives Infinity, which the cast clamps to Long.MAX_VALUE.
			Long d = (long) ( d1 / d2 );
			
			// Because of the long cast above, 0/0 (NaN) binds "0" and -7/0 binds Long.MIN_VALUE.
			lit = new Literal( d.toString(), XSD.LONG );
		}
		catch ( Exception e )
		{
			throw( new BuiltinException( "Wrong parameters for math:integerQuotient: " + builtin, e ) );
		}
						
		Substitution subst = new Substitution( object.asVariable(), lit );
		
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		
		// The binding goes into the shared main list, and the goal always succeeds once parsing
		// has passed.
		substl.add( subst );
		
		return true;
	}
}
