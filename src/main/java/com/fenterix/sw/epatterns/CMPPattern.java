/*
 * Narrows the inherited URI reference match by a CMPType: FULL_CMP and SEQ defer to
 * SequenceCMPGenerator's isCMP and isSeqCMP tests, while LI needs equality with RDF.LI. The three
 * static instances, one per type, can be shared, and the constructor rejects a null type so
 * hashCode can rely on it.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.URIRef;

public class CMPPattern extends URIRefPattern {

	private CMPType _type;
	public static final ElementPattern FULL_CMP = new CMPPattern(CMPType.FULL_CMP);
	public static final ElementPattern LI = new CMPPattern(CMPType.LI);
	public static final ElementPattern SEQ = new CMPPattern(CMPType.SEQ);

	public CMPPattern(CMPType pType) {
		checkNonNull(pType);
		_type = pType;
	}

	@Override
	public boolean matches(Element pElement) {
		// check and asURIRef run only after the inherited check accepts the element.
		return super.matches(pElement) && check(pElement.asURIRef());
	}

	private boolean check(URIRef pURIRef) {
		boolean result = false;

		switch (_type) {
			case FULL_CMP:
				result = SequenceCMPGenerator.isCMP(pURIRef);
				break;
			case LI:
				result = RDF.LI.equals(pURIRef);
				break;
			case SEQ:
				result = SequenceCMPGenerator.isSeqCMP(pURIRef);
				break;
		}

		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		CMPPattern that = (CMPPattern) o;

		if (_type != that._type) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + _type.hashCode();
		return result;
	}
}
