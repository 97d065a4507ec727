/*
 * Supplies RangePattern with Duration hooks: literals convert through
 * DatatypeMappings.literal2Duration, values order by Duration.compare, and the reference datatype
 * may only be null or XSD.DURATION.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import javax.xml.datatype.Duration;

public class DurationRangePattern extends RangePattern<Duration> {
	/**
	 * Ignores the reference datatype: a literal clashes unless its datatype equals XSD.DURATION.
	 */
	@Override
	protected boolean onDatatypeClash(URIRef pRefDatatype, Literal pLiteral) {
		return ! XSD.DURATION.equals(pLiteral.getDatatype());
	}

	@Override
	protected void checkRefDatatype(URIRef pDatatype) {
		if (pDatatype != null && ! pDatatype.equals(XSD.DURATION)) {
			throw new IllegalArgumentException("Invalid reference datatype: " + pDatatype);
		}
	}

	@Override
	protected int compareAmount(Duration pComparisonBase, Duration pValue) {
		return pComparisonBase.compare(pValue);
	}

	@Override
	protected Duration getValueFromLiteral(Literal pLiteral) {
		return DatatypeMappings.getInstance().literal2Duration(pLiteral);
	}
}
