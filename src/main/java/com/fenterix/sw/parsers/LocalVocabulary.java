/*
 * Indexes URIRef objects by their full URI string, so a resource already registered can be found
 * again. The two-argument lookup simply concatenates namespace and local name, for example a
 * namespace ending in '#' plus 'type'. The URI overload looks up its toString form.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.sesame.util.uri.URI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LocalVocabulary {

    private Map<String, URIRef> _uriRefs;

    public LocalVocabulary() {
        _uriRefs = new HashMap<String, URIRef>();
    }

    public void registerURIRef(URIRef pResource) {
        // A later registration with the same URI replaces the earlier entry.
        _uriRefs.put(pResource.getURI(), pResource);
    }

    public void registerURIRefs(Collection<URIRef> pResources) {
        for (URIRef uriR : pResources) registerURIRef(uriR);
    }

    public URIRef get(String pNamespace, String pLocalName) {
        return _uriRefs.get(pNamespace + pLocalName);
    }

    public URIRef get(String pURI) {
        return _uriRefs.get(pURI);
    }

    public URIRef get(URI pURI) {
        return _uriRefs.get(pURI.toString());
    }
}
