/*
 * Converts a model between plain RDF containers and collections and element-container objects, in
 * both directions, editing the given store in place. extended2plain gathers the model's element
 * containers, orders them outermost first, and replaces each with a plain node plus membership or
 * rdf:first/rdf:rest triples. plain2extended goes the other way: rdf:Alt, rdf:Bag and rdf:Seq
 * containers are converted innermost first, then collections the same way, then leftover rdf:nil
 * references, and finally triple sets nested inside triples are converted recursively. Both
 * directions rely on their ordering so that a nested structure is already in its target form when
 * the structure holding it is rebuilt.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.ccutil.HelperNodeListTraversal;
import com.fenterix.sw.ccutil.ListTraversal;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Combination;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.NamedElementContainer;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleMatcher;
import com.fenterix.sw.elements.TriplePattern;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.epatterns.CMPPattern;
import com.fenterix.sw.epatterns.CMPType;
import com.fenterix.sw.epatterns.TripleSetPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * utility methods to support model transformations.
 */
public class TransformationMethods {

  /**
   * Predicates of list cells that setElementList drops from a head node instead of moving them
   * onto the new container.
   */
  private static final List<URIRef> FIRST_REST = Arrays.asList(RDF.FIRST,
      RDF.REST);

  private TransformationMethods() {
  }

  /**
   * this methods transforms all element containers present in a model into
   * their corresponding plain RDF artifacts.
   *
   * @param pModel
   *          the source model
   */
  public static void extended2plain(Model pModel) {
    Set<Element> containers = retrieveElementContainers(pModel);
    // remove any element that is not an element container
    Iterator<Element> i = containers.iterator();
    while (i.hasNext())
      if (!i.next().isElementContainer())
        i.remove();

    // Outer containers are unfolded before the containers they hold: unfolding an outer one writes
    // membership triples whose objects are the inner containers, and unfolding an inner one later
    // finds those triples and swaps in its plain substitute. In the other order the outer's new
    // triples would keep pointing at an inner container that had already been unfolded.
    for (Element container : setContainersTopDown(containers))
      unfoldElementContainer(pModel, container.asElementContainer());
  }

  /**
   * Walks the model's elements and keeps the element containers; the HashSet holds each one once.
   */
  public static Set<Element> retrieveElementContainers(Model pModel) {
    Set<Element> containers = new HashSet<Element>(5);
    Iterator<Element> ei = pModel.getAllElementsI();
    while (ei.hasNext()) {
      Element aux = ei.next();
      if (aux.isElementContainer())
        containers.add(aux);
    }
    return containers;
  }

  /**
   * Plain containers are subjects of any triple with a container-membership predicate, plus
   * subjects typed rdf:Alt, rdf:Bag or rdf:Seq, so a container is found even when it has no
   * members or no type.
   */
  public static Set<Element> retrieveContainers(TripleMatcher pSRc) {
    Set<Element> containers = new HashSet<Element>(5);
    containers.addAll(pSRc.find(TriplePos.SUBJECT, cmpPattern()));
    containers.addAll(pSRc.find(TriplePos.SUBJECT, MutablePattern.newPO(
        RDF.TYPE, RDF.ALT)));
    containers.addAll(pSRc.find(TriplePos.SUBJECT, MutablePattern.newPO(
        RDF.TYPE, RDF.BAG)));
    containers.addAll(pSRc.find(TriplePos.SUBJECT, MutablePattern.newPO(
        RDF.TYPE, RDF.SEQ)));
    return containers;
  }

  /**
   * this methods transforms all plain rdf constructs into the according element
   * container. Please note: due to the mutable character of model, it will be
   * modified
   *
   * @param pSrc
   *          original model
   */
  public static void plain2extended(Model pSrc) {
    plain2extended(pSrc, new ModelTripleAdder(pSrc));
  }

  /**
   * Matching and removal work on pSrc while the TSTripleAdder writes new triples back into pSrc,
   * so the set is rewritten in place; nested triple sets reach this overload through the recursion
   * in the private plain2extended.
   */
  public static void plain2extended(TripleSet pSrc) {
    plain2extended(pSrc, new TSTripleAdder(pSrc));
  }

  /**
   * specifies the order in which a collection of containers is iterated such
   * that those containers containing other containers are placed first.
   *
   * @param pContainers
   *          a collection of containers
   * @return an ordered list of these containers.
   */
  public static List<Element> setContainersTopDown(
      Collection<Element> pContainers) {
    // Example: if A holds B, A has no unplaced holder and is placed in the first pass, and B
    // follows once A is in the list, giving [A, B]. Each pass checks every pair of containers, so
    // a pass costs the square of their count.
    int size = pContainers.size();
    List<Element> topDown = new ArrayList<Element>(size);
    // Repeats full passes: a container is appended once every other container holding it is
    // placed; when a pass places nothing, as with containers holding each other, one remaining
    // container is placed to go on.
    while (topDown.size() != size) {
      int placed = topDown.size();
      for (Element toBeAdded : pContainers) {
        if (!topDown.contains(toBeAdded)
            && holdersPlaced(pContainers, topDown, toBeAdded))
          topDown.add(toBeAdded);
      }
      if (topDown.size() == placed)
        topDown.add(firstUnplaced(pContainers, topDown));
    }
    return topDown;
  }

  /**
   * True when no other element of pAll that is still unplaced contains pElement. Each element of
   * pAll is read through asElementContainer, so the collection must hold element containers only,
   * as extended2plain ensures.
   */
  private static boolean holdersPlaced(Collection<Element> pAll,
      List<Element> pPlaced, Element pElement) {
    for (Element e : pAll)
      if (!e.equals(pElement) && !pPlaced.contains(e)
          && e.asElementContainer().contains(pElement))
        return false;
    return true;
  }

  /**
   * this method returns all the "list-like" elements in a model, checking for
   * all the possible "list" declarations, including ill-formed lists
   *
   * @param pModel
   *          the model where we want to retrieve collections from
   * @return all the elements which represent the head of a collection in
   *         pModel, either "well formed" or not
   */
  public static Collection<Element> retrieveCollections(TripleMatcher pModel) {
    // Heads are nodes with rdf:first that are not the rdf:rest object of another node. Example: a
    // first x, a rest b, b first y, b rest rdf:nil gives candidates {a, b} and rest objects {b,
    // rdf:nil}, leaving {a}.
    Collection<Element> listCandidates = pModel.find(TriplePos.SUBJECT,
        MutablePattern.newX(TriplePos.PREDICATE, RDF.FIRST));
    Collection<Element> intermediateBNs = pModel.find(TriplePos.OBJECT,
        MutablePattern.newX(TriplePos.PREDICATE, RDF.REST));
    listCandidates.removeAll(intermediateBNs);
    // Nodes typed rdf:List count too, even without rdf:first, as long as they are not an inner
    // cell and are not already element containers; this picks up empty or ill-formed lists.
    Collection<Element> typedLists = pModel.find(TriplePos.SUBJECT,
        MutablePattern.newPO(RDF.TYPE, RDF.LIST));
    typedLists.removeAll(intermediateBNs);
    for (Element e : typedLists) {
      if (e.getArtifactType() != ArtifactType.ELEMENT_CONTAINER)
        listCandidates.add(e);
    }
    return listCandidates;
  }

  private static void plain2extended(TripleMatcher pModel,
      TripleAdder pTripleAdder) {

    // Containers are converted before collections, and each step reads the store as the step
    // before left it.
    altBagSeq2E(pModel, pTripleAdder);
    collection2E(pModel, pTripleAdder);

    // triple sets nested at any position are transformed recursively
    MutablePattern tsPattern = new MutablePattern();
    Collection<Triple> triplesWithTS;

    // For each position, finds triples whose element there is a triple set and converts that set
    // through the TripleSet overload, which rewrites it in place.
    for (TriplePos pos : TriplePos.values()) {
      prepareTsPattern(tsPattern, pos);
      triplesWithTS = pModel.find(tsPattern);
      Iterator<Triple> i = triplesWithTS.iterator();
      TripleSet ts;
      Triple t;
      while (i.hasNext()) {
        t = i.next();
        ts = t.getElementAt(pos).asTripleSet();
        plain2extended(ts);
      }
    }
  }

  /**
   * Constrains only pos to a triple set. The same pattern is reused across positions, so the other
   * positions are unset; otherwise the constraint left from the previous position would also have
   * to match.
   */
  private static void prepareTsPattern(MutablePattern pTsPattern, TriplePos pos) {
    pTsPattern.setCombination(pos, TripleSetPattern.INSTANCE);
    for (TriplePos rpos : Combination.byPos(pos).complement()
        .getMatchedPositions())
      pTsPattern.unsetCombination(rpos);
  }

  private static void unfoldElementContainer(Model pModel,
      ElementContainer pContainer) {

    // The substitute keeps the container's identity as a plain element: the same blank-node label,
    // or the same URI.
    Element substitute = ec2p(pContainer);

    for (TriplePos pos : TriplePos.values()) {
      for (Triple t : pModel.find(pos, pContainer)) {
        pModel.remove(t);
        MutablePattern mp = MutablePattern.unfreeze(t);
        mp.setCombination(pos, substitute);
        pModel.add(mp.freeze());
      }
    }
    switch (pContainer.getContainerType()) {
      case ALT:
      case BAG:
      case SEQ:
        // Members get their predicates from a fresh generator, one call per member in index order.
        SequenceCMPGenerator gen = new SequenceCMPGenerator();
        for (int i = 0; i < pContainer.size(); i++) {
          pModel.add(substitute, gen.getCMP(), pContainer.get(i));
        }
        break;
      case LIST:
        Element list = substitute;
        Element aux;
        // Builds an rdf:first/rdf:rest chain starting at the substitute, with a new blank node for
        // each further cell. With members e0, e1, e2, lastButOne is 2: the loop writes the cells
        // for e0 and e1, then the last cell gets e2 and rdf:rest rdf:nil. With no members
        // lastButOne is -1, so the substitute gets only rdf:rest rdf:nil.
        int lastButOne = pContainer.size() - 1;
        for (int i = 0; i < lastButOne; i++) {
          pModel.add(list, RDF.FIRST, pContainer.get(i));
          aux = new BlankNode();
          pModel.add(list, RDF.REST, aux);
          list = aux;
        }
        if (lastButOne >= 0)
          pModel.add(list, RDF.FIRST, pContainer.get(lastButOne));
        pModel.add(list, RDF.REST, RDF.NIL);
        break;
      default:
        // do nothing
        break;
    }
  }

  /**
   * Only blank nodes and URI references can be unfolded; any other element type raises
   * IllegalStateException.
   */
  private static Element ec2p(ElementContainer pContainer) {
    Element substitute;
    switch (pContainer.getElementType()) {
      case BLANK_NODE:
        substitute = pContainer.asBlankNode().hasLabel() ? new BlankNode(
            pContainer.asBlankNode().getLabel()) : new BlankNode();
        break;
      case URI_REF:
        substitute = new URIRef(pContainer.asURIRef().getURI());
        break;
      default:
        throw new IllegalStateException("Not a valid container: " + pContainer);
    }
    return substitute;
  }

  private static void altBagSeq2E(TripleMatcher pModel,
      TripleAdder pTripleAdder) {
    Set<Element> containers = retrieveContainers(pModel);
    // Innermost containers are converted first. Converting one repoints its holder's membership
    // triples to the new container, so the holder, converted later, collects that container as a
    // member instead of the plain node.
    for (Element container : setContainersBottomUp(pModel, containers)) {
      setABSContainer(pModel, pTripleAdder, container);
    }
  }

  private static List<Element> setContainersBottomUp(TripleMatcher pModel,
      Collection<Element> pContainers) {
    int size = pContainers.size();
    List<Element> bottomUp = new ArrayList<Element>(size);
    MutablePattern mp = new MutablePattern();
    mp.setCombination(TriplePos.PREDICATE, new CMPPattern(CMPType.FULL_CMP));
    Set<Element> parents;
    // Repeats full passes until every container is placed; when a pass places nothing, such as
    // with two containers holding each other, one remaining container is placed to go on.
    while (bottomUp.size() != size) {
      int placed = bottomUp.size();
      for (Element e : pContainers) {
        if (bottomUp.contains(e))
          continue;
        mp.setCombination(TriplePos.OBJECT, e);
        parents = pModel.find(TriplePos.SUBJECT, mp);
        // A container with no holder, or whose only holder is itself, is placed as well.
        if (bottomUp.containsAll(parents) || parents.size() == 0
            || (parents.size() == 1 && parents.contains(e)))
          bottomUp.add(0, e);

      }
      if (bottomUp.size() == placed)
        bottomUp.add(0, firstUnplaced(pContainers, bottomUp));
    }
    return bottomUp;
  }

  /**
   * Returns the first element of pAll not yet in pPlaced, or null when all are placed; the callers
   * use it to break a pass that placed nothing.
   */
  private static Element firstUnplaced(Collection<Element> pAll,
      List<Element> pPlaced) {
    for (Element e : pAll)
      if (!pPlaced.contains(e))
        return e;
    return null;
  }

  private static TriplePattern cmpPattern() {
    return MutablePattern.newX(TriplePos.PREDICATE, new CMPPattern(
        CMPType.FULL_CMP));
  }

  /**
   * Triples with pElement as subject are sorted by Triple's natural order; membership objects
   * become members in that order, and other predicates move onto the container. All of those
   * triples are removed, rdf:type ones included, and the types chosen by determineTypes are
   * written instead. Finally, triples pointing at pElement are repointed to the container.
   */
  private static void setABSContainer(TripleMatcher pModel,
      TripleAdder pTripleAdder, Element pElement) {
    Set<Element> types = new HashSet<Element>(5);
    ContainerType containerType = determineTypes(pModel, pElement, types);
    ElementContainer ec = instantiateElementContainer(pElement, containerType);
    List<Triple> asSubject;
    // Copying into a list allows sorting, and removing triples from pModel does not disturb the
    // loop over the copy.
    asSubject = new ArrayList<Triple>(pModel.find(MutablePattern.newX(
        TriplePos.SUBJECT, pElement)));
    Collections.sort(asSubject);
    for (Triple t : asSubject) {
      if (SequenceCMPGenerator.isCMP(t.getPredicate()))
        ec.add(t.getObject());
      else {
        pTripleAdder.add(ec, t.getPredicate(), t.getObject());
      }
      pModel.remove(t);
    }
    for (Element type : types)
      pTripleAdder.add(ec, RDF.TYPE, type);
    Collection<Triple> asObject;
    asObject = pModel.find(MutablePattern.newX(TriplePos.OBJECT, pElement));
    for (Triple t : asObject) {
      pModel.remove(t);
      pTripleAdder.add(t.getSubject(), t.getPredicate(), ec);
    }
  }

  /**
   * Blank nodes become AnonElementContainer, keeping the label when there is one; URI references
   * become NamedElementContainer, split into namespace and local name. Any other element type
   * leaves ec null and raises IllegalStateException.
   */
  private static ElementContainer instantiateElementContainer(Element pElement,
      ContainerType pContainerType) {
    ElementContainer ec = null;
    switch (pElement.getElementType()) {
      case BLANK_NODE:
        BlankNode bn = pElement.asBlankNode();
        if (bn.hasLabel())
          ec = new AnonElementContainer(bn.getLabel(), null, pContainerType);
        else
          ec = new AnonElementContainer(pContainerType);
        break;
      case URI_REF:
        URIRef u = pElement.asURIRef();
        ec = new NamedElementContainer(u.getNS(), u.getLocalName(),
            pContainerType);
        break;
    }
    if (ec == null)
      throw new IllegalStateException("Element " + pElement
          + " should be either an URI reference or a blank node");
    return ec;
  }

  /**
   * Resolves the container kind from pElement's rdf:type values, with ALT over SEQ over BAG and
   * SEQ as the default; the surviving types, non-container ones included, go into pTypeCollector.
   * {rdf:Bag, rdf:Seq} drops rdf:Bag and gives SEQ; {rdf:Alt, rdf:Bag} gives ALT; {rdf:Bag} gives
   * BAG; with no container type, rdf:Seq is added and SEQ is returned.
   */
  private static ContainerType determineTypes(TripleMatcher pModel,
      Element pElement, Collection<Element> pTypeCollector) {
    Set<Element> types = pModel.find(TriplePos.OBJECT, MutablePattern.newSP(
        pElement, RDF.TYPE));
    ContainerType containerType = ContainerType.SEQ;
    if (types.contains(RDF.ALT)) {
      types.remove(RDF.BAG);
      types.remove(RDF.SEQ);
      containerType = ContainerType.ALT;
    }
    if (types.contains(RDF.SEQ))
      types.remove(RDF.BAG);
    if (!types.contains(RDF.ALT) && !types.contains(RDF.SEQ)
        && !types.contains(RDF.BAG))
      types.add(RDF.SEQ);
    else {
      if (types.contains(RDF.BAG))
        containerType = ContainerType.BAG;
    }
    pTypeCollector.addAll(types);
    return containerType;
  }

  private static void collection2E(TripleMatcher pSrc, TripleAdder pTripleAdder) {
    Collection<Element> colls;
    colls = retrieveCollections(pSrc);

    List<Element> list = setCollectionsBottomUp(pSrc, colls);

    for (Element e : list) {
      setElementList(pSrc, pTripleAdder, e);
    }
    // will there be triples left with RDF.NIL? those should belong to ill
    // formed collections
    MutablePattern mp;
    // Remaining triples with rdf:nil at a position get a fresh empty LIST container there, one per
    // triple, with the other positions copied: (x p rdf:nil) becomes (x p c), where c is a new
    // empty list.
    for (TriplePos pos : TriplePos.values()) {
      for (Triple t : pSrc.find(MutablePattern.newX(pos, RDF.NIL))) {
        pSrc.remove(t);
        mp = MutablePattern.newX(pos, new AnonElementContainer(
            ContainerType.LIST));
        for (TriplePos unfilledPos : mp.getCombination().complement()
            .getMatchedPositions())
          mp.setCombination(unfilledPos, t.getElementAt(unfilledPos));
        pTripleAdder.add(mp.freeze());
      }
    }
  }

  private static ElementContainer setElementList(TripleMatcher pSrc,
      TripleAdder pTripleAdder, Element pList) {
    ElementContainer ec = instantiateElementContainer(pList,
        ContainerType.LIST);
    // Members come in ListTraversal's order; inner lists converted earlier appear as their
    // containers, because references to their heads were already repointed.
    ListTraversal lt = new ListTraversal(pSrc, pList);
    while (lt.hasNext())
      ec.add(lt.next());
    // Removing the triples with a helper node as subject or object deletes the inner cells,
    // including the head's rdf:rest link to the first of them.
    HelperNodeListTraversal hnlt = new HelperNodeListTraversal(pSrc, pList);
    Element ibn;
    while (hnlt.hasNext()) {
      ibn = hnlt.next();
      pSrc.remove(MutablePattern.newS(ibn));
      pSrc.remove(MutablePattern.newO(ibn));
    }

    Collection<Triple> asSubject;
    // set those triples belonging to pList whose subject is pList
    asSubject = pSrc.find(MutablePattern.newS(pList));
    // The head's rdf:first and rdf:rest triples are dropped, and its other triples move to the
    // container.
    for (Triple t : asSubject) {
      pSrc.remove(t);
      if (!FIRST_REST.contains(t.getPredicate()))
        pTripleAdder.add(ec, t.getPredicate(), t.getObject());
    }
    pTripleAdder.add(new BasicTriple(ec, RDF.TYPE, RDF.LIST));
    Collection<Triple> asObject;
    asObject = pSrc.find(MutablePattern.newO(pList));
    for (Triple t : asObject) {
      pSrc.remove(t);
      pTripleAdder.add(t.getSubject(), t.getPredicate(), ec);
    }
    return ec;
  }

  /**
   * Orders collection heads innermost first. The holders of a head are the heads of lists with a
   * cell whose rdf:first is that head. A head with no holder, or held only by itself, is appended;
   * one whose holders are placed is inserted at the front. Example: if L holds M as its second
   * member, the holding cell maps to L; the first pass appends L and the next inserts M, giving
   * [M, L].
   */
  private static List<Element> setCollectionsBottomUp(TripleMatcher pModel,
      Collection<Element> pCollections) {
    int size = pCollections.size();
    List<Element> bottomUp = new ArrayList<Element>(size);
    MutablePattern tp = new MutablePattern();
    tp.setCombination(TriplePos.PREDICATE, RDF.FIRST);
    Set<Element> parents;
    // Same fixpoint as for containers: when a pass places nothing, such as with collections that
    // hold each other, one remaining collection is placed to go on.
    while (bottomUp.size() != size) {
      int placed = bottomUp.size();
      for (Element toBeAdded : pCollections) {
        if (bottomUp.contains(toBeAdded))
          continue;
        tp.setCombination(TriplePos.OBJECT, toBeAdded);
        parents = pModel.find(TriplePos.SUBJECT, tp);
        parents = headsOf(pModel, pCollections, parents);
        // Only parents that are themselves collection heads matter; an inner cell stands for the
        // head of its list, and an rdf:first from any other node does not hold the element back.
        parents.retainAll(pCollections);
        switch (parents.size()) {
          case 0:
            bottomUp.add(toBeAdded);
            break;
          // A single holder other than toBeAdded falls through to default and is treated like
          // several holders.
          case 1:
            if (parents.contains(toBeAdded)) {
              bottomUp.add(toBeAdded);
              break;
            }
          default:

            if (bottomUp.containsAll(parents))
              bottomUp.add(0, toBeAdded);
        }
      }
      if (bottomUp.size() == placed)
        bottomUp.add(0, firstUnplaced(pCollections, bottomUp));
    }
    return bottomUp;
  }

  /**
   * Returns each collection head that is in pNodes itself or has a helper node in pNodes. Every
   * head's list is walked on each call, so the cost grows with the total length of the lists.
   */
  private static Set<Element> headsOf(TripleMatcher pModel,
      Collection<Element> pCollections, Set<Element> pNodes) {
    Set<Element> heads = new HashSet<Element>(5);
    for (Element head : pCollections) {
      if (pNodes.contains(head))
        heads.add(head);
      HelperNodeListTraversal hnlt = new HelperNodeListTraversal(pModel, head);
      while (hnlt.hasNext())
        if (pNodes.contains(hnlt.next()))
          heads.add(head);
    }
    return heads;
  }
}
