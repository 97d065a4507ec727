/*
 * Turns the reductions of an LR grammar for N3 into model content. The parser calls
 * CUP$N3Parser$do_action with a rule number, and each case reads its right-hand-side values from
 * the symbol stack and returns a new Symbol for the left-hand side. Triples travel upward as lists
 * and are written through getTripleAdder, which targets the model outside formulas and the
 * innermost TripleSet while a formula scope is open. Blank-node IDs, variable symbols and declared
 * variables are shared through maps that live as long as this object. Property lists of bracketed
 * nodes inside formulas wait in _inlinedBNMap until their node is resolved. setModel must be
 * called before any reduction that writes triples, and the document rule finally hands the model
 * and the leftover parked lists to N3Processor.
 */
package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.LOG;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.NamedVariable;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.elements.XSD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <span class="en">N3 parser actions.</span>
 * <span class="de">Satzregeln des N3-Parsers.</span> 
 **/
class CUP$N3Parser$actions {

  private Model _model;
  /**
   * Adder that writes straight into _model; setModel creates it, so it stays null until setModel
   * has been called.
   */
  private TripleAdder _modelTA;
  /**
   * One adder per open formula scope, innermost on top; enterTsScope pushes and leaveTsScope pops,
   * so every enter must be matched by exactly one leave or later triples land in the wrong
   * TripleSet.
   */
  private Stack<TSTripleAdder> _tsScopes = new Stack<TSTripleAdder>();
  /**
   * <span class="en">Are containers parsed as triples?</span>
   * <span class="de">Sollen Container als Tripel geparst werden?</span>
   **/
  private boolean _containersAsTriples;
  /**
   * <span class="en">Indicators, which determine wether the POLs being parsed
   * are constructed with the predicate in the normal or inverted form. Each
   * verb pushes one and its POL pops it, so objects holding POLs of their own
   * (formulas, [ ]) and the POLs after a ';' do not take it over.</span>
   * <span class="de">Indikatoren, die bestimmen, ob die gerade geparsten POLs
   * das Prädikat in normaler oder invertierter Form besitzen.</span>
   **/
  private Stack<Boolean> _normalPredicates = new Stack<Boolean>();
  /**
   * <span class="en">Map, which assigns the variable symbols 
   * (=local part of the URIRef) of the parsed anonymous variables to
   * the corresponding AnonVariable objects.</span>
   * <span class="de">Map, die die Variablensymbole (= lokaler Teil 
   * der URIRef) der geparsten anonymen Variablen zu den entsprechenden 
   * AnonVariable-Objekten zuordnet.</span>
   **/
  private Map<String,Variable> _anonVarMap = new HashMap<String,Variable>(5);
  /**
   * Variables declared by the existential and universal rules, keyed by their URIRef;
   * checkVariable consults it, so a URI becomes a variable only if its declaration was reduced
   * before the URI itself.
   */
  private Map<URIRef,Variable> _namedVarMap = new HashMap<URIRef,Variable>(5);
  /**
   * <span class="en">Map, in which all already processed blank nodes are 
   * identifiable under their IDs.</span>
   * <span class="de">Map, in welcher alle bereits verarbeiteten Blank Nodes
   * unter ihrer ID ansprechbar sind.</span>
   **/
  private Map<String,BlankNode> _bnMap = new HashMap<String,BlankNode>(5);
  /**
   * Property lists of bracketed blank nodes parsed inside a formula, held back until resolve or
   * the simple_statement rule meets the node; entries are removed when consumed, and whatever is
   * left at the end of the document goes to N3Processor.
   */
  private Map<BlankNode,List<PredicateObjectList>> _inlinedBNMap = 
      new HashMap<BlankNode,List<PredicateObjectList>>(5);

  protected Model getModel() {
    return _model;
  }

  public void setModel(Model pModel) {
    _model = pModel;
    _modelTA = new ModelTripleAdder(_model); 
  }

  public TripleAdder getTripleAdder() {
    // Returns the innermost formula's adder when a scope is open, else the model adder; callers
    // must ask again after each scope change rather than keep the result.
    return _tsScopes.isEmpty() ? _modelTA : _tsScopes.peek();
  }

  public void enterTsScope() {
    // Each scope collects into its own fresh TripleSet, so the triples of nested formulas never
    // mix.
    _tsScopes.push(new TSTripleAdder(new TripleSet()));
  }

  public boolean inTsScope() {
    return !_tsScopes.isEmpty();
  }

  public void leaveTsScope() throws ParseException {
    // An unbalanced leave is reported as a ParseException instead of an EmptyStackException from
    // the stack.
    if (_tsScopes.isEmpty()) {
      throw new ParseException("Unexpected triple scope termination");
    }
    _tsScopes.pop().getTripleSet();    
  }
  
  public void setContainersAsTriples(boolean pContainersAsTriples) {
    _containersAsTriples = pContainersAsTriples; 
  }

  private boolean containersAsTriples() {
    return _containersAsTriples;
  }
  
  public BlankNode newBlankNode(String pNodeID) {
    // The same ID yields the same BlankNode for the lifetime of this object, so two occurrences of
    // one ID in a document denote one node; the node itself is created without the ID.
    BlankNode result = _bnMap.get(pNodeID);
    if (result == null) {
      result = new BlankNode();
      _bnMap.put(pNodeID,result);
    }
    return result;
  }

  /**
   * Anonymous variables are shared by their symbol, in the same way blank nodes are shared by ID.
   */
  private Variable newVariable(String pUnivar) {
    Variable v = _anonVarMap.get(pUnivar);
    if (v == null) {
      v = new AnonVariable(pUnivar);
      _anonVarMap.put(pUnivar,v);
    }
    return v;
  }

  /**
   * Declared variables are shared by URIRef and built from its namespace and local name; a
   * repeated declaration returns the variable already created.
   */
  private Variable newVariable(URIRef pUnivar) {
    Variable v = _namedVarMap.get(pUnivar);
    if (v == null) {
      v = new NamedVariable(pUnivar.getNS(),pUnivar.getLocalName());
      _namedVarMap.put(pUnivar,v);
    }
    return v;
  }

  /**
   * Replaces a URIRef by its declared variable, if there is one, and passes every other URIRef
   * through unchanged.
   */
  private Element checkVariable(URIRef pURIRef) {
    return _namedVarMap.containsKey(pURIRef) ? 
        (Element) _namedVarMap.get(pURIRef) : 
        (Element) pURIRef;
  }
  
  /**
   * Applies the path steps left to right: each step's open position is bound to the element
   * reached so far, the frozen pattern goes to the current adder, and the step's other end becomes
   * the new current element. Example: start x, a PO step with predicate p and fresh object _:b1
   * writes x p _:b1; then an SP step with fresh subject _:b2 and predicate q writes _:b2 q _:b1,
   * and _:b2 is returned.
   */
  private Element resolvePath(
      Element pStartNode,
      List<MutablePattern> pPathTailList) {
    // No steps means the path is just its node, and no triple is written.
    if (pPathTailList == null) {
      return pStartNode;
    }
    Element aux = pStartNode;
    for (MutablePattern pathTail : pPathTailList) {
      // Only SP and PO move the current element; any other combination leaves it unchanged, but
      // the pattern is still frozen and added below.
      switch (pathTail.getCombination()) {  
        case SP:
          pathTail.setCombination(TriplePos.OBJECT,aux);
          aux = (Element) pathTail.getMatcherAt(TriplePos.SUBJECT);
          break;
        case PO:
          pathTail.setCombination(TriplePos.SUBJECT,aux);
          aux = (Element) pathTail.getMatcherAt(TriplePos.OBJECT);
          break;
      }
      getTripleAdder().add(pathTail.freeze());
    }
    return aux;
  }

  /**
   * Both quantifier rules call this, so existential and universal declarations produce the same
   * kind of NamedVariable.
   */
  private void fetchVars(Collection<URIRef> pVars) {
    for (URIRef var : pVars) {
      newVariable(var);
    }
  }
  
  /**
   * Expands POLs into triples for one subject and, depth first, for every bracketed blank node
   * among the objects that still has parked POLs. Removing the map entry before recursing means
   * each parked list is expanded only once, even when the same node appears as an object again.
   */
  private List<Triple> resolve(
      Element pSubject,
      Collection<PredicateObjectList> pPOLs) {
    List<Triple> result = new ArrayList<Triple>();
    for (PredicateObjectList pol : pPOLs) {
      result.addAll(pol.toTriples(pSubject));
      // if necessary, resolve embedded blank nodes
      for (Element o : pol.getObjectList()) {
        if (_inlinedBNMap.containsKey(o)) {
          result.addAll(resolve(o,_inlinedBNMap.remove(o)));
        }
      }
    }
    return result;
  }
  
  /**
   * Builds an N3 list either as one AnonElementContainer (null gives an empty one) or, with
   * containers as triples, as an rdf:first/rdf:rest chain written to the current adder. Example
   * with (a b c): _:1 first a, _:1 rest _:2, _:2 first b, _:2 rest _:3, _:3 first c, _:3 rest nil,
   * and _:1 is returned; a null list is rdf:nil itself.
   */
  private Element resolveList(List<Element> pElements) {
    Element list;
    if (!containersAsTriples()) {
      list = pElements == null ? 
             new AnonElementContainer(ContainerType.LIST) : 
             new AnonElementContainer(pElements,ContainerType.LIST);
    }
    else {
      if (pElements == null) {
        list = RDF.NIL;
      }
      else {
        list = new BlankNode();
        Element aux1 = list;
        // The loop stops one element short because the last cell's rest is rdf:nil rather than
        // another blank node.
        for (int i = 0; i < pElements.size() - 1; i++) {
          getTripleAdder().add(aux1,RDF.FIRST,pElements.get(i));
          Element aux2 = new BlankNode();
          getTripleAdder().add(aux1,RDF.REST,aux2);
          aux1 = aux2;
        }
        getTripleAdder().add(aux1,RDF.FIRST,pElements.get(pElements.size() - 1));
        getTripleAdder().add(aux1,RDF.REST,RDF.NIL);
      }
    }
    return list;
  }

  CUP$N3Parser$actions(final N3Parser parser) { this.parser = parser; }

  private final N3Parser parser;

  /**
   * Runs the semantic action for rule number actNum. Values are read relative to top: stack.peek()
   * is the rightmost right-hand-side symbol and elementAt(top-k) is the one k positions to its
   * left. The returned Symbol's value becomes the left-hand side's value in later reductions, and
   * null stands for an empty or absent part throughout.
   */
  public final Symbol CUP$N3Parser$do_action(
            int actNum,
            lr_parser lrParser,
            @SuppressWarnings({"rawtypes"}) Stack stack,
            int top)
    throws Exception {
    /* this code is called when a reduce action is taken */
    Symbol CUPResult = null;
    /* select the action based on the action number */
    switch (actNum) {
      case 0:
      {
        Object RESULT = null;
      // The accepting rule: the start value sits one below the end-of-input symbol, and
      // done_parsing stops the parse loop.
      Object startVal = (Object)((Symbol) stack.elementAt(top-1)).value;
        RESULT = startVal;
        CUPResult = parser.getSymbolFactory().newSymbol("$START",0, RESULT);
        lrParser.done_parsing();
        return CUPResult;
      }

      case 1:
      {
        Object RESULT = null;

        // Runs once, after every statement has been reduced, so the processor sees the complete
        // model and every parked property list that was never resolved.
        new N3Processor(_model,_inlinedBNMap).process();

        CUPResult = parser.getSymbolFactory().newSymbol("document",0, RESULT);
      }
          return CUPResult;

      case 2:
      {
        List<Triple> RESULT = null;
      List<Triple> s = (List<Triple>)((Symbol) stack.elementAt(top-2)).value;

        // Statement triples are gathered in lists and written only here, through whichever adder
        // is current at this reduction.
        if (s != null) getTripleAdder().add(s);

        CUPResult = parser.getSymbolFactory().newSymbol("statements_optional",6, RESULT);
      }
          return CUPResult;

      case 3:
      {
        List<Triple> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statements_optional",6, RESULT);
      }
          return CUPResult;

      case 4:
      {
        List<Triple> RESULT = null;
        
        CUPResult = parser.getSymbolFactory().newSymbol("statement",5, RESULT);
      }
          return CUPResult;

      case 5:
      {
        List<Triple> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement",5, RESULT);
      }
          return CUPResult;

      case 6:
      {
        List<Triple> RESULT = null;
      List<Triple> ss = (List<Triple>)((Symbol) stack.peek()).value;

				RESULT = ss; 

        CUPResult = parser.getSymbolFactory().newSymbol("statement",5, RESULT);
      }
          return CUPResult;

      case 7:
      {
        List<Triple> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement",5, RESULT);
      }
          return CUPResult;

      case 8:
      {
        List<Triple> RESULT = null;
      List<Triple> s = (List<Triple>)((Symbol) stack.elementAt(top-1)).value;
      List<Triple> st = (List<Triple>)((Symbol) stack.peek()).value;

        // Concatenates by appending the tail onto the head list in place, so the head list object
        // is reused; when both are null an empty list is returned instead of null.
        if (s != null) {
          RESULT = s;
          if (st != null) RESULT.addAll(st); 
        }
        else if (st != null) {
          RESULT = st;
        }
        else {
          RESULT = new ArrayList<Triple>(1);
        }

        CUPResult = parser.getSymbolFactory().newSymbol("statement_list",7, RESULT);
      }
          return CUPResult;

      case 9:
      {
        List<Triple> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement_list",7, RESULT);
      }
          return CUPResult;

      case 10:
      {
        List<Triple> RESULT = null;
      List<Triple> ss = (List<Triple>)((Symbol) stack.peek()).value;
				
        RESULT = ss;

        CUPResult = parser.getSymbolFactory().newSymbol("statement_tail",8, RESULT);
      }
          return CUPResult;

      case 11:
      {
        List<Triple> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement_tail",8, RESULT);
      }
          return CUPResult;

      case 12:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("declaration",2, RESULT);
      }
          return CUPResult;

      case 13:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("prefix",1, RESULT);
      }
          return CUPResult;

      case 14:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("prefix",1, RESULT);
      }
          return CUPResult;

      case 15:
      {
        Object RESULT = null;
      List<URIRef> sl = (List<URIRef>)((Symbol) stack.peek()).value;

        // Declaring registers one variable per symbol; the rule itself yields no value.
        fetchVars(sl);

        CUPResult = parser.getSymbolFactory().newSymbol("existential",4, RESULT);
      }
          return CUPResult;

      case 16:
      {
        Object RESULT = null;
      List<URIRef> sl = (List<URIRef>)((Symbol) stack.peek()).value;

		fetchVars(sl);

        CUPResult = parser.getSymbolFactory().newSymbol("universal",3, RESULT);
      }
          return CUPResult;

      case 17:
      {
        List<URIRef> RESULT = null;
      URIRef single = (URIRef)((Symbol) stack.elementAt(top-1)).value;
      List<URIRef> sl = (List<URIRef>)((Symbol) stack.peek()).value;

        // The tail list is built first and each earlier symbol is appended after it, so symbols
        // end up in reverse source order: a, b, c gives [c, b, a], which does not matter to
        // fetchVars.
        RESULT = sl == null ? new ArrayList<URIRef>(5) : sl;
        RESULT.add(single);

        CUPResult = parser.getSymbolFactory().newSymbol("symbol_list",20, RESULT);
      }
          return CUPResult;

      case 18:
      {
        List<URIRef> RESULT = null;
      List<URIRef> sl = (List<URIRef>)((Symbol) stack.peek()).value;

        RESULT = sl;

        CUPResult = parser.getSymbolFactory().newSymbol("symbol_list_tail",21, RESULT);
      }
          return CUPResult;

      case 19:
      {
        List<URIRef> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("symbol_list_tail",21, RESULT);
      }
          return CUPResult;

      case 20:
      {
        List<Triple> RESULT = null;
      Element s = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectList> p = (List<PredicateObjectList>)((Symbol) stack.peek()).value;

        // An absent property list normally yields no triples at all.
        if (p == null) {
          // Outside a formula the node rule writes bracketed nodes' triples at once, so parked
          // lists can only exist here inside a formula scope.
          if (s.isBlankNode() && inTsScope() && _inlinedBNMap.containsKey(s)) {
            /*
             * <span class="en">In this case a POL is following after the
             * blank node, which was left out.</span>
             * <span class="de">In diesem Fall folgt also ein POL hinter
             * einem Blank Node, der ausgelassen wurde.</span>
             **/
             RESULT = resolve(s,_inlinedBNMap.remove(s));
          }
          else
          RESULT = new ArrayList<Triple>(0);
        }
        else {
          // resolve also expands the parked lists of bracketed objects, so their triples travel
          // with this statement into the same scope.
          RESULT = resolve(s,p);
        }

        CUPResult = parser.getSymbolFactory().newSymbol("simple_statement",9, RESULT);
      }
          return CUPResult;

      case 21:
      {
        Element RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("subject",14, RESULT);
      }
          return CUPResult;

      case 22:
      {
        List<PredicateObjectList> RESULT = null;
      Element v = (Element)((Symbol) stack.elementAt(top-3)).value;
      Element o = (Element)((Symbol) stack.elementAt(top-2)).value;
      List<Element> ot = (List<Element>)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectList> plt = (List<PredicateObjectList>)((Symbol) stack.peek()).value;

        // The rule is right-recursive, so the tail POLs already exist; inserting at index 0 and
        // prepending the first object keep source order. Example: :p :a, :b ; :q :c gives POLs
        // [(p, [a, b]), (q, [c])].
        RESULT = plt == null ? new ArrayList<PredicateObjectList>(5) : plt;
        List<Element> objects = ot == null ? new ArrayList<Element>(5) : ot; 
        objects.add(0,o);
        PredicateObjectList pol = new PredicateObjectList(v,objects);
        // The inversion flag pushed by this POL's verb ("is ... of" or "<=" push false).
        pol.setInverse(!_normalPredicates.pop());
        RESULT.add(0,pol);

        CUPResult = parser.getSymbolFactory().newSymbol("property_list",22, RESULT);
      }
          return CUPResult;

      case 23:
      {
        List<PredicateObjectList> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("property_list",22, RESULT);
      }
          return CUPResult;

      case 24:
      {
        List<PredicateObjectList> RESULT = null;
      List<PredicateObjectList> pl = (List<PredicateObjectList>)((Symbol) stack.peek()).value;
				
        RESULT = pl;

        CUPResult = parser.getSymbolFactory().newSymbol("property_list_tail",23, RESULT);
      }
          return CUPResult;

      case 25:
      {
        List<PredicateObjectList> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("property_list_tail",23, RESULT);
      }
          return CUPResult;

      case 26:
      {
        List<Element> RESULT = null;
      Element o = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<Element> ot = (List<Element>)((Symbol) stack.peek()).value;

        RESULT = ot == null ? new ArrayList<Element>(5) : ot;
        RESULT.add(0,o);

        CUPResult = parser.getSymbolFactory().newSymbol("object_tail",18, RESULT);
      }
          return CUPResult;

      case 27:
      {
        List<Element> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("object_tail",18, RESULT);
      }
          return CUPResult;

      case 28:
      {
        Element RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("object",13, RESULT);
      }
          return CUPResult;

      case 29:
      {
        Element RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        // Each verb pushes exactly one flag, which the property_list rule owning it pops; a verb
        // that pushed nothing would make that pop take another POL's flag or fail on an empty
        // stack.
        _normalPredicates.push(true);
        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 30:
      {
        Element RESULT = null;

        // "<=" is stored as log:implies with subject and object swapped, by pushing a cleared
        // normal-predicate flag.
        _normalPredicates.push(false);
        RESULT = LOG.IMPLIES;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 31:
      {
        Element RESULT = null;

        _normalPredicates.push(true);
        // Equality keeps the normal direction, like the forward implication below and unlike the
        // reversed one above.
        RESULT = LOG.EQUAL_TO;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 32:
      {
        Element RESULT = null;

        _normalPredicates.push(true);
        RESULT = LOG.IMPLIES;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 33:
      {
        Element RESULT = null;

        _normalPredicates.push(true);
        RESULT = RDF.TYPE;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 34:
      {
        Element RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        _normalPredicates.push(true);
        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 35:
      {
        Element RESULT = null;
      // The predicate sits one below top here, and false makes the owning POL inverse, so its
      // triples run from object to subject.
      Element p = (Element)((Symbol) stack.elementAt(top-1)).value;

        _normalPredicates.push(false);
        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",15, RESULT);
      }
          return CUPResult;

      case 36:
      {
        Element RESULT = null;
      Element n = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<MutablePattern> ptl = (List<MutablePattern>)((Symbol) stack.peek()).value;

        // Path triples are written immediately during this reduction, ahead of the statement that
        // uses the path's end node.
        RESULT = resolvePath(n,ptl);

        CUPResult = parser.getSymbolFactory().newSymbol("path",12, RESULT);
      }
          return CUPResult;

      case 37:
      {
        List<MutablePattern> RESULT = null;
      List<MutablePattern> ptl = (List<MutablePattern>)((Symbol) stack.elementAt(top-1)).value;
      MutablePattern pt = (MutablePattern)((Symbol) stack.peek()).value;

        // Left-recursive, so appending keeps the steps in source order, which resolvePath relies
        // on.
        RESULT = ptl == null ? new ArrayList<MutablePattern>(3) : ptl;
        RESULT.add(pt);

        CUPResult = parser.getSymbolFactory().newSymbol("path_tail_list",17, RESULT);
      }
          return CUPResult;

      case 38:
      {
        List<MutablePattern> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("path_tail_list",17, RESULT);
      }
          return CUPResult;

      case 39:
      {
        MutablePattern RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        // Forward step: the fresh blank node becomes the object, and resolvePath fills in the
        // subject.
        RESULT = MutablePattern.newPO(p,new BlankNode());

        CUPResult = parser.getSymbolFactory().newSymbol("path_tail",16, RESULT);
      }
          return CUPResult;

      case 40:
      {
        MutablePattern RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        // Backward step: the fresh blank node becomes the subject, and resolvePath fills in the
        // object.
        RESULT = MutablePattern.newSP(new BlankNode(),p);

        CUPResult = parser.getSymbolFactory().newSymbol("path_tail",16, RESULT);
      }
          return CUPResult;

      case 41:
      {
        Element RESULT = null;
      String nodeId = (String)((Symbol) stack.peek()).value;

        RESULT = newBlankNode(nodeId);

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 42:
      {
        Element RESULT = null;
      Element l = (Element)((Symbol) stack.peek()).value;

        RESULT = l;

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 43:
      {
        Element RESULT = null;
      URIRef uriRef = (URIRef)((Symbol) stack.peek()).value;

        // Only URIs already declared by a quantifier rule are turned into variables.
        RESULT = checkVariable(uriRef);

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 44:
      {
        Element RESULT = null;
      String var = (String)((Symbol) stack.peek()).value;

        RESULT = newVariable(var);

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 45:
      {
        Element RESULT = null;
      List<Element> pl = (List<Element>)((Symbol) stack.elementAt(top-1)).value;

        RESULT = resolveList(pl);

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 46:
      {
        Element RESULT = null;
      List<PredicateObjectList> pl = (List<PredicateObjectList>)((Symbol) stack.elementAt(top-1)).value;

        // A new node per bracket, never shared with another bracket; empty brackets yield a bare
        // node and no triples.
        RESULT = new BlankNode();
        if (pl != null) {
          // Inside a formula the triples are deferred and keyed by the node, so they can later be
          // expanded into whatever statement reaches the node; outside, they are written to the
          // model at once.
          if (inTsScope())
          _inlinedBNMap.put(RESULT.asBlankNode(),pl);
          else
          getTripleAdder().add(resolve(RESULT,pl));
        }

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 47:
      {
        Element RESULT = null;
      // The value three below top is taken as the scope's TSTripleAdder; leaveTsScope pops the top
      // of _tsScopes, so that adder must be the one on top when this rule is reduced.
      TripleAdder ta = (TripleAdder)((Symbol) stack.elementAt(top-2)).value;
      List<Triple> sl = (List<Triple>)((Symbol) stack.elementAt(top-1)).value;

        // The TripleSet is fetched before the statements are added, but it is the same object the
        // adder writes to, so it still receives them.
        RESULT = ((TSTripleAdder) ta).getTripleSet();
        if (sl != null) ta.add(sl);
        leaveTsScope();

        CUPResult = parser.getSymbolFactory().newSymbol("node",11, RESULT);
      }
          return CUPResult;

      case 48:
      {
        List<Element> RESULT = null;
      List<Element> pl = (List<Element>)((Symbol) stack.elementAt(top-1)).value;
      Element p = (Element)((Symbol) stack.peek()).value;

        // Left-recursive, so appending keeps list members in source order; no members leaves the
        // value null, which resolveList treats as the empty list.
        RESULT = pl == null ? new ArrayList<Element>(5) : pl;
        RESULT.add(p);

        CUPResult = parser.getSymbolFactory().newSymbol("path_list",19, RESULT);
      }
          return CUPResult;

      case 49:
      {
        List<Element> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("path_list",19, RESULT);
      }
          return CUPResult;

      case 50:
      {
        Element RESULT = null;
      String l = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(l);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 51:
      {
        Element RESULT = null;
      String l = (String)((Symbol) stack.elementAt(top-2)).value;
      URIRef dt = (URIRef)((Symbol) stack.peek()).value;

        // The lexical form sits two below top, past the separator token, with the datatype on top.
        RESULT = new Literal(l,dt);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 52:
      {
        Element RESULT = null;
      String l = (String)((Symbol) stack.elementAt(top-2)).value;
      String lang = (String)((Symbol) stack.peek()).value;

        // Same layout as the datatyped form: text two below top, language tag on top.
        RESULT = new Literal(l,lang);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 53:
      {
        Element RESULT = null;
      String b = (String)((Symbol) stack.peek()).value;

        // Boolean and numeric tokens keep their text as the lexical form and only gain an XSD
        // datatype; nothing is parsed or range-checked here.
        RESULT = new Literal(b,XSD.BOOLEAN);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 54:
      {
        Element RESULT = null;
      String i = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(i,XSD.INT);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 55:
      {
        Element RESULT = null;
      String i = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(i,XSD.INTEGER);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 56:
      {
        Element RESULT = null;
      String d = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(d,XSD.DECIMAL);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 57:
      {
        Element RESULT = null;
      String f = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(f,XSD.FLOAT);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      case 58:
      {
        Element RESULT = null;
      String d = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(d,XSD.DOUBLE);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",10, RESULT);
      }
          return CUPResult;

      default:
        // Reached only if the parse tables request a rule number beyond those handled above.
        throw new Exception(
               "Invalid action number found in internal parse table");

    }
  }
}
