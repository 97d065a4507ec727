/*
 * Maps each general sheet directive to the URI reference it is written with, and maps back through
 * lookup, which returns null for a URI reference that belongs to no constant.
 */
package com.fenterix.sw.reasoner.sheet;

import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.builtins.SW;

import java.util.HashMap;
import java.util.Map;

/**
 * General sheet directives for N3 presentation, each associated with its URI reference.
 * 
 */

public enum SheetParams
{
    SHPREFIX (SW.SHPREFIX),  
    SHFILE   (SW.SHFILE),    
    SHOWL    (SW.SHOWL),
    SHSTYLE  (SW.SHSTYLE);    
    
    private URIRef _URIRef;

    SheetParams(URIRef pURIRef)
    {
        _URIRef = pURIRef;
        // Registration goes through the nested holder because an enum constructor may not read the
        // enum's own static fields; the holder's map is initialized on first use, during the first
        // constant's construction.
        TableHolder.TABLE.put(pURIRef, this);
    }

    public URIRef getURIRef()
    {
        return _URIRef;
    }

    public static SheetParams lookup(URIRef pURIRef)
    {
        return TableHolder.TABLE.get(pURIRef);
    }

    private static class TableHolder 
    {
        static Map<URIRef, SheetParams> TABLE = new HashMap<URIRef, SheetParams>();
        static void put(URIRef pURIRef, SheetParams pOWLC)
        {
            TABLE.put(pURIRef, pOWLC);
        }
    }
}
