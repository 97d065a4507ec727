/*
 * Supplies RangePattern with calendar hooks: literals convert to XMLGregorianCalendar via
 * DatatypeMappings, values order by XMLGregorianCalendar.compare, and the datatype rules are those
 * of DatePattern.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

import javax.xml.datatype.XMLGregorianCalendar;

public class DateRangePattern extends RangePattern<XMLGregorianCalendar> {

	@Override
	protected void checkRefDatatype(URIRef pDT) {
		if (pDT != null && ! DatatypeMappings.getInstance().isGregorianCalendar(pDT)) {
			throw new IllegalArgumentException("Datatype " + pDT + " does not match XML gregorian calendar");
		}
	}

	@Override
	protected int compareAmount(XMLGregorianCalendar pComparisonBase, XMLGregorianCalendar pValue) {
		return pComparisonBase.compare(pValue);
	}

	@Override
	protected XMLGregorianCalendar getValueFromLiteral(Literal pLiteral) {
		return  DatatypeMappings.getInstance().literal2GC(pLiteral, pLiteral.getDatatype());
	}

	/**
	 * No reference datatype means no clash; with one set, an untyped or differently typed literal
	 * clashes.
	 */
	@Override
	protected boolean onDatatypeClash(URIRef pRefDatatype, Literal pLiteral) {
		URIRef dt = pLiteral.getDatatype();
		return pRefDatatype != null
				&& (dt != null && ! pRefDatatype.equals(dt)
					|| dt == null);
	}
}
