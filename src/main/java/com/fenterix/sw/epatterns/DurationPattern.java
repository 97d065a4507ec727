/*
 * Amount pattern over Duration values whose reference datatype is fixed to XSD.DURATION: the
 * constructors store it, getRefDatatype returns it and setDatatype throws. Literals are converted
 * by DatatypeMappings.literal2Duration and compared with Duration.compare.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import javax.xml.datatype.Duration;

public class DurationPattern extends AmountPattern<Duration> {

	public DurationPattern() {
		super(new BAD<Duration>(null, null, XSD.DURATION));
	}

	@Override
	protected URIRef getRefDatatype() {
		return XSD.DURATION;
	}

	@Override
	public DurationPattern setDatatype(URIRef pDatatype) {
		throw new UnsupportedOperationException("Duration patterns have a fixed reference datatype of xsd:duration");
	}

	/**
	 * Accepts an untyped literal or one typed XSD.DURATION and stores its converted value; the
	 * conversion does not read the triad, so it can run before setBad installs one.
	 */
	public DurationPattern(Boundary pBoundary, Literal pDuration) {
		checkNonNull(pBoundary);
		checkNonNull(pDuration);

		if (pDuration.hasDatatype() && ! XSD.DURATION.equals(pDuration.getDatatype())) {
			throw new IllegalArgumentException(String.format("Provided amount literal %1$s displays a non-duration datatype",
					pDuration.getDatatype()));
		}
		setBad(new BAD<Duration>(pBoundary, getValueFromLiteral(pDuration), XSD.DURATION));
	}

	public DurationPattern(Boundary pBoundary, Duration pAmount) {
		super(pBoundary, pAmount, XSD.DURATION);
	}

	@Override
	protected boolean subclassedMatch(Literal literal) {
		return matchesAmountLiteral(literal);
	}

	/**
	 * The reference argument is ignored; any literal whose datatype differs from XSD.DURATION
	 * counts as a clash.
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
