/*
 * Keeps a per-instance map from prefix to namespace, seeded at construction with five well-known
 * RDF-related prefixes. Lookups read that map directly. addPrefix first rejects a missing
 * namespace, then refuses to rebind a prefix already tied to a different namespace. A new prefix,
 * or a repeat of an existing pair, is accepted.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.SWException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalNSManagerImpl implements LocalNSManager {

    /**
     * Mutable backing map filled by the static block below; only its read-only view,
     * DEFAULT_MAPPINGS, is exposed.
     */
    private static Map<String, String> HOLDER = new HashMap<String, String>(5);
    public static final Map<String, String> DEFAULT_MAPPINGS;

    static {
        // Initialize the default mappings
        HOLDER.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        HOLDER.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
        HOLDER.put("owl", "http://www.w3.org/2002/07/owl#");
        HOLDER.put("xsd", "http://www.w3.org/2001/XMLSchema#");
        HOLDER.put("log", "http://www.w3.org/2000/10/swap/log#");

        DEFAULT_MAPPINGS = Collections.unmodifiableMap(HOLDER);
    }

    private Map<String, String> _mappings;

    public LocalNSManagerImpl() {
        _mappings = new HashMap<String, String>(3);
        loadBasicMappings();
    }

    public String getNamespaceFor(String pPrefix) {
        return _mappings.get(pPrefix);
    }

    public void addPrefix(String pNamespace, String pPrefix) throws SWException {
        // A null or empty namespace is rejected here; the prefix is not validated.
        if (nullOrMT(pNamespace))
            throw new IllegalArgumentException(
                    "Invalid parameters: ns --" + pNamespace + "--, prefix --" + pPrefix + "--");

        check(pPrefix, pNamespace);
        _mappings.put(pPrefix, pNamespace);
    }

    private void check(String pPrefix, String pNamespace)
                       throws SWException {
        String owner = getNamespaceFor(pPrefix);
        // Example: with the defaults loaded, mapping 'rdf' to any other URI throws, while mapping
        // 'rdf' to its current URI passes and the following put changes nothing.
        if (owner != null && !pNamespace.equals(owner))
            throw new SWException(
                "Illegal attempt to map '" + pNamespace + "' to '" + pPrefix +
                "', which is already registered with ns " + owner);
    }

    private static boolean nullOrMT(String pNamespace) {
        return (pNamespace == null || pNamespace.length() == 0);
    }

    private void loadBasicMappings() {
        // Copies the shared defaults into this instance's own map, so later additions affect only
        // this instance.
        _mappings.putAll(DEFAULT_MAPPINGS);
        for (String ns : DEFAULT_MAPPINGS.keySet())
            _mappings.put(ns, DEFAULT_MAPPINGS.get(ns));
    }
}
