/*
 * For a goal with subject P and object Q, checks that both are typed owl:ObjectProperty and are
 * not equal, then gathers the (subject, object) pairs of every P triple and every Q triple into
 * two sets of Extension values. Each pair on one side must appear swapped on the other side. When
 * every check passes it adds (P, owl:inverseOf, Q) as a fact and registers inverse rules from the
 * rules factory in both directions; a failed check returns false before anything is added.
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
* createInverseOf(X, Y) is a DB (pragmatic builtin).  
* Adds inverseOf(X, Y) to the fact database if and only if
* X and Y are distinct object properties and for all x, y
* X(x, y) holds if and only if Y(y, x) holds.
*/

public class CreateInverseOf extends OWLDLBuiltin {
    private static final String LN = "createInverseOf";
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

        // get the names of the inverse properties
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        //1. check that subject and object are object properties
        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);

        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.OBJECT_PROPERTY);
        tl1.add(q1);
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);
        // Unlike the type check in CreateEquivalentProperty, an empty result fails at once without
        // running the query a second time.
        if (l1.size() == 0) {return false;}

      //2. check that for all x,y x s.t. X(x,y) iff Y(y,x)
        q1 = new BasicTriple(new AnonVariable("?x1"), subject, new AnonVariable("?x2"));
       
        tl1 = new ArrayList<Triple>();
        tl1.add(q1);
        
        q1 = new BasicTriple(new AnonVariable("?x1"), object, new AnonVariable("?x2"));
       
        List<Triple> tl2 = new ArrayList<>();
        tl2.add(q1);
        // The two queries share variable names but run as separate calls, so their results are not
        // joined; each returns every triple of its own property.
        l1 = pInfData.queryS(tl1);
        
        List<TripleSet> l2 = pInfData.queryS(tl2);
        
        // Each row's first triple gives one pair, for example P(a,b) becomes an Extension holding
        // subject a and object b.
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
       
        // A pair (a,b) of P is matched only by a Q pair whose subject is b and whose object is a:
        // P = {(a,b)} with Q = {(b,a)} passes, while Q = {(a,b)} fails.
        for (Extension ext1 : le1) {
			boolean found = false;
			for (Extension ext2 : le2) {
				if(ext2.subject.equals(ext1.object) && ext2.object.equals(ext1.subject)) {
					found = true;
				}				
			}
			if(!found) {return false;}
		}
        
        // The reverse pass catches Q pairs with no swapped partner in P, for example an extra
        // Q(c,d) without P(d,c).
        for (Extension ext2 : le2) {
			boolean found = false;
			for (Extension ext1 : le1) {
				if(ext1.subject.equals(ext2.object) && ext1.object.equals(ext2.subject)) {
					found = true;
				}				
			}
			if(!found) {return false;}
		}

        /*---------------------------------------------------------------------
        * Create new fact of the form owl(subject, owl:inverseOf, object).
       ---------------------------------------------------------------------*/

        Triple toAdd = new BasicTriple(
            subject, OWL.INVERSE_OF, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        pInfData.addNewFacts(set3);

       
        // Inverse rules are built for (P, Q) and (Q, P) and registered together in one addNewRules
        // call after the fact has been added.
        Rule ruleToAdd = 
        	getRulesFactory().makeInverseOfRule(subject, object);
      

     	Set<Rule> rules = new HashSet<Rule>(1);

      	rules.add(ruleToAdd);

      	Rule ruleToAdd1 = 
      			getRulesFactory().makeInverseOfRule(object, subject);
      

       	rules.add(ruleToAdd1);

        pInfData.addNewRules(rules);

        return true;
    }


}
