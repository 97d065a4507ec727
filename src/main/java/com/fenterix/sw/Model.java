package com.fenterix.sw;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleMatcher;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.URIRef;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This interface defines operations to manage and interact with SW models, 
 * i.e. collections of triples.
 * 
 * No assumptions other what triples contain are made by this interface.
 *
 */
public interface Model extends TripleMatcher, RuleSource {

	//-----------------------------------
	//Querying operations
	//-----------------------------------
	
	/**
	 * Returns <code>true</code> if this {@link Model} has only one root node
	 * (including {@code null}), else <code>false</code>.
	 * 
	 * @return <code>true</code> if this {@link Model} has only one root node
	 * (including {@code null}), else <code>false</code>.
	 */
	boolean hasOneSingleRoot();
	
	/**
	 * Returns the set of root nodes (including {@code null}) present in this {@link Model}.
	 * 
	 * @return the set of root nodes (including {@code null}) present in this {@link Model}.
	 */
	Set<Element> getRootNodes();

	/**
	 * Returns the {@link Element}s in this {@link Model} containing at least
	 * as much information as in {@code pattern}.
	 * <p>
	 * {@code pattern} is an {@link Element} with other {@link Element}s inside
	 * it. If all those {@link Element}s match in {@code this}, then the topmost
	 * {@code pattern} {@link Element} is added to the result.
	 * 
	 * @param pattern the {@link Element} for which we look for matching {@link Element}s.
	 * @return the {@link Element}s in this {@link Model} containing at least
	 * as much information as in {@code pattern}
	 */
	Set<Element> find(ElementPattern pattern);

	/**
	 * Returns all the {@link Element}s of the model.
	 * 
	 * @return a set with all {@link Element}s of the model.
	 */
	Set<Element> getAllElements();

	/**
	 * Returns an {@link Iterator} for {@link Element}s of the model.
	 * 
	 * @return an iterator for {@link Element}s of the model.
	 */
	Iterator<Element> getAllElementsI();

	/**
	 * Returns all the {@link Element}s in this {@link Model} located at the same {@code pos}.
	 * 
	 * @param pos in which position of a {@link Triple} is the querying {@link Element}
	 * @return all the {@link Element}s in this {@link Model} located at the same {@code pos}
	 */
	Set<Element> get(TriplePos pos);

	/**
	 * Similar to {@link #get(TriplePos)}.
	 * @see #get(TriplePos)
	 * 
	 */
	Iterator<Element> getI(TriplePos pos);

	/**
	 * Returns an unmodifiable, direct view of the contents of the {@link Model}.
	 * This means the set will reflect all eventual changes in the {@link Model}.
	 * <p>
	 * This view supports removal with limited functionality. It is recommended
	 * to use {@link #find(TriplePos, Element)} or related to perform removals.
	 * 
	 * @return an unmodifiable, direct view of the contents of the {@link Model}.
	 */
	Set<Triple> getTriples();
	
	/**
	 * Similar to {@link #getTriples()}.
	 * @see #getTriples()
	 * @return an iterator for the triples of the model
	 */
	Iterator<Triple> getTripleI();
	
	/**
	 * Returns {@code true} if this model contains no triples. 
	 * 
	 * @return {@code true} if this model contains no triples; {@code false} otherwise.
	 */
	boolean isEmpty();
	
	/**
	 * Returns the number of {@link Triple}s contained in this {@link Model}.
	 * 
	 * @return the number of {@link Triple}s contained in this {@link Model}
	 */
	int getTripleCount();

	/**
	 * Returns the namespace URIs (NSs) used in URIs in this {@link Model}.
	 * 
	 * @return namespace URIs used in URIs in this {@link Model}
	 */
	Set<String> getNSs();
	
	/**
	 * Returns all {@link Triple}s in this {@link Model} with {@code element} located at
	 * position {@code pos}.
	 * 
	 * @param pos in which position of a {@link Triple} is the querying {@link Element}
	 * @param element the element we look for
	 * @return all triples in this model containing {@code element} at {@code pos}
	 */
	Collection<Triple> find(final TriplePos pos, final Element element);
	
	/**
	 * Similar to {@link #find(TriplePos, Element)}.
	 * @see #find(TriplePos, Element)
	 * 
	 */
	Iterator<Triple> findI(final TriplePos pos, final Element element);

	/**
	 * Returns one io the results of calling {@link #find(TriplePos, Element)}; if there are 
	 * no matches, then it returns {@code null}.
	 * 
	 * @param pos the position where {@code element} is
	 * @param element the element we are trying to match
	 * @return one of the results of calling {@link #find(TriplePos, Element)}
	 * 		or {@code null} if there are no matches
	 * @see #find(TriplePos, Element)
	 */
	Triple findOne(final TriplePos pos, final Element element);
	
	/**
	 * Acts similar to {@link #find(TriplePos, Element)}; it returns all triples
	 * matching the subject, predicate and object (wildcards are represented with {@code null}).
	 * 
	 * @param subject a {@link Element} we are trying to match as the subject of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @param predicate a {@link Element} we are trying to match as the predicate of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @param object a {@link Element} we are trying to match as the object of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @return all the triples matching the subject, predicate and object restrictions
	 * @see #find(TriplePos, Element)
	 */
	Collection<Triple> find(final Element subject, final Element predicate, final Element object);
	
	/**
	 * Similar to {@link #find(Element, Element, Element)}
	 * @see #find(Element, Element, Element)
	 * 
	 */
	Iterator<Triple> findI(final Element subject, final Element predicate, final Element object);

	/**
	 * Returns one of the results of {@link #find(Element, Element, Element)}.
	 * 
	 * @param subject a {@link Element} we are trying to match as the subject of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @param predicate a {@link Element} we are trying to match as the predicate of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @param object a {@link Element} we are trying to match as the object of the triple.
	 * 		If there is no restriction, then pass {@code null}.
	 * @return one of the results of {@link #find(Element, Element, Element)} or {@code null}
	 * 		if there are no results
	 * @see #find(Element, Element, Element)
	 */
	Triple findOne(final Element subject, final Element predicate, final Element object);
	
	
	//-----------------------------------
	//Modifying operations
	//-----------------------------------
	
	/**
	 * Creates and adds a new {@link Triple} with {@code subject}, {@code predicate}
	 * and {@code object} as parameters to the model.
	 * 
	 * @param subject the subject of the new {@link Triple} to be added to the model
	 * @param predicate the predicate of the new {@link Triple} to be added to the model
	 * @param object the object of the new {@link Triple} to be added to the model
	 * @return {@code true} if model is modified; {@code false} otherwise
	 */
	boolean add(Element subject, Element predicate, Element object);
	/**
	 * These are the bulk forms of add(Element, Element, Element), declared with the same boolean
	 * result. add() with no arguments compiles and passes an empty array. A bare add(null) does
	 * not compile: null fits the array, Collection and Iterator forms equally, and none is more
	 * specific.
	 */
	boolean add(Triple... triples);
	/**
	 * Any List or Set of triples binds here and not to the varargs form, because fixed-arity
	 * overloads are tried before varargs ones. The wildcard lets a collection of a Triple subtype
	 * pass without copying.
	 */
	boolean add(Collection<? extends Triple> triples);
	/**
	 * An Iterator can be walked only once, so a caller that needs the triples afterwards has to
	 * collect them first.
	 */
	boolean add(Iterator<? extends Triple> triples);

	/**
	 * Mirrors the bulk add forms. remove(null) is ambiguous at compile time across the array,
	 * Collection, Iterator and Element overloads; a typed null such as (Element) null picks one.
	 */
	boolean remove(Triple... triples);
	boolean remove(Collection<? extends Triple> triples);
	/**
	 * Same single-pass rule as add(Iterator): the iterator cannot be rewound afterwards.
	 */
	boolean remove(Iterator<? extends Triple> triple);
	/**
	 * Takes the same arguments as find(TriplePos, Element), which getTriples() names as the way to
	 * pick triples for removal.
	 */
	boolean remove(final TriplePos pos, final Element element);
	boolean remove(Element element);
	
	/**
	 * Removes all triples in {@code remove} from this model if all of them are present.
	 * If all of them are present then all the triples in {@code add} are also
	 * added to this model.
	 * <p>
	 * If we add/remove the same triple to/from this model both operations will not
	 * happen.
	 * 
	 * @param remove the triples to be removed from this model if all of them are
	 * 		present
	 * @param add the triples to be added to this model if all the triples in {@code remove}
	 * 		are present in this model
	 * @return {@code true} if this model has been modified as a result of calling
	 * 		{@code change(remove, add)}; {@code false} otherwise
	 */
	boolean change(Collection<? extends Triple> remove, Collection<? extends Triple> add);
	
	//-----------------------------------
	//Equivalence operations
	//-----------------------------------
	
	/**
	 * Registers a {@link ModelListener} to listen for changes in the model.
	 * 
	 * @param l the {@link ModelListener} to register
	 */
	void addModelListener(ModelListener l);

	/**
	 * Removes the {@link ModelListener} {@code l} if it was registered.
	 * 
	 * @param l the {@link ModelListener} to remove
	 */
	void removeModelListener(ModelListener l);

	/**
	 * Enables/disables firing of events to the listeners in the model when it is
	 * changed.
	 * 
	 * @param doit {@code true} to enable firing of events; {@code false} otherwise
	 */
	public void enableEventTriggering(final boolean doit);

	/**
	 * Returns {@code true} if triggering of events to listeners is enabled; 
	 * {@code false} otherwise.
	 * 
	 * @return {@code true} if triggering of events to listeners is enabled; 
	 * 		{@code false} otherwise.
	 */
	public boolean isTriggeringEvents();
	
	/**
	 * Returns {@code true} if this {@link Model} is equivalent to {@code m}. That is,
	 * one model can be transformed into the other through implicit information adding 
	 * and removal, blank nodes mapping, etc.
	 * 
	 * @param m the model to check equivalence with
	 * @return {@code true} if this {@link Model} is equivalent to {@code m}; 
	 * 		{@code false} otherwise
	 */
	boolean isEquivalentTo(Model m);

	//-----------------------------------
	//Specific operations for extended mode
	//-----------------------------------
	
	/**
	 * Returns all elements in this model that are instances of type {@code type}.
	 * 
	 * @param type the type for which to find instances
	 * @return the set of instances of {@code type} present in this model
	 */
	Set<Element> findByType(URIRef type);

	/**
	 * Returns all elements in this model that are instances of type {@code type}.
	 * 
	 * @param type the type for which to find instances
	 * @return the iterator for instances of {@code type} present in this model
	 */
	Iterator<Element> findByTypeI(URIRef type);
	
	/**
	 * Returns {@code true} if {@code e} is an instance of {@code t}.
	 * 
	 * @param e the element for which type is to be determined
	 * @param t the type we want to determine whether {@code e} is an instance of or not
	 * @return {@code true} if {@code e} is an instance of {@code t}, {@code false} otherwise
	 */
	boolean hasType(Element e, URIRef t);
	
	/**
	 * Returns the type of the element supplied
	 * 
	 * @param e the element whose type is to be returned
	 * @return the type of the element supplied
	 */
	Element getType(Element e);

	/**
	 * Returns possibly multiple inheritance type of the element supplied
	 * 
	 * @param e the element whose type is to be returned
	 * @return possibly multiple inheritance type of the element supplied
	 */
	Set<Element> getTypes(Element e);

	/**
	 * Sets the {@link Element} {@code e} to be of the type {@code t}.
	 * <p>
	 * This operation has the same effect as adding an (implicit)
	 * triple {@code <e, rdf:type, t>} to the model.
	 * 
	 * @param e the element whose type is to be set
	 * @param t the type to be set for {@code e}
	 * @see #add(Element, Element, Element)
	 */
	void setType(Element e, URIRef t);

	/**
	 * Removes the type {@code t} from the {@link Element} {@code e}.
	 * 
	 * @param e the element for which to remove type {@code t}
	 * @param t the type to be removed from {@code e}
	 */
	void removeType(Element e, URIRef t);

	//-------------------------------
	// Status information
	
	/**
	 * Returns true if this manager is checking RDF compliance
	 */
	boolean isRDFCompliant();
	
	/**
	 * Returns {@code true} if {@link #find(ElementPattern)} looks inside {@link Element}s for 
	 * {@link Triple}s and compares all {@link Triple}s within {@link Element}s even if
	 * their ids do not match.
	 * 
	 * @return {@code true} if {@link #find(ElementPattern)} looks inside {@link Element}s for 
	 * {@link Triple}s and compares all {@link Triple}s within {@link Element}s even if
	 * their ids do not match; {@code false} otherwise.
	 * @see #find(ElementPattern)
	 * @see #setContentBasedMatching(boolean)
	 */
	boolean isContentBasedMatchingEnabled();

	/**
	 * Sets {@link Element}s comparison as being content-based depending on the
	 * value of {@code enable}.
	 * <p>
	 * <h2>Important</h2>
	 * Enabling content-based matching is considerably more expensive for 
	 * method in this class. Be careful when enabling it!
	 * 
	 * @see #find(ElementPattern)
	 * @see #isContentBasedMatchingEnabled()
	 * @param enable {@code true} to enable content-based matching, {@code false}
	 * 		otherwise
	 */
	void setContentBasedMatching(final boolean enable);
	
	//-------------------------------
	// RDF/S Extended model
	
	/**
	 * Returns {@code true} if this model is in extended mode; {@code false} otherwise.
	 * 
	 * @return {@code true} if this model is in extended mode; {@code false} otherwise.
	 */
	boolean isExtended();

	/**
	 * Returns the extended version of this {@link Model}.
	 * 
	 * @return the extended version of this {@link Model}.
	 */
	Model asExtended();

	/**
	 * Returns the non-extended (plain) version of this {@link Model}.
	 * 
	 * @return the non-extended (plain) version of this {@link Model}.
	 */
	Model asPlain();
	
	//-------------------------------
	// Other general operations
	
	/**
	 * Returns a new {@link Model} that is a copy of this {@link Model}.
	 * 
	 * @return a copy of this {@link Model}
	 * @throws CloneNotSupportedException if cloning of this {@link Model} is not supported
	 */
	Object clone() throws CloneNotSupportedException;

}
