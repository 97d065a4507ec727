package com.fenterix.util;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.builtins.SW;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The ElementGraph class stores a set of named elements
 * as a graph and allows certain operations on them
 * (passing to super- and sub-element).
 */
public class ElementGraph {

	/**
	 * Element to its parents. Every vertex that first appears as a parent also gets SW.TOP as its
	 * parent.
	 */
	private  SetHashMap<Element,Element> _superElementGraph;
	/**
	 * Parent to its children. SW.TOP is the key for root vertices, so the keys here are the
	 * vertices that have children, plus SW.TOP.
	 */
	private  SetHashMap<Element,Element> _subElementGraph;
	
	/**
	 * Constructor.
	 */
	public ElementGraph() {
		_superElementGraph = new SetHashMap<Element,Element>(5);
		_subElementGraph = new SetHashMap<Element,Element>(5);
	}

	/**
	 * Add an edge directly from a Triple.
	 * @param pTriple  Triple.
	 */
	public void insertEdge(Triple pTriple) {
		insertEdge(pTriple.getSubject(), pTriple.getObject());
	}
	
	/**
	 * True only for a direct edge from pElem1 up to pElem2; no transitive lookup is done.
	 */
	public boolean checkEdge(Element pElem1, Element pElem2) {
		/* return if neither element is known */
		if(!_subElementGraph.containsKey(pElem1) && !_subElementGraph.containsKey(pElem2)) {
			return false;
		}
		/* if either of them is a variable return false */
		if(pElem1.isVariable() || pElem2.isVariable()){
			return false;
		}
		if (_subElementGraph.containsKey(pElem2)){
			return _subElementGraph.get(pElem2).contains(pElem1);
		}
		else {
			return false;
		}
	}
	
	public boolean deleteEdge(Element pElem1, Element pElem2) {
		boolean out=true;
		/* return if the parent is not registered */
		if(!_subElementGraph.containsKey(pElem2)){
			return false;
		}
		if(pElem1.isVariable() || pElem2.isVariable()){
			return false;
		}
		/* look for the edge and delete it if present */
		if (_subElementGraph.containsKey(pElem2)){
			if(_subElementGraph.get(pElem2).contains(pElem1)){
				// SetHashMap.remove drops a key whose set becomes empty, so a parent with no
				// children left stops being a vertex here.
				_subElementGraph.remove(pElem2, pElem1);
				_superElementGraph.remove(pElem1, pElem2);
			}
			else {
				out = false;
			}
		}
		else {
			out = false;
		}
		return out;
	}
	
	/**
	 * Add an edge to the graph.
	 * @param pElem1 Element of the edge.
	 * @param pElem2 Element of the edge.
	 */
	public void insertEdge(Element pElem1, Element pElem2) {
		/* ignore bNode extensions */
		if((pElem1==null) || (pElem2==null) || pElem1.isVariable() || pElem2.isVariable()){
			return;
		}
		/* insert the subELement */
		if(_subElementGraph.containsKey(pElem1)){
			if(_subElementGraph.containsKey(pElem2)) {
				_subElementGraph.put(pElem2, pElem1);
			}
			else {
				_subElementGraph.put(pElem2, pElem1);
				_subElementGraph.put(SW.TOP,pElem2);
			}
		}
		else {
			if(_subElementGraph.containsKey(pElem2)){
				_subElementGraph.put(pElem2, pElem1);
			}
			else {
				_subElementGraph.put(pElem2, pElem1);
				_subElementGraph.put(SW.TOP,pElem2);
			}
		}
		/* insert the superElement */
		if(_superElementGraph.containsKey(pElem1)){
			if(_superElementGraph.containsKey(pElem2)) {
				_superElementGraph.put(pElem1, pElem2);
			}
			else {
				_superElementGraph.put(pElem1, pElem2);
				_superElementGraph.put(pElem2, SW.TOP);
			}
		}
		else {
			if(_superElementGraph.containsKey(pElem2)){
				_superElementGraph.put(pElem1, pElem2);
			}
			else {
				_superElementGraph.put(pElem2,SW.TOP);
				_superElementGraph.put(pElem1,pElem2);
			}
		}


	}
	
	/**
	 * Returns true if it containsVertex a certain Element.
	 * @param pElement Element to check.
	 * @return Element is included within the graph.
	 */
	public boolean containsVertex(Element pElement) {
		return (_subElementGraph.containsKey(pElement) || _superElementGraph.containsKey(pElement));
	}
	
	/**
	 * Get the list of all subElements of an Element.
	 * @param pElement Element to get the subElements of.
	 * @return List of Elements.
	 */
	public Set<Element> getSubElementVertices(Element pElement) {
		/* return null in case that there is no subElement */
		if(!_subElementGraph.containsKey(pElement))
			return null;
		Set<Element> vertices=new HashSet<Element>(5);
		Stack<Element>newFound=new Stack<Element>();
		newFound.push(pElement);
		while(!newFound.isEmpty()){
			Element subElement=newFound.pop();
			if(_subElementGraph.containsKey(subElement)){
				for(Element elem:_subElementGraph.get(subElement)){
					if(!elem.equals(SW.TOP)) {
						// Only elements not yet collected are pushed, so each vertex is expanded
						// once even in a cyclic graph.
						if(vertices.add(elem))
							newFound.push(elem);
					}
				}
			}
		}
		return vertices;
	}
	
	/**
	 * Get the list of all superElements of an Element.
	 * @param pElement Element to get the superElements of.
	 * @return List of Elements.
	 */
	public Set<Element> getSuperElementVertices(Element pElement) {
		/* return null in case that there is no superElement */
		if(!_superElementGraph.containsKey(pElement))
			return null;
		Set<Element> vertices=new HashSet<Element>(5);
		Stack<Element>newFound=new Stack<Element>();
		newFound.push(pElement);
		while(!newFound.isEmpty()){
			Element superElement=newFound.pop();
			if(_superElementGraph.containsKey(superElement)){
				for(Element elem:_superElementGraph.get(superElement)){
					if(!elem.equals(SW.TOP)){
						if(vertices.add(elem))
							newFound.push(elem);
					}
				}
			}
		}
		return vertices;
	}

	
	/**
	 * Return true if there is a path between the two elements. The function
	 * search all the paths to veryfy the existence of such path.
	 * @param pElem1 SubElement.
	 * @param pElem2 Super Element.
	 * @return true if such path exists.
	 */
	public boolean checkPath(Element pElem1, Element pElem2){
		// Walks down from pElem2 through the child lists until pElem1 is reached; pElem2 must
		// be a known parent.
		if(!_subElementGraph.containsKey(pElem2))
			return false;
		if(pElem1.isVariable() || pElem2.isVariable())
			return false;
		Stack<Element>newFound=new Stack<Element>();
		newFound.push(pElem2);
		Set<Element>visited=new HashSet<Element>();
		while(!newFound.isEmpty()){
			Element element=newFound.pop();
			if(_subElementGraph.get(element)!=null){
				for(Element elem:_subElementGraph.get(element)){
					if(elem.equals(pElem1)){
						return true;
					}
					if(visited.add(elem))
						newFound.push(elem);
				}
			}
		}
		return false;
	
	}
	
	/**
	 * With both ends fixed, an empty set means the edge holds and null means it is unknown. With
	 * one or both ends variable, the matching triples are returned, or null if there are none.
	 */
	public Set<Triple> getFromGraph(Triple pTriple) {
		Set<Triple>extension;
		Element subject=pTriple.getSubject();
		Element object=pTriple.getObject();
		extension=null;
		if(subject.isURIRef() && object.isURIRef()) {
			if(_subElementGraph.containsKey(object)){
				if(getSubElementVertices(object).contains(subject))
					return new HashSet<Triple>(0);
			}
		}
		else if(subject.isURIRef() && object.isVariable()) {
			if(_superElementGraph.containsKey(subject)){
				Collection<Element>vertices= getSuperElementVertices(subject);
				if((vertices==null) || (vertices.size()==0))
					return null;
				extension=new HashSet<Triple>(vertices.size());
				for(Element elem:vertices){
					if(elem.equals(SW.TOP))
						continue;
					extension.add(new BasicTriple(subject,pTriple.getPredicate(), elem));
				}
			}
		}
		else if(subject.isVariable() && object.isURIRef()){
			if(_subElementGraph.containsKey(object)){
				Collection<Element>vertices = getSubElementVertices(object);
				if((vertices==null) || (vertices.size()==0))
					return null;
				extension=new HashSet<Triple>(vertices.size());
				for(Element elem:vertices){
					extension.add(new BasicTriple(elem,pTriple.getPredicate(), object));
				}
			}
		}
		else if(subject.isVariable() && object.isVariable()){
			Collection<Element>edges = _subElementGraph.keySet();
			// Capacity is a rough estimate; with only SW.TOP as a key it is zero.
			extension=new HashSet<Triple>((edges.size()-1)*(edges.size()-1)/2);
			for(Element elem:edges) {
				if(elem.equals(SW.TOP))
					continue;
				for(Element elem1:_subElementGraph.get(elem)) {
					if(elem1.equals(SW.TOP))
						continue;
					extension.add(new BasicTriple(elem1,pTriple.getPredicate(), elem));
				}
			}
			if(extension.size()==0) {
				extension=null;
			}
			else {
				extension = getTransitive(extension, pTriple.getPredicate());
			}
		}
		return extension;
	}
	
	
	
	/**
	 * Calculate he transitive closure for a relation.
	 * @param pTriples list of triples.
	 * @param pPredicate relation to compute the transitive closure.
	 * @return the triples together with those of the transitive closure.
	 */
	public static Set<Triple> getTransitive(Collection<Triple>pTriples, Element pPredicate){
		// Returns the input triples plus every pair reachable through pPredicate, e.g. a-b and b-c
		// also yield a-c.
		if(pTriples==null)
			return null;
		/* collect the statements */
		SetHashMap<Element,Element>pairs=new SetHashMap<Element,Element>(pTriples.size()*2);
		Set<Triple>triplesOut=new HashSet<Triple>(pTriples);
		Stack<Element>stack=new Stack<Element>();
		for(Triple t:pTriples){
			if(t.getPredicate().equals(pPredicate)) {
				pairs.put(t.getSubject(),t.getObject());
			}
		}
		for(Element elem: pairs.keySet()){
			Set<Element>set=pairs.get(elem);
			if((set==null) || (set.size()==0)){
				// The loop stops at the first key with no values instead of skipping it.
				break;
			}
			/* deal with the elements */
			stack.addAll(set);
			Set<Element>alreadyDone=new HashSet<Element>(set.size());
			while(!stack.isEmpty()){
				Element elem1=stack.pop();
				if(alreadyDone.contains(elem1))
					continue;
				alreadyDone.add(elem1);
				// Adds to the set of the key currently being iterated, which may invalidate the
				// iterator over it.
				pairs.put(elem,elem1);
				set=pairs.get(elem1);
				if((set!=null) && (set.size()!=0))
					stack.addAll(set);
			}
		}
		/* iterate and fill the triples */
		for(Element elem: pairs.keySet()){
			for(Element elem2:pairs.get(elem)){
				triplesOut.add(new BasicTriple(elem,pPredicate,elem2));
			}
		}
		return triplesOut;
	}

	/**
	 * returns true if there is a path between the subject and object
	 * of the passed triple. Interpreting a list of triples as a
	 * directed graph.
	 * 
	 * @param pTriples
	 * @param pTriple
	 * @param pPredicate
	 * @return true if there is a path, otherwise false.
	 */
	public static boolean checkTransitive(Collection<Triple>pTriples, Triple pTriple, Element pPredicate) {
		boolean found1=false, found2=false;
		Element elem = null;
		// Every object of a subject is kept, so all outgoing edges are followed.
		SetHashMap<Element,Element>pairs=new SetHashMap<Element,Element>(pTriples.size()*2);
		for(Triple t:pTriples){
			if(t.getPredicate().equals(pPredicate)) {
				pairs.put(t.getSubject(),t.getObject());
				if(t.getSubject().equals(pTriple.getSubject())){
					elem=t.getSubject();
					found1=true;
				}
			}
		}
		/* Subject does not belong to the triples */
		if(!found1){
			return false;
		}
		Stack<Element>stack=new Stack<Element>();
		Set<Element>visited=new HashSet<Element>();
		stack.addAll(pairs.get(elem));
		// Each element is expanded at most once, so cycles end the walk.
		while(!stack.isEmpty()){
			elem=stack.pop();
			if(pTriple.getObject().equals(elem)){
				found2=true;
				break;
			}
			if(visited.add(elem) && pairs.containsKey(elem)){
				stack.addAll(pairs.get(elem));
			}
		}
		return found2;
	}

	public String toString() {
		return _subElementGraph.toString();
	}
}
