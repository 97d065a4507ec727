package com.fenterix.sw.reasoner;

import com.fenterix.sw.RuleSource;
import com.fenterix.sw.elements.Rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A rule source backed by a list of rules.
 * 
 */
public class RuleSourceImpl
implements RuleSource {

  /**
   * Not set by the no-argument constructor, so getRules() then fails until rules are assigned.
   */
  List<Rule> _rules;
  
  /**
   * Constructor.
   */
  public RuleSourceImpl() {
    
  }
  
  /**
   * Constructor.
   *
   * @param pRules the rules
   */
  public RuleSourceImpl(List<Rule> pRules) {
    // The list is kept by reference; later changes to it show up in getRules().
    _rules = pRules;
  }
  
  /**
   * Constructor.
   *
   * @param pRules the rules
   */
  public RuleSourceImpl(Set<Rule> pRules) {
    // The set is copied into a new list.
    _rules = new ArrayList <Rule>(pRules.size());
    _rules.addAll(pRules);
  }

  /**
   * Get rules.
   * 
   * @return a {@link Set} of {@link Rule}s.
   */
  @Override
  public Set<Rule> getRules() {
    // Returns a new set on every call, so changes to it do not affect the source; duplicate rules
    // in the list collapse.
    HashSet<Rule> set = new HashSet<Rule>(_rules.size());
    set.addAll(_rules);
    return set;
  }


}
