/*
 * Amount pattern over XMLGregorianCalendar values read from literals through DatatypeMappings. A
 * literal matches when its datatype does not clash with the reference datatype and its calendar
 * value meets the boundary against the stored date.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

import javax.xml.datatype.XMLGregorianCalendar;

public class DatePattern extends AmountPattern<XMLGregorianCalendar> {
	/**
	 * Leaves boundary, amount and datatype empty; boundary and amount have to be set before
	 * matching, which compares against them.
	 */
	public DatePattern() {
		super(new BAD<XMLGregorianCalendar>(null, null, null));
	}

	/**
	 * Takes both the date and the reference datatype from the literal, so a typed literal
	 * restricts later matches to its own datatype.
	 */
	public DatePattern(Boundary pBoundary, Literal pDate) {
		this(pBoundary, DatatypeMappings.getInstance().literal2GC(pDate, pDate.getDatatype()), pDate.getDatatype());
	}

	public DatePattern(Boundary pBoundary, XMLGregorianCalendar pAmount, URIRef pDt) {
		super(pBoundary, pAmount, pDt);
	}

	@Override
	protected boolean subclassedMatch(Literal literal) {
		return matchesAmountLiteral(literal);
	}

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
	 * A null reference datatype accepts any literal; otherwise untyped literals and differently
	 * typed ones clash.
	 */
	@Override
	protected boolean onDatatypeClash(URIRef pRefDatatype, Literal pLiteral) {
		URIRef dt = pLiteral.getDatatype();
		return pRefDatatype != null
				&& (dt != null && ! pRefDatatype.equals(dt)
					|| dt == null);
	}
}
