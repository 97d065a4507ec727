/*
 * Matches literals that pass the inherited literal check and whose literal type is DATATYPE.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.LiteralType;

public class DatatypePattern extends LiteralPattern {

	@Override
	public boolean matches(Element pElement) {
		return super.matches(pElement) && pElement.asLiteral().getLiteralType() == LiteralType.DATATYPE;
	}
}
