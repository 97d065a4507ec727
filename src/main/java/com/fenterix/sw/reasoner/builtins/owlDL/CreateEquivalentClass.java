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
* createEquivalentClass(X, Y) is a DB (pragmatic builtin).  
* Adds equivalentClass(X, Y) to the fact database if and only if
* X and Y are classes and any x is an instance of X if and only if any x
* is an instance of Y
*/

public class CreateEquivalentClass extends OWLDLBuiltin {
    private static final String LN = "createEquivalentClass";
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

        // get the names of the subject class and the object class
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        //1. check that subject and object are classes
        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.CLASS);

        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
        tl1.add(q1);
        // The two classes must be distinct, so a class is never made equivalent to itself.
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);
        if (l1.size() == 0) {return false;}

      //2. check that subject and object have the same instances
        q1 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, subject);
       
        tl1 = new ArrayList<Triple>();
        tl1.add(q1);
        
        q1 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, object);
       
        List<Triple> tl2 = new ArrayList<>();
        tl2.add(q1);
        l1 = pInfData.queryS(tl1);
        
        List<TripleSet> l2 = pInfData.queryS(tl2);

        Set<Element> set1 = new HashSet<Element>(3);
        for (TripleSet lt : l1) {
           set1.add(lt.get(0).getSubject());
        }

        Set<Element> set2 = new HashSet<Element>(5);
        for (TripleSet lt : l2) {
           set2.add(lt.get(0).getSubject());
        }
        
        // Equality compares the instance sets as sets, so order and duplicates do not matter. Two
        // classes with no instances are equal sets and pass.
        if(!set2.equals(set1)){return false;}

        /*---------------------------------------------------------------------
        * Create new fact of the form owl(subject, owl:equivalentClass, object).
       ---------------------------------------------------------------------*/

        Triple toAdd = new BasicTriple(
            subject, OWL.EQUIVALENT_CLASS, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        pInfData.addNewFacts(set3);

        // Equivalence is recorded as a subclass rule in each direction, so instances propagate
        // both ways.
        Rule ruleToAdd1 = 
      			getRulesFactory().makeSubClassRule(subject, object);

     	Set<Rule> rules = new HashSet<Rule>(1);

      	rules.add(ruleToAdd1);
      	rules.add(getRulesFactory().makeSubClassRule(object, subject));


        pInfData.addNewRules(rules);

        return true;
    }


}
