package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

/**
 * Element pattern matching fixed local name
 *
 * As its parent {@link URIRefPattern}, this class checks an
 * element for being a URI Reference, and additionally for a matching local name component.
 *
 * Fully unmutable.
 */
public class FixedLocalName extends URIRefPattern {

    /**
     * Local name component of respective URI Reference
     */
    private String _localName;

    /**
     * Constructor
     * @param pLocalName local name component of respective URI Reference
     */
    public FixedLocalName(final String pLocalName) {
        super();
        checkNonNull(pLocalName);
        _localName = pLocalName;
    }

    @Override
    public boolean matches(final Element pElement) {
        return super.matches(pElement) && _localName.equals(pElement.asURIRef().getLocalName());
    }
}
