/*
 * Writes the model as RDF/XML. The prologue emits the XML declaration, a DOCTYPE holding one
 * prefixMapping per namespace, and the root element with an xmlns attribute per prefix; the
 * epilogue closes that root. Each subject becomes one element named after its first non-blank URI
 * type, or rdf:Description, carrying rdf:about or rdf:nodeID, its properties in sorted order and,
 * for containers, their members. Container values that are the subject of no statement are nested
 * inline under the property and marked described, so the body does not describe them again.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.serial.SerializationException;
import com.fenterix.util.SetHashMap;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RXMLSerializerBase extends AbstractDefaultSB {

    @Override
    protected void description(Element pElement) throws SerializationException, IOException {
        // typeOrDescr must run before properties: it opens the element and removes the type used
        // as element name from the index, so that type is not written again as an rdf:type
        // property; aux is kept to close the same element.
        SetHashMap<Element, Element> index = indexProperties(pElement);
        List<Element> properties = getIterationOrder(index);
        URIRef aux = typeOrDescr(properties, index);
        subject(pElement);
        properties(properties, index);
        if(pElement.isElementContainer()) {
            markAsDescribed(pElement);
            ElementContainer ec = pElement.asElementContainer();
            Element auxType = ec.getContainerType().getMatchingRDFType();
            // An empty container has no members to show its kind, so an rdf:type of the matching
            // container type is added unless the element name or an existing rdf:type already
            // states it.
            if(ec.isEmpty() && !ec.getContainerType().getMatchingRDFType().equals(aux) && !index.containsValue(RDF.TYPE, auxType)) {
                property(RDF.TYPE, Collections.singleton(auxType));
            }
            writeElementContainer(ec);
        }
        closeElement(aux);
    }

    private void writeElementContainer(ElementContainer pEc) throws SerializationException, IOException {
        if(pEc.isList()) {
            // For [a, b, c]: rdf:first a, then rdf:rest holding an rdf:Description with rdf:first
            // b, then rdf:rest holding another rdf:Description with rdf:first c and an empty
            // rdf:rest pointing to rdf:nil; the closing loop then ends the two nested pairs. An
            // empty list writes nothing.
            final int limit = pEc.size() - 1;
            for(int i = 0; i < pEc.size(); i++) {
                property(RDF.FIRST, Collections.singleton(pEc.get(i)));
                openElement(RDF.REST);
                if(i != limit) {
                    closeOpeningElement(false);
                    openElement(RDF.DESCRIPTION);
                    closeOpeningElement(false);
                }
                else {
                    writeAttr(asQName(RDF.RESOURCE), asEntityRef(RDF.NIL));
                    closeOpeningElement(true);
                }
            }
            // Runs size minus one times, once per rdf:Description opened for a non-last item.
            for(int i = 1; i < pEc.size(); i++) {
                closeElement(RDF.DESCRIPTION);
                closeElement(RDF.REST);
            }
        }
        else {
            // Other containers write each member under the next membership property from the
            // generator, in element order.
            SequenceCMPGenerator gen = new SequenceCMPGenerator();
            for(Element item : pEc.getElements()) {
                property(gen.getCMP(), Collections.singleton(item));
            }
        }
    }

    private void subject(Element pElement) throws SerializationException, IOException {
        if(pElement.isBlankNode()) {
            writeAttr(asQName(RDF.NODE_ID), getLabelFor(pElement.asBlankNode()));
        }
        else {
            writeAttr(asQName(RDF.ABOUT), asEntityRef(pElement.asURIRef()));
        }
        // Passing false leaves the element open for its properties; true, as used elsewhere,
        // writes an empty element.
        closeOpeningElement(false);
    }

    private void properties(final List<Element> pOrder, SetHashMap<Element, Element> pIndex) throws SerializationException, IOException {
        for(Element property : pOrder) {
            property(property.asURIRef(), pIndex.get(property));
        }
    }

    private void property(final URIRef pProperty, final Set<Element> pValues) throws SerializationException, IOException {
        for(Element value : pValues) {
            openElement(pProperty);
            // Inline nesting happens only once per container and only when it is the subject of no
            // statement; otherwise the body describes it and here only a reference is written.
            if(value.isElementContainer() && !alreadyDescribed(value) && !subjectOfAtLeast1Stmnt(value)) {
                markAsDescribed(value);
                ElementContainer ec = value.asElementContainer();
                closeOpeningElement(false);
                // An empty container becomes a self-closing element named by its container type; a
                // non-empty one becomes an rdf:Description holding its members.
                openElement(ec.isEmpty() ? ec.getContainerType().getMatchingRDFType() : RDF.DESCRIPTION);
                writeAttr(ec.isBlankNode() ? asQName(RDF.NODE_ID) : asQName(RDF.ABOUT),
                          ec.isBlankNode() ? getLabelFor(value.asBlankNode()) : asEntityRef(value.asURIRef()));
                if(ec.isEmpty()) {
                    closeOpeningElement(true);
                }
                else {
                    closeOpeningElement(false);
                    writeElementContainer(ec);
                    closeElement(RDF.DESCRIPTION);
                }
                closeElement(pProperty);
                continue;
            }
            switch(value.getElementType()) {
                case BLANK_NODE:
                    writeAttr(asQName(RDF.NODE_ID), getLabelFor(value.asBlankNode()));
                    closeOpeningElement(true);
                    break;
                case LITERAL:
                    writeLiteral(value.asLiteral());
                    closeElement(pProperty);
                    break;
                case URI_REF:
                    writeAttr(asQName(RDF.RESOURCE), asEntityRef(value.asURIRef()));
                    closeOpeningElement(true);
                    break;
            }
        }
    }

    private void writeLiteral(final Literal pLiteral) throws IOException, SerializationException {
        switch(pLiteral.getLiteralType()) {
            case DATATYPE:
                writeAttr(asQName(RDF.DATATYPE), pLiteral.getDatatype().getURI());
                break;
            case LANG:
                writeAttr("xml:lang", pLiteral.getLang());
                break;
        }
        closeOpeningElement(false);
        String txt = pLiteral.getValue();
        // indexOf returns -1 for each absent character, so the sum is -3 only when none of '>',
        // '<', '&' occurs; for "a<b" it is -1 + 1 + -1 = -1 and the text goes into CDATA.
        final boolean containsCData = ((((txt.indexOf('>') + txt.indexOf('<')) + txt.indexOf('&')) != -3));
        if(containsCData) {
            getWriter().write("<![CDATA[");
        }
        //a "]]>" inside the text must not end the CDATA section
        getWriter().write(containsCData ? txt.replace("]]>", "]]]]><![CDATA[>") : txt);
        if(containsCData) {
            getWriter().write("]]>");
        }
        _ignoreNewLine = true;
    }

    //returns the URI for the subject <code>rdf:type</code> if exists, or <code>rdf:Description</code> otherwise 
    //Side effect<pre>:
    //for properties != rdf:type -> noop
    //if URIRefs(rdf:type) == 0 -> noop
    //if URIRefs(rdf:type) == 1 -> removes the triple with the URI
    //if URIRefs(rdf:type) >  1 -> removes one triple with a given URI
    //</pre>
    private URIRef typeOrDescr(List<Element> pOrder, SetHashMap<Element, Element> pIndex) throws SerializationException, IOException {
        URIRef descrOrType;
        if(pOrder.contains(RDF.TYPE)) {
            Set<Element> types = pIndex.get(RDF.TYPE);
            // The first non-blank type in the set's iteration order becomes the element name. Any
            // other types stay as rdf:type properties.
            descrOrType = RDF.DESCRIPTION;
            for(Element type : types) {
                if(!type.isBlankNode()) {
                    descrOrType = type.asURIRef();
                    pIndex.remove(RDF.TYPE, descrOrType);
                    break;
                }
            }
            // rdf:type leaves the iteration order once its last value has become the element name,
            // so properties skips it.
            if(!pIndex.containsKey(RDF.TYPE)) {
                pOrder.remove(RDF.TYPE);
            }
        }
        else {
            descrOrType = RDF.DESCRIPTION;
        }
        // The opening tag stays open so subject can add rdf:about or rdf:nodeID.
        openElement(descrOrType);
        return descrOrType;
    }

    private boolean subjectOfAtLeast1Stmnt(Element pElement) {
        return getModel().contains(MutablePattern.newX(TriplePos.SUBJECT, pElement));
    }

    @Override
    protected void prologue() throws SerializationException, IOException {
        getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        if(isPretty()) {
            newLine();
        }
        getWriter().write("<!DOCTYPE ");
        getWriter().write(asQName(RDF.DOC));
        getWriter().write(" [");
        if(isPretty()) {
            newLine();
        }
        // The xmlns values written below are entity references &prefix;, which XML requires to be
        // declared in this DOCTYPE section.
        for(String ns : _prefixMappings.keySet()) {
            prefixMapping(ns, getPrefixFor(ns));
        }
        getWriter().write("]>");
        openElement(RDF.DOC);
        Map<String, String> prefixMappings = getPrefixMappings();
        for(String ns : prefixMappings.keySet()) {
            final String aux = prefixMappings.get(ns);
            writeAttr("xmlns:" + aux, "&" + aux + ';');
        }
        closeOpeningElement(false);
    }

    @Override
    protected void epilogue() throws SerializationException {
        // Wrapped because this override declares only SerializationException.
        try {
            closeElement(RDF.DOC);
        }
        catch(IOException e) {
            throw new SerializationException(e);
        }
    }

}
