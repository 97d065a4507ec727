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
* createComplementOf(X, Y) is a DB (pragmatic builtin).  
* Adds owl(X, complementOf, Y) to the fact database if and only if
* X and Y are distinct classes, both have instances and no instance of X
* is an instance of Y.
*/

public class CreateComplementOf extends OWLDLBuiltin {
    /**
     * Local name of the builtin; combined with the owlDL namespace it forms the URI this builtin
     * is bound to.
     */
    private static final String LN = "createComplementOf";
    private static final URIRef BOUND_URI =
        new URIRef("http://sw/owlDL#", LN);

    @Override
    public URIRef getBoundURI() {
        return CreateComplementOf.BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData)
        throws BuiltinException {

        /*---------------------------------------------------------------------
         * Retrieve the current goal
        ---------------------------------------------------------------------*/
        Triple builtin = pInfData.getCurrentGoal();

        // get the names of the complement classes
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        //1. check that subject and object are classes
        List<Triple> tl1 = new ArrayList<Triple>(3);
        // The three goals are queried together, so the step succeeds only when both are classes
        // and log:notEqualTo holds between them.
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.CLASS);

        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
        tl1.add(q1);
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);
        // An empty result means one of the conditions failed; nothing is added and the goal fails.
        if (l1.size() == 0) {return false;}

      //2. check that both classes have instances and share none
        tl1 = new ArrayList<Triple>(1);
        // Both queries reuse the variable name ?c but run separately, so the two result lists are
        // independent instance sets.
        q1 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, subject);
       
        tl1.add(q1);
        
        Triple q2 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, object);
       
        List<Triple> tl2 = new ArrayList<Triple>(1);
        tl2.add(q2);
        l1 = pInfData.queryS(tl1);
        // A class without instances makes the complement claim fail, unlike createDisjointWith,
        // which accepts empty classes.
        if(l1.size()==0){return false;}
        List<TripleSet> l2 = pInfData.queryS(tl2);
        if(l2.size()==0){return false;}

        Set<Element> set1 = new HashSet<Element>(3);
        for (TripleSet lt : l1) {
           // Each result set holds one triple, so its subject is the instance bound to ?c;
           // duplicates collapse in the set.
           set1.add(lt.get(0).getSubject());
        }

        Set<Element> set2 = new HashSet<Element>(5);
        for (TripleSet lt : l2) {
           set2.add(lt.get(0).getSubject());
        }
        
        //check that no element of set1 (ss) is equals to an element of set 2 (so)
        for (Element elem : set1) {
			for (Element elem1 : set2) {
				if (elem.equals(elem1))
					return false; // is equal!
			}
		}

        /*---------------------------------------------------------------------
        * Create new fact of the form owl(subject, owl:complementOf, object).
        ---------------------------------------------------------------------*/

        Triple toAdd = new BasicTriple(
            subject, OWL.COMPLEMENT_OF, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        // The fact is added before the rules; both are added only after every check has passed.
        pInfData.addNewFacts(set3);


        Rule ruleToAdd = 
        	getRulesFactory().makeComplementRule(subject, object);
      

     	Set<Rule> rules = new HashSet<Rule>(1);

      	rules.add(ruleToAdd);

      	// A complement rule is made in each direction, since complementOf is symmetric.
      	Rule ruleToAdd1 = 
      			getRulesFactory().makeComplementRule(object, subject);
      

       	rules.add(ruleToAdd1);

        pInfData.addNewRules(rules);

        return true;
    }


}
