/*
 * Rewrites a parsed model's rules so that every plain blank node in an antecedent or consequent
 * becomes an anonymous variable. process walks both triple sets of each rule, and checkTripleSet
 * replaces each triple with the list built by checkTriple. checkTriple rebuilds a triple through a
 * MutablePattern when one of its positions held a blank node. It also recurses into nested triple
 * sets and element containers. Blank nodes inside containers are swapped in place, and
 * predicate-object lists recorded for them in the inlined map become extra triples built around
 * the variable. One map spans all rules processed by this instance, so a blank node always maps to
 * the same variable.
 */
package com.fenterix.sw.parsers;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class N3Processor {

    private Model _model;

    /**
     * Blank node to its replacement variable, shared across all rules so repeated occurrences
     * reuse one variable.
     */
    private Map<BlankNode, Variable> _replacedBNs;
    /**
     * Supplied by the caller; entries are removed once expanded, so each inlined blank node yields
     * its triples only once.
     */
    private Map<BlankNode, List<PredicateObjectList>> _inlinedBNMap;

    public N3Processor(Model pModel, Map<BlankNode, List<PredicateObjectList>> pInlinedBNMap) {
        _replacedBNs = new HashMap<BlankNode, Variable>(5);
        _model       = pModel;
        _inlinedBNMap = pInlinedBNMap;
    }

    public void process() {
        for (Rule rule : _model.getRules()) {
            checkTripleSet(rule.getAntecedent());
            checkTripleSet(rule.getConsequent());
        }
    }

    private void checkTripleSet(TripleSet ts) {
        // A ListIterator lets one triple be replaced by several during the walk.
        ListIterator<Triple> tli = ts.getTriples().listIterator();
        while (tli.hasNext()) {
            List<Triple> checkedTs = checkTriple(tli.next());
            // checkTriple always returns a list headed by the original or rewritten triple, so
            // every triple is removed and replaced by that list; ListIterator.add inserts before
            // the cursor, so inserted triples are not checked again.
            if (checkedTs != null) {
                tli.remove();
                for (Triple checkedT : checkedTs) tli.add(checkedT);
            }
        }
    }

    private List<Triple> checkTriple(Triple pTriple) {
        List<Triple> checkedTs = new ArrayList<Triple>(3);

        MutablePattern flext = MutablePattern.unfreeze(pTriple);
        boolean replaceOriginalTriple = false;
        for (TriplePos pos : TriplePos.values()) {
            // The flag stays true once any position is rewritten. Example: for (_:b p _:c),
            // subject and object both become variables and the frozen pattern replaces the
            // original.
            replaceOriginalTriple |= checkElement(pTriple, pos, flext, replaceOriginalTriple, checkedTs);
        }
        // The original or rewritten triple goes first, followed by any triples expanded from
        // inlined blank nodes found in containers.
        checkedTs.add(0, replaceOriginalTriple ? flext.freeze() : pTriple);

        return checkedTs;
    }

    private boolean checkElement(Triple pTriple, TriplePos pos, MutablePattern pFlext, boolean pReplaceOriginalTriple, List<Triple> pCheckedTs) {
        Element e = pTriple.getElementAt(pos);
        // Only PLAIN blank nodes are replaced; other artifact types are left as they are.
        if (e.isBlankNode() && e.getArtifactType() == ArtifactType.PLAIN) {
            {
                Variable var = getVarForReplacedBN(e.asBlankNode());
                pFlext.setCombination(pos, var);
                pReplaceOriginalTriple = true;
            }
        } else if (e.isTripleSet()) {
            // Rewrites the nested set in place; the enclosing triple is not marked for replacement
            // by this.
            checkTripleSet(e.asTripleSet());
        } else if (e.isElementContainer()) {
            checkElementContainer(e.asElementContainer(), pCheckedTs);
        }
        return pReplaceOriginalTriple;
    }
                

    private void checkElementContainer(ElementContainer pEc, List<Triple> pCheckedTs) {
        ListIterator<Element> li = pEc.getActualElements().listIterator();
        while (li.hasNext()) {
            Element item = li.next();
            if (item.isBlankNode() && item.getArtifactType() == ArtifactType.PLAIN) {
                Variable var = getVarForReplacedBN(item.asBlankNode());
                // Remove then add puts the variable at the item's position and leaves the cursor
                // after it.
                li.remove(); li.add(var);
                // The lookup uses item, which still refers to the original blank node after its
                // replacement.
                if (_inlinedBNMap.containsKey(item)) {
                    for (PredicateObjectList pol : _inlinedBNMap.remove(item)) {
                        // Each expanded triple uses the variable where the blank node stood, as
                        // subject, or as object when the list is inverse.
                        pCheckedTs.addAll(pol.toTriples(var));
                    }
                }
            } else if (item.isElementContainer()) {
                checkElementContainer(item.asElementContainer(), pCheckedTs);
            } else if (item.isTripleSet()) {
                checkTripleSet(item.asTripleSet());
            }
        }
    }

    private Variable getVarForReplacedBN(BlankNode pBN) {
        Variable var = _replacedBNs.get(pBN);
        if (var == null) {
            // A labelled blank node passes its label to the variable; an unlabelled one gets an
            // AnonVariable built without a label.
            var = pBN.hasLabel() ? new AnonVariable(pBN.getLabel()) : new AnonVariable();
            _replacedBNs.put(pBN, var);
        }
        return var;
    }
}
