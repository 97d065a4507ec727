/*
 * Works in either direction: whichever side of the current goal is a variable is bound to the
 * negation of the literal on the other side. It classes that literal with getDatatype and negates
 * it in double, float or BigDecimal precision. It then adds the binding to the main substitution
 * list before returning true.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.math.BigDecimal;

public class Negation extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "negation";
	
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

		if ( !subject.isVariable() && !object.isVariable() )
		{
			throw( new BuiltinException( "The subject or the object of math:negation should be a variable: " + builtin ) );
		}
		
		Literal lit;
		
		Variable v;
		
		try
		{
			Literal d;
			
			// When both sides are variables, the subject is treated as the variable and the object
			// as the literal.
			if ( subject.isVariable() )
			{
				v = subject.asVariable();
				
				d = object.asLiteral();
			}
			else
			{
				v = object.asVariable();
				
				d = subject.asLiteral();
			}
			
			String c = getDatatype( d );
			
			if ( "D".equals( c ) )
			{
				Double d1 = Double.parseDouble( d.getValue() );
				
				// Negating 0.0 gives -0.0, which is bound as the text "-0.0".
				Double d2 = -d1;
				
				lit = new Literal( d2.toString(), XSD.DOUBLE );
			}
			else
			if ( "F".equals( c ) )
			{
				// Untyped values with a dot also reach this branch, so "2.5" binds
				// "-2.5"^^xsd:float.
				Float d1 = Float.parseFloat( d.getValue() );
				
				Float d2 = -d1;
				
				lit = new Literal( d2.toString(), XSD.FLOAT );
			}
			else			
			{		
				// Exact arithmetic keeps the input digits, so "10.50"^^xsd:decimal binds "-10.50"
				// and "0" stays "0".
				BigDecimal d1 = new BigDecimal( d.getValue() );
				
				// The result datatype follows the input class: double stays double, float stays
				// float, and everything else keeps its datatype, or becomes xsd:int when untyped.
				lit = new Literal( d1.negate().toString(), d.getDatatype() == null ? XSD.INT : d.getDatatype() );
			}
			
		}
		catch ( Exception e )
		{
			// An unparsable value is reported here with the parse exception as its cause.
			throw( new BuiltinException( "Wrong parameters for math:negation: " + builtin, e ) );
		}
						
		Substitution subst = new Substitution( v, lit );
		
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		
		substl.add( subst );
		
		return true;
	}
}
