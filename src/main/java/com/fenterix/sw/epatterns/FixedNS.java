package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Element;

/**
 * Element pattern matching fixed NS
 *
 * As its parent {@link URIRefPattern}, this class checks an
 * element for being a URI Reference, and additionally for a matching NS component.
 *
 * Fully unmutable.
 */
public class FixedNS extends URIRefPattern{

    /**
     * Namespace component of respective URI Reference
     */
    private String _ns;

    /**
     * Constructor
     * @param pNs namespace component of respective URI Reference
     */
    public FixedNS(final String pNs) {
        super();
        // Rejecting null here keeps matches free of null checks on the namespace.
        checkNonNull(pNs);
        _ns = pNs;
    }

    @Override
    public boolean matches(final Element pElement) {
        // The parent check runs first, so asURIRef is only reached for elements that are URI
        // references; null elements fail there too.
        return super.matches(pElement) && _ns.equals(pElement.asURIRef().getNS());
    }
}
