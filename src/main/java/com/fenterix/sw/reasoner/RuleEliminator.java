package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import com.fenterix.sw.reasoner.bwr.BWRInferenceOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule eliminator implements a very basic rule elimination technique.
 * The goal of the eliminator process is to remove each rule from the set of rules that can be inferred from the other rules in the set,
 * i.e. whose conclusion another rule gives for the same bindings.
 * The implementation uses the backward reasoner to test other rules.
 *
 */
public class RuleEliminator {

  /**
   * One backward reasoner is reused for every match and reset to a fresh model before each query.
   */
  private AdvancedBWR _bwr;
  private MemMultiIndexModelBuilder _mb;

  /**
   * Constructor. Initializes inner reasoner.
   */
  public RuleEliminator() {
    _bwr = new AdvancedBWR();
    _mb = new MemMultiIndexModelBuilder();
  }

  /**
   * Perform the elimination algorithm.
   *
   * @param pRuleList the list of rules
   * @return pruned list of rules
   */
  public List<Rule> eliminateRules(List<Rule> pRuleList) {
    // Must be set before any model is built in matchTripleSets.
    _mb.setContainersAsTriples(false);
    // An empty list is returned as the same instance; in every case the list passed in is changed
    // in place and returned.
    if (pRuleList.size() == 0) {
      return pRuleList;
    }
    
    int i1 = -1;
    while (i1 < pRuleList.size() - 1) {
      i1++;
      Rule r1 = pRuleList.get(i1);
      List<Triple> ants1 = new ArrayList<Triple>(r1.getAntecedent().getTriples());
      ants1.addAll(r1.getConsequent().getTriples());

      // indices are only advanced when nothing was removed at the current position
      int i2 = i1 + 1;
      // The list shrinks inside this loop, so the size is read again on each pass.
      while (i2 < pRuleList.size()) {
        Rule r2 = pRuleList.get(i2);
        List<Triple> ants2 = new ArrayList<Triple>(r2.getAntecedent().getTriples());
        ants2.addAll(r2.getConsequent().getTriples());
        // Each rule is matched as its antecedent together with its consequent, and its antecedent
        // and consequent are also matched apart, so a rule only covers another whose premises it
        // uses and whose conclusion it gives. If r1 covers r2, r2 is dropped and i2 stays put
        // because the next rule has shifted into that slot.
        if (covers(r1, r2, ants1, ants2)) {
        	pRuleList.remove(i2);
        	continue;
        }
        // Otherwise test the reverse; if r1 is matched, r1 is removed and i1 is stepped back so
        // the outer loop revisits the same position.
        if (covers(r2, r1, ants2, ants1)) {
          pRuleList.remove(i1);
          i1--;
          break;
        }
        i2++;
      }
    }
    
    return pRuleList;
  }

  /**
   * Queries the first triple set against a model built from the second one, with its variables
   * turned into resources.
   *
   * @param pSet1 the query triples
   * @param pSet2 the triples forming the model
   * @return the answer substitutions
   */
  public List<SubstitutionList> matchTripleSets(List<Triple> pSet1, List<Triple> pSet2) {
    // Variables of pSet2 become resources so they act as fixed facts while pSet1 keeps its
    // variables as query variables.
    List<Triple> help = InfUtils.variablesToResources(pSet2);
    Model m = _mb.newModel();
    m.add(help);
    _bwr.reset(m);
    // An empty answer list means pSet1 cannot be derived from pSet2.
    BWRInferenceOutput bio = _bwr.queryByTriples(pSet1);
    return bio.getAnswerSubstitutions();
  }

  /**
   * Tells whether the first rule covers the second: their whole triple sets match, the first
   * antecedent matches within the second one, and the second conclusion is found in the first.
   */
  private boolean covers(Rule pR1, Rule pR2, List<Triple> pAll1, List<Triple> pAll2) {
    return matchTripleSets(pAll1, pAll2).size() != 0
        && matchTripleSets(new ArrayList<Triple>(pR1.getAntecedent().getTriples()),
            new ArrayList<Triple>(pR2.getAntecedent().getTriples())).size() != 0
        && matchTripleSets(new ArrayList<Triple>(pR2.getConsequent().getTriples()),
            new ArrayList<Triple>(pR1.getConsequent().getTriples())).size() != 0;
  }

}
