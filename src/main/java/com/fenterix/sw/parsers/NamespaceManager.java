/*
 * Extends prefix lookup with a full registry: several prefixes per namespace, one preferred prefix
 * chosen under a PreferredPrefixPolicy, removal, reset, and listing or logging of the bindings.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.SWException;

import java.util.Set;

public interface NamespaceManager extends LocalNSManager {

    PreferredPrefixPolicy getPreferredPrefixPolicy();

    void remove(String pNamespace);

    void reset();

    void setPreferredPrefix(String pNamespace, String pPrefix) throws SWException;

    String getPreferredPrefix(String pNamespace);

    Set<String> getPrefixes(String pNamespace);

    String logNamespaces();

    Set<String> dumpNamespaces();

    Set<String> dumpPrefixes();
}
