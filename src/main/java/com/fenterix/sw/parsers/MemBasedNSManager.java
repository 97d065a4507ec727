/*
 * Tracks in memory which prefixes each namespace is known by, and one preferred prefix for each
 * namespace. A namespace may hold several prefixes, but check refuses to bind a prefix that
 * already belongs to another namespace. The PreferredPrefixPolicy decides how addPrefix and
 * setPreferredPrefix update the preference. FIRST keeps the first prefix seen and LAST keeps the
 * latest. FIXED records only explicitly set preferences and falls back to a registered prefix on
 * lookup.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.SWException;
import com.fenterix.util.SetHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MemBasedNSManager implements NamespaceManager {

    private static final String NL = System.getProperty("line.separator");

    private PreferredPrefixPolicy _policy;

    /**
     * Namespace to its set of prefixes; getNamespaceFor scans every set linearly, so prefix lookup
     * grows with the number of bindings.
     */
    private SetHashMap<String, String> _mappings;

    /**
     * Namespace to its single preferred prefix, filled according to _policy.
     */
    private Map<String, String> _preferred;

    public MemBasedNSManager(PreferredPrefixPolicy pPolicy) {
        _policy = pPolicy;
        init();
    }

    public Set<String> dumpNamespaces() {
        // Returns a new set, so callers cannot change the namespace keys through it.
        return new HashSet<String>(_mappings.keySet());
    }

    public Set<String> dumpPrefixes() {
        return _mappings.values();
    }

    public String getPreferredPrefix(String pNamespace) {
        String prefix = _preferred.get(pNamespace);
        // Under FIXED, addPrefix never fills _preferred, so a namespace without an explicit
        // preference answers with whichever prefix its set yields first; under other policies the
        // result stays null.
        if (prefix == null && _policy == PreferredPrefixPolicy.FIXED) {
            Set<String> prefixes = _mappings.get(pNamespace);
            if (prefixes != null && !prefixes.isEmpty())
                prefix = prefixes.iterator().next();
        }
        return prefix;
    }

    public PreferredPrefixPolicy getPreferredPrefixPolicy() {
        return _policy;
    }

    public Set<String> getPrefixes(String pNamespace) {
        return _mappings.get(pNamespace);
    }

    public String logNamespaces() {
        StringBuilder sb = new StringBuilder();
        for (String ns : _mappings.keySet()) {
            sb.append(ns).append(':').append(' ').
               append(_mappings.get(ns)).append(' ').append(NL);
        }
        return sb.toString();
    }

    /**
     * Drops both the prefix set and the preference, so those prefixes can then be bound to other
     * namespaces.
     */
    public void remove(String pNamespace) {
        _mappings.remove(pNamespace);
        _preferred.remove(pNamespace);
    }

    public void reset() {
        _mappings.clear();
        _preferred.clear();
    }

    public void setPreferredPrefix(String pNamespace, String pPrefix)
                                   throws SWException {
        check(pNamespace, pPrefix);

        // Cases fall through. FIRST and FIXED store only when no preference exists yet, while LAST
        // always overwrites, and the prefix goes into _mappings only when stored. Example under
        // FIRST: setting 'ex' and then 'e' for one namespace keeps 'ex' preferred and never
        // records 'e'.
        switch (_policy) {
            case FIRST :
            case FIXED : {
                if (_preferred.containsKey(pNamespace)) break;
            }
            case LAST : {
                _preferred.put(pNamespace, pPrefix);
                _mappings.put(pNamespace, pPrefix);
            }
        }
    }

    public void addPrefix(String pNamespace, String pPrefix) throws SWException {
        check(pNamespace, pPrefix);

        _mappings.put(pNamespace, pPrefix);

        // Falls through: FIRST records the prefix as preferred only if none is set, LAST always
        // replaces it, and other policies, FIXED included, leave _preferred untouched.
        switch (_policy) {
            case FIRST : {
                if (_preferred.containsKey(pNamespace)) break;
            }
            case LAST : {
                _preferred.put(pNamespace, pPrefix);
            }
        }
    }

    public String getNamespaceFor(String pPrefix) {
        // Returns the first namespace whose set holds the prefix, or null; check keeps each added
        // prefix under one namespace, so scan order does not change the answer.
        for (String ns : _mappings.keySet()) {
            for (String prefix : _mappings.get(ns)) {
                if (prefix.equals(pPrefix)) return ns;
            }
        }
        return null;
    }

    private void init() {
        _preferred = new HashMap<String, String>(5);
        _mappings  = new SetHashMap<String, String>(3);
    }

    private void check(String pNamespace, String pPrefix)
                       throws SWException {
        // Rebinding a prefix to the namespace that already owns it passes, so repeated adds are
        // harmless; binding it to a different namespace throws.
        String owner = getNamespaceFor(pPrefix);
        if (owner != null && !pNamespace.equals(owner))
            throw new SWException(
                "Illegal attempt to map '" + pNamespace + "' to '" + pPrefix +
                "', which is already registered with ns " + owner);
    }
}
