/*
 * Builds RDF triples in the model while an LR parser reduces the RDF/XML grammar; each case of
 * CUP$RXMLParser$do_action takes a rule's right-hand-side values from the symbol stack and returns
 * the left-hand side's value. Property elements are gathered as PredicateObjectPair lists and
 * written by addTriples when the enclosing description or nested node is reduced, with rdf:li
 * numbering, reification and collection building done along the way. The xml:lang value in effect
 * is kept in _tmpLang and restored as each description closes, and blank nodes with the same
 * nodeID are shared through _bnMap. setModel must be called before parsing, since triples go
 * straight into _model.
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
import com.fenterix.sw.elements.SequenceCMPGenerator;
import com.fenterix.sw.elements.URIRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <span class="en">RDF/XML parser actions.</span>
 * <span class="de">Satzregeln des RXML-Parsers.</span> 
 **/
class CUP$RXMLParser$actions {

  /**
   * Supplies the predicate for each rdf:li; addTriples resets it after every list it writes, so
   * numbering restarts for each subject.
   */
  private SequenceCMPGenerator _seqCMPGen = new SequenceCMPGenerator();
  private Model _model;
  /**
   * <span class="en">Are containers parsed as triples?</span>
   * <span class="de">Sollen Container als Tripel geparst werden?</span>
   **/
  private boolean _containersAsTriples;
  /**
   * <span class="en">Temporarily storage for the literal language tag.</span> 
   * <span class="de">Zwischenlager für Language-Tag von Literalen.</span>
   **/
  private String _tmpLang;
  /**
   * <span class="en">Map, in which all already processed blank nodes are 
   * identifiable under their IDs.</span>
   * <span class="de">Map, in welcher alle bereits verarbeiteten Blank Nodes
   * unter ihrer ID ansprechbar sind.</span>
   **/
  private Map<String,BlankNode> _bnMap = new HashMap<String,BlankNode>(5);

  public void setModel(Model pModel) { _model = pModel; }

  public void setContainersAsTriples(boolean pContainersAsTriples) {
    _containersAsTriples = pContainersAsTriples; 
  }

  private Model getModel() {
    return _model;
  }

  private boolean containersAsTriples() {
    return _containersAsTriples;
  }

  /**
   * Writes a collection as an rdf:first/rdf:rest chain of fresh blank nodes straight into the
   * model and returns its head. Example with [a, b]: _:1 first a, _:1 rest _:2, _:2 first b, _:2
   * rest nil, returning _:1; null or empty yields rdf:nil and writes nothing.
   */
  private Element recordListAsTriples(List<Element> pCollection) { 
    if (pCollection == null || pCollection.isEmpty()) return RDF.NIL;
    Element subject = new BlankNode();
    Element col = subject;
    Element rest;
    Iterator<Element> i = pCollection.iterator();
    while (i.hasNext()) {
      _model.add(col,RDF.FIRST,i.next());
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
   * Writes one triple per pair for the subject, in list order, and adds the four reification
   * triples for each pair that carries an ID.
   */
  private void addTriples(Element pSubject,List<PredicateObjectPair> pPOPs) {
    if (pPOPs == null) return; // empty description
    URIRef p;
    for (PredicateObjectPair pop : pPOPs) {
      p = pop.getPredicate();
      /*
       * <span class="en">For each rdf:li, an rdf:_n must be generated.</span> 
       * <span class="de">Für jedes rdf:li muss ein rdf:_n generiert werden.
       * </span>
       **/
      if (RDF.LI.equals(p)) {
        // The generated predicate is stored back into the pair so the reification triples below
        // name it instead of rdf:li.
        p = _seqCMPGen.getCMP();
        pop.setPredicate(p);
      }
      _model.add(pSubject,p,pop.getObject());
      if (pop.hasReifyingID()) reifyTriple(pSubject,pop);
    }
    // Reset only after the whole list; a null list returns early above and leaves the generator as
    // it was.
    _seqCMPGen.reset();
  }

  /**
   * Describes the triple just written as an rdf:Statement named by the pair's reifying ID, giving
   * its subject, predicate and object.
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
  
  /**
   * A given nodeID maps to one shared BlankNode for the whole parse, and the node keeps that ID.
   */
  private BlankNode newBlankNode(String pNodeID) {
    BlankNode result = _bnMap.get(pNodeID);
    if (result == null) {
      result = new BlankNode(pNodeID);
      _bnMap.put(pNodeID,result);
    }
    return result;
  }

  CUP$RXMLParser$actions(final RXMLParser parser) { this.parser = parser; }

  private final RXMLParser parser;

  /**
   * Runs the action for rule actNum; stack.peek() holds the rightmost right-hand-side value and
   * elementAt(top-k) the one k places to its left. A null value stands for an absent part, and
   * later rules test for it.
   */
  public final Symbol CUP$RXMLParser$do_action(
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

        CUPResult = parser.getSymbolFactory().newSymbol("rdf_doc",0, RESULT);
      }
          return CUPResult;

      case 2:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("rdf_doc",0, RESULT);
      }
          return CUPResult;

      case 3:
      {
        Object RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("rdf_doc",0, RESULT);
      }
          return CUPResult;

      case 4:
      {
        List<Element> RESULT = null;
      List<Element> ds = (List<Element>)((Symbol) stack.elementAt(top-1)).value;
      Element d = (Element)((Symbol) stack.peek()).value;
        
        RESULT = ds;
        // Left-recursive: the first description creates the list and later ones are appended,
        // keeping document order.
        if (ds == null) RESULT = newDescriptionList();
        RESULT.add(d);

        CUPResult = parser.getSymbolFactory().newSymbol("descriptions",11, RESULT);
      }
          return CUPResult;

      case 5:
      {
        List<Element> RESULT = null;
      List<Element> ds = (List<Element>)((Symbol) stack.peek()).value;

        RESULT = ds;

        CUPResult = parser.getSymbolFactory().newSymbol("descriptions_tail",12, RESULT);
      }
          return CUPResult;

      case 6:
      {
        List<Element> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("descriptions_tail",12, RESULT);
      }
          return CUPResult;

      case 7:
      {
        Element RESULT = null;
      // Positions: type marker four below top, subject three, saved language two, properties one,
      // and the closing element on top.
      URIRef type = (URIRef)((Symbol) stack.elementAt(top-4)).value;
      Element subject = (Element)((Symbol) stack.elementAt(top-3)).value;
      List<PredicateObjectPair> ps = (List<PredicateObjectPair>)((Symbol) stack.elementAt(top-1)).value;

        RESULT = subject;
        // A description with no about, ID or nodeID gets a fresh blank node, which is also its
        // value when nested as an object.
        if (RESULT == null) RESULT = new BlankNode(); 
        // A typed node element adds its type as an rdf:type triple on the subject.
        if (type != null) _model.add(RESULT,RDF.TYPE,type);
        addTriples(RESULT,ps);
        // The xml:lang value in effect before each description is restored after it, so it
        // applies only to plain literals parsed within that description.
        _tmpLang = (String)((Symbol) stack.elementAt(top-2)).value;

        CUPResult = parser.getSymbolFactory().newSymbol("description",2, RESULT);
      }
          return CUPResult;

      case 8:
      {
        URIRef RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("descr_marker",7, RESULT);
      }
          return CUPResult;

      case 9:
      {
        URIRef RESULT = null;
      URIRef type = (URIRef)((Symbol) stack.peek()).value;

        RESULT = type;

        CUPResult = parser.getSymbolFactory().newSymbol("descr_marker",7, RESULT);
      }
          return CUPResult;

      case 10:
      {
        Element RESULT = null;
      URIRef about = (URIRef)((Symbol) stack.peek()).value;

        RESULT = about;

        CUPResult = parser.getSymbolFactory().newSymbol("resource_id",5, RESULT);
      }
          return CUPResult;

      case 11:
      {
        Element RESULT = null;
      URIRef id = (URIRef)((Symbol) stack.peek()).value;

        RESULT = id;

        CUPResult = parser.getSymbolFactory().newSymbol("resource_id",5, RESULT);
      }
          return CUPResult;

      case 12:
      {
        Element RESULT = null;
      String nodeId = (String)((Symbol) stack.peek()).value;

        // Shared by ID through newBlankNode, so the same nodeID in another description denotes the
        // same node.
        RESULT = newBlankNode(nodeId);

        CUPResult = parser.getSymbolFactory().newSymbol("resource_id",5, RESULT);
      }
          return CUPResult;

      case 13:
      {
        Element RESULT = null;

        // No identifier: null tells the description rule to mint a fresh blank node.
        CUPResult = parser.getSymbolFactory().newSymbol("resource_id",5, RESULT);
      }
          return CUPResult;

      case 14:
      {
        Object RESULT = null;
      String language = (String)((Symbol) stack.peek()).value;

        // Returns the previous language so the description rule can restore it, and makes the new
        // one current for the literals inside. Example: outer "en", inner "de": this returns "en",
        // inner plain literals get "de", and closing the inner description sets "en" again.
        RESULT = _tmpLang;
        _tmpLang = language;

        CUPResult = parser.getSymbolFactory().newSymbol("optional_xml_lang",1, RESULT);
      }
          return CUPResult;

      case 15:
      {
        Object RESULT = null;
        // Without xml:lang the current language is returned unchanged, so the restore in the
        // description rule changes nothing.
        RESULT = _tmpLang;

        CUPResult = parser.getSymbolFactory().newSymbol("optional_xml_lang",1, RESULT);
      }
          return CUPResult;

      case 16:
      {
        List<PredicateObjectPair> RESULT = null;
      List<PredicateObjectPair> ps = (List<PredicateObjectPair>)((Symbol) stack.elementAt(top-1)).value;
      PredicateObjectPair p = (PredicateObjectPair)((Symbol) stack.peek()).value;

						// Left-recursive, so property pairs keep document order.
						if (ps != null)
							RESULT = ps;
						else
							RESULT = newPOPList();
						RESULT.add(p);

        CUPResult = parser.getSymbolFactory().newSymbol("props",15, RESULT);
      }
          return CUPResult;

      case 17:
      {
        List<PredicateObjectPair> RESULT = null;
      List<PredicateObjectPair> ps = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

        RESULT = ps;

        CUPResult = parser.getSymbolFactory().newSymbol("optional_props",16, RESULT);
      }
          return CUPResult;

      case 18:
      {
        List<PredicateObjectPair> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("optional_props",16, RESULT);
      }
          return CUPResult;

      case 19:
      {
        PredicateObjectPair RESULT = null;
      URIRef p = (URIRef)((Symbol) stack.elementAt(top-3)).value;
      URIRef reifyingId = (URIRef)((Symbol) stack.elementAt(top-2)).value;
      Element value = (Element)((Symbol) stack.elementAt(top-1)).value;

						// An empty property element, or one whose value rule yields null, gets
						// RXMLParser.EMPTY_LITERAL as its object.
						if (value == null) value = RXMLParser.EMPTY_LITERAL;
						RESULT = new PredicateObjectPair(p,value,reifyingId);

        CUPResult = parser.getSymbolFactory().newSymbol("prop",10, RESULT);
      }
          return CUPResult;

      case 20:
      {
        URIRef RESULT = null;
      URIRef reifyingId = (URIRef)((Symbol) stack.peek()).value;

        RESULT = reifyingId;

        CUPResult = parser.getSymbolFactory().newSymbol("reifying_id",8, RESULT);
      }
          return CUPResult;

      case 21:
      {
        URIRef RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("reifying_id",8, RESULT);
      }
          return CUPResult;

      case 22:
      {
        Element RESULT = null;
      String l = (String)((Symbol) stack.peek()).value;

						// Plain text inherits the language of the nearest enclosing xml:lang, if
						// any; otherwise it has no tag.
						if (_tmpLang == null)
							RESULT = new Literal(l);
						else
							RESULT = new Literal(l,_tmpLang);

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 23:
      {
        Element RESULT = null;
      URIRef dt = (URIRef)((Symbol) stack.elementAt(top-1)).value;
      String l = (String)((Symbol) stack.peek()).value;

						// The datatype sits one below top, with the text on top.
						RESULT = new Literal(l,dt);

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 24:
      {
        Element RESULT = null;
      String language = (String)((Symbol) stack.elementAt(top-1)).value;
      String l = (String)((Symbol) stack.peek()).value;

						// A language given on the element itself takes precedence over _tmpLang.
						RESULT = new Literal(l,language);

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 25:
      {
        Element RESULT = null;
      Element ref = (Element)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectPair> props = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

						// Property attributes on a resource-referencing element describe the
						// referenced node itself, and that node is the object.
						if (props != null) addTriples(ref,props);
						RESULT = ref;

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 26:
      {
        Element RESULT = null;
      List<PredicateObjectPair> lps = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

						// An element carrying only literal property attributes gets a fresh blank
						// node as object, described by those attributes.
						RESULT = new BlankNode();
						addTriples(RESULT,lps);

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 27:
      {
        Element RESULT = null;
      Element anon = (Element)((Symbol) stack.peek()).value;

        RESULT = anon;

        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 28:
      {
        Element RESULT = null;

        // Null here becomes the empty literal in the prop rule.
        CUPResult = parser.getSymbolFactory().newSymbol("prop_tail",4, RESULT);
      }
          return CUPResult;

      case 29:
      {
        List<PredicateObjectPair> RESULT = null;
      PredicateObjectPair lp = (PredicateObjectPair)((Symbol) stack.elementAt(top-1)).value;
      List<PredicateObjectPair> lps = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

						// Right-recursive: the tail list exists first and this pair is appended
						// after it, so pairs end up in reverse order of appearance; a, b, c gives
						// [c, b, a], the order in which addTriples writes them.
						if (lps != null)
							RESULT = lps;
						else
							RESULT = newPOPList();
						RESULT.add(lp);

        CUPResult = parser.getSymbolFactory().newSymbol("literal_props",13, RESULT);
      }
          return CUPResult;

      case 30:
      {
        PredicateObjectPair RESULT = null;
      URIRef prop = (URIRef)((Symbol) stack.elementAt(top-2)).value;
      String c = (String)((Symbol) stack.elementAt(top-1)).value;

						// Attribute values become literals through new Literal(c) alone, with no
						// language or datatype attached.
						RESULT = new PredicateObjectPair(prop,new Literal(c));

        CUPResult = parser.getSymbolFactory().newSymbol("literal_prop",9, RESULT);
      }
          return CUPResult;

      case 31:
      {
        List<PredicateObjectPair> RESULT = null;
      List<PredicateObjectPair> lps = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

        RESULT = lps;

        CUPResult = parser.getSymbolFactory().newSymbol("literal_optional_props",14, RESULT);
      }
          return CUPResult;

      case 32:
      {
        List<PredicateObjectPair> RESULT = null;

        CUPResult = parser.getSymbolFactory().newSymbol("literal_optional_props",14, RESULT);
      }
          return CUPResult;

      case 33:
      {
        Element RESULT = null;
      URIRef uriRef = (URIRef)((Symbol) stack.peek()).value;

        RESULT = uriRef;

        CUPResult = parser.getSymbolFactory().newSymbol("resource_reference",6, RESULT);
      }
          return CUPResult;

      case 34:
      {
        Element RESULT = null;
      String nodeId = (String)((Symbol) stack.peek()).value;

						RESULT = newBlankNode(nodeId);

        CUPResult = parser.getSymbolFactory().newSymbol("resource_reference",6, RESULT);
      }
          return CUPResult;

      case 35:
      {
        Element RESULT = null;
      Element subject = (Element)((Symbol) stack.peek()).value;

        RESULT = subject;

        CUPResult = parser.getSymbolFactory().newSymbol("resource_reference",6, RESULT);
      }
          return CUPResult;

      case 36:
      {
        Element RESULT = null;
      List<Element> collection = (List<Element>)((Symbol) stack.peek()).value;

							// With containers as triples the collection becomes an
							// rdf:first/rdf:rest chain; otherwise one AnonElementContainer stands
							// for the whole list and receives an rdf:type rdf:List triple, which
							// the chain form does not get.
							RESULT = 
								containersAsTriples() ? 
								recordListAsTriples(collection) : 
								new AnonElementContainer(collection,ContainerType.LIST);
							if (!containersAsTriples()) getModel().add(RESULT,RDF.TYPE,RDF.LIST);

        CUPResult = parser.getSymbolFactory().newSymbol("parse_type",3, RESULT);
      }
          return CUPResult;

      case 37:
      {
        Element RESULT = null;
      String l = (String)((Symbol) stack.peek()).value;

						// An empty XML literal body arrives as null and becomes the empty string
						// before the literal is built.
						if (l == null) l = "";
						RESULT = new Literal(l,RDF.XML_LITERAL);

        CUPResult = parser.getSymbolFactory().newSymbol("parse_type",3, RESULT);
      }
          return CUPResult;

      case 38:
      {
        Element RESULT = null;
      List<PredicateObjectPair> pops = (List<PredicateObjectPair>)((Symbol) stack.peek()).value;

							// The nested properties describe a fresh blank node, and that node
							// becomes the object.
							RESULT = new BlankNode();
							addTriples(RESULT,pops);

        CUPResult = parser.getSymbolFactory().newSymbol("parse_type",3, RESULT);
      }
          return CUPResult;

      case 39:
      {
        Element RESULT = null;
      String parseType = (String)((Symbol) stack.elementAt(top-1)).value;
      List<Element> collection = (List<Element>)((Symbol) stack.peek()).value;

        // Leaves the value null, so the prop rule gives this property the empty literal.
        CUPResult = parser.getSymbolFactory().newSymbol("parse_type",3, RESULT);
      }
          return CUPResult;

      default:
        // Reached only if the parse tables request a rule number beyond those handled above.
        throw new Exception(
               "Invalid action number found in internal parse table");

    }
  }
}
