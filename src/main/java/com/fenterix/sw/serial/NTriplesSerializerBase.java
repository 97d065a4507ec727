/*
 * Writes the model's triples in N-Triples form: each triple is its three elements, each followed
 * by a space, then a period and a space, plus a newline when pretty. Blank nodes become _:label,
 * URI references are wrapped in angle brackets, and literals are quoted with their text escaped by
 * EncodeHelper.ntEscape, followed by @lang or ^^datatype. Element containers have no direct
 * N-Triples form, so the first triple that mentions one also collects the triples that spell it
 * out, and those are serialized recursively right after it. Namespace prefixes are not used, so
 * prefix mapping does nothing.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NTriplesSerializerBase extends AbstractSerializerBase {

    /**
     * Holds the containers already expanded, so each container's describing triples are emitted
     * once per instance; it also ends recursion, since those triples name the container again as
     * their subject.
     */
    private Set<Element> _alreadyExploredContainers;

    public NTriplesSerializerBase() {
        _alreadyExploredContainers = new HashSet<Element>(5);
    }

    @Override
    public void serialize() throws SerializationException {
        try {
            serializeTriples(getModel().getTriples());
        }
        catch(IOException ioex) {
            throw new SerializationException(ioex);
        }
    }

    @Override
    protected boolean isMTStrValidAsPrefix() {
        return false;
    }

    @Override
    protected void prefixMapping(final String pNS, final String pPrefix) throws IOException {
        //do nothing
    }

    /**
     * A fresh collector per call keeps each nesting level apart: triples found while writing
     * hidden triples are flushed by the deeper call, and the collector is cleared after each
     * triple so no hidden triple is written twice.
     */
    private void serializeTriples(Collection<Triple> pTriples) throws IOException, SerializationException {
        Collection<Triple> hiddenTripleCollector = new ArrayList<Triple>();
        for(Triple t : pTriples) {
            serializeTriple(t, hiddenTripleCollector);
            if(!hiddenTripleCollector.isEmpty()) {
                serializeTriples(hiddenTripleCollector);
                hiddenTripleCollector.clear();
            }
        }
    }

    private void serializeTriple(Triple pTriple, Collection<Triple> pHiddenTripleCollector) throws IOException, SerializationException {
        // Walks the positions in TriplePos declaration order, which sets the column order of each
        // output line.
        for(TriplePos pos : TriplePos.values()) {
            serializeElement(pTriple.getElementAt(pos), pHiddenTripleCollector);
            whitespace();
        }
        getWriter().write('.');
        whitespace();
        if(isPretty()) {
            getWriter().write('\n');
        }
    }

    private void serializeElement(final Element pElementAt, Collection<Triple> pHiddenTripleCollector) throws IOException, SerializationException {
        switch (pElementAt.getElementType()) {
            case BLANK_NODE:
                getWriter().write('_');
                getWriter().write(':');
                getWriter().write(getLabelFor(pElementAt.asBlankNode()));
                break;
            case LITERAL:
                final Literal l = pElementAt.asLiteral();
                getWriter().write('\"');
                write(l.getValue());
                getWriter().write('\"');
                switch (l.getLiteralType()) {
                    case LANG:
                        getWriter().write('@');
                        getWriter().write(l.getLang());
                        break;
                    case DATATYPE:
                        getWriter().write('^');
                        getWriter().write('^');
                        write(l.getDatatype().toString());
                        break;
                }
                break;
            case URI_REF:
                getWriter().write('<');
                write(pElementAt.asURIRef().getURI());
                getWriter().write('>');
                break;
        }
        switch (pElementAt.getArtifactType()) {
            case PLAIN:
                //do nothing
                break;
            case ELEMENT_CONTAINER:
                // The container is marked before its triples are generated, so when the hidden
                // triple whose subject is this container is written, this branch is skipped and
                // recursion stops.
                if (!_alreadyExploredContainers.contains(pElementAt)) {
                    _alreadyExploredContainers.add(pElementAt);
                    final ElementContainer ec = pElementAt.asElementContainer();
                    switch (ec.getContainerType()) {
                        case LIST:
                            // For a list L of [a, b] this yields L rdf:first a, L rdf:rest _:b1,
                            // _:b1 rdf:first b, _:b1 rdf:rest rdf:nil, with a fresh blank node for
                            // every link but the last.
                            Element inode = pElementAt;
                            //write [...] $inode rdf:type rdf:List
                            if (ec.isEmpty()) {
                                // An empty list yields only its rdf:type triple, and the break
                                // leaves the LIST case.
                                pHiddenTripleCollector.add(new BasicTriple(pElementAt, RDF.TYPE, RDF.LIST));
                                break;
                            }
                            Iterator<Element> elements = ec.getElements().iterator();
                            while (elements.hasNext()) {
                                //write [...]$inode$ rdf:first $nextSEM
                                pHiddenTripleCollector.add(new BasicTriple(inode, RDF.FIRST, elements.next()));
                                Element aux = elements.hasNext() ? new BlankNode() : RDF.NIL;
                                //write [...]$node rdf:rest $aux
                                pHiddenTripleCollector.add(new BasicTriple(inode, RDF.REST, aux));
                                inode = aux;
                            }
                            break;
                        case ALT:
                        case BAG:
                        case SEQ:
                            if (ec.isEmpty()) {
                                //write [...] $node rdf:type ( rdf:Alt | rdf:Bag | rdf:Seq )
                                pHiddenTripleCollector.add(new BasicTriple(pElementAt, RDF.TYPE, ec.getMatchingRDFType()));
                                break;
                            }
                            // Each getCMP call gives the next membership property, so the members'
                            // iteration order decides which property each one gets.
                            final SequenceCMPGenerator cmpgen = new SequenceCMPGenerator();
                            for (Element e : ec.getElements()) {
                                //write [...] $node $nextCMP $SEM
                                pHiddenTripleCollector.add(new BasicTriple(pElementAt, cmpgen.getCMP(), e));
                            }
                            break;
                    }
                }
                break;
            // Artifact types other than PLAIN and ELEMENT_CONTAINER abort serialization.
            default:
                throw new SerializationException("Yet not implemented");
        }
    }

    /**
     * Literal text and URIs pass through ntEscape before they reach the writer.
     */
    private void write(String pStr) throws IOException {
        EncodeHelper.ntEscape(pStr, getWriter());
    }

    private void whitespace() throws IOException {
        getWriter().write(' ');
    }
}
