/*
 * Yields prefixes ns1, ns2, ns3 and so on from a per-instance counter.
 */
package com.fenterix.sw.serial;

public class NSPrefixGenerator {

    private int _cnt;

    public String newNSPrefix() {
        ++_cnt;
        return new StringBuilder("ns").append(_cnt).toString();
    }

}
