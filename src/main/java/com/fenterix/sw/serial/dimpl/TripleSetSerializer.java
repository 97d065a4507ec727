/*
 * Writes a triple set as '{ s p o . ... }' in a Turtle-like form, without prefix statements.
 * serialize walks the set's triples and writes each term plainly. A nested triple set goes through
 * a fresh serializer that shares the model, namespace mapping and writer. A container seen for the
 * first time is written as its node, while the triples that spell out its members are collected.
 * The collected triples are written right after the triple that introduced them, through the same
 * path and with a shared set of expanded containers, so each container is expanded once.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.epatterns.ContainerPattern;
import com.fenterix.sw.serial.AbstractSerializerBase;
import com.fenterix.sw.serial.SerializationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TripleSetSerializer extends AbstractSerializerBase {
	
	public static final char[] SINGLE_QUOTE = {'\"'};
	public static final char[] TRIPLE_QUOTE = {'\"', '\"', '\"'};
	
	private TripleSet _tripleSet;
	/**
	 * Matches rdf:type triples whose subject is any container; it finds the types that members
	 * already imply.
	 */
	private MutablePattern _redundantTPattern;
	
	public TripleSetSerializer(TripleSet pTripleSet) {
		this._tripleSet = pTripleSet;
		_redundantTPattern = new MutablePattern();
		_redundantTPattern.setCombination(TriplePos.SUBJECT, ContainerPattern.INSTANCE);
		_redundantTPattern.setCombination(TriplePos.PREDICATE, RDF.TYPE);
	}
	
	public void serialize() throws SerializationException {
		setPrefixMappings();
		try {
			getWriter().write('{');
			whitespace();
			// Containers already expanded; one set is shared through all recursion for this triple
			// set, while a nested set gets its own serializer and its own set.
			Set<Element> containers = new HashSet<Element>(3);
			for (int i = 0; i < _tripleSet.size(); i++) {
				serialize(_tripleSet.get(i), containers);
			}
			getWriter().write('}');
			whitespace();
		} catch (IOException ioex) {
			throw new SerializationException(ioex);
		}
	}
	
	private void writeEOS() throws IOException {
		getWriter().write('.');
		whitespace();
	}
	
	protected boolean isMTStrValidAsPrefix() {
		return true;
	}
	
	protected void prefixMapping(String pNS, String pPrefix) 
	throws IOException {}
	
	private void serialize(Triple pTriple, Set<Element> pContainers) 
	throws IOException, SerializationException {
		Element aux;
		// The rdf:type statement of a non-empty container is implied by its members
		if (_redundantTPattern.matches(pTriple)) {
			ElementContainer ec = pTriple.getSubject().asElementContainer();
			// An empty container keeps its type triple, as nothing else would show its kind; a
			// type other than the matching one is kept as well.
			if (!ec.isEmpty()) if (pTriple.getObject().equals(ec.getMatchingRDFType())) return;
		}
		// Member triples of containers first seen in this triple, written after its '.'.
		List<Triple> collector = new ArrayList<Triple>(3);
		// Positions are written in TriplePos order, each followed by a space.
		for (TriplePos pos : TriplePos.values()) {
			aux = pTriple.getElementAt(pos);
			switch (aux.getArtifactType()) {
			case TRIPLE_SET:
				serializeTripleSet(aux);
				break;
			case ELEMENT_CONTAINER:
				if (!pContainers.contains(aux)) {
					// Recorded before expansion, so the collected member triples, whose subject is
					// this container, write it as a plain reference.
					pContainers.add(aux);
					serializeElementContainer(aux, collector);
					break;
				}
				// containers already expanded are written as plain references
			default:
				writePlainElement(aux);
			}
			whitespace();
		}
		writeEOS();
		// Collected triples pass through this same method, so containers among their members are
		// expanded in turn.
		for (Triple t : collector) serialize(t, pContainers); 
	}

	private void serializeTripleSet(Element pAux) 
	throws SerializationException {
		// The nested set gets its own braces, written by a new serializer that shares this one's
		// writer, model and namespace mapping.
		TripleSetSerializer tss = new TripleSetSerializer(pAux.asTripleSet());
		tss.setModel(getModel());
		tss.setNSM(getNSM());
		tss.setWriter(getWriter());
		tss.serialize();
	}

	/**
	 * Writes the container's term, or rdf:nil for an empty blank list, and adds to pCollector the
	 * triples that describe it.
	 */
	private void serializeElementContainer(Element pAux,
			Collection<Triple> pCollector) 
	throws IOException, SerializationException {
		ElementContainer ec = pAux.asElementContainer();
		switch (ec.getContainerType()) {
		case LIST:
		{
			// An empty blank list is just rdf:nil; an empty named list needs an rdf:type rdf:List
			// triple to say what it is.
			if (ec.isEmpty()) {
				if (ec.isBlankNode()) writePlainElement(RDF.NIL);
				else {
					writePlainElement(ec);
					pCollector.add(new BasicTriple(ec, RDF.TYPE, RDF.LIST));
				}
			}
			else {
				writePlainElement(ec);
				Element head = ec, intermediate;
				int size = ec.size(), limit = size-1;
				// For example, members m0 and m1 give 'ec rdf:first m0', 'ec rdf:rest _:b', '_:b
				// rdf:first m1' and '_:b rdf:rest rdf:nil', with a fresh blank node linking each
				// pair.
				for (int i = 0; i < size; i++) {
					pCollector.add(new BasicTriple(head, RDF.FIRST, ec.get(i)));
					intermediate = (i != limit) ? new BlankNode() : RDF.NIL;
					pCollector.add(new BasicTriple(head, RDF.REST, intermediate));
					head = intermediate;
				}
			}
			break;
		}
		default:
		{
			writePlainElement(ec);
			// An empty non-list container gets its matching type triple; otherwise each member
			// gets one membership triple from a generator created for this container alone.
			if (ec.isEmpty()) pCollector.add(
					new BasicTriple(ec, RDF.TYPE, ec.getContainerType().getMatchingRDFType()));
			else {
				SequenceCMPGenerator gen = new SequenceCMPGenerator();
				for (int i = 0; i < ec.size(); i++) {
					pCollector.add(new BasicTriple(ec, gen.getCMP(), ec.get(i)));
				}
			}
		}
		}
	}
	
	private void whitespace() throws IOException {
		getWriter().write(' ');
	}
	
	private void writePlainElement(Element pElement) 
	throws IOException, SerializationException {
		switch (pElement.getElementType()) {
		case BLANK_NODE: writeAsPlainBN(pElement); break;
		case LITERAL: literal(pElement.asLiteral()); break;
		case URI_REF: writeAsURIRef(pElement); break;
		}
	}
	
	/**
	 * Variables print as '?label' and other blank nodes as '_:label', followed by a space.
	 */
	private void writeAsPlainBN(Element pElement) throws IOException {
		if (pElement.isVariable()) writeAnonVariable(pElement);
		else getWriter().write("_:" + getLabelFor(pElement.asBlankNode()));
		whitespace();
	}
	
	protected void writeAnonVariable(Element pElement) throws IOException {
		getWriter().write('?');
		getWriter().write(getLabelFor(pElement.asBlankNode()));
	}
	
	protected void writeAsURIRef(Element pElement) 
	throws IOException, SerializationException {
		URIRef uriR = pElement.asURIRef();
		// A URI with no local name, such as an ontology's <...#>, has no qname form.
		getWriter().write(uriR.getLocalName().length() == 0 ? "<" + uriR.getURI() + ">" : asQName(uriR));
		whitespace();
	}
	
	/**
	 * Uses the same quoting and escaping as TTLSerializerBase: triple quotes when the value holds
	 * a newline or a double quote, and backslashes doubled before quotes are escaped.
	 */
	protected void literal(Literal pLiteral) throws IOException {
		char[] quote;
		String value = pLiteral.getValue();
		int nli = value.indexOf('\n');
		int dqi = value.indexOf('"');
		quote = nli == -1 && dqi == -1 ? SINGLE_QUOTE : TRIPLE_QUOTE;
		getWriter().write(quote);
		getWriter().write(value.replace("\\", "\\\\").replace("\"", "\\\""));
		getWriter().write(quote);
		switch (pLiteral.getLiteralType()) {
		case LANG: 
			getWriter().write('@');
			getWriter().write(pLiteral.getLang());
			break;
		case DATATYPE:
			getWriter().write('^');
			getWriter().write('^');
			getWriter().write(pLiteral.getDatatype().toString());
			break;
		}
		whitespace();
	}

}
