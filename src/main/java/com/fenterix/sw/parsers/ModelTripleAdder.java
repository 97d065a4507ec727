/*
 * Adapts a Model to the TripleAdder interface; single triples, element triples and lists all go
 * straight to the wrapped model.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;

import java.util.List;

public class ModelTripleAdder implements TripleAdder {

    private Model _model;

    public ModelTripleAdder(Model pModel) {
        _model = pModel;
    }

    public void add(Triple pTriple) {
        _model.add(pTriple);
    }

    public void add(Element s, Element p, Element o) {
        // The three elements are wrapped in a BasicTriple in subject, predicate, object order.
        add(new BasicTriple(s, p, o));
    }

    public void add(List<Triple> pTriples) {
        _model.add(pTriples);
    }
}
