/*
 * Base for patterns that accept a literal whose value stands in a boundary relation to a stored
 * amount, kept with an optional reference datatype in one BAD triad. matches needs the triad, then
 * the inherited literal check, then the subclass hook subclassedMatch, which subclasses route
 * through matchesAmountLiteral: a datatype clash test, value extraction, compareAmount(amount,
 * value) and analyzeComparisonResult. The fluent setters write into the existing triad and return
 * this, so a triad must exist first; the protected no-arg constructor leaves it empty for
 * subclasses that call setBad.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

public abstract class AmountPattern<T> extends LiteralPattern {

	protected BAD<T>	_bad;

	protected AmountPattern(Boundary pBoundary, T pAmount, URIRef pDt) {
		this(new BAD<T>(pBoundary, pAmount, pDt));
	}

	public URIRef getDatatype() {
		return _bad == null ? null : _bad.getRefDatatype();
	}

	public AmountPattern<T> setBoundary(Boundary pBoundary) {
		_bad.setBoundary(pBoundary);
		return this;
	}

	/**
	 * Converts the literal with the subclass's getValueFromLiteral and stores whatever that
	 * returns.
	 */
	public AmountPattern<T> setAmount(Literal pNumber) {
		_bad.setAmount(getValueFromLiteral(pNumber));
		return this;
	}

	public AmountPattern<T> setAmount(T pNumber) {
		_bad.setAmount(pNumber);
		return this;
	}

	public AmountPattern<T> setDatatype(URIRef pDatatype) {
		_bad.setRefDatatype(pDatatype);
		return this;
	}

	/**
	 * Builds JSON-like text with the boundary and amount unquoted and the datatype quoted, e.g.
	 * {"boundary":LT,"amount":5,"datatype":"..."}.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');

		sb.append('"');sb.append("boundary");sb.append('"');
		sb.append(':');

		sb.append(_bad.getBoundary());

		sb.append(',');

		sb.append('"');sb.append("amount");sb.append('"');
		sb.append(':');
		sb.append(_bad.getAmount());

		sb.append(',');
		sb.append('"');sb.append("datatype");sb.append('"');
		sb.append(':');
		sb.append('"');sb.append(_bad.getRefDatatype());sb.append('"');
		sb.append('}');

		return sb.toString();
	}

	protected AmountPattern(BAD<T> pBad) {
		_bad = pBad;
	}

	protected AmountPattern() {
	}

	public void setBad(BAD<T> pBad) {
		checkNonNull(pBad);
		_bad = pBad;
	}

	@Override
	public boolean matches(Element pElement) {
		if (_bad == null) {
			throw new IllegalStateException("No boundary-amount-(datatype) triad has been set");
		}
		// The short-circuit keeps subclassedMatch, and the asLiteral conversion, from running on
		// elements the inherited check rejects.
		return super.matches(pElement) && subclassedMatch(pElement.asLiteral());
	}

	protected abstract boolean subclassedMatch(Literal literal);

	protected boolean matchesAmountLiteral(Literal pLiteral) {
		URIRef dt = _bad.getRefDatatype();
		if (onDatatypeClash(dt, pLiteral)) {
			return false;
		}

		T valueFromLiteral = getValueFromLiteral(pLiteral);
		if (valueFromLiteral == null) {
			return false;
		}

		// The stored amount is the first operand, so the sign reads from the amount's side:
		// positive means the amount exceeds the element's value.
		final int comparisonResult = compareAmount(_bad.getAmount(), valueFromLiteral);
		return analyzeComparisonResult(_bad.getBoundary(), comparisonResult);
	}

	/**
	 * Worked case: amount 10 and value 7 give a positive result, so LT and LTE match while EQ, GT
	 * and GTE do not; LT thus means the element's value lies below the amount.
	 */
	protected boolean analyzeComparisonResult(Boundary pBoundary, int pComparisonResult) {
		boolean result = false;

		switch (pBoundary) {
			case EQ:
				result = pComparisonResult == 0;
				break;
			case LT:
				result = pComparisonResult > 0;
				break;
			case LTE:
				result = pComparisonResult >= 0;
				break;
			case GT:
				result = pComparisonResult < 0;
				break;
			case GTE:
				result = pComparisonResult <= 0;
				break;
		}

		return result;
	}

	protected URIRef getRefDatatype() {
		return _bad.getRefDatatype();
	}

	protected abstract void checkRefDatatype(URIRef pDatatype);

	protected abstract T getValueFromLiteral(Literal pLiteral);

	protected abstract int compareAmount(T pComparisonBase, T pValue);

	protected abstract boolean onDatatypeClash(URIRef pRefDatatype, Literal pLiteral);

}
