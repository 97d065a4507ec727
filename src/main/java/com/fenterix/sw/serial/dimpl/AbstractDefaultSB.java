/*
 * Drives serializers that describe one subject at a time: serialize sets up prefix mappings, then
 * calls prologue, body and epilogue in that order, turning any IOException into a
 * SerializationException. The body calls description for each subject not yet marked as described,
 * so a subclass that writes an element inline can mark it to avoid a second description.
 * indexProperties and getIterationOrder give subclasses a subject's predicates with their object
 * sets, in sorted order.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.serial.AbstractRXMLSerializerBase;
import com.fenterix.sw.serial.SerializationException;
import com.fenterix.util.SetHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractDefaultSB extends AbstractRXMLSerializerBase {

    private Set<Element> _alreadyDescribed;

    public AbstractDefaultSB() {
        _alreadyDescribed = new HashSet<Element>();
    }

    public void serialize() throws SerializationException {
        // Prefix mappings must be in place before the prologue, which in the RDF/XML subclass
        // writes them out.
        setPrefixMappings();
        try {
            prologue();
            body();
            epilogue();
        }
        catch(IOException ioex) {
            throw new SerializationException(ioex);
        }
    }

    protected void body() throws SerializationException, IOException {
        for(Element e : getModel().get(TriplePos.SUBJECT)) {
            if(alreadyDescribed(e)) {
                continue;
            }
            description(e);
        }
    }

    protected abstract void prologue() throws SerializationException, IOException;

    protected abstract void epilogue() throws SerializationException, IOException;

    protected abstract void description(Element pElement) throws SerializationException, IOException;

    protected void markAsDescribed(Element pElement) {
        _alreadyDescribed.add(pElement);
    }

    protected boolean alreadyDescribed(Element pElement) {
        return _alreadyDescribed.contains(pElement);
    }

    //subclasses may override this to change the order of the properties
    protected List<Element> getIterationOrder(SetHashMap<Element, Element> pIndex) {
        List<Element> properties = new ArrayList<Element>(pIndex.keySet());
        // Sorting uses Element's natural ordering, so the output does not follow the index's own
        // iteration order.
        Collections.sort(properties);
        return properties;
    }

    protected SetHashMap<Element, Element> indexProperties(final Element pElement) {
        SetHashMap<Element, Element> index = new SetHashMap<Element, Element>(5);
        Collection<Triple> triples = getModel().find(pElement, null, null);
        for(Triple t : triples) {
            // With content-based matching on, find can return triples whose subject is not equal
            // to pElement; these are skipped so the index covers only this element.
            if(getModel().isContentBasedMatchingEnabled() && !t.getSubject().equals(pElement)) {
                continue;
            }
            index.put(t.getPredicate(), t.getObject());
        }
        return index;
    }
}
