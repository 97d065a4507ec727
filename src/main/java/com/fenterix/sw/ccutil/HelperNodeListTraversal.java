package com.fenterix.sw.ccutil;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleMatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An Iterator that iterates over the helper nodes of an rdf:list, that is
 * realized as a chain of helper nodes linked by rdf:rest.
 * Note that this implementation does NOT support the remove() method
 * and will throw an UnsupportedOperationException
 */
public class HelperNodeListTraversal implements Iterator<Element> {

    private ListIterator<Element> _li;

    public HelperNodeListTraversal(TripleMatcher pModel, Element pStart) {
        // The node list is built eagerly here, so later changes to the model are not seen by this
        // iterator.
        final List<Element> elements = new ArrayList<Element>(5);
        Element currentNode = pStart;
        while(true) {
            // Only one rdf:rest triple per node is followed; a missing one ends the chain.
            final Triple t = pModel.findOne(MutablePattern.newSP(currentNode, RDF.REST));
            if (t == null) {
                break;
            }
            currentNode = t.getObject();
            // Stopping on a return to the start node keeps a cyclic chain from looping forever;
            // neither the start node nor rdf:nil is ever returned.
            if(pStart.equals(currentNode) ||
                    RDF.NIL.equals(currentNode)) {
                break;
            }
            elements.add(currentNode);
        }
        _li = elements.listIterator();
    }

    public boolean hasNext() {
        return _li.hasNext();
    }

    public Element next() {
        return _li.next();
    }

    public void remove() {
        throw new UnsupportedOperationException("Removal is not supported by helper node rdf:list traversals");
    }
}
