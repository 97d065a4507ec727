/*
 * Matches literals that DatatypeMappings converts to the stored boolean value. The inherited
 * literal check runs first, and a literal that cannot be converted, giving a null result, never
 * matches.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Element;

public class BooleanPattern extends LiteralPattern {

	private boolean _value;
	/**
	 * Whether datatypes on literals should be ignored.
	 */
	private boolean _ignoreDT;

	public BooleanPattern(boolean pValue) {
		this(pValue, false);
	}

	public BooleanPattern(boolean pValue, boolean pIgnoreDT) {
		_value = pValue;
		_ignoreDT = pIgnoreDT;
	}

	@Override
	public boolean matches(Element pElement) {
		if (super.matches(pElement)) {
			// _ignoreDT is passed through so the mapping decides whether the literal's datatype
			// counts.
			Boolean result = DatatypeMappings.getInstance().literal2Boolean(pElement.asLiteral(), _ignoreDT);
			return result != null && result.booleanValue() == _value;
		}
		return false;
	}
}
