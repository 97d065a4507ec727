/*
 * Answers a transitive-property builtin goal by building an ElementGraph of operator edges and
 * checking paths in it. process takes the current goal, runs check with a re-entrancy flag set,
 * and turns the returned triple set into Alternatives that bind whichever of the goal's subject
 * and object are variables. check fills the shared graph either through a cloned backward
 * reasoner, when rules are possible, or straight from the fact model, and then reads it according
 * to which goal positions are bound. The static helpers grow the graph: getRuleElements by
 * repeated querying, and getSubElements and getSuperElements by stack-driven walks down or up the
 * facts.
 */
package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.util.ElementGraph;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class Transitive extends PrBuiltin {

	private URIRef BOUND_URI;
	private ElementGraph _transGraph;
	/**
	 * True only while check runs, so nested calls to process that come from the reasoner's own
	 * queries look the goal up in the graph instead of starting another check.
	 */
	boolean _graphCheckOnly = false;
	/**
	 * When false, check reads edges from the fact model with find and never uses a cloned
	 * reasoner.
	 */
	boolean _rulePossible = true;
	URIRef _opURI;
	/**
	 * Created on the first check and kept afterwards; the block that gathers direct matches runs
	 * only while it is null, so that gathering happens once per instance.
	 */
	BackwardReasoner _bwr;
	private ModelBuilder mb = new MemMultiIndexModelBuilder();

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	public void setRulePossible(boolean pValue) {
		_rulePossible = pValue;
	}

	public void setBoundURI(URIRef pBoundURI) {
		BOUND_URI = pBoundURI;
	}

	public void setTransGraph(ElementGraph pGraph) {
		_transGraph = pGraph;
	}

	public void setOpURI(URIRef pOpURI) {
		_opURI = pOpURI;
	}

	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		if (_graphCheckOnly) {
			// Re-entrant call while check() is building the graph: only look it up
			if (builtin.getObject().isVariable() && builtin.getSubject().isVariable())
				return false;
			// Any non-null set counts as success, including an empty one.
			Set<Triple> extension = _transGraph.getFromGraph(builtin);
			return (extension != null);
		} else {
			_graphCheckOnly = true;
			Set<Triple> extension = check(builtin, _transGraph, pInfData, _opURI);
			_graphCheckOnly = false;
			// check returns null for no match, an empty set for a ground goal that holds, and
			// otherwise the triples to bind from.
			if (extension == null) {
				return false;
			} else if (extension.size() == 0) {
				return true;
			} else {
				Stack<Alternative> alts = new Stack<Alternative>();
				for (Triple t : extension) {
					// Edges to SW.TOP are markers added by the graph walks, not asserted triples,
					// so they produce no binding.
					if (t.getObject().equals(SW.TOP))
						continue;
					SubstitutionList substl = new SubstitutionList(2);
					if (builtin.getSubject().isVariable()) {
						substl.add(new Substitution(builtin.getSubject().asVariable(), t
								.getSubject()));
					}
					if (builtin.getObject().isVariable()) {
						substl.add(new Substitution(builtin.getObject().asVariable(), t
								.getObject()));
					}
					Alternative alt = new Alternative();
					alt.setSubstitutions(substl);
					if (pInfData.getFlag(BWRFlag.HISTORY_FLAG)) {
						alt.setMatchingTriple(builtin);
						alt.setMatchedTriple(t);
					}
					alts.push(alt);
				}
				// If every edge pointed to SW.TOP, no alternatives are set but the goal is still
				// reported as true.
				if ((alts.size() !=0 ))
					pInfData.setAlternatives(alts);
				return true;
			}
		}

	}

	public Set<Triple> check(Triple pBuiltin, ElementGraph pGraph, InferenceData pInfData,
			Element pOpURI) {
		Element subject = pBuiltin.getSubject();
		Element object = pBuiltin.getObject();
		// t1 is the goal restated with the operator as predicate; t2 matches every operator triple
		// in the facts.
		Triple t1 = new BasicTriple(subject, pOpURI, object);
		Triple t2 = new BasicTriple(new AnonVariable(), pOpURI, new AnonVariable());
		Collection<Triple> directMatches = null;
		Set<Triple> extension = null;
		mb.setContainersAsTriples(false);
		if (_rulePossible) {
			if (_bwr == null) {
				_bwr = pInfData.cloneReasoner();
				for (TripleSet ts : pInfData.queryS(t1, _bwr)) {
					if (directMatches == null)
						directMatches = new HashSet<Triple>();
					directMatches.addAll(ts.getTriples());
				}
				Collection<Triple> triples = pInfData.getFacts().find(t2);
				if (triples != null) {
					if (directMatches == null) {
						directMatches = new HashSet<Triple>(triples.size());
					}
					directMatches.addAll(triples);
				}

				// Our own Backward Reasoner should not check the grounded
				// model
				// that was used to create the ElementGraph
				Model m = _bwr.getFacts();
				Model m1 = mb.newModel();
				m1.add(m.getTriples());
				_bwr.setFacts(m1);

				if (directMatches != null) {
					for (Triple t : directMatches) {
						pGraph.insertEdge(t);
						// Each edge already in the graph is removed from the copied model, so
						// later queries through _bwr cannot return it again from the facts.
						m1.remove(t);
					}
				}
			}
		} else {
			directMatches = pInfData.getFacts().find(t1);
			for (Triple t : directMatches)
				pGraph.insertEdge(t);

		}

		// Ground goal. Example: with facts a op b and b op c, the goal (a, c) passes checkPath at
		// once, the empty set is returned, and process answers true.
		if (!subject.isVariable() && !object.isVariable()) {
			// A ground goal ending at SW.TOP never matches.
			if (object.equals(SW.TOP))
				return null;
			extension = new HashSet<Triple>(0);
			if (!pGraph.checkPath(subject, object)) {
				// If the path is missing, the graph is extended from whichever end is already a
				// vertex, and the path is checked again; if neither end is a vertex the goal
				// fails.
				if (pGraph.containsVertex(subject)) {
					if (_rulePossible) {
						getRuleElements(pGraph, pInfData, pOpURI, _bwr);
					} else {
						getSuperElements(pGraph, pInfData, subject, pOpURI, object);
					}
					if (!pGraph.checkPath(subject, object))
						extension = null;
				} else {
					if (pGraph.containsVertex(object)) {
						if (_rulePossible) {
							getRuleElements(pGraph, pInfData, pOpURI, _bwr);
						} else {
							getSubElements(pGraph, pInfData, object, pOpURI, subject);
						}
						if (!pGraph.checkPath(subject, object))
							extension = null;
					} else {
						extension = null;
					}
				}

			}
		} else if (subject.isVariable() && !object.isVariable()) {
			// Subject unbound: every vertex below the object becomes a candidate subject.
			if (pGraph.containsVertex(object) && !object.equals(SW.TOP)) {
				if (_rulePossible) {
					getRuleElements(pGraph, pInfData, pOpURI, _bwr);
				} else {
					getSubElements(pGraph, pInfData, object, pOpURI, null);
				}
				Set<Element> vertices = pGraph.getSubElementVertices(object);
				if (vertices == null)
					return null;
				extension = new HashSet<Triple>(vertices.size());
				for (Element vertex : vertices) {
					extension.add(new BasicTriple(vertex, pOpURI, object));
				}
				if (extension.isEmpty())
					extension = null;
			} else {
				extension = null;
			}
		} else if (!subject.isVariable() && object.isVariable()) {
			// Object unbound: every vertex above the subject becomes a candidate object, except
			// the SW.TOP marker.
			if (!pGraph.containsVertex(subject)) {
				extension = null;
			} else {
				if (_rulePossible) {
					getRuleElements(pGraph, pInfData, pOpURI, _bwr);
				} else {
					getSuperElements(pGraph, pInfData, subject, pOpURI, null);
				}
				Set<Element> vertices = pGraph.getSuperElementVertices(subject);
				extension = new HashSet<Triple>(vertices.size());
				for (Element vertex : vertices) {
					if (vertex.equals(SW.TOP))
						continue;
					extension.add(new BasicTriple(subject, pOpURI, vertex));
				}
				if (extension.isEmpty())
					extension = null;
			}
		} else if (subject.isVariable() && object.isVariable()) {
			// Both unbound: all operator edges in the graph are returned; in the fact-only case
			// the walk starts from SW.TOP.
			if (_rulePossible) {
				getRuleElements(pGraph, pInfData, pOpURI, _bwr);
			} else {
				getSubElements(pGraph, pInfData, SW.TOP, pOpURI, null);
			}
			extension = pGraph.getFromGraph(new BasicTriple(new AnonVariable(), pOpURI,
					new AnonVariable()));
			if (extension == null || extension.isEmpty())
			{
				extension = null;
			}
		}
		return extension;
	}

	/**
	 * Queries for every operator triple repeatedly, inserting each triple not seen before as an
	 * edge, and stops after a round that adds nothing new, so the loop ends once the reasoner's
	 * answers stop growing.
	 */
	public static void getRuleElements(ElementGraph pElementGraph, InferenceData pInfData,
			Element pPredicate, BackwardReasoner pBwr) {
		Set<Triple> alreadyFound = new HashSet<Triple>(5);
		Triple t1 = new BasicTriple(new AnonVariable(), pPredicate, new AnonVariable());
		boolean found = true;
		while (found) {
			found = false;
			List<TripleSet> classDecs = pInfData.queryS(t1, pBwr);
			for (TripleSet ts : classDecs) {
				for (Triple t : ts.getTriples()) {
					if (!alreadyFound.contains(t)) {
						pElementGraph.insertEdge(t);
						found = true;
						alreadyFound.add(t);
					}
				}
			}
		}
	}

	/**
	 * Depth-first walk downward from pElement over facts (x, predicate, current), inserting an
	 * edge x to current for each unseen x. It returns true as soon as pElementToSearch is popped
	 * and false when the stack empties. Example: from c with facts b op c and a op b, it pops c
	 * and inserts b to c, then pops b and inserts a to b; with a as the search target it returns
	 * true when a is popped.
	 */
	public static boolean getSubElements(ElementGraph pElementGraph, InferenceData pInfData,
			Element pElement, Element pPredicate, Element pElementToSearch) {
		Stack<Element> classesToSearch = new Stack<Element>();
		Set<Element> alreadyFound = new HashSet<Element>(5);

		classesToSearch.push(pElement);
		Element oldCurrent = pElement;
		while (!classesToSearch.isEmpty()) {
			Element current = classesToSearch.pop();
			// Variables and elements already visited are skipped, which keeps cycles in the facts
			// from looping forever.
			if (current.isVariable() || alreadyFound.contains(current)) {
				continue;
			} else {
				alreadyFound.add(current);
			}

			if (current.equals(pElementToSearch))
				return true;

			if (pElementGraph.containsVertex(current)) {
				Set<Triple> edges = pElementGraph.getFromGraph(new BasicTriple(new AnonVariable(),
						pPredicate, pElement));
				for (Triple edge : edges) {
					if (!classesToSearch.contains(edge.getSubject())) {
						classesToSearch.push(edge.getSubject());
					}
				}
			} else {
				// An element that is not yet a vertex is linked to the element popped before it,
				// or to SW.TOP when it is the start element, so the start element always gets a
				// vertex.
				if (!current.isVariable()) {
					if (!current.equals(oldCurrent)) {

						pElementGraph.insertEdge(current, oldCurrent);
					} else {
						pElementGraph.insertEdge(current, SW.TOP);
					}

				}
			}
			Triple t1 = new BasicTriple(new AnonVariable(), pPredicate, current);
			Collection<Triple> classDecs1 = pInfData.getFacts().find(t1);

			for (Triple t : classDecs1) {
				Element temp = t.getSubject();
				if (!alreadyFound.contains(temp) && !temp.isVariable()) {
					pElementGraph.insertEdge(temp, current);
					// The contains check keeps an element from being pushed onto the stack twice.
					if (!classesToSearch.contains(temp))
						classesToSearch.push(temp);
				}
			}
			oldCurrent = current;
		}
		return false;
	}

	/**
	 * Mirror of getSubElements that walks upward over facts (current, predicate, y). Each new y
	 * also gets an edge to SW.TOP, which is why process and check skip that vertex.
	 */
	public static boolean getSuperElements(ElementGraph pElementGraph, InferenceData pInfData,
			Element pElement, Element pPredicate, Element pElementToSearch) {
		Stack<Element> classesToSearch = new Stack<Element>();
		Set<Element> alreadyFound = new HashSet<Element>(5);

		classesToSearch.push(pElement);
		Element oldCurrent = pElement;
		while (!classesToSearch.isEmpty()) {
			Element current = classesToSearch.pop();
			if (current.isVariable() || alreadyFound.contains(current)) {
				continue;
			} else {
				alreadyFound.add(current);
			}
			if (current.equals(pElementToSearch))
				return true;

			if (pElementGraph.containsVertex(current)) {
				Set<Triple> edges = pElementGraph.getFromGraph(new BasicTriple(pElement,
						pPredicate, new AnonVariable()));
				for (Triple edge : edges) {
					if (!classesToSearch.contains(edge.getObject())) {
						classesToSearch.push(edge.getObject());
					}
				}
			} else {
				if (!current.isVariable()) {
					if (!current.equals(oldCurrent)) {
						// The upward walk links the previous element to the new one, the reverse
						// of the downward walk.
						pElementGraph.insertEdge(oldCurrent, current);
					} else {
						pElementGraph.insertEdge(current, SW.TOP);
					}

				}
			}

			Triple t1 = new BasicTriple(current, pPredicate, new AnonVariable());
			Collection<Triple> classDecs1 = pInfData.getFacts().find(t1);

			for (Triple t : classDecs1) {
				Element temp = t.getObject();
				if (!alreadyFound.contains(temp) && !temp.isVariable()) {
					pElementGraph.insertEdge(current, temp);
					// Ties every super element found to SW.TOP so it is reachable from the top
					// marker.
					pElementGraph.insertEdge(temp, SW.TOP);
					if (!classesToSearch.contains(temp))
						classesToSearch.push(temp);
				}
			}
			oldCurrent = current;
		}
		return false;
	}
}
