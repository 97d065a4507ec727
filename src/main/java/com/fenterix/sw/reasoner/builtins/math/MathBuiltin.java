package com.fenterix.sw.reasoner.builtins.math;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 *	A super class for all other math builtins
 */
 
public abstract class MathBuiltin
	implements Builtin
{
	/**	The namespace URI*/
	protected final static String NS = "http://www.w3.org/2000/10/swap/math#";

									//	from @B
	public String getBoundNS() { return NS; }

	/**
	 * One shared DatatypeMappings instance is used by all the math builtins.
	 */
	protected static final DatatypeMappings DTM = DatatypeMappings.getInstance();
				
	/**	
	 *	Returns the most comprehensive XSD type based on the order of the XSD
	 *	types ( see {@link XSDEnum#getOrder()}); missing datatypes count as int
	 */
	protected static XSDEnum getMostComprehensive( URIRef ... pDatatypes )
	{
		// Starting at INT with order 1 means a type must have an order above 1 to be chosen, and
		// unknown datatypes leave the result at INT.
		int order = 1;
		
		XSDEnum current = XSDEnum.INT;
		
		for ( URIRef datatype : pDatatypes )
		{
			// A null datatype is treated as xsd:int.
			if ( datatype == null ) datatype = XSD.INT;
			
			XSDEnum xEnum = XSDEnum.lookup( datatype );
			
			if ( xEnum != null ) 
			{
				int newOrder = xEnum.getOrder();
				
				if ( newOrder > order )
				{
					order = newOrder;
					
					current = xEnum;
				}
			}
		}
		
		return current;
	}	

	/**
	 *	Returns "D" for double, "F" for float (or untyped values containing a dot)
	 *	and "I" for everything else
	 */
	protected static String getDatatype( Literal literal )
	{
		URIRef dt = literal.getDatatype();		

		if ( dt == null ) 
		{
			String s = literal.getValue();
			if ( s.contains( "." ) ) return "F";
 	
			return "I";
		}

		if ( dt.equals( XSD.DOUBLE ) ) return "D";	
 	
		if ( dt.equals( XSD.FLOAT ) ) return "F";
 	
		return "I";
	}


	protected static String getHighest( String c1, String c2 )
	{
		if ( "D".equals( c1 ) || "D".equals( c2 ) ) return "D";
		
		if ( "F".equals( c1 ) || "F".equals( c2 ) ) return "F";	
		
		return "I";
	}	

	public static void main( String [] pArgs )
	{
		try
		{
		System.out.println( "Double and int: " + getMostComprehensive( XSD.DOUBLE, XSD.INT ) );
		System.out.println( "Long and int: " + getMostComprehensive( XSD.LONG, XSD.INT ) );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
				
	}
}
