/*
 * Declares prefix-to-namespace lookup and registration, where registration may fail with an
 * SWException.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.SWException;

public interface LocalNSManager {

    String getNamespaceFor(String pPrefix);

    void addPrefix(String pNamespace, String pPrefix) throws SWException;
}
