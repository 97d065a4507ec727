/*
 * Binds the object variable of the current goal to the number of elements in the subject list. The
 * subject must be a list and the object a variable, otherwise a BuiltinException is raised. The
 * count is added to the main substitution list and the goal always succeeds.
 */
package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

public class MemberCount extends MathBuiltin
{
	/**	Stores this builtins own name/local*/
	private static final String LN = "memberCount";
	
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
			throw( new BuiltinException( "The subject of math:memberCount should be a list: " + builtin ) );
		}
		
		List<Element> l = subject.asElementContainer().getElements();
		
		if ( !object.isVariable() )
		{
			throw( new BuiltinException( "The object of math:memberCount should be a variable: " + builtin ) );
		}
		
		// The count is a literal built without a datatype argument, so an empty list binds "0" and
		// a three-member list binds "3".
		Literal lit = new Literal( Integer.toString( l.size() ) );
						
		Substitution subst = new Substitution( object.asVariable(), lit );
		
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		
		substl.add( subst );
		
		return true;
	}
}
