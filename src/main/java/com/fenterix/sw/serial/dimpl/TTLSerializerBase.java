/*
 * Writes an RDF model as Turtle text, one statement per subject that is described. description
 * asks subject and bnSubject how to write a subject, or whether to skip it. properties, property
 * and object then write its predicate and object lists, choosing for each object between an inline
 * [ ] block, a ( ) collection, a _: label or a plain reference. prologue must run first: it writes
 * the @prefix lines and, for an extended model, fills the container list that
 * enclosingContainersCount reads. Containers met as objects that cannot be written inline are
 * queued in _pending and get their own statements right after the current one.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.ccutil.ListTraversal;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleMatcher;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.parsers.TransformationMethods;
import com.fenterix.sw.serial.SerializationException;
import com.fenterix.util.SetHashMap;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TTLSerializerBase 
extends AbstractDefaultSB {
	
	/**
	 * What description must still do after subject returns. SKIP writes nothing more, not even the
	 * '.', because the node appears inline elsewhere. SKIP_PROPERTIES means the subject and its
	 * content are already out and only the '.' remains. AVANTI means the subject term is out and
	 * its property list follows.
	 */
	protected static enum Description {
		SKIP,
		SKIP_PROPERTIES,
		AVANTI
	}
	
	/**
	 * Delimiters used by literal; the triple form lets a value hold newlines and quotes.
	 */
	public static final char[] SINGLE_QUOTE = {'\"'};
	public static final char[] TRIPLE_QUOTE = {'\"', '\"', '\"'};
	
	/**
	 * All element containers of an extended model, ordered top-down by prologue; it stays null for
	 * other models, so enclosingContainersCount may run only on extended models.
	 */
	private List<Element> _containers;
	/**
	 * Containers referenced as objects that need a statement of their own; uriRObject and
	 * collectionHeadObject fill it, and serializePending drains it.
	 */
	private Set<Element> _pending;
	
	public TTLSerializerBase() {
		_pending = new HashSet<Element>();
	}
	
	protected boolean isMTStrValidAsPrefix() {
		return true;
	}
	
	protected void prefixMapping(String pNS, String pPrefix) throws IOException {
		getWriter().write("@prefix ");
		getWriter().write(pPrefix);
		getWriter().write(": <");
		getWriter().write(pNS);
		getWriter().write(">");
		whitespace();
		writeEOS();
	}
	
	protected void prologue() 
	throws SerializationException, IOException {
		// Containers are collected before any subject is written, because bnSubject and
		// collectionHeadObject consult them while writing.
		if (getModel().isExtended()) {
			_containers = 
				TransformationMethods.setContainersTopDown(
						TransformationMethods.retrieveElementContainers(getModel()));
		}
		try {
			for (String ns : _prefixMappings.keySet()) {
				prefixMapping(ns, getPrefixFor(ns));
			}
		} catch (IOException ioex) {
			throw new SerializationException(ioex);
		}
	}
	
	protected void epilogue() 
	throws SerializationException, IOException {}
	
	protected void description(Element pElement) 
	throws SerializationException, IOException {
		// index maps each predicate of pElement to its object set; properties gives the order in
		// which those predicates are written.
		SetHashMap<Element, Element> index = indexProperties(pElement);
		List<Element> properties = getIterationOrder(index);
		Description description = subject(pElement, properties, index);
		// AVANTI falls through to default after writing the properties, so AVANTI and
		// SKIP_PROPERTIES both reach the closing '.', while SKIP returns before it.
		switch (description) {
		case SKIP: return;
		case AVANTI:
			properties(properties, index);
		default:
			break;
		}
		writeEOS();
		// Containers queued while this statement was written are described after its '.', each as
		// a statement of its own.
		if (elementsPending()) {
			getWriter().flush();
			serializePending();
		}
		getWriter().flush();
	}
	
	/**
	 * Writes the subject term and returns what description must still do. A URI container has its
	 * members written at once as predicate-object pairs, so the caller writes no further
	 * properties.
	 */
	protected Description subject(Element pElement, List<Element> pProperties, 
		SetHashMap<Element, Element> pIndex) 
	throws IOException, SerializationException {
		Description result = null;
		if (pElement.isBlankNode()) result = bnSubject(pElement, pProperties, pIndex);
		else {
			result = Description.AVANTI;
			writeAsURIRef(pElement);
			if (pElement.isElementContainer()) {
				explicitElementContainer(pElement, pProperties, pIndex);
				betweenPredicates();
				result = Description.SKIP_PROPERTIES;
			}
		}
		return result;
	}
	
	/**
	 * Chooses the form of a blank subject from how often it is an object. Referenced once, or in
	 * an extended model held by exactly one container, it is written inline at that place, so
	 * SKIP. Unreferenced, it is written without a label as [ ... ] or ( ... ). Referenced two or
	 * more times, it gets a _: label and AVANTI lets its properties follow.
	 */
	protected Description bnSubject(Element pElement, List<Element> pProperties, 
		SetHashMap<Element, Element> pIndex) 
	throws IOException, SerializationException {
		Description pDescription = Description.AVANTI;
		// In a plain model the later nodes of an rdf:first/rdf:rest chain are written inside the
		// head's ( ... ) and never as subjects.
		if (isIntermediateNodeInCollectionLadder(pElement)) {
			pDescription = Description.SKIP;
		}
		else {
			switch (asObjectCount(pElement)) {
			case 0: 
				if (getModel().isExtended() == false) {
					if (pElement.isTripleSet()) writeTripleSet(pElement);
					else {
						selfDescribingBN(pElement, pProperties, pIndex);
						pDescription = Description.SKIP_PROPERTIES;
					}
				}
				else switch (enclosingContainersCount(pElement)) {
				case 0:
				    switch (pElement.getArtifactType()) {
				    case ELEMENT_CONTAINER:
				    case PLAIN:
					    selfDescribingBN(pElement, pProperties, pIndex);
					    pDescription = Description.SKIP_PROPERTIES;
					    break;
					case TRIPLE_SET:
				        writeTripleSet(pElement);
				        break;
					case VARIABLE:
				        writeAsPlainBN(pElement);
					}
				    break;
				// Held by exactly one container: written inline where that container lists its
				// members.
				case 1: pDescription = Description.SKIP; break;
				// Held by several containers: labelled, so each container can refer to it.
				default: writeAsPlainBN(pElement); break;
				}
				break;
			case 1: pDescription = Description.SKIP; break;
			// Referenced two or more times, or on a reference cycle as asObjectCount reports: only
			// the label is written here, and the AVANTI result makes description write its
			// properties.
			default: writeAsPlainBN(pElement); break;
			}
		}
		return pDescription;
	}
	
	/**
	 * Turtle has no syntax for triple sets, so this class throws for every one reached as a
	 * subject or an object.
	 */
	protected void writeTripleSet(Element pElement) 
	throws IOException, SerializationException {
		throw new UnsupportedOperationException("Triple sets are not serializable in TTL");
	}
	
	/**
	 * Writes an unreferenced blank node without a label. A list head becomes '( ... )' followed by
	 * its remaining properties. Any other node becomes '[ ... ]' with one property kept outside
	 * the brackets, so a predicate follows ']'. Precondition: pProperties is not empty, since
	 * otherwise remove(-1) throws IndexOutOfBoundsException.
	 */
	private void selfDescribingBN(Element pBN, List<Element> pProperties, SetHashMap<Element, Element> pIndex) 
	throws IOException, SerializationException {
		if (isHeadInCollectionLadder(pBN)) {
			// Drop the rdf:type rdf:List statement of the head unless it is the only property
			// or other types are declared as well.
			pIndex.remove(RDF.TYPE, RDF.LIST);
			if (!pIndex.containsKey(RDF.TYPE) && !pIndex.isEmpty()) pProperties.remove(RDF.TYPE);
			else pIndex.put(RDF.TYPE, RDF.LIST);
			// The parentheses already express rdf:first and rdf:rest, so both are taken out of the
			// list and the index before the other properties are written.
			writeAnonCollection(pBN);
			pProperties.remove(RDF.FIRST);
			pProperties.remove(RDF.REST);
			pIndex.remove(RDF.FIRST);
			pIndex.remove(RDF.REST);
			properties(pProperties, pIndex);
		}
		else {
			startAnonBlankNode();
			// rdf:type is preferred as the property outside the brackets; without it, the last
			// property in iteration order is used. For example, properties [p, rdf:type, q] give
			// '[ p ... ; q ... ] rdf:type ...'.
			int floatingPropIndex = pProperties.indexOf(RDF.TYPE);
			if (floatingPropIndex == -1) floatingPropIndex = pProperties.size()-1;
			Element fp = pProperties.remove(floatingPropIndex);
			Set<Element> values = pIndex.remove(fp);
			if (pBN.isElementContainer()) explicitElementContainer(pBN, pProperties, pIndex);
			else properties(pProperties, pIndex);
			endAnonBlankNode();
			property(fp, values);
		}
	}
	
	private void serializePending() 
	throws IOException, SerializationException {
		// Writing one pending container can queue more, so the set is checked again each round
		// instead of being iterated once.
		while (elementsPending()) {
			Element e = _pending.iterator().next();
			_pending.remove(e);
			writePlainElement(e);
			explicitElementContainer(e, null, null);
			writeEOS();
		}
		_pending.clear();
	}
	
	private boolean elementsPending() {
		return !_pending.isEmpty();
	}

	/**
	 * Writes a container's members as predicate-object pairs of a node whose term is already
	 * written, then its other properties. A list becomes nested rdf:first/rdf:rest blocks; any
	 * other container uses one membership property per member from a fresh SequenceCMPGenerator.
	 * Passing null for pProperties and pIndex makes it index the node itself.
	 */
	protected void explicitElementContainer(Element pElement, List<Element> pProperties,
			SetHashMap<Element, Element> pIndex) 
	throws IOException, SerializationException {
		// Marked before the members are written, so uriRObject and collectionHeadObject do not
		// queue this container again on the way.
		markAsDescribed(pElement);
		int limit;
		ElementContainer ec = pElement.asElementContainer();
		if (ec.isList()) {
			limit = ec.size()-1;
			// For example, three members give 'rdf:first a ; rdf:rest [ rdf:first b ; rdf:rest [
			// rdf:first c ; rdf:rest rdf:nil ] ]': each member but the last opens one '[', and the
			// last member closes them all.
			for (int i = 0; i < ec.size(); i++) {
				writeAsURIRef(RDF.FIRST);
				object(ec.get(i));
				betweenPredicates();
				writeAsURIRef(RDF.REST);
				if (i != limit) startAnonBlankNode();
				else {
					writeAsURIRef(RDF.NIL);
					for (int j = 0; j < i; j++) endAnonBlankNode();
				}
			}
		}
		else {
			SequenceCMPGenerator gen = new SequenceCMPGenerator();
			limit = ec.size()-1;
			for (int i = 0; i < ec.size(); i++) {
				property(gen.getCMP(), Collections.singleton(ec.get(i)));
				if (i != limit) betweenPredicates();
			}
		}
		// limit is -1 only for an empty container; with no members its kind would not show, so its
		// rdf:type is written explicitly.
		if (limit == -1) property(RDF.TYPE, Collections.singleton(ec.getMatchingRDFType()));
		if (pIndex == null) pIndex = indexProperties(pElement);
		if (pProperties == null) pProperties = getIterationOrder(pIndex);
		// The matching type is dropped from the remaining properties, since the members imply it
		// or it was just written; other rdf:type values stay.
		pIndex.remove(RDF.TYPE, ec.getMatchingRDFType());
		if (!pIndex.containsKey(RDF.TYPE)) {
			pIndex.remove(RDF.TYPE);
			pProperties.remove(RDF.TYPE);
		}
		if (!pProperties.isEmpty()) {
			betweenPredicates();
			properties(pProperties, pIndex);
		}
	}
	
	/**
	 * Writes each predicate in list order with its objects from pIndex, separated by ';', with no
	 * separator before the first or after the last.
	 */
	protected void properties(List<Element> pProperties, SetHashMap<Element, Element> pIndex) 
	throws SerializationException, IOException {
		Element aux;
		Iterator<Element> pi = pProperties.iterator();
		while (pi.hasNext()) {
			aux = pi.next();
			property(aux, pIndex.get(aux));
			if (pi.hasNext()) betweenPredicates();
		}
	}
	
	/**
	 * Objects of one predicate are separated by ',' in the iteration order of pValues.
	 */
	protected void property(Element pProperty, Set<Element> pValues) 
	throws SerializationException, IOException {
		writePlainElement(pProperty);
		Iterator<Element> vi = pValues.iterator();
		while (vi.hasNext()) {
			object(vi.next());
			if (vi.hasNext()) betweenObjects();
		}
	}

	private void object(Element pElement) 
	throws SerializationException, IOException {
		switch (pElement.getElementType()) {
		case LITERAL: literal(pElement.asLiteral()); break;
		case BLANK_NODE: bnObject(pElement); break;
		case URI_REF: uriRObject(pElement); break;
		}
	}

	private void uriRObject(Element pElement) 
	throws IOException, SerializationException {
		writeAsURIRef(pElement);
		// A named container cannot be described in object position, so in an extended model it is
		// queued for its own statement unless it is already written.
		if (getModel().isExtended() && pElement.isElementContainer()) 
			if (!alreadyDescribed(pElement)) markAsPending(pElement);
	}

	private void bnObject(Element pElement) 
	throws IOException, SerializationException {
		switch (pElement.getArtifactType()) {
		case TRIPLE_SET:
			writeTripleSet(pElement);
			break;
		default:
			nonTSObject(pElement);
		}
	}

	/**
	 * A blank object referenced by at most one triple is written in place; one referenced more
	 * often gets only its label, and its description comes from its own subject statement.
	 */
	private void nonTSObject(Element pElement) 
	throws IOException, SerializationException {
		switch (asObjectCount(pElement)) {
		case 0: 
		case 1:
			if (isHeadInCollectionLadder(pElement)) collectionHeadObject(pElement);
			else plainBNObject(pElement);
			break;
		default:
			writeAsPlainBN(pElement);
		}
	}

	private void plainBNObject(Element pElement) 
	throws IOException, SerializationException {
		startAnonBlankNode();
		if (getModel().isExtended() && pElement.isElementContainer()) 
			explicitElementContainer(pElement, null, null);
		else explicitPlainBN(pElement);
		endAnonBlankNode();
	}

	private void collectionHeadObject(Element pElement) 
	throws IOException, SerializationException {
		// In an extended model, a list held by more than one container, or with triples beyond a
		// lone rdf:type rdf:List, is labelled and described separately. In a plain model, a list
		// with extra properties is written as '[ rdf:first ... ]' so those properties are kept; in
		// the remaining cases the '( ... )' form is used.
		if (getModel().isExtended() &&
			(enclosingContainersCount(pElement) > 1 || !isSubjectOfNoTriple(pElement))) {
			writeAsPlainBN(pElement);
			if (!alreadyDescribed(pElement)) markAsPending(pElement);
		}
		else if (!getModel().isExtended() && !hasOnlyListTriples(pElement)) plainBNObject(pElement);
		else writeAnonCollection(pElement);
	}
	
	/**
	 * True when every triple with pElement as subject is rdf:first, rdf:rest or rdf:type rdf:List;
	 * a node with no such triples also yields true.
	 */
	private boolean hasOnlyListTriples(Element pElement) {
		for (Triple t : getDescSource().find(MutablePattern.newX(TriplePos.SUBJECT, pElement))) {
			if (!RDF.FIRST.equals(t.getPredicate()) && !RDF.REST.equals(t.getPredicate()) &&
				!(RDF.TYPE.equals(t.getPredicate()) && RDF.LIST.equals(t.getObject()))) return false;
		}
		return true;
	}
	
	private void explicitPlainBN(Element pElement) 
	throws SerializationException, IOException {
		SetHashMap<Element, Element> index = indexProperties(pElement);
		properties(getIterationOrder(index), index);
	}

	private void markAsPending(Element pElement) {
		_pending.add(pElement);
	}

	/**
	 * True for a node that is the subject of no triple, or whose only such triple is rdf:type
	 * rdf:List.
	 */
	private boolean isSubjectOfNoTriple(Element pElement) {
		Collection<Triple> ts = getDescSource().find(MutablePattern.newX(TriplePos.SUBJECT, pElement));
		if (ts.size() == 0) return true;
		Triple t = ts.iterator().next();
		return ts.size() == 1 && RDF.TYPE.equals(t.getPredicate()) && RDF.LIST.equals(t.getObject());
	}
	
	/**
	 * Writes '( m1 m2 ... )'. In an extended model the members come from the container; otherwise
	 * ListTraversal follows the rdf:first/rdf:rest chain in the description source.
	 */
	private void writeAnonCollection(Element pCollection) 
	throws IOException, SerializationException {
		markAsDescribed(pCollection);
		startAnonElementList();
		if (getModel().isExtended()) {
			ElementContainer ec = pCollection.asElementContainer();
			for (int i = 0; i < ec.size(); i++) {
				object(ec.get(i));
			}
		}
		else {
			ListTraversal lt = new ListTraversal(getDescSource(), pCollection);
			while (lt.hasNext()) {
				object(lt.next());
			}
		}
		endAnonElementList();
	}
	
	/**
	 * Exactly one rdf:rest triple pointing at a node marks it as a later node of a list; the
	 * result is always false in an extended model, where lists are containers.
	 */
	private boolean isIntermediateNodeInCollectionLadder(Element pElement) {
		return getModel().isExtended() == false &&
		getDescSource().find(MutablePattern.newPO(RDF.REST, pElement)).size() == 1;
	}
	
	/**
	 * In an extended model a head is a list container; in a plain model it is a node with
	 * rdf:first that no single rdf:rest points to.
	 */
	private boolean isHeadInCollectionLadder(Element pElement) {
		return 
		(getModel().isExtended()) ? 
				pElement.isElementContainer() && pElement.asElementContainer().isList() :
				!isIntermediateNodeInCollectionLadder(pElement) &&
				getDescSource().contains(MutablePattern.newSP(pElement, RDF.FIRST));
	}
	
	/**
	 * Returns the number of triples with pElement as object, or 2 when a cycle is found. For
	 * example, with _:a referenced only by _:b and _:b only by _:a, the walk from _:a reaches _:b
	 * and then _:a itself, and returns 2 although one triple refers to _:a.
	 */
	private int asObjectCount(Element pElement) {
		Collection<Triple> ts = getDescSource().find(MutablePattern.newX(TriplePos.OBJECT, pElement));
		// A node whose chain of single references through blank nodes leads back to itself counts
		// as used more than once: inlined, a cycle would be written by none or without end.
		Set<Element> seen = new HashSet<Element>();
		Collection<Triple> refs = ts;
		while (refs.size() == 1) {
			Element e = refs.iterator().next().getSubject();
			if (e.equals(pElement)) return 2;
			// The walk stops at a URI subject or at a blank node already visited, so a cycle that
			// does not pass through pElement cannot loop forever.
			if (!e.isBlankNode() || !seen.add(e)) break;
			refs = getDescSource().find(MutablePattern.newX(TriplePos.OBJECT, e));
		}
		return ts.size();
	}
	
	/**
	 * Counts the containers in _containers that hold pElement; it needs prologue to have filled
	 * them, which happens only for extended models.
	 */
	protected int enclosingContainersCount(Element pElement) {
		int count = 0;
		for (Element e : _containers) {
			if (e.asElementContainer().contains(pElement)) count++;
		}
		return count;
	}
	
	private void writePlainElement(Element pElement) 
	throws IOException, SerializationException {
		switch (pElement.getElementType()) {
		case LITERAL: literal(pElement.asLiteral()); break;
		case BLANK_NODE: writeAsPlainBN(pElement); break;
		case URI_REF: writeAsURIRef(pElement); break;
		}
	}
	
	/**
	 * Variables print as '?label' and other blank nodes as '_:label', both using the base's label
	 * for the node; a space follows either way.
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
	 * Ends a statement with '. ' and, in pretty mode, a line break.
	 */
	protected void writeEOS() throws IOException {
		writeEOSNoNewLine();
		newLine();
	}
	
	protected void writeEOSNoNewLine() throws IOException {
		getWriter().write('.');
		whitespace();
	}
	
	protected void startAnonElementList() throws IOException {
		getWriter().write('(');
		whitespace();
	}
	
	protected void endAnonElementList() throws IOException {
		getWriter().write(')');
		whitespace();
	}
	
	protected void betweenObjects() throws IOException {
		getWriter().write(',');
		whitespace();
	}
	
	protected void betweenPredicates() throws IOException {
		getWriter().write(';');
		whitespace();
	}
	
	protected void startAnonBlankNode() throws IOException {
		getWriter().write('[');
		whitespace();
	}
	
	protected void endAnonBlankNode() throws IOException {
		getWriter().write(']');
		whitespace();
	}
	
	protected void literal(Literal pLiteral) throws IOException {
		char[] quote;
		String value = pLiteral.getValue();
		// Triple quotes are used whenever the value contains a newline or a double quote.
		int nli = value.indexOf('\n');
		int dqi = value.indexOf('"');
		quote = nli == -1 && dqi == -1 ? SINGLE_QUOTE : TRIPLE_QUOTE;
		getWriter().write(quote);
		// Backslashes are doubled before quotes are escaped, because the reverse order would
		// double the backslash added for each quote; for example, a"b\ becomes a\"b\\.
		getWriter().write(value.replace("\\", "\\\\").replace("\"", "\\\""));
		getWriter().write(quote);
		// A plain literal gets no suffix; a language tag follows '@', and a datatype follows '^^'
		// in its toString form.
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
	
	/**
	 * Output that is not pretty separates statements with a space instead of a line break.
	 */
	protected void newLine() throws IOException {
		if (isPretty()) getWriter().write('\n');
		else whitespace();
	}
	
	/**
	 * The markup hooks of the base have no use in Turtle, so each throws
	 * UnsupportedOperationException.
	 */
	protected String asEntityRef(URIRef pURIRef) throws SerializationException {
		throw new UnsupportedOperationException();
	}
	
	protected void writeAttr(String pAttr, String pValue) throws IOException {
		throw new UnsupportedOperationException();
	}
	
	protected void openElement(URIRef pTag) 
	throws IOException, SerializationException {
		throw new UnsupportedOperationException();
	}
	
	protected void closeOpeningElement(boolean pSingleTag) 
	throws IOException {
		throw new UnsupportedOperationException();
	}
	
	protected void closeElement(URIRef pTag) 
	throws IOException, SerializationException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Every triple lookup in this class goes through here, and by default it reads the model being
	 * written.
	 */
	protected TripleMatcher getDescSource() {
		return getModel();
	}
	
	private void whitespace() throws IOException {
		getWriter().write(' ');
	}
}
