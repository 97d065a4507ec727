package com.fenterix.sw.mimpl;

import com.fenterix.sw.Model;
import com.fenterix.sw.ModelListener;
import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.ElementContainerListener;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePattern;
import com.fenterix.sw.elements.TriplePos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Basic implementation of the {@link Model} interface.
 */
public abstract class BasicModel implements Model, ElementContainerListener {

  /**
   * Flag to disable event triggering.
   */
  private boolean _eventTriggeringEnabled = true;

  /**
   * List of listeners to be notified about model changes.
   */
  private List<ModelListener> _listeners = new ArrayList<ModelListener>(1);

  /**
   * Delegates to {@link Object#clone()}, which throws a
   * CloneNotSupportedException unless the subclass implements the
   * {@link Cloneable} interface.
   */
  public Object clone() throws CloneNotSupportedException {
    // Returns a shallow copy: the clone shares the same _listeners list instance as the original,
    // so listeners registered on one are seen by both.
    return super.clone();
  }

  /**
   * Adds a model listener to be notified about changes.
   * @param pListener a model listener to be notified about changes
   */
  public void addModelListener(ModelListener pListener) {
    checkNonNull(pListener);
    // Duplicates are skipped, so a listener registered twice is still notified once per change and
    // a single remove detaches it.
    if(!_listeners.contains(pListener)) {
      _listeners.add(pListener);
    }
  }

  /**
   * The given listener will be removed from the list of model listeners.
   * @param pListener the model listener to be removed
   */
  public void removeModelListener(ModelListener pListener) {
    checkNonNull(pListener);
    this._listeners.remove(pListener);
  }

  /**
   * Returns the set of listeners registered for this model.
   *
   * @return the set of listeners registered for this model
   */
  public Set<ModelListener> getModelListeners() {
    // A copy is returned, so callers changing the set do not affect registration.
    return new HashSet<ModelListener>(_listeners);
  }

  /**
   * Specific add and remove implementations should call this in order to
   * handle event notification.
   * @param pTriples the triples to be added
   * @return <code>true</code> if at least one new triple
   * could be added to the triples in this model
   */
  public boolean add(Collection<? extends Triple> pTriples) {
    checkNonNull(pTriples);
    boolean result;
    // The checked path is taken only when someone would receive the event; otherwise the cheaper
    // unchecked add avoids building the set of actually added triples.
    if(hasListeners() && isTriggeringEvents()) {
      Set<Triple> actuallyAdded = addAndCheck(pTriples);
      result = !actuallyAdded.isEmpty();
      // Listeners are told only about triples that were new to the model; an all-duplicate input
      // produces no event.
      if(result) { notify(actuallyAdded, Collections.<Triple>emptySet()); }
    } else {
      result = addNoCheck(pTriples);
    }
    return result;
  }

  /**
   * Several triple instances given at the iterator will be added to the model.
   * @param pTriples the set of triples to be added to the model
   * @return <code>true</code> if at least one triple was added
   */
  public boolean add(Iterator<? extends Triple> pTriples) {
    checkNonNull(pTriples);
    boolean result = false;
    while(pTriples.hasNext()) {
      // Each triple goes through the varargs add, so listeners receive one notification per added
      // triple rather than one for the whole iterator.
      result|=add(pTriples.next());
    }
    return result;
  }

  /**
   * Specific add and remove implementations should call this in order to
   * handle event notification.
   * @param pTriples the triples to be removed from the model
   * @return <code>true</code> if at least one triple could be removed
   */
  public boolean remove(Collection<? extends Triple> pTriples) {
    checkNonNull(pTriples);
    boolean result;
    if(hasListeners() && isTriggeringEvents()) {
      Set<Triple> actuallyRemoved = removeAndCheck(pTriples);
      result = !actuallyRemoved.isEmpty();
      if(result) { notify(Collections.<Triple>emptySet(), actuallyRemoved); }
    } else {
      result = removeNoCheck(pTriples);
    }
    return result;
  }

  /**
   * Several triple instances given in the iterator will be removed from
   * the model.
   * @param pTriples the set of triples to be removed
   * @return <code>true</code> if at least one triple was removed
   */
  public boolean remove(Iterator<? extends Triple> pTriples) {
    checkNonNull(pTriples);
    boolean result = false;
    while(pTriples.hasNext()) {
      // Each triple goes through the varargs remove, so listeners receive one notification per
      // removed triple.
      result|=remove(pTriples.next());
    }
    return result;
  }
  /**
   * Removes the triples having the given element at the given position.
   * @param pPos the element position
   * @param pElement the element that is checked against triples
   * @return <code>true</code> if at least one triple was removed
   */
  public boolean remove(TriplePos pPos, Element pElement) {
    // The pattern fixes only the given position, so every triple with pElement there matches,
    // whatever its other two elements.
    return remove(MutablePattern.newX(pPos, pElement));
  }

  /**
   * Enable or disable the triggering of the model change notification strategy.
   * @param pEnable if <b><code>true</code></b> notification is enabled,
   * otherwise it is disabled
   */
  public void enableEventTriggering(boolean pEnable) {
    this._eventTriggeringEnabled = pEnable;
  }

  public boolean isTriggeringEvents() {
    return this._eventTriggeringEnabled;
  }

  /**
   * Compares content by element equivalence, not identity. Counts of triples and rules are checked
   * first so the pairwise matching can stop early.
   */
  public boolean isEquivalentTo(Model pModel) {
    if(pModel==null) {
      return false;
    }
    if(this.getTripleCount()!=pModel.getTripleCount()) {
      return false;
    }
    Set<Rule> thisRules = this.getRules();
    Set<Rule> thatRules = pModel.getRules();
    if(thisRules.size()!=thatRules.size()) {
      return false;
    }
    // Matched foreign triples are removed from the set returned by pModel.getTriples(); this
    // relies on that set being removable and not affecting pModel itself.
    Set<Triple> triples = pModel.getTriples();
    Set<Triple> ourTriples = this.getTriples();
    for(Triple triple : ourTriples) {
      for(Triple foreignT : triples) {
        if(triple.isEquivalentTo(foreignT)) {
          // Removal is followed directly by break, so the iteration over triples does not continue
          // after it is modified.
          triples.remove(foreignT);
          break;
        }
      }
    }
    // With equal counts, an empty remainder means each foreign triple was matched by one of ours.
    if(!triples.isEmpty()) {
      return false;
    }
    for(Rule rule : thisRules) {
      for(Rule foreignR : thatRules) {
        if(rule.isEquivalentTo(foreignR)) {
          // Each foreign rule can be consumed at most once, so two equivalent rules here need two
          // equivalent rules there.
          thatRules.remove(foreignR);
          break;
        }
      }
    }
    return thatRules.isEmpty();
  }

  /**
   * A triple combination containing the supplied elements is created and passed
   * in turn to {@link #find(com.fenterix.sw.elements.TriplePattern)}.
   * An argument may be set to <b><code>null</code></b>, which will be interpreted
   * as a wildcard element.
   * For instance, if the third argument is <b><code>null</code></b> it will be
   * interpreted as a wildcard and return all those triples having the given elements
   * at the first and second fields in the triple.
   * @param pSubject the element that should match the subject of triples
   * @param pPredicate the element that should match the predicate of triples
   * @param pObject the element that should match the object of triples
   * @return a collection holding the matching triples
   */
  public Collection<Triple> find(Element pSubject, Element pPredicate, Element pObject) {
    // A null argument left in the pattern acts as a wildcard at that position; find(null, null,
    // null) matches every triple.
    MutablePattern pattern = new MutablePattern();
    pattern.setCombination(TriplePos.SUBJECT, pSubject);
    pattern.setCombination(TriplePos.PREDICATE, pPredicate);
    pattern.setCombination(TriplePos.OBJECT, pObject);
    return this.find(pattern);
  }

  /**
   * The same as the previous method, except that in this case an iterator
   * of matching triples is returned.
   * @param pSubject the element that should match the subject of triples
   * @param pPredicate the element that should match the predicate of triples
   * @param pObject the element that should match the object of triples
   * @return an iterator over the triples that match the given pattern.
   */
  public Iterator<Triple> findI(Element pSubject, Element pPredicate, Element pObject) {
    return find(pSubject, pPredicate, pObject).iterator();
  }

  /**
   * Adds the given triple set to the model.
   * Subclasses should implement the {@link #addAndCheck(Triple[])} and
   * {@link #addNoCheck(boolean, Triple[])}.
   * <p>The result of this method is <code>true</code> if at least one triple is
   * added to the model, and message-changes are sent to observers if there is
   * any (that is, if there is at least one registered observer and the triggering
   * of changes is enabled).
   * @param pTriples the set of triples to be included in the model
   * @return <code>true</code> if at least one triple is added to the model; that is,
   * if the set of triples is not empty and some of the included triples were new
   * to the model.
   */
  public boolean add(Triple... pTriples) {
    checkNonNull(pTriples);
    boolean result = false;
    if(this.hasListeners() && this.isTriggeringEvents()) {
      Set<Triple> ts = this.addAndCheck(pTriples);
      result = !ts.isEmpty();
      if(result) { notify(ts, Collections.<Triple>emptySet()); }
    } else {
      // result is still false here; it is passed as the starting state the subclass may combine
      // with its own outcome.
      result = this.addNoCheck(result, pTriples);
    }
    return result;
  }

  /**
   * Removes the given triple set from the model.
   * Subclasses should implement the {@link #removeAndCheck(Triple[])} and
   * {@link #removeNoCheck(boolean, Triple[])}. The result of this
   * method is <code>true</code> if at least one triple is removed from the
   * model, and message-changes are sent to observers.
   * @param pTriples the set of triples to be removed
   * @return <code>true</code> if at least one triple could be removed from the
   * model; that is, if it was not empty and some of their triples included
   * in it may be found in the model
   */
  public boolean remove(Triple... pTriples) {
    checkNonNull(pTriples);
    boolean result = false;
    if(this.hasListeners() && this.isTriggeringEvents()) {
      Set<Triple> ts = this.removeAndCheck(pTriples);
      result = !ts.isEmpty();
      if(result) { notify(Collections.<Triple>emptySet(), ts); }
    } else {
      // result is still false here and is passed as the previous state to the subclass.
      result = this.removeNoCheck(result, pTriples);
    }
    return result;
  }

  /**
   * Note that if the input pattern is a {@link Triple} the
   * method {@link #remove(com.fenterix.sw.elements.Triple...)} is called.
   * Otherwise, if there are listeners and event triggering is enabled, the
   * matching triples are found and removed, so that listeners are notified;
   * if not, the removal is delegated to {@link #matchForRemoval(TriplePattern)}.
   * @param pPattern A TriplePattern to compare with
   * @return <code>true</code> if the model contained at least one matching
   * triple to remove in its internal store structures.
   */
  public boolean remove(TriplePattern pPattern) {
    checkNonNull(pPattern);
    boolean result;
    // A concrete triple is removed directly instead of being matched as a pattern.
    if(pPattern instanceof Triple) {
      result = this.remove(new Triple[]{(Triple)pPattern});
    } else {
      if(this.hasListeners() && this.isTriggeringEvents()) {
        // The matches are collected first so the collection remove can report exactly which
        // triples left the model.
        result = this.remove(find(pPattern));
      } else {
        result = matchForRemoval(pPattern);
      }
    }
    return result;
  }

  /**
   * The model (observer) needs to be aware of additions of elements in the
   * element containers it holds. It will send such notification to
   * all of its listeners.
   * @param pContainer the element container which elements suffered addition
   * @param pElements the added elements
   */
  public void elementAddition(ElementContainer pContainer,
                              Map<Integer, Element> pElements) {
    // Iterates the live list, so a listener that adds or removes listeners during this callback
    // can raise ConcurrentModificationException.
    for(ModelListener ml : _listeners) {
      ml.elementAddition(pContainer, pElements);
    }
  }

  /**
   * The model (observer) needs to be aware of removals of elements in the
   * element containers it holds. It will send such notification to
   * all of its listeners.
   * @param pContainer the element container which elements suffered removal
   * @param pElements the removed elements
   */
  public void elementRemoval(ElementContainer pContainer,
                             Map<Integer, Element> pElements) {
    for(ModelListener ml : _listeners) {
      ml.elementRemoval(pContainer, pElements);
    }
  }

  /**
   * Implementations should not verify the input
   * collection but only remove the given triples from their internal store,
   * without triggering notification.
   * @param pTriples the triples to be removed from the model
   * @return <code>true</code> if at least one triple was removed
   */
  protected abstract boolean removeNoCheck(Collection<? extends Triple> pTriples);

  /**
   * The implementing classes should not verify the input
   * (which have been done in the triggering methods) but only add
   * the given triples to their internal store without triggering notification.
   * @param pTriples the triples non-null nor emtpy to be added to the model
   * @return <code>true</code> if at least one triples was added to the model.
   */
  protected abstract boolean addNoCheck(Collection<? extends Triple> pTriples);

  /**
   * Adds the given triples and reports which of them were actually added,
   * so that listeners can be notified afterwards.
   * @param pTriples the set of triples non-null nor empty to be added to the model
   * @return the set of triples that are added to the model which were not in it
   */
  protected abstract Set<Triple> addAndCheck(Collection<? extends Triple> pTriples);

  /**
   * Removes the given triples and reports which of them were actually removed,
   * so that listeners can be notified afterwards.
   * @param pTriples the set of triples non-null nor empty to be removed from the model
   * @return the set of triples removed from the model which were actually part
   * of it
   */
  protected abstract Set<Triple> removeAndCheck(Collection<? extends Triple> pTriples);


  /**
   * Conditional notification depending on the status of the event
   * triggering switch.
   * @param pAdded triples being added to the model
   * @param pRemoved triples removed from the model
   */
  protected void notify(Collection<? extends Triple> pAdded, Collection<? extends Triple> pRemoved) {
    // Re-checked here because subclasses may call notify directly rather than through add or
    // remove.
    if(!isTriggeringEvents()) { return; }
    // Iterates over a copy so listeners may register or unregister while being notified. Set order
    // means notification order is not the registration order.
    for(ModelListener ml : new HashSet<ModelListener>(_listeners)) {
      ml.modelChanged(pAdded, pRemoved);
    }
  }

  protected boolean hasListeners() {
    return !this._listeners.isEmpty();
  }

  /**
   * Used for every argument, not only listeners; null is rejected with IllegalArgumentException
   * before any change to the model.
   */
  protected void checkNonNull(Object pListener) {
    if(pListener==null) {
      throw new IllegalArgumentException("Null not allowed");
    }
  }

  /**
   * True if any position breaks the allowed shape: the predicate must be a plain URI reference,
   * the subject not a literal, and subject and object either plain or element containers.
   */
  protected static boolean isNonRDFCompliant(Triple pTriple) {
    return nonRDFCompliantPredicate(pTriple.getPredicate())
        || nonRDFCompliantSubject(pTriple.getSubject())
        || nonRDFCompliantObject(pTriple.getObject());
  }

  private static boolean nonRDFCompliantPredicate(Element pPredicate) {
    return pPredicate.getElementType()!=ElementType.URI_REF
        || pPredicate.getArtifactType()!=ArtifactType.PLAIN;
  }

  private static boolean nonRDFCompliantObject(Element pObject) {
    ArtifactType at = pObject.getArtifactType();
    // Objects may be literals; only their artifact type is restricted.
    return at!=ArtifactType.PLAIN && at!=ArtifactType.ELEMENT_CONTAINER;
  }

  private static boolean nonRDFCompliantSubject(Element pSubject) {
    ElementType et = pSubject.getElementType();
    ArtifactType at = pSubject.getArtifactType();
    return et==ElementType.LITERAL
        || (at!=ArtifactType.PLAIN && at!=ArtifactType.ELEMENT_CONTAINER);
  }

  /**
   * {@link Model#remove(com.fenterix.sw.elements.Triple[])}.
   * This method is aware that the second parameter <code>pTriples</code> cannot
   * be <b><code>null</code></b> at this point.
   * The first parameter represents a previous state, and may be usable to
   * determine the result of this method.
   * @param pResult the previous state
   * @param pTriples the triples to be removed, non-null
   * @return <code>true</code> if at least one triple was removed
   */
  protected abstract boolean removeNoCheck(boolean pResult,
                                           Triple... pTriples);

  /**
   * Array variant of {@link #removeAndCheck(Collection)}.
   * @param pTriples the non-null set of triples to be removed from the model
   * @return the subset of triples that were removed from the model
   */
  protected abstract Set<Triple> removeAndCheck(Triple... pTriples);

  /**
   * Array variant of {@link #addNoCheck(Collection)}.
   * @param pResult the previous state
   * @param pTriples the non-null set of triples to be added to the model
   * @return <code>true</code> if at least one of the triples was added to the model
   */
  protected abstract boolean addNoCheck(boolean pResult, Triple... pTriples);

  /**
   * Array variant of {@link #addAndCheck(Collection)}.
   * @param pTriples the non-null set of triples to be added to the model
   * @return the set of triples that were actually added to the model
   */
  protected abstract Set<Triple> addAndCheck(Triple... pTriples);

  /**
   * This method is invoked from the {@link #remove(com.fenterix.sw.elements.TriplePattern)},
   * but only if triggering of events is disabled or there is no listener.
   * @param pPattern the pattern used for removal, non-null and not a
   * {@link Triple} instance.
   * @return true if some matching triples were removed from the model.
   */
  protected abstract boolean matchForRemoval(TriplePattern pPattern);
}
