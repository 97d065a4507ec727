/*
 * Selects, for a goal triple, the rules whose consequents match it and, recursively, the rules
 * whose consequents match their antecedents. match finds rules by consequent substitution, and
 * getDependencies turns repeated calls into a map from each rule to the rules that feed its
 * antecedents, using checkPath to stop recursion once a dependency already leads back. getAllRules
 * flattens that map into one set, or returns the whole rule base when any antecedent triple is too
 * general. getRuleIterator instead lays each starting rule's dependencies out as a graph with
 * cycles cut, and hands back breadth-first iterators over it.
 */
package com.fenterix.sw.reasoner;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.BreadthFirstIterator;
import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.NamedVariable;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.util.SetHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Class that can be used to find the rules that need to be evaluated to "prove" a triple.
 * The rule selector assumes that while building the consequent of a rule, the registered triples
 * cannot influence the inference result.
 * If any antecedent triple of the rule base is too general, all rules are selected.
 * 
 */
public class RuleSelector {

  /**
   * Rule base that every match scan reads; getRules is called anew on each scan.
   */
  private RuleSource _base;
  /**
   * Dependency tree for the current starting rule, rebuilt by reset; vertices are wrappers, so one
   * rule may sit at several tree positions.
   */
  private DirectedGraph<RuleWrapper, DefaultEdge> _selectedRules;
  /**
   * Mirror of the tree on plain rules, one vertex per rule, used only to test whether a new
   * dependency edge closes a cycle.
   */
  private DirectedGraph<Rule, DefaultEdge> _forCycleDetection;
  /**
   * Created over _forCycleDetection in reset, so it sees edges as they are added and removed.
   */
  private CycleDetector<Rule, DefaultEdge> _cycleDetector;
  
  /**
   * Numbers rules from 1 in getRules iteration order for the sample mains' printouts; selur maps
   * back from rule to number.
   */
  Map<Integer, Rule> rules = new HashMap<Integer, Rule>();
  Map<Rule, Integer> selur = new HashMap<Rule, Integer>();
  
  /**
   * Constructor.
   *
   * @param pBase the rule base
   */
  public RuleSelector(RuleSource pBase) {
    _base = pBase;
    int cnt = 0;
    for (Rule rule : _base.getRules()) {
    	rules.put(++cnt, rule);
    	selur.put(rule, cnt);
    }
  }

  /**
   * Constructor.
   *
   * @param pBase the list of rules
   */
  public RuleSelector(List<Rule> pBase) {
    // Matching goes through RuleSourceImpl.getRules, which copies the list into a set, so a rule
    // listed twice is matched once; numbering below still gives each list entry its own number,
    // and selur keeps the last.
    _base = new RuleSourceImpl(pBase);
    int cnt = 0;
    for (Rule rule : pBase) {
    	rules.put(++cnt, rule);
    	selur.put(rule, cnt);
    }
  }

  /**
   * Get a list of rules that must be evaluated to prove the goal.
   * Only works correct iff the rules have no influence on the consequent of the earlier processed rules.
   *
   * @param pTriple the goal
   * @return a {@link Set} containing the selected rules
   */
  public Set<Rule> getAllRules(Triple pTriple) {
	  // If any antecedent triple anywhere is too general, selection could not narrow the base, so
	  // every rule is returned before any matching is done.
	  for (Rule r :_base.getRules()) {
		  for (Triple t : r.getAntecedent().getTriples()) {
			  if (InfUtils.testGeneral(t))
				  return _base.getRules();
		  }
	  }
    // Each starting rule gets its own collector, and all rules it records as dependencies go into
    // the result.
    List<Rule> startRules = match(pTriple);
    Set<Rule> rulesOut = new HashSet<Rule>(startRules.size()*2);
    for (Rule r : startRules) {
    	SetHashMap<Rule, Rule> deps = new SetHashMap<Rule, Rule>(3);
    	getDependencies(r, deps);
    	rulesOut.add(r);
    	rulesOut.addAll(deps.values());
    }
    return rulesOut;
  }
  
  /**
   * Find the starting rules and create iterator instances for them.
   */
  public synchronized List<Iterator<Rule>> getRuleIterator(Triple pQuery) {
	  // This local list hides the rules field.
	  List<Rule> rules = match(pQuery);
	  List<Iterator<Rule>> ruleDeps = new ArrayList<Iterator<Rule>>(3);
	    for (Rule rule : rules) {
	    	// Each starting rule gets fresh graphs; an iterator already built keeps its own graph,
	    	// because reset replaces the fields rather than clearing them.
	    	reset();
	    	RuleWrapper rootKnot = resolveRuleDependencies(rule);
	    	ruleDeps.add(new RWI(_selectedRules, rootKnot));
	    }
	    return ruleDeps;
  }
  
  /**
   * Get a list of rules that have influence on a specific rule.
   *
   * @param pRule the rule
   * @return a {@link List} of rules containing those that have influence .
   */
  private List<Rule> getImmediateDependencies(Rule pRule) {
    // A rule matching several antecedent triples appears once per match; callers put the result
    // into sets.
    List<Rule> dependencies = new ArrayList<Rule>(3);
    for (Triple antT : pRule.getAntecedent().getTriples()) {
      dependencies.addAll(match(antT));
    }
    return dependencies;
  }
  
  /**
   * Get a list of rules whose consequent matches a query triple.
   *
   * @param pQuery the query triple
   * @return a {@link List} of rules containing those that can be applied for that triple.
   */
  public List<Rule> match(Triple pQuery) {
	  // Stops at the first consequent triple that matches, so each rule is listed at most once.
	  List<Rule> matchingRules = new ArrayList<Rule>(3);
	    for (Rule rule : _base.getRules()) {
	      for (Triple consqT : rule.getConsequent().getTriples()) {
	        SubstitutionList coll = new SubstitutionList(2);
	        SubstitutionResult res = Substitution.determineSubstitutions1(pQuery,
	            consqT, coll, 0, true, true);
	        if (res._result) {
	          matchingRules.add(rule);
	          break;
	        }
	      }
	    }
	    return matchingRules;
  }
  
  /**
   * The full dependency map is computed first; buildGraph then lays it out as a tree from pRule.
   */
  private RuleWrapper resolveRuleDependencies(Rule pRule) {
    SetHashMap<Rule, Rule> rules = getDependencies(pRule);
    return buildGraph(pRule, rules);
  }

  private RuleWrapper buildGraph(Rule pRule, SetHashMap<Rule, Rule> pDeps) {
    RuleWrapper rw = new RuleWrapper(pRule);
    // The root goes into both graphs so later edges from it can be added and cycle-tested.
    _selectedRules.addVertex(rw);
    _forCycleDetection.addVertex(pRule);
    layDeps(rw, pDeps);
    return rw;
  }

  /**
   * For each direct dependency, the edge is tried in the cycle graph; if it closes a cycle through
   * r it is removed again and not expanded, so the tree stays finite. Example: A needs B and B
   * needs A; laying A adds A to B, then laying B tries B to A, finds a cycle and drops it, leaving
   * A with child B only.
   */
  private void layDeps(RuleWrapper pRuleKnot, SetHashMap<Rule, Rule> pDeps) {
    Rule r = pRuleKnot.getRule();
    Set<Rule> ideps = pDeps.get(r);
    // A rule with no recorded dependencies is a leaf.
    if (ideps == null) return;
    for (Rule idep : ideps) {
      _forCycleDetection.addVertex(idep);
      _forCycleDetection.addEdge(r,idep);
      if (_cycleDetector.detectCyclesContainingVertex(r)) {
        // A rule that depends on itself still gets one leaf copy of itself as a child, although
        // the edge is not expanded.
        if (r.equals(idep)) {
          RuleWrapper rdw = new RuleWrapper(idep);
          _selectedRules.addVertex(rdw);
          _selectedRules.addEdge(pRuleKnot, rdw);
        }
        _forCycleDetection.removeEdge(r,idep);
      } else {
        RuleWrapper rdw = new RuleWrapper(idep);
        _selectedRules.addVertex(rdw);
        _selectedRules.addEdge(pRuleKnot, rdw);
        layDeps(rdw, pDeps);
      }
    }
  }
  
  /**
   * Get dependencies.
   *
   * @param pRule the rule
   * @return the dependencies of the given rule, keyed by the depending rule
   */
  public SetHashMap<Rule, Rule> getDependencies(Rule pRule) {
    // A fresh collector per call, so results of earlier calls are never mixed in.
    SetHashMap<Rule, Rule> collector = new SetHashMap<Rule, Rule>(3);
    getDependencies(pRule, collector);
    return collector;
  }
  
  /**
   * Records each immediate dependency of pRule and recurses into those recorded this time.
   * Example: A needs B and B needs A: A gets B, recursion on B gives B the entry A, recursion on A
   * finds B already recorded and checkPath sees B lead back to A, so it is skipped and recursion
   * ends.
   */
  private void getDependencies(Rule pRule, SetHashMap<Rule, Rule> pCollector) {
    List<Rule> deps = getImmediateDependencies(pRule);
    Set<Rule> newDeps = new HashSet<Rule>(3);
    Set<Rule> rds = pCollector.get(pRule);
    // No entry yet means nothing recorded; an empty set keeps the contains test uniform.
    if (rds == null) rds = Collections.emptySet();
    	for (Rule dep : deps) {
    		// Only a dependency both already recorded and leading back to pRule is skipped;
    		// anything else is recorded again and recursed into.
    		if (rds.contains(dep) && checkPath(pRule, dep, pCollector))
    			continue;
    		pCollector.put(pRule, dep);
    		newDeps.add(dep);
    	}
    for (Rule rd : newDeps) {
    	getDependencies(rd, pCollector);
    }
  }
  
  /**
   * Checks whether the collected dependencies lead from the dependency back to the rule.
   */
  private boolean checkPath(Rule pRule, Rule pDep, SetHashMap<Rule, Rule> pCollector) {
    // Depth-first search over the collected map, starting at pDep and looking for pRule among
    // successors.
    Stack<Rule> toBeDone = new Stack<Rule>();
    Set<Rule> alreadyDone = new HashSet<Rule>(3);
    toBeDone.push(pDep);
    // A dependency with no recorded dependencies of its own cannot lead back.
    if (!pCollector.containsKey(pDep)) return false;
    while (!toBeDone.isEmpty()) {
      Rule help = toBeDone.pop();
      // The visited set keeps the search finite when the collected map itself has cycles.
      if (alreadyDone.contains(help)) continue;
      alreadyDone.add(help);
      if (!pCollector.containsKey(help)) continue;
      if (pCollector.get(help).contains(pRule))
    	  return true;
      toBeDone.addAll(pCollector.get(help));
    }
    return false;
  }

  /**
   * The detector is bound to the graph it is built with, so it is created again together with the
   * new cycle graph.
   */
  private void reset() {
    _selectedRules = new DefaultDirectedGraph<RuleWrapper,DefaultEdge>(DefaultEdge.class);
    _forCycleDetection = new DefaultDirectedGraph<Rule,DefaultEdge>(DefaultEdge.class);
    _cycleDetector = new CycleDetector<Rule,DefaultEdge>(_forCycleDetection);
  }
  
  
  
  /**
   * Walks the tree breadth-first from the root wrapper and unwraps each vertex, so a rule placed
   * at several positions is returned more than once.
   */
  static class RWI implements Iterator<Rule> {
    private BreadthFirstIterator<RuleWrapper, DefaultEdge> mBFI;
    
    public RWI(DirectedGraph<RuleWrapper, DefaultEdge> pSelectedRules, RuleWrapper pRuleKnot) {
      mBFI = new BreadthFirstIterator<RuleWrapper, DefaultEdge>(pSelectedRules, pRuleKnot); 
    }
    
    
    @Override
    public boolean hasNext() {
      return mBFI.hasNext();
    }

    @Override
    public Rule next() {
      return mBFI.next().getRule();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
  
  
  /**
   * Has no equals or hashCode, so each wrapper is a distinct graph vertex even when two wrap the
   * same rule.
   */
  static class RuleWrapper {
    private Rule mRule;

    public RuleWrapper(Rule pRule) {
      mRule = pRule;
    }

    public Rule getRule() {
      return mRule;
    }  
  }
  
  /**
   * Runs only the gedcom sample and prints any exception's stack trace.
   */
  public static void main(String[] args) {
    try {
      gedcomRulesSample();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    
  /**
   * Prints the immediate and collected dependencies of rule number 2, then steps through each rule
   * iterator, waiting for one byte of standard input before each next rule.
   */
  private static void sample5()
  throws ParseException, IOException {
    File file = new File("/home/jdoe/development/runtime/sw/fodder-for-tests/inference/bw/simple-5.n3");
    ModelBuilder mb = new MemMultiIndexModelBuilder();
    mb.setContainersAsTriples(false);
    Model gedcom = mb.newModel(Syntax.N3, new FileInputStream(file));
    URIRef c = new URIRef("urn:c");
    URIRef supc = new URIRef("http://www.beispiel.de/supc");
    Triple t = new BasicTriple(c, supc, new NamedVariable("urn:who"));
    int rid = 2;
    RuleSelector rs = new RuleSelector(gedcom);
    Rule rr = rs.rules.get(rid);
    for (Rule dep : rs.getImmediateDependencies(rr)) {
    	System.out.println( rid + " depends on " + rs.selur.get(dep) + " (immediate)");
    }    
    System.out.println();
    SetHashMap<Rule, Rule> shm = rs.getDependencies(rr);
    for (Rule r : shm.keySet()) {
    	System.out.print(rs.selur.get(r) + " depends on ");
    	for (Rule rd : shm.get(r)) {
    		System.out.print(rs.selur.get(rd));
    		System.out.print(' ');
    	}
    	System.out.println(" (exploded)");
    	System.out.println();
    }
    int cnt = 0;
    for (Iterator<Rule> ir : rs.getRuleIterator(t)) {
    	System.out.println("I" + ++cnt + ":");
      while (ir.hasNext()) {
    	  Rule r= ir.next();
    	  System.out.println(rs.selur.get(r)  + ": " + r);
    	  System.in.read();
      }
    }
  }
  
  /**
   * Computes the dependencies of every rule, then prints what getAllRules selects for a goal made
   * only of variables.
   */
  private static void forwardRulesSample() {
	    try {
	      File file = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\ForwardRules.n3");
	      ModelBuilder mb = new MemMultiIndexModelBuilder();
	      mb.setContainersAsTriples(false);
	      Model gedcom = mb.newModel(Syntax.N3, file);
	      URIRef aunt = RDF.TYPE;
	         Triple t = new BasicTriple(new NamedVariable("urn:x"),  new NamedVariable("urn:p"),  new NamedVariable("urn:y"));
	      Map<Integer, Rule> rules = new HashMap<Integer, Rule>();
	          Map<Rule, Integer> selur = new HashMap<Rule, Integer>();
	       int cnt = 0;
	       for (Rule rule : gedcom.getRules()) {
	          rules.put(++cnt, rule);
	      		selur.put(rule, cnt);
	      		System.out.println(cnt + " -> " + rule);
	      }
	       int rid = 10;
	      RuleSelector rs = new RuleSelector(gedcom);
	      System.out.println();
	      System.out.println(rid);
	      for (int i : rules.keySet()) {
	        rs.getDependencies(rules.get(i));
	        System.out.println("Dependencies ok !!! " + i);
	      }

	      System.out.println("Rules:\n");
	      for(Rule r : rs.getAllRules(t)) {
	    	  System.out.println(r);
	      }
	      System.out.println();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

  
  /**
   * Prints the dependencies of rule number 16, then steps through the iterators for a goal with
   * predicate urn:aunt, reading one byte of standard input per rule; it numbers the rules in its
   * own maps, not with rs.rules.
   */
  private static void gedcomRulesSample() 
  throws ParseException, IOException {
    File file = new File("/home/jdoe/development/runtime/sw/fodder-for-tests/inference/rule-selection/gedcom-rules.n3");
    ModelBuilder mb = new MemMultiIndexModelBuilder();
    mb.setContainersAsTriples(false);
    Model gedcom = mb.newModel(Syntax.N3, new FileInputStream(file));
    URIRef aunt = new URIRef("urn:aunt");
    Triple t = new BasicTriple(new NamedVariable("urn:x"),  aunt,  new NamedVariable("urn:y"));
    Map<Integer, Rule> rules = new HashMap<Integer, Rule>();
    Map<Rule, Integer> selur = new HashMap<Rule, Integer>();
    int cnt = 0;
    for (Rule rule : gedcom.getRules()) {
      rules.put(++cnt, rule);
  		selur.put(rule, cnt);
  		System.out.println(cnt + " -> " + rule);
  	}
    int rid = 16;
    RuleSelector rs = new RuleSelector(gedcom);
    Rule rr = rules.get(rid);
    for (Rule dep : rs.getImmediateDependencies(rr)) {
    	System.out.println( rid + " depends on " + selur.get(dep));
    }    
    System.out.println();
    System.out.println(rid);
    
    SetHashMap<Rule, Rule> shm = rs.getDependencies(rr);
    for (Rule r : shm.keySet()) {
    	System.out.print(selur.get(r) + " depends on ");
    	for (Rule rd : shm.get(r)) {
    		System.out.print(selur.get(rd));
    		System.out.print(' ');
    	}
    	System.out.println();
    }

    cnt = 0;
    for (Iterator<Rule> ir : rs.getRuleIterator(t)) {
    	System.out.println("I" + ++cnt + ":");
      while (ir.hasNext()) {
    	  System.out.println(selur.get(ir.next()));
    	  System.in.read();
      }
    }
  }

}
