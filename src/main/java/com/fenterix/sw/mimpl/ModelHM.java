package com.fenterix.sw.mimpl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.util.SetHashMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A type of map where values (sets of triples) are indexed by their keys.
 * Keys must be unique but values not, that is, if a set already
 * has the triples to be added it will not have repeated triples because of that
 * addition.
 */
public class ModelHM extends SetHashMap<Element, Triple> {

  public ModelHM(int pInitialSizeForCollections) {
    super(pInitialSizeForCollections);
  }

  /**
   * Clones this map, cloning its keys and the elements of its triples.
   * Elements found in the given mappings are replaced by their mapped
   * counterparts instead of being cloned.
   * @param pMappings mappings of old elements to the new ones to be used
   * @return a clone of this map
   */
  public ModelHM clone(Map<Element, Element> pMappings)
      throws CloneNotSupportedException {
    // The new map reuses this map's initial set size so its per-key sets start the same size.
    ModelHM clone = new ModelHM(_initialSizeForCollections);
    // One mutable pattern is reused; freeze yields a separate triple for each, so reuse across
    // iterations is fine.
    MutablePattern mp = new MutablePattern();
    for(Element key : keySet()) { //The keys of the triples are cloned
      Set<Triple> triples = get(key);
      if(triples!=null) {
        Set<Triple> aux = new HashSet<Triple>(triples.size());
        for(Triple t : triples) { //The whole triple is cloned
          for(TriplePos pos : TriplePos.values()) {
            Element e = t.getElementAt(pos);
            mp.setCombination(pos,
                (pMappings.containsKey(e))?pMappings.get(e):e.clone());
          }
          aux.add(mp.freeze());
        }
        triples = aux;
      }
      // A null value is stored as null; the key is replaced by its mapped counterpart when it
      // appears in pMappings, and cloned otherwise.
      clone.put((pMappings.containsKey(key))?pMappings.get(key):key.clone(), triples);
    }
    return clone;
  }
}
