/*
 * In-memory triple store that keeps every stored triple in three set-valued maps keyed by subject,
 * predicate and object, so a lookup can start from whichever position a pattern fixes. All
 * additions and removals end in innerAdd or innerRemove, which keep the three indexes, the triple
 * count, the non-RDF count and the per-namespace counts in step; rules go into a separate set
 * instead of the indexes. Queries go through match, which picks matchAll, matchX, matchXX or
 * matchSPO from the pattern's Combination, and each direct key lookup goes through
 * matchFixedPosition. In extended mode, checkTriple registers element containers in _containers,
 * swapping an equal container for the registered instance, and containerRemovalCheck drops a
 * container once no triple uses it. change applies a batch of additions and then removals with
 * events switched off, and notifies listeners at most once.
 */
package com.fenterix.sw.mimpl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Combination;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePattern;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.epatterns.ContainerPattern;
import com.fenterix.sw.parsers.TransformationMethods;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;
import com.fenterix.util.SetHashMap;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MemMultiIndexModel extends BasicModel implements Serializable, Cloneable {

  /**
   * Maps each subject to the set of triples having it as subject; getIndex hands it out as a
   * SetHashMap, and _p and _o do the same for predicates and objects.
   */
  private ModelHM _s = new ModelHM(5); // The Subject index
  // The predicate index (triples are indexed by
  // predicate too)
  private ModelHM _p = new ModelHM(5);
  // The object index
  private ModelHM _o = new ModelHM(5); 

  // The catalog of ElementContainers in this model
  // If the model is in "plain" mode (not in extended mode) this
  // field is not used
  private Map<Element, ElementContainer> _containers = new HashMap<Element, ElementContainer>(5);
 
  // for when removing containers
  private transient MutablePattern _removalCheckS = new MutablePattern(); 
  /**
   * One reusable pattern per position, each fixing one position to a container in
   * containerRemovalCheck; being transient, readObject rebuilds all three.
   */
  private transient MutablePattern _removalCheckP = new MutablePattern();
  private transient MutablePattern _removalCheckO = new MutablePattern();
  // rules
  private Set<Rule> _rules = new HashSet<Rule>();
  // number of triples
  private int _tripleCount = 0;
  // number of triples that are not RDF compliant
  private int _n3TripleCount = 0;
  // The following map stores the collection of NameSpaces
  // (map keys) present in the Model.
  // The int value attached to each key in the map counts
  // the occurrences of URIRefs with this NameSpace
  private Map<String, int[]> _nss = new HashMap<String, int[]>(); 
  // Flag for wether or not the model is performing content based
  // matching; only effective in extended mode
  private boolean _contentBasedMatching = false;
  // A flag to indicate if extended features are enabled
  private boolean _extended = false;
  
  @Override
  public boolean hasOneSingleRoot() {
    // True when exactly one root node exists, as reported by getRootNodes.
    return getRootNodes().size()==1;
  }

  @Override
  public Set<Element> getRootNodes() {
    // get returns a fresh copy, so removing from it leaves the index untouched; roots are subjects
    // that never occur as objects nor inside any registered container. Example: with (a p b) and
    // (b p c), subjects {a, b} minus objects {b, c} leave {a}.
    Set<Element> subjects = get(TriplePos.SUBJECT);
    subjects.removeAll(get(TriplePos.OBJECT));
    for (ElementContainer ec : _containers.values()) {
      subjects.removeAll(ec.getElements());
    }
    return subjects;
  }
  
  @Override
  public Set<Element> find(ElementPattern pElementPattern) {
    // getAllElements builds a new set, so removing non-matching elements through the iterator
    // filters only this copy.
    Set<Element> all = getAllElements();
    Iterator<Element> i = all.iterator();
    while (i.hasNext()) {
      if (!pElementPattern.matches(i.next())) {
        i.remove();
      }
    }
    return all;
  }
  
  @Override
  public Set<Element> getAllElements() {
    // The capacity is the sum of the three key counts; an element used in several positions is
    // stored once by the set, and elements nested inside containers are added by delveIntoEc.
    Set<Element> collector = new HashSet<Element>(_s.size()+_p.size()+_o.size());
    for (TriplePos pos : TriplePos.values()) {
      collector.addAll(getIndex(pos).keySet());
    }
    for (ElementContainer ec : _containers.values()) {
      delveIntoEc(ec, collector);
    }
    return collector;
  }
  
  @Override
  public Iterator<Element> getAllElementsI() {
    return getAllElements().iterator();
  }

  @Override
  public Set<Element> get(TriplePos pPos) {
    // The values thrown by the keys of the index
    // are all of them (by definition of _s, _p and _o)
    return new HashSet<Element>(getIndex(pPos).keySet());
  }

  @Override
  public Iterator<Element> getI(TriplePos pPos) {
    return get(pPos).iterator();
  }

  @Override
  public Set<Triple> getTriples() {
    // A triple sits under one key in each of the three indexes, so the set keeps one copy of it
    // however many indexes contribute it.
    Set<Triple> collector = new HashSet<Triple>(_s.size());
    for (TriplePos pos : TriplePos.values()) {
      getIndex(pos).collectValues(collector);
    }
    return collector;
  }

  @Override
  public Iterator<Triple> getTripleI() {
    return getTriples().iterator();
  }

  @Override
  public boolean isEmpty() {
    // every triple is added to and removed from _s, _p and _o
    // together (see innerAdd and innerRemove)
    return _s.isEmpty();
  }

  @Override
  public int getTripleCount() {
    // Only triples stored in the indexes are counted; innerAdd stores rules in _rules without
    // touching this counter.
    return _tripleCount;
  }

  @Override
  public Set<String> getNSs() {
    Set<String> nss = new HashSet<String>(_nss.keySet());
    if (isExtended()) {
      // Shared across all containers so that a container nested in several others is walked once.
      Set<ElementContainer> alreadyVisited = new HashSet<ElementContainer>(5);
      for (ElementContainer ec : _containers.values()) {
        pickUpNSsFromContainer(ec, alreadyVisited, nss);
      }
    }
    return nss;
  }

  @Override
  public Collection<Triple> find(TriplePos pPos, Element pElement) {
    // Fixes only the given position; the other two stay open, and every matching triple is
    // collected.
    return match(MutablePattern.newX(pPos, pElement), false);
  }

  @Override
  public Iterator<Triple> findI(TriplePos pPos, Element pElement) {
    return find(pPos, pElement).iterator();
  }

  @Override
  public Triple findOne(TriplePos pPos, Element pElement) {
    // Same pattern as the find above, but match stops after the first hit; null when nothing
    // matches.
    return retrieveOneTriple(match(MutablePattern.newX(pPos, pElement), true));
  }

  @Override
  public Triple findOne(Element pSubject, Element pPredicate, Element pObject) {
    // All three positions are fixed; each argument is tested by the pattern's matching rules, so
    // match may still scan several triples.
    MutablePattern pattern = new MutablePattern(); 
    pattern.setCombination(TriplePos.SUBJECT, pSubject);
    pattern.setCombination(TriplePos.PREDICATE, pPredicate);
    pattern.setCombination(TriplePos.OBJECT, pObject);
    return retrieveOneTriple(match(pattern, true));
  }

  @Override
  public boolean add(Element pSubject, Element pPredicate, Element pObject) {
    return add(newTriple(pSubject, pPredicate, pObject));
  }

  @Override
  public boolean change(Collection<? extends Triple> pToBeAdded, Collection<? extends Triple> pToBeRemoved) {
    // Events are switched off for the whole batch and restored at the end; when listeners exist,
    // one notify call reports the net changes.
    boolean eventFlagPreviousState = isTriggeringEvents();
    if (eventFlagPreviousState) {
      enableEventTriggering(false);
    }
    boolean result;
    // If events are enabled and there are listeners...
    if (eventFlagPreviousState && hasListeners()) {
      // add triples first, and remove AFTER adding, collecting
      // the triples actually changed:
      Set<Triple> actuallyAdded = addAndCheck(pToBeAdded);
      // Passing pToBeAdded makes removeAndCheck skip triples present in both collections. Example:
      // add {t1}, remove {t1, t2}: t1 is added and kept, t2 is removed.
      Set<Triple> actuallyRemoved = removeAndCheck(pToBeRemoved, pToBeAdded);
      // Whatever has been returned at these stages are the triples that
      // will have to be notified
      result = !actuallyAdded.isEmpty() || !actuallyRemoved.isEmpty();
      // Triggering is turned back on before notify so the notification is delivered; the original
      // state is restored after the branch either way.
      if (result) {
        enableEventTriggering(true);
        notify(actuallyAdded, actuallyRemoved);
      }
    } else {
      // events are disabled OR we don't have listeners
      // Any of the returned results indicate that the model has changed
      result = addNoCheck(pToBeAdded);
      // Unlike the listener branch, triples present in both collections are added and then removed
      // here, since no exclusion is passed.
      result |= removeNoCheck(pToBeRemoved);
    }
    // restore
    enableEventTriggering(eventFlagPreviousState);
    // True when at least one triple was actually added or removed.
    return result;
  }

  /**
   * Remove triple method - no checking ...
   */
  @Override
  protected boolean removeNoCheck(Collection<? extends Triple> pToBeRemoved) {
    // ORs the outcome of each removal, so the result is true if any triple was present; the check
    // flag lets extended mode swap in registered containers first.
    boolean result = false;
    for (Triple triple : pToBeRemoved) {
      result |= innerRemove(triple, true);
    }
    return result;
  }

  /**
   * Add triple method - no checking ...
   */
  @Override
  protected boolean addNoCheck(Collection<? extends Triple> pToBeAdded) {
    // ORs the outcome of each addition; true if at least one triple or rule changed the model.
    boolean result = false;
    for (Triple triple : pToBeAdded) {
      result |= innerAdd(triple, true);
    }
    return result;
  }
  @Override
  public Set<Element> findByType(URIRef pRef) {
    // Subjects of all triples of the form (?, rdf:type, pRef).
    return find(TriplePos.SUBJECT, MutablePattern.newPO(RDF.TYPE, pRef));
  }

  @Override
  public Iterator<Element> findByTypeI(URIRef pType) {
    return findByType(pType).iterator();
  }

  @Override
  public boolean hasType(Element pResource, URIRef pType) {
    // Builds the concrete triple (which in extended mode goes through checkTriple) and tests for
    // it as a pattern.
    return contains(newTriple(pResource, RDF.TYPE, pType));
  }

  @Override
  public Element getType(Element pResource) {
    // match with pJustOne set returns at most one triple; when the resource has several types,
    // which one comes back depends on set iteration order.
    Set<Triple> aux = match(MutablePattern.newSP(pResource, RDF.TYPE), true);
    // If the resource has several types, the first one found is returned
    return aux.isEmpty() ? null : aux.iterator().next().getObject();
  }

  @Override
  public Set<Element> getTypes(Element pResource) {
    // Objects of all triples of the form (pResource, rdf:type, ?).
    return find(TriplePos.OBJECT, MutablePattern.newSP(pResource, RDF.TYPE));
  }

  @Override
  public void setType(Element pResource, URIRef pType) {
    add(pResource, RDF.TYPE, pType);
  }

  @Override
  public void removeType(Element pResource, URIRef pType) {
    remove(new Triple[]{newTriple(pResource, RDF.TYPE, pType)});
  }

  @Override
  public boolean remove(Element pE) {
    // In extended mode the element is removed from every container.
    // In plain mode, if the element is a list node, its successor
    // takes its place in the triples pointing to it.
    boolean result = false;
    if (isExtended()) {
      // For each position, the elements there that match ContainerPattern are the containers used
      // in that position.
      for (TriplePos pos : TriplePos.values()) {
        for (Element e : find(
            pos,
            MutablePattern.newX(pos, ContainerPattern.INSTANCE))) {
          ElementContainer ec = e.asElementContainer();
          // remove every occurrence
          boolean stillRemaining;
          // ec.remove reports whether an occurrence was removed; looping until it reports false
          // removes duplicates too.
          do {
            stillRemaining = ec.remove(pE);
            if (stillRemaining) {
              result = true;
            }
          } while (stillRemaining);
        }
      }
    } else if (contains(MutablePattern.newSP(pE, RDF.FIRST))) {
      // pE has an rdf:first triple, so it is a list node; its rdf:rest object is the successor
      // that takes its place.
      Element firstChainIBN = findOne(TriplePos.OBJECT, MutablePattern.newSP(
          pE, RDF.REST));
      if (!RDF.NIL.equals(firstChainIBN)) {
        // A non-nil successor becomes the head of the remaining list, so it is typed rdf:List.
        setType(firstChainIBN, RDF.LIST);
      }
      remove(MutablePattern.newSP(pE, RDF.FIRST));
      remove(MutablePattern.newSP(pE, RDF.REST));
      // connect remaining triples
      Collection<Triple> links = find(null, null, pE);
      // The triples pointing at pE are collected before removal so they can be re-added with the
      // successor as object. Example: (x p n1), (n1 rest n2) become (x p n2).
      remove(links);
      for (Triple t : links) {
        add(t.getSubject(), t.getPredicate(), firstChainIBN);
      }
    }
    // Remove every triple in which the element appears
    for (TriplePos pos : TriplePos.values()) {
      // Finally every triple with pE in any position is removed; the result ORs each removal with
      // any container change above.
      result |= remove(pos, pE);
    }
    return result;
  }

  @Override
  public boolean isRDFCompliant() {
    // Only models with no N3-only triples and no rules count as plain RDF.
    return _n3TripleCount == 0 && _rules.size() == 0;
  }

  @Override
  public boolean contains(TriplePattern pPattern) {
    // matches answers true for the all-open combination without looking at the stored triples,
    // even for an empty model.
    return matches(pPattern);
  }

  @Override
  public Collection<Triple> find(TriplePattern pTriplePattern) {
    return match(pTriplePattern, false);
  }

  @Override
  public Iterator<Triple> findI(TriplePattern pTriplePattern) {
    return find(pTriplePattern).iterator();
  }

  @Override
  public Triple findOne(TriplePattern pTriplePattern) {
    return retrieveOneTriple(match(pTriplePattern, true));
  }

  @Override
  public Set<Element> find(TriplePos pPos, TriplePattern pTriplePattern) {
    // Projects each matched triple onto pPos; equal elements collapse, so the set can be smaller
    // than the match.
    Collection<Triple> matchedTriples = match(pTriplePattern, false); 
    Set<Element> aux = new HashSet<Element>(matchedTriples.size());
    for (Triple triple : matchedTriples) {
      aux.add(triple.getElementAt(pPos));
    }
    return aux;
  }

  @Override
  public Iterator<Element> findI(TriplePos pPos, TriplePattern pTriplePattern) {
    return find(pPos, pTriplePattern).iterator();
  }

  @Override
  public Element findOne(TriplePos pPos, TriplePattern pTriplePattern) {
    // At most one triple is matched; its element at pPos, or null when nothing matched.
    Set<Triple> aux = match(pTriplePattern, true);
    return aux.isEmpty() ? null : aux.iterator().next().getElementAt(pPos);
  }

  @Override
  public Set<Rule> getRules() {
    // A copy, so callers cannot change the stored rules through it.
    return new HashSet<Rule>(_rules);
  }

  @Override
  public boolean isContentBasedMatchingEnabled() {
    return _contentBasedMatching;
  }

  @Override
  public void setContentBasedMatching(boolean pState) {
    _contentBasedMatching = pState;
  }

  @Override
  public boolean isExtended() {
    return _extended;
  }

  @Override
  public Model asExtended() {
    // The flag is set before the conversion so triples created through newTriple during it take
    // the extended path through checkTriple.
    _extended = true;
    TransformationMethods.plain2extended(this);
    return this;
  }

  @Override
  public Model asPlain() {
    _extended = false;
    // Converting back is skipped for an empty model.
    if(!isEmpty()) {
      TransformationMethods.extended2plain(this);
    }
    return this;
  }

  /**
   * Clones the model by serializing it to a temporary file and parsing it
   * back into a new model.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    File tempFile = null;
    try {
      // N3 is used whenever there are rules or N3-only triples, since RDF/XML cannot carry them;
      // the temp file extension is the first common extension of the chosen syntax.
      Syntax syntax = isRDFCompliant() ? Syntax.RDF_XML : Syntax.N3;
      tempFile = File.createTempFile("cln", "."
          + syntax.getCommonFileExtensions()[0]);
      Serializer s = new DefaultSerializer();
      s.serialize(this, syntax, tempFile);
      MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
      // The copy is built by a fresh builder with containers not kept as triples.
      mb.setContainersAsTriples(false);
      return mb.newModel(syntax, tempFile);
    } catch (Exception e) {
      // Any failure of serialising or parsing surfaces as a RuntimeException carrying the cause.
      throw new RuntimeException("Model cloning attempt failed", e);
    } finally {
      // The temporary file is deleted whether cloning succeeded or not.
      if (tempFile != null)
        tempFile.delete();
    }
  }

  /**
   * Fills mappings from every index key and from the antecedent and consequent of every rule to a
   * clone of it.
   */
  private void buildMappings(Map<Element, Element> mappings)
      throws CloneNotSupportedException {
    for (Element e : _s.keySet()) {
      buildMappings(e, mappings);
    }
    for (Element e : _p.keySet()) {
      buildMappings(e, mappings);
    }
    for (Element e : _o.keySet()) {
      buildMappings(e, mappings);
    }
    for (Rule rule : _rules) {
      buildMappings(rule.getSubject(), mappings);
      buildMappings(rule.getObject(), mappings);
    }
  }

  private void buildMappings(Element e, Map<Element, Element> mappings)
      throws CloneNotSupportedException {
    // Containers are cloned with the mappings map passed in, then each member is mapped as well;
    // an element already mapped keeps its first clone.
    if (e.isElementContainer()) {
      if (!mappings.containsKey(e)) {
        mappings.put(e, e.asElementContainer().clone(mappings));
      }
      for (Element c : e.asElementContainer().getElements()) {
        buildMappings(c, mappings);
      }
    } else {
      if (!mappings.containsKey(e)) {
        mappings.put(e, e.clone());
      }
    }
    // For triple sets, every element of every inner triple is mapped too.
    if (e.isTripleSet()) {
      for (Triple t : e.asTripleSet().getTriples()) {
        for (TriplePos pos : TriplePos.values()) {
          buildMappings(t.getElementAt(pos), mappings);
        }
      }
    }
  }

  /**
   * Hands out the index for a position; any value other than subject, predicate or object throws.
   */
  protected SetHashMap<Element, Triple> getIndex(TriplePos pPos) {
    switch (pPos) {
      case OBJECT: return _o;
      case PREDICATE: return _p;
      case SUBJECT: return _s;
      default: throw new IllegalArgumentException("Invalid position: " + pPos);
    }
  }

  protected boolean innerAdd(Element pS, Element pP, Element pO) {
    // No further check is requested because newTriple has already run checkTriple in extended
    // mode.
    return innerAdd(newTriple(pS, pP, pO), false);
  }

  /**
   * The basic introduction of a triple to the s, p, o indexes. Rules are
   * stored apart from the indexes.
   * 
   * @param pTriple
   * @param pPerformCheck
   * @return true if the model has changed
   */
  protected boolean innerAdd(Triple pTriple, boolean pPerformCheck) {
    // Container substitution only happens in extended mode and when the caller asks for it.
    Triple triple = isExtended() && pPerformCheck ? checkTriple(pTriple)
        : pTriple;
    boolean result;
    Triple actuallyAddedTriple = triple;
    // A rule is a triple whose subject and object are triple sets (antecedent and consequent).
    if (Rule.isARule(triple)) {
      TripleSet antecedent = triple.getSubject().asTripleSet();
      TripleSet consequent = triple.getObject().asTripleSet();
      // The triples of antecedent and consequent, and the element
      // containers they hold, are removed from the model
      Collection<Triple> ts = new ArrayList<Triple>(5);
      ts.addAll(antecedent.getTriples());
      ts.addAll(consequent.getTriples());
      // The triples that make up the rule, and the containers they use, are removed from the model
      // as plain facts before the rule is stored.
      remove(ts);
      for (Triple t : ts) {
        for (TriplePos pos : TriplePos.values()) {
          Element e = t.getElementAt(pos);
          if (e.isElementContainer()) {
            remove(e);
          }
        }
      }
      Rule r = new Rule(antecedent, consequent);
      _rules.add(r);
      // The rule substitutes the triple:
      actuallyAddedTriple = r;
      // Reported as a change even if an equal rule was already in _rules, since the result of add
      // is not used; the non-RDF and namespace counts are bumped as well.
      result = true;
    } else {
      // The put method only returns false if the call changes nothing
      result = _s.put(triple.getSubject(), triple);
      result |= _p.put(triple.getPredicate(), triple);
      result |= _o.put(triple.getObject(), triple);
      if (result) {
        _tripleCount++;
      }
    }
    if (result) {
      // Counters use the stored object, which is the Rule when a rule was added.
      if (isNonRDFCompliant(actuallyAddedTriple)) {
        _n3TripleCount++;
      }
      updateNSCount(actuallyAddedTriple, true);
    }
    return result;
  }

  /**
   * Removes the given triples; if pWrapBeforeIterating is set, a copy of the
   * collection is iterated.
   */
  private boolean innerRemove(Collection<Triple> pMatched,
      boolean pWrapBeforeIterating) {
    boolean result = false;
    
    // A copy is iterated when pMatched might change while triples are removed.
    for (Triple triple : pWrapBeforeIterating ? new ArrayList<Triple>(pMatched) : pMatched) {
      result |= innerRemove(triple, true);
    }
    Triple[] triples = new Triple[pMatched.size()];
    pMatched.toArray(triples);
    return result;
  }

  protected boolean innerRemove(Element pSubject, Element pPredicate, Element pObject) {
    return innerRemove(newTriple(pSubject, pPredicate, pObject), false);
  }

  protected boolean innerRemove(Triple pTriple, boolean pPerformCheck) {
    // Mirrors innerAdd: containers are swapped for registered instances only when extended and
    // asked to.
    Triple triple = isExtended() && pPerformCheck ? checkTriple(pTriple)
        : pTriple;
    boolean result;
    if (Rule.isARule(triple)) {
      // Rules live only in _rules, so nothing is taken out of the indexes for them.
      result = _rules.remove(pTriple);
    } else {
      for (TriplePos pos : TriplePos.values()) {
        Element e = triple.getElementAt(pos);
        // Every stored triple sits in all three indexes, so a miss at the subject index means the
        // triple was never stored and the method returns before any counter changes.
        if (getIndex(pos).remove(e, triple) == null) {
          // The triple is not contained in the model
          return false;
        }
      }
      result = true;
      _tripleCount--;

      if (isNonRDFCompliant(triple)) {
        _n3TripleCount--;
      }
    }
    if (result) {
      updateNSCount(triple, false);
      if (isExtended()) {
        // Each container used by the removed triple is unregistered if no other triple still
        // refers to it.
        containerRemovalCheck(triple.getSubject());
        containerRemovalCheck(triple.getPredicate());
        containerRemovalCheck(triple.getObject());
      }
    }
    return result;
  }

  protected Triple newTriple(Element pSubject, Element pPredicate, Element pObject) {
    // Any null position is rejected with IllegalArgumentException; in extended mode the triple is
    // built by checkTriple so containers are the registered instances.
    if (pSubject != null && pPredicate != null && pObject != null) {
      return isExtended() ? checkTriple(pSubject, pPredicate, pObject)
          : new BasicTriple(pSubject, pPredicate, pObject);
    }
    throw new IllegalArgumentException(
        "Cannot create a new triple with SPO " + pSubject + ", " + pPredicate
            + ", " + pObject);
  }

  private Triple checkTriple(Element pSubject, Element pPredicate, Element pObject) {
    // Containers are looked up by equality; if an equal one is registered, its instance replaces
    // the argument. Example: c1 registered and an equal but distinct c2 given: (c2 p x) is stored
    // as (c1 p x). Unregistered containers are registered as they are.
    Element[] spo = new Element[] { pSubject, pPredicate, pObject };
    for (int i = 0; i < spo.length; i++) {
      if (spo[i].isElementContainer()) {
        if (_containers.containsKey(spo[i])) {
          Element aux = _containers.get(spo[i]);
          if (aux != spo[i]) {
            spo[i] = aux;
          }
        } else {
          setElementAsContainer(spo[i]);
        }
      }
    }
    return new BasicTriple(spo[0], spo[1], spo[2]);
  }

  private void setElementAsContainer(Element pS) {
    ElementContainer ec = pS.asElementContainer();
    // Links the container to this model and records it; containerRemovalCheck undoes both steps.
    ec.add(this);
    _containers.put(pS, ec);
  }

  protected Triple checkTriple(Triple pTriple) {
    if (isExtended()) {
      // If any position holds a container equal to but not the same object as the registered one,
      // the triple is rebuilt with the registered instances.
      boolean atLeastOne = false;
      for (TriplePos pos : TriplePos.values()) {
        Element aux = pTriple.getElementAt(pos);
        if (_containers.containsKey(aux) && _containers.get(aux) != aux) {
          atLeastOne = true;
          break;
        }
      }
      if (atLeastOne) {
        return checkTriple(pTriple.getSubject(), pTriple.getPredicate(),
            pTriple.getObject());
      }
      // At this stage, the triple is correct. Its element containers
      // get registered in the model
      for (TriplePos pos : TriplePos.values()) {
        Element aux = pTriple.getElementAt(pos);
        if (aux.isElementContainer()) {
          setElementAsContainer(aux);
        }
      }
    }
    return pTriple;
  }

  /**
   * Checks whether at least one triple of the model matches the pattern.
   */
  protected boolean matches(TriplePattern pPattern) {
    Combination combination = pPattern.getCombination();
    // The all-open combination is answered as true without consulting the indexes.
    return combination == Combination.ALL || !match(pPattern, true).isEmpty();
  }

  private PosMegTriples bestCandidateFixedPositions(TriplePattern pPattern) {
    // Each fixed position's matcher is cast to Element and looked up directly in that position's
    // index.
    TriplePos[] positions = pPattern.getFixedPositions();
    int posLength = positions.length;
    Map<TriplePos, Set<Triple>> targetSets = new EnumMap<TriplePos, Set<Triple>>(
        TriplePos.class);
    TriplePos pos = null;
    // This first iteration is important in order to detect immediate mismatches
    for (int i = 0; i < posLength; i++) {
      pos = positions[i];
      Element e = (Element) pPattern.getMatcherAt(pos);
      Set<Triple> aux = matchFixedPosition(getIndex(pos), e);
      // no triple whatsoever for this element means this pPattern can only
      // fail
      if (aux == null || aux.size() == 0) {
        // A fixed position with no triples means no triple can match, so null tells callers to
        // return an empty result.
        return null;
      }
      targetSets.put(pos, aux);
    }
    // Picks the smallest candidate set; on ties the earlier position wins because the test is
    // strict. Example: subject yields 3 triples, object 40: the subject set is used.
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < posLength; i++) {
      int size = targetSets.get(positions[i]).size();
      if (size < min) {
        pos = positions[i];
        min = size;
      }
    }
    return new PosMegTriples(pos, targetSets.get(pos));
  }

  /**
   * Generic match method. Will be used to find triples matching the pattern
   * (pPattern parameter), and to check whether the model contains a specific
   * pattern. The algorithm determines the Combination of the pPattern. Depending
   * on this Combination, proceeds to collect the triples.
   */
  private Set<Triple> match(TriplePattern pPattern, boolean pJustOne) {
    Set<Triple> result = null;
    // Dispatches on which positions the pattern constrains; the assertion only runs when
    // assertions are enabled.
    Combination combination = pPattern.getCombination();
    TriplePos[] matchedPositions = combination.getMatchedPositions();
    switch (combination) {
      case ALL: {
        result = matchAll(pJustOne);
        break;
      }
      case S:
      case P:
      case O: {
        result = matchX(matchedPositions, pPattern, pJustOne);
        break;
      }
      case PO:
      case SO:
      case SP: {
        result = matchXX(pJustOne, pPattern, combination, matchedPositions);
        break;
      }
      case SPO: {
        result = matchSPO(pJustOne, pPattern, combination);
        break;
      }
    }
    assert result != null : "match should never return null";
    return result;
  }

  private Set<Triple> matchSPO(boolean pJustOne, TriplePattern pPattern,
      Combination pCombination) {
    // When only one triple is wanted the set starts with capacity one.
    Set<Triple> result = pJustOne ? new HashSet<Triple>(1)
        : new HashSet<Triple>();
    if (pPattern.hasFixedPositions()) {
      PosMegTriples firstMatch = bestCandidateFixedPositions(pPattern);
      if (firstMatch == null) {
        return result;
      }
      // Removing the chosen position leaves the two positions that each candidate must still
      // satisfy.
      Combination remaining = pCombination.substract(Combination.byPos(firstMatch.pos));
      TriplePos[] aux = remaining.getMatchedPositions();
      // A copy of the candidate set is iterated.
      for (Triple t : new HashSet<Triple>(firstMatch.triples)) {
        if (pPattern.matches(aux[0], t.getElementAt(aux[0]))
            && pPattern.matches(aux[1], t.getElementAt(aux[1]))) {
          result.add(t);
          if (pJustOne) {
            return result;
          }
        }
      }
    } else {
      // No fixed position: every subject key is tested, then each of its triples is checked on
      // predicate and object; copies of keys and triple sets are iterated.
      for (Element e : new HashSet<Element>(_s.keySet())) {
        if (pPattern.matches(TriplePos.SUBJECT, e)) {
          for (Triple t : new HashSet<Triple>(_s.get(e))) {
            if (pPattern.matches(TriplePos.PREDICATE, t
                .getElementAt(TriplePos.PREDICATE))
                && pPattern.matches(TriplePos.OBJECT, t
                    .getElementAt(TriplePos.OBJECT))) {
              result.add(t);
              if (pJustOne) {
                break;
              }
            }
          }
        }
        // Stops the outer scan once one triple was found in justOne mode.
        if (pJustOne && !result.isEmpty()) {
          break;
        }
      }
    }
    return result;
  }

  private Set<Triple> matchXX(boolean pJustOne, TriplePattern pPattern,
      Combination pCombination, TriplePos[] pMatchedPositions) {
    Set<Triple> result = pJustOne ? new HashSet<Triple>(1)
        : new HashSet<Triple>();
    if (pPattern.hasFixedPositions()) {
      // Start from the fixed position with fewest triples
      PosMegTriples firstMatch = bestCandidateFixedPositions(pPattern);
      if (firstMatch == null) {
        return result;
      }
      // The smallest candidate's position gives the index, and the one position left is the one
      // each triple is still checked on.
      SetHashMap<Element, Triple> firstIndex = getIndex(firstMatch.pos);
      TriplePos remainingPos = pCombination.substract(
          Combination.byPos(firstMatch.pos)).getMatchedPositions()[0];
      // The candidate set is fetched again through matchFixedPosition for the chosen position.
      Set<Triple> fromIndex = matchFixedPosition(firstIndex, (Element) pPattern
          .getMatcherAt(firstMatch.pos));
      if (fromIndex == null) {
        return result;
      }
      for (Triple t : fromIndex) {
        if (pPattern.matches(remainingPos, t.getElementAt(remainingPos))) {
          result.add(t);
          if (pJustOne) {
            return result;
          }
        }
      }
    } else {
      // pMatchedPositions *are* 2
      TriplePos a = pMatchedPositions[0];
      TriplePos b = pMatchedPositions[1];
      for (Element e : getIndex(a).keySet()) {
        if (pPattern.matches(a, e)) {
          for (Triple t : getIndex(a).get(e)) {
            if (pPattern.matches(b, t.getElementAt(b))) {
              result.add(t);
              if (pJustOne) {
                break;
              }
            }
          }
        }
        if (pJustOne && !result.isEmpty()) {
          break;
        }
      }
    }
    return result;
  }

  private Set<Triple> matchX(TriplePos[] pMatchedPositions,
      TriplePattern pPattern, boolean pJustOne) {
    Set<Triple> result;
    TriplePos pos = pMatchedPositions[0];
    SetHashMap<Element, Triple> index = getIndex(pos);
    // No fixed matcher: every index key the pattern accepts contributes all its triples; in
    // justOne mode the first triple of the first accepted key is returned.
    if (!pPattern.hasFixedPositions()) {
      result = pJustOne ? new HashSet<Triple>(1) : new HashSet<Triple>();
      for (Element e : index.keySet()) {
        if (pPattern.matches(pos, e)) {
          Set<Triple> fromIndex = matchFixedPosition(index, e); 
          if (fromIndex !=null) {
            if (pJustOne) {
              result.add(fromIndex.iterator().next());
              break;
            }
            result.addAll(fromIndex);
          }
        }
      }
    } else {
      // Fixed matcher: one direct lookup; justOne gets an immutable singleton, otherwise a copy so
      // callers do not hold the index's own set.
      Set<Triple> fromIndex = matchFixedPosition(index, (Element) pPattern
          .getMatcherAt(pos));
      if (fromIndex == null) {
        result = new HashSet<Triple>(0);
      } else {
        result = pJustOne ? Collections.singleton(fromIndex
            .iterator().next()) : new HashSet<Triple>(fromIndex);
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private Set<Triple> matchAll(boolean pJustOne) {
    Set<Triple> result;
    if (pJustOne) {
      // justOne takes the first entry of the subject index's values; an empty model gives an
      // immutable empty set.
      if (_s.isEmpty()) {
        result = Collections.emptySet();
      } else {
        result = Collections.singleton(_s.values().iterator().next());
      }
    } else {
      result = getTriples();
    }
    return result;
  }

  @Override
  protected boolean matchForRemoval(TriplePattern pPattern) {
    boolean result = false;
    Combination combination = pPattern.getCombination();
    switch (combination) {
      // Only the three indexes, the triple count and the namespace counts are reset here; the
      // result reports whether any triple was stored.
      case ALL:
        _s.clear();
        _p.clear();
        _o.clear();
        result = _tripleCount > 0;
        _tripleCount = 0;
        _nss.clear();
        break;
      case S:
      case O:
      case P: {
        TriplePos pos = combination.getMatchedPositions()[0];
        SetHashMap<Element, Triple> index = getIndex(pos);
        // A fixed matcher removes every triple under that key; an open matcher scans a copy of the
        // keys and removes the triples of each accepted key.
        if (pPattern.hasFixedPositions()) {
          Set<Triple> fromIndex = matchFixedPosition(index, (Element) pPattern
              .getMatcherAt(pos));
          result = fromIndex != null
              && !removeAndCheck(new HashSet(fromIndex)).isEmpty();
        } else {
          for (Element e : new HashSet<Element>(index.keySet())) {
            if (pPattern.matches(pos, e)) {
              result |= !removeAndCheck(new HashSet(index.get(e))).isEmpty();
            }
          }
        }
        break;
      }
      case SO:
      case PO:
      case SP: {
        // i chooses the position to start from and j the one to check; if the first position is
        // fuzzy they swap. Example: SP with fuzzy subject and fixed predicate: look up the
        // predicate, then test each triple's subject.
        TriplePos[] positions = combination.getMatchedPositions();
        // the most fixed
        int i = 0;
        // the most fuzzy
        int j = 1;
        if (pPattern.isFuzzy(positions[0])) {
          i = 1;
          j = 0;
        }
        SetHashMap<Element, Triple> firstIndex = getIndex(positions[i]);
        // Both positions are fuzzy, so every key of the start index is scanned.
        if (pPattern.isFuzzy(positions[i])) {
          for (Element e : new HashSet<Element>(firstIndex.keySet())) {
            if (pPattern.matches(positions[i], e)) {
              for (Triple t : new HashSet<Triple>(firstIndex.get(e))) {
                if (pPattern.matches(positions[j], t.getElementAt(positions[j]))) {
                  result |= !removeAndCheck(t).isEmpty();
                }
              }
            }
          }
        } else {
          Set<Triple> fromIndex = matchFixedPosition(firstIndex, (Element) pPattern
              .getMatcherAt(positions[i]));
          if (fromIndex == null) {
            result = false;
          } else {
            for (Triple t : new HashSet<Triple>(fromIndex)) {
              if (pPattern.matches(positions[j], t.getElementAt(positions[j]))) {
                result |= !removeAndCheck(t).isEmpty();
              }
            }
          }
        }
        break;
      }
      case SPO: {
        // A fuzzy SPO pattern is resolved like matchSPO and each hit removed; a fully fixed one is
        // frozen into one concrete triple and removed directly.
        if (pPattern.isFuzzy()) {
          if (pPattern.hasFixedPositions()) {
            PosMegTriples firstMatch = bestCandidateFixedPositions(pPattern);
            if (firstMatch == null) {
              break;
            }
            Combination remaining = combination.substract(Combination
                .byPos(firstMatch.pos));
            TriplePos[] aux = remaining.getMatchedPositions();
            for (Triple t : new HashSet<Triple>(firstMatch.triples)) {
              if (pPattern.matches(aux[0], t.getElementAt(aux[0]))
                  && pPattern.matches(aux[1], t.getElementAt(aux[1]))) {
                result |= remove(new Triple[]{t});
              }
            }
          } else {
            for (Element e : new HashSet<Element>(_s.keySet())) {
              if (pPattern.matches(TriplePos.SUBJECT, e)) {
                for (Triple t : new HashSet<Triple>(_s.get(e))) {
                  if (pPattern.matches(TriplePos.PREDICATE, t
                      .getElementAt(TriplePos.PREDICATE))
                      && pPattern.matches(TriplePos.OBJECT, t
                          .getElementAt(TriplePos.OBJECT))) {
                    result |= remove(new Triple[]{t});
                  }
                }
              }
            }
          }
        } else {
          result = remove(new Triple[]{pPattern.freeze()});
        }
        break;
      }
    }
    return result;
  }

  protected Set<Triple> matchFixedPosition(SetHashMap<Element, Triple> pIndex, Element pElement) {
    // Content-based matching applies only in extended mode with the flag on; otherwise it is an
    // exact key lookup. Either path may return null when nothing is found.
    Set<Triple> result =
      isExtended() && isContentBasedMatchingEnabled() ?
          matchContentBasedFixedPosition(pElement, pIndex) :
          pIndex.get(pElement);
    return result;
  }

  private Set<Triple> matchContentBasedFixedPosition(Element pElement, SetHashMap<Element, Triple> pIndex) {
    switch(pElement.getArtifactType()) {
    case ELEMENT_CONTAINER:
      // The registered instance is looked up first; an unregistered container matches nothing.
      ElementContainer ec = _containers.get(pElement);
      if (ec == null) return null;
      Set<Triple> collector = null;
      // Each registered container that is a key of this index and equivalent to the searched one
      // contributes its triples.
      for (ElementContainer aux : _containers.values()) {
        if (pIndex.containsKey(aux) && ec.isEquivalentTo(aux)) {
          if (collector == null) {
            collector = new HashSet<Triple>();
          }
          collector.addAll(pIndex.get(aux));
        }
      }
      return collector;
    case TRIPLE_SET:
      TripleSet ts = pElement.asTripleSet();
      Set<Triple> tss = null;
      // Triple sets are matched by equivalence against every triple-set key of the index.
      for (Element e : pIndex.keySet()) {
        if (e.isTripleSet()) {
          TripleSet aux = e.asTripleSet();
          if (pIndex.containsKey(aux) && aux.isEquivalentTo(ts)) {
            if (tss == null) {
              tss = new HashSet<Triple>();
            }
            tss.addAll(pIndex.get(aux));
          }
        }
      }
      return tss;
    case PLAIN:
    case VARIABLE:
      // Plain elements and variables fall back to an exact key lookup.
      return pIndex.get(pElement);
    default: throw new IllegalStateException("Execution should never reach this point; artifact type: " +
        pElement.getArtifactType());
    }
  }

  /**
   * Drops the container from the model if no triple uses it any more.
   */
  private void containerRemovalCheck(Element pElement) {
    if (pElement.isElementContainer()) {
      // The three patterns fix one position each to the container; only when none matches any
      // triple is the container unlinked from the model and unregistered.
      _removalCheckS.setCombination(TriplePos.SUBJECT, pElement);
      _removalCheckP.setCombination(TriplePos.PREDICATE, pElement);
      _removalCheckO.setCombination(TriplePos.OBJECT, pElement);
      if (!contains(_removalCheckS) && !contains(_removalCheckP) && !contains(_removalCheckO)) {
        pElement.asElementContainer().remove(this);
        _containers.remove(pElement);
      }
    }
  }

  private Triple retrieveOneTriple(Set<Triple> pAux) {
    return pAux.isEmpty() ? null : pAux.iterator().next();
  }

  protected void updateNSCount(Triple t, boolean pAddition) {
    // Counts one per URIRef occurrence. Example: adding (ex:a ex:p ex:b) with all three in
    // namespace ex raises its count by 3; removing it lowers it by 3, and at 0 the entry is
    // dropped.
    for (TriplePos pos : TriplePos.values()) {
      updateNSCount(t.getElementAt(pos), pAddition);
    }
  }

  protected void updateNSCount(Element e, boolean pAddition) {
    // Triple sets are counted through the elements of their inner triples.
    if (e.isTripleSet()) {
      TripleSet ts = e.asTripleSet();
      for (Triple t: ts.getTriples()) {
        for (TriplePos pos : TriplePos.values()) {
          updateNSCount(t.getElementAt(pos), pAddition);
        }
      }
    } else {
      // URIRefs may have no NS
      if (e.isURIRef()) {
        String ns = e.asURIRef().getNS();
        // Null or empty namespaces are not counted.
        if (ns != null && ns.length() != 0) {
          int[] i = getNSCount(ns);
          int increment = pAddition ? 1 : -1;
          i[0] += increment;
          if (i[0] == 0) {
            _nss.remove(ns);
          }
        }
      }
      // Members of a container are counted as well, recursively.
      if (e.isElementContainer()) {
        for (Element item : e.asElementContainer().getElements()) {
          updateNSCount(item, pAddition);
        }
      }
    }
  }

  private int[] getNSCount(String pNs) {
    int[] i = _nss.get(pNs);
    if (i == null) {
      // The count lives in a one-element array so callers update it in place without putting it
      // back into the map.
      i = new int[] { 0 };
      _nss.put(pNs, i);
    }
    return i;
  }

  // collects the namespaces of the URIRefs in the container and in the
  // containers nested in it
  private void pickUpNSsFromContainer(ElementContainer pElementContainer,
      Set<ElementContainer> pAlreadyVisited, Set<String> pNSCollector) {
    // Marking before recursing keeps containers that contain each other from being walked again.
    pAlreadyVisited.add(pElementContainer);
    for (Element e : pElementContainer.getElements()) {
      if (e.isURIRef()) {
        pNSCollector.add(e.asURIRef().getNS());
      }
      if (e.isElementContainer() && !pAlreadyVisited.contains(e)) {
        pickUpNSsFromContainer(e.asElementContainer(), pAlreadyVisited,
            pNSCollector);
      }
    }
  }

  @Override
  protected Set<Triple> removeAndCheck(Collection<? extends Triple> pTriples) {
    // No triples are excluded from removal here.
    return removeAndCheck(pTriples, Collections.<Triple>emptySet());
  }
  
  protected Set<Triple> removeAndCheck(Collection<? extends Triple> pTriples,
      Collection<? extends Triple> pAddedAtTheSameTime) {
    // Returns only the triples actually removed, skipping any also being added in the same change.
    Set<Triple> ts = new HashSet<Triple>(pTriples.size());
    for (Triple triple : pTriples) {
      if (!pAddedAtTheSameTime.contains(triple)) {
        if (innerRemove(triple, true)) {
          ts.add(triple);
        }
      }
    }
    return ts;
  }

  @Override
  protected Set<Triple> addAndCheck(Collection<? extends Triple> pTriples) {
    // Collects the triples as passed in for which innerAdd reported a change, even where it stored
    // substituted containers or a Rule.
    Set<Triple> ts = new HashSet<Triple>(pTriples.size());
    for (Triple triple : pTriples) {
      if (innerAdd(triple, true)) {
        ts.add(triple);
      }
    }
    return ts;
  }

  @Override
  protected boolean removeNoCheck(boolean pResult, Triple... pTriples) {
    // pResult seeds the OR, so a change reported by the caller is carried through.
    for (Triple triple : pTriples) {
      pResult |= innerRemove(triple, true);
    }
    return pResult;
  }

  @Override
  protected Set<Triple> removeAndCheck(Triple... pTriples) {
    Set<Triple> ts = new HashSet<Triple>(pTriples.length);
    for (Triple triple : pTriples) {
      if (innerRemove(triple, true)) {
        ts.add(triple);
      }
    }
    return ts;
  }

  @Override
  protected boolean addNoCheck(boolean pResult, Triple... pTriples) {
    for (Triple triple : pTriples) {
      pResult |= innerAdd(triple, true);
    }
    return pResult;
  }

  @Override
  protected Set<Triple> addAndCheck(Triple... pTriples) {
    Set<Triple> ts = new HashSet<Triple>(pTriples.length);
    for (Triple triple : pTriples) {
      if (innerAdd(triple, true)) {
        ts.add(triple);
      }
    }
    return ts;
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // Non-transient fields come back from the stream; the three removal-check patterns are rebuilt
    // so containerRemovalCheck has non-null patterns after deserialisation.
    in.defaultReadObject();
    // transient fields are not serialized
    _removalCheckS = new MutablePattern();
    _removalCheckP = new MutablePattern();
    _removalCheckO = new MutablePattern();
  }

  /**
   * Pairs the position chosen by bestCandidateFixedPositions with its candidate triple set.
   */
  private static class PosMegTriples {
    TriplePos pos;
    Set<Triple> triples;

    public PosMegTriples(TriplePos pPos, Set<Triple> pTriples) {
      super();
      pos = pPos;
      triples = pTriples;
    }
  }

  private void delveIntoEc(ElementContainer ec, Set<Element> pCollector) {
    // Adds every element of the container as returned by getActualElements and recurses into
    // nested containers.
    for (Element e : ec.getActualElements()) {
      pCollector.add(e);
      if (e.isElementContainer()) {
        delveIntoEc(e.asElementContainer(), pCollector);
      }
    }
  }

}
