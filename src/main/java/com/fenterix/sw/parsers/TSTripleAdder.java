/*
 * Forwards every added triple to the TripleSet given at construction, building a BasicTriple first
 * when the subject, predicate and object arrive separately; getTripleSet returns that same set, so
 * callers see the additions there.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;

import java.util.List;

public class TSTripleAdder implements TripleAdder {
    private TripleSet _tripleSet;
    public TSTripleAdder(TripleSet pTripleSet)
    {
        _tripleSet = pTripleSet;
    }
    public void add(Triple pTriple)
    {
        _tripleSet.add ( pTriple);
    }
    public void add(Element s, Element p, Element o)
    {
        add ( new BasicTriple(s, p, o));
    }
    public void add(List<Triple> pTriples)
    {
        _tripleSet.add ( pTriples);
    }
    public TripleSet getTripleSet()
    {
        return _tripleSet;
    }
}
