/*
 * Writes Turtle statements into a Model as an LR parser reduces them; each case of
 * CUP$TurtleParser$do_action pulls its right-hand-side values off the symbol stack and returns the
 * value for the left-hand side. Objects are collected into PredicateObjectLists, and triples go to
 * _model directly, one per object, when a subject's property lists or a bracketed blank node is
 * reduced. Labelled blank nodes are shared through mBNMap, and collections become either
 * rdf:first/rdf:rest chains or AnonElementContainer values depending on the containers-as-triples
 * flag. setModel must be called before any triples are written.
 */
package com.fenterix.sw.parsers;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <span class="en">Turtle parser actions.</span>
 * <span class="de">Satzregeln des Turtle-Parsers.</span> 
 **/
class CUP$TurtleParser$actions {

  private Model _model;
  /**
   * <span class="en">Are containers parsed as triples?</span>
   * <span class="de">Sollen Container als Tripel geparst werden?</span>
   **/
  private boolean _containersAsTriples;
  /**
   * <span class="en">Map, in which all already processed blank nodes are 
   * identifiable under their IDs.</span>
   * <span class="de">Map, in welcher alle bereits verarbeiteten Blank Nodes
   * unter ihrer ID ansprechbar sind.</span>
   **/
  private Map<String,BlankNode> mBNMap = new HashMap<String,BlankNode>(5);

  public void setModel(Model pModel) { _model = pModel; }

  public void setContainersAsTriples(boolean pContainersAsTriples) {
    _containersAsTriples = pContainersAsTriples; 
  }

  private boolean containersAsTriples() {
    return _containersAsTriples;
  }

  private Model getModel() {
    return _model;
  }

  /**
   * One BlankNode per label for the whole parse, so the same label in different statements is the
   * same node; the node keeps the label.
   */
  private BlankNode newBlankNode(String pNodeID) {
    BlankNode result = mBNMap.get(pNodeID);
    if (result == null) {
      result = new BlankNode(pNodeID);
      mBNMap.put(pNodeID,result);
    }
    return result;
  }

  /**
   * Each element gets a fresh blank-node cell: for [a, b] it writes _:1 first a, _:1 rest _:2, _:2
   * first b, _:2 rest nil and returns _:1; null or empty returns rdf:nil and writes nothing.
   */
  private Element recordListAsTriples(List<Element> pCollection) { 
    if (pCollection == null || pCollection.isEmpty()) return RDF.NIL;
    Element subject = new BlankNode();
    Element col = subject;
    Element rest;
    Iterator<Element> i = pCollection.iterator();
    while (i.hasNext()) {
      _model.add(col,RDF.FIRST,i.next());
      // Checking hasNext after taking an element decides whether this cell links to another cell
      // or closes the chain with rdf:nil.
      if (i.hasNext()) {
        rest = new BlankNode();
        _model.add(col,RDF.REST,rest);
        col = rest;
      }
      else {
        _model.add(col,RDF.REST,RDF.NIL);
      }
    }
    return subject;
  }

  /**
   * The predicate is converted with asURIRef once, and each object in the list yields one triple
   * with the same subject and predicate.
   */
  private void addTriples(Element pSubject,PredicateObjectList pPOL) {
    URIRef predicate = pPOL.getPredicate().asURIRef();
    for (Element o : pPOL.getObjectList()) {
      _model.add(pSubject,predicate,o);
    }
  }

  /**
   * Describes a triple as an rdf:Statement named by the pair's reifying ID, giving its subject,
   * predicate and object as four triples.
   */
  private void reifyTriple(Element pSubject,PredicateObjectPair pPOP) {
    URIRef triple = pPOP.getReifyingID();
    _model.add(triple,RDF.TYPE,RDF.STATEMENT);
    _model.add(triple,RDF.SUBJECT,pSubject);
    _model.add(triple,RDF.PREDICATE,pPOP.getPredicate());
    _model.add(triple,RDF.OBJECT,pPOP.getObject());
  }

  private List<PredicateObjectPair> newPOPList() {
    return new ArrayList<PredicateObjectPair>(5);
  }

  private List<Element> newDescriptionList() {
    return new ArrayList<Element>(5);
  }

  CUP$TurtleParser$actions(final TurtleParser parser) { this.parser = parser; }

  private final TurtleParser parser;

  /**
   * Runs the action for rule actNum; stack.peek() holds the rightmost right-hand-side value and
   * elementAt(top-k) the one k places to its left. Null stands for an empty or absent part.
   */
  public final Symbol CUP$TurtleParser$do_action(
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

        CUPResult = parser.getSymbolFactory().newSymbol("turtle_doc",0, RESULT);
      }
          return CUPResult;

      case 2:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statements",1, RESULT);
      }
          return CUPResult;

      case 3:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statements_tail",3, RESULT);
      }
          return CUPResult;

      case 4:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statements_tail",3, RESULT);
      }
          return CUPResult;

      case 5:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement",2, RESULT);
      }
          return CUPResult;

      case 6:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("statement",2, RESULT);
      }
          return CUPResult;

      case 7:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("directive",4, RESULT);
      }
          return CUPResult;

      case 8:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("prefix",6, RESULT);
      }
          return CUPResult;

      case 9:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("prefix",6, RESULT);
      }
          return CUPResult;

      case 10:
      {
        Object RESULT = null;
      Element s = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectList> pols = (List<PredicateObjectList>)((Symbol) stack.peek()).value;

        // All property lists of the subject are written here, once the whole statement has been
        // reduced.
        for (PredicateObjectList pol : pols) {
          addTriples(s,pol);
        }

        CUPResult = parser.getSymbolFactory().newSymbol("triples",5, RESULT);
      }
          return CUPResult;

      case 11:
      {
        List<PredicateObjectList> RESULT = null;
      PredicateObjectList pol = (PredicateObjectList)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectList> pols = (List<PredicateObjectList>)((Symbol) stack.peek()).value;

						// Right-recursive: the tail is built first and this list appended after
						// it, so lists end up in reverse order; :s :p :a ; :q :b gives [q-list,
						// p-list], and the triples for :q are written first.
						if (pols == null) 
						RESULT = new ArrayList<PredicateObjectList>(5); 
						else
						RESULT = pols; 
						RESULT.add(pol);

        CUPResult = parser.getSymbolFactory().newSymbol("predicate_object_lists",20, RESULT);
      }
          return CUPResult;

      case 12:
      {
        PredicateObjectList RESULT = null;
      Element p = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<Element> ol = (List<Element>)((Symbol) stack.peek()).value;

        // The verb is cast to URIRef; both the predicate form and the rdf:type keyword form arrive
        // here as the verb's value.
        RESULT = new PredicateObjectList((URIRef) p,ol);

        CUPResult = parser.getSymbolFactory().newSymbol("predicate_object_list",19, RESULT);
      }
          return CUPResult;

      case 13:
      {
        List<PredicateObjectList> RESULT = null;
      List<PredicateObjectList> pols = (List<PredicateObjectList>)((Symbol) stack.peek()).value;

        RESULT = pols;

        CUPResult = parser.getSymbolFactory().newSymbol("predicate_object_lists_tail",21, RESULT);
      }
          return CUPResult;

      case 14:
      {
        List<PredicateObjectList> RESULT = null;

        // Both empty alternatives yield null, which the predicate_object_lists rule turns into a
        // fresh list.
        CUPResult = parser.getSymbolFactory().newSymbol("predicate_object_lists_tail",21, RESULT);
      }
          return CUPResult;

      case 15:
      {
        List<PredicateObjectList> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("predicate_object_lists_tail",21, RESULT);
      }
          return CUPResult;

      case 16:
      {
        List<Element> RESULT = null;
      Element o = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<Element> ol = (List<Element>)((Symbol) stack.peek()).value;
        
						// Inserting at index 0 onto the already built tail keeps objects in source
						// order: :a, :b, :c gives [a, b, c].
						if (ol == null)
						RESULT = new ArrayList<Element>(5); 
						else
						RESULT = ol; 
						RESULT.add(0,o);

        CUPResult = parser.getSymbolFactory().newSymbol("object_list",16, RESULT);
      }
          return CUPResult;

      case 17:
      {
        List<Element> RESULT = null;
      List<Element> ol = (List<Element>)((Symbol) stack.peek()).value;

        RESULT = ol;

        CUPResult = parser.getSymbolFactory().newSymbol("object_list_tail",17, RESULT);
      }
          return CUPResult;

      case 18:
      {
        List<Element> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("object_list_tail",17, RESULT);
      }
          return CUPResult;

      case 19:
      {
        Element RESULT = null;
      Element p = (Element)((Symbol) stack.peek()).value;

        RESULT = p;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",13, RESULT);
      }
          return CUPResult;

      case 20:
      {
        Element RESULT = null;

        // The keyword form of the verb stands for rdf:type.
        RESULT = RDF.TYPE;

        CUPResult = parser.getSymbolFactory().newSymbol("verb",13, RESULT);
      }
          return CUPResult;

      case 21:
      {
        Element RESULT = null;
      URIRef uriRef = (URIRef)((Symbol) stack.peek()).value;

        RESULT = uriRef;

        CUPResult = parser.getSymbolFactory().newSymbol("subject",12, RESULT);
      }
          return CUPResult;

      case 22:
      {
        Element RESULT = null;
      Element b = (Element)((Symbol) stack.peek()).value;

        RESULT = b;

        CUPResult = parser.getSymbolFactory().newSymbol("subject",12, RESULT);
      }
          return CUPResult;

      case 23:
      {
        Element RESULT = null;
      URIRef uriRef = (URIRef)((Symbol) stack.peek()).value;

        RESULT = uriRef;

        CUPResult = parser.getSymbolFactory().newSymbol("predicate",11, RESULT);
      }
          return CUPResult;

      case 24:
      {
        Element RESULT = null;
      URIRef uriRef = (URIRef)((Symbol) stack.peek()).value;

        RESULT = uriRef;

        CUPResult = parser.getSymbolFactory().newSymbol("object",10, RESULT);
      }
          return CUPResult;

      case 25:
      {
        Element RESULT = null;
      Element b = (Element)((Symbol) stack.peek()).value;

        RESULT = b;

        CUPResult = parser.getSymbolFactory().newSymbol("object",10, RESULT);
      }
          return CUPResult;

      case 26:
      {
        Element RESULT = null;
      Element l = (Element)((Symbol) stack.peek()).value;

        RESULT = l;

        CUPResult = parser.getSymbolFactory().newSymbol("object",10, RESULT);
      }
          return CUPResult;

      case 27:
      {
        Element RESULT = null;
      String str = (String)((Symbol) stack.elementAt(top-1)).value;
      String lang = (String)((Symbol) stack.peek()).value;

        // A missing language tag gives a plain literal rather than a tagged one.
        if (lang == null) RESULT = new Literal(str);
						else RESULT = new Literal(str,lang);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 28:
      {
        Element RESULT = null;
      String str = (String)((Symbol) stack.elementAt(top-2)).value;
      URIRef dt = (URIRef)((Symbol) stack.peek()).value;

        // The lexical string sits two below top, past the separator token, with the datatype on
        // top.
        RESULT = new Literal(str,dt);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 29:
      {
        Element RESULT = null;
      String i = (String)((Symbol) stack.peek()).value;

        // Numeric and boolean tokens keep their text as the lexical form with an XSD datatype; the
        // value is not parsed or checked here.
        RESULT = new Literal(i,XSD.INTEGER);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 30:
      {
        Element RESULT = null;
      String d = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(d,XSD.DOUBLE);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 31:
      {
        Element RESULT = null;
      String d = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(d,XSD.DECIMAL);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 32:
      {
        Element RESULT = null;
      String b = (String)((Symbol) stack.peek()).value;

        RESULT = new Literal(b,XSD.BOOLEAN);

        CUPResult = parser.getSymbolFactory().newSymbol("literal",9, RESULT);
      }
          return CUPResult;

      case 33:
      {
        String RESULT = null;
      String lang = (String)((Symbol) stack.peek()).value;

        RESULT = lang;

        CUPResult = parser.getSymbolFactory().newSymbol("language",7, RESULT);
      }
          return CUPResult;

      case 34:
      {
        String RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("language",7, RESULT);
      }
          return CUPResult;

      case 35:
      {
        Element RESULT = null;
      String nodeId = (String)((Symbol) stack.peek()).value;

        RESULT = newBlankNode(nodeId);

        CUPResult = parser.getSymbolFactory().newSymbol("blank",8, RESULT);
      }
          return CUPResult;

      case 36:
      {
        Element RESULT = null;

        // Empty brackets give a fresh node that no other bracket shares, and no triples are
        // written.
        RESULT = new BlankNode();

        CUPResult = parser.getSymbolFactory().newSymbol("blank",8, RESULT);
      }
          return CUPResult;

      case 37:
      {
        Element RESULT = null;
      List<PredicateObjectList> pils = (List<PredicateObjectList>)((Symbol) stack.elementAt(top-1)).value;

        // The bracket's property lists, one below the closing bracket, describe a fresh node; the
        // triples are written now, before those of the statement containing the node.
        RESULT = new BlankNode();
        for (PredicateObjectList pol : pils) addTriples(RESULT,pol);

        CUPResult = parser.getSymbolFactory().newSymbol("blank",8, RESULT);
      }
          return CUPResult;

      case 38:
      {
        Element RESULT = null;
      List<Element> c = (List<Element>)((Symbol) stack.peek()).value;

							// With containers as triples the collection becomes an
							// rdf:first/rdf:rest chain; otherwise one AnonElementContainer stands
							// for the list and receives an rdf:type rdf:List triple.
							RESULT = 
								containersAsTriples() ? 
								recordListAsTriples(c) : 
								new AnonElementContainer(c,ContainerType.LIST);
							if (!containersAsTriples()) getModel().add(RESULT,RDF.TYPE,RDF.LIST);

        CUPResult = parser.getSymbolFactory().newSymbol("blank",8, RESULT);
      }
          return CUPResult;

      case 39:
      {
        List<Element> RESULT = null;

						// The empty collection is null, which the triple form of the list rule
						// turns into rdf:nil.
						RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("collection",14, RESULT);
      }
          return CUPResult;

      case 40:
      {
        List<Element> RESULT = null;
      List<Element> objs = (List<Element>)((Symbol) stack.elementAt(top-1)).value;

						RESULT = objs; 

        CUPResult = parser.getSymbolFactory().newSymbol("collection",14, RESULT);
      }
          return CUPResult;

      case 41:
      {
        List<Element> RESULT = null;
      List<Element> objs = (List<Element>)((Symbol) stack.elementAt(top-1)).value;
      Element o = (Element)((Symbol) stack.peek()).value;

						// Left-recursive append keeps collection members in source order.
						if (objs == null)
						RESULT = new ArrayList<Element>(5); 
						else
						RESULT = objs; 
						RESULT.add(o);

        CUPResult = parser.getSymbolFactory().newSymbol("objects",15, RESULT);
      }
          return CUPResult;

      case 42:
      {
        List<Element> RESULT = null;
      List<Element> objs = (List<Element>)((Symbol) stack.peek()).value;

        RESULT = objs;

        CUPResult = parser.getSymbolFactory().newSymbol("objects_tail",18, RESULT);
      }
          return CUPResult;

      case 43:
      {
        List<Element> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("objects_tail",18, RESULT);
      }
          return CUPResult;

      default:
        // Reached only if the parse tables request a rule number beyond those handled above.
        throw new Exception(
               "Invalid action number found in internal parse table");

    }
  }
}
