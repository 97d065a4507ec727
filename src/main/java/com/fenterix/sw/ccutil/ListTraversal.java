package com.fenterix.sw.ccutil;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A ListIterator that iterates over the contents of an rdf:list encompassed by the given
 * model
 * Note that this implementation does NOT support the set(), add() and remove() methods
 * and will throw an UnsupportedOperationException when invoked
 */
public class ListTraversal implements ListIterator<Element> {

    private ListIterator<Element> _li;

    /**
     * All list members are collected up front; the iterator then walks a private snapshot.
     */
    public ListTraversal(TripleMatcher pModel, Element pStart) {
        final List<Element> elements = new ArrayList<Element>(5);
        Element currentNode = pStart;
        // The start node is read before any end check, so a start of rdf:nil with no rdf:first
        // yields an empty traversal.
        do {
            Triple t = pModel.findOne(MutablePattern.newSP(currentNode, RDF.FIRST));
            if(t == null) {
                // invalid data
                break;
            }
            // The member is kept even when the following rdf:rest is missing, so a truncated list
            // still returns what was read.
            elements.add(t.getObject());

            t = pModel.findOne(MutablePattern.newSP(currentNode, RDF.REST));
            if (t == null) {
                // invalid data
                break;
            }

            // Reaching the start node again ends the loop, which keeps a cyclic list from
            // repeating.
            currentNode = t.getObject();
        } while ((!pStart.equals(currentNode)) &&
                (!RDF.NIL.equals(currentNode)));
        // the collected elements are served through a wrapped Java ListIterator
        _li = elements.listIterator();
    }

    public boolean hasNext() {
        return _li.hasNext();
    }

    public Element next() {
        return _li.next();
    }

    public boolean hasPrevious() {
        return _li.hasPrevious();
    }

    public Element previous() {
        return _li.previous();
    }

    public int nextIndex() {
        return _li.nextIndex();
    }

    public int previousIndex() {
        return _li.previousIndex();
    }

    /**
     * The snapshot does not mirror the model, so mutations through this iterator are rejected.
     */
    public void set(Element o) {
        throw new UnsupportedOperationException();
    }

    public void add(Element o) {
        throw new UnsupportedOperationException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
