/*
 * For a goal with subject P and object Q, checks that both are typed owl:ObjectProperty and are
 * not equal, then collects the (subject, object) pairs of every triple using P and of every triple
 * using Q into two sets of Extension values. It requires each pair on one side to equal some pair
 * on the other. When every check passes it adds (P, owl:equivalentProperty, Q) as a fact and
 * registers two sub-property rules from the rules factory, one in each direction; a failed check
 * returns false before anything is added.
 */
package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
* createEquivalentProperty(X, Y) is a DB (pragmatic builtin).  
* Adds equivalentProperty(X, Y) to the fact database if and only if
* X and Y are distinct object properties with the same extension:
* X(x, y) holds if and only if Y(x, y) holds.
*/

public class CreateEquivalentProperty extends OWLDLBuiltin {
    private static final String LN = "createEquivalentProperty";
    private static final URIRef BOUND_URI =
        new URIRef("http://sw/owlDL#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData)
        throws BuiltinException {

        /*---------------------------------------------------------------------
         * Retrieve the current goal
        ---------------------------------------------------------------------*/
        Triple builtin = pInfData.getCurrentGoal();

        // get the names of the equivalent properties
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        //1. check that subject and object are object properties
        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);

        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.OBJECT_PROPERTY);
        tl1.add(q1);
        // log:notEqualTo is queried together with the two type triples, so a goal naming the same
        // property twice returns no rows and the builtin fails.
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);
        // On an empty result the identical three-triple query is built and run a second time; only
        // a second empty result returns false.
        if (l1.size() == 0) {
        	tl1 = new ArrayList<Triple>(3);

            q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);

            tl1.add(q1);
            q1 = new BasicTriple(object, RDF.TYPE, OWL.OBJECT_PROPERTY);
            tl1.add(q1);
            q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
            tl1.add(q1);
            l1 = pInfData.queryS(tl1);
            if (l1.size() == 0) {
            	return false;
            }
        }

      //2. check that both properties have the same extension
        q1 = new BasicTriple(new AnonVariable("?x1"), subject, new AnonVariable("?x2"));
       
        // ?x1 and ?x2 stay unbound, so each result row of this query holds one concrete triple
        // whose predicate is P, and likewise Q for tl2.
        tl1 = new ArrayList<Triple>();
        tl1.add(q1);
        
        q1 = new BasicTriple(new AnonVariable("?x1"), object, new AnonVariable("?x2"));
       
        List<Triple> tl2 = new ArrayList<>();
        tl2.add(q1);
        l1 = pInfData.queryS(tl1);
        
        List<TripleSet> l2 = pInfData.queryS(tl2);
        
        // The first triple of each row supplies one pair; for example rows P(a,b) and P(c,d) give
        // two Extension entries holding (a,b) and (c,d).
        Set<Extension> le1 = new HashSet<>(l1.size());
        for (TripleSet ts: l1) {
        	Triple t =  ts.get(0);
			Extension ext = new Extension();
			ext.subject=t.getSubject();
			ext.object = t.getObject();
			le1.add(ext);
		}
        
        Set<Extension> le2 = new HashSet<>(l2.size());
        for (TripleSet ts: l2) {
        	Triple t =  ts.get(0);
			Extension ext = new Extension();
			ext.subject=t.getSubject();
			ext.object = t.getObject();
			le2.add(ext);
		}
       
        // Two passes check inclusion both ways, so the extensions must cover each other: with P =
        // {(a,b)} and Q = {(a,b),(c,d)} the first pass succeeds but the second fails on (c,d). If
        // neither property has any triples, both loops run zero times and the check passes.
        for (Extension ext1 : le1) {
			boolean found = false;
			for (Extension ext2 : le2) {
				if(ext2.equals(ext1)) {
					found = true;
				}				
			}
			if(!found) {return false;}
		}
        
        for (Extension ext2 : le2) {
			boolean found = false;
			for (Extension ext1 : le1) {
				if(ext1.equals(ext2)) {
					found = true;
				}				
			}
			if(!found) {return false;}
		}

        /*---------------------------------------------------------------------
        * Create new fact of the form owl(subject, owl:equivalentProperty, object).
        ---------------------------------------------------------------------*/

        Triple toAdd = new BasicTriple(
            subject, OWL.EQUIVALENT_PROPERTY, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        pInfData.addNewFacts(set3);


        // Both sub-property rules, P to Q and Q to P, go into one set that is registered with a
        // single addNewRules call after the fact has been added.
        Rule ruleToAdd = 
        	getRulesFactory().makeSubPropertyOfRule(subject, object);
      

     	Set<Rule> rules = new HashSet<Rule>(1);

      	rules.add(ruleToAdd);

      	Rule ruleToAdd1 = 
      			getRulesFactory().makeSubPropertyOfRule(object, subject);
      

       	rules.add(ruleToAdd1);

        pInfData.addNewRules(rules);

        return true;
    }


}
