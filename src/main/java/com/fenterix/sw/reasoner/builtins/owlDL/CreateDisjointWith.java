package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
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
* createDisjointWith(X, Y) is a DB (pragmatic builtin).  
* Adds disjointWith(X, Y) to the fact database if and only if
* X and Y are distinct classes and no instance of X is an instance of Y.
* Fails if it is not the case
*/

public class CreateDisjointWith extends OWLDLBuiltin {
    private static final String LN = "createDisjointWith";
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

        // get the names of the two classes
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

       //Prove that the element are classes
        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.CLASS);
        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.CLASS);
        tl1.add(q1);
        // Distinctness is part of the same joint query, so a class can never be declared disjoint
        // with itself.
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        List<TripleSet> l1 = pInfData.queryS(tl1);
        if (l1.size() == 0) {return false;}
        
        // for all the x that are subject check that no x is an object 
        q1 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, subject);
       
        tl1 = new ArrayList<Triple>();
        tl1.add(q1);
        q1 = new BasicTriple(new AnonVariable("?c"), RDF.TYPE, object);
        List<Triple> tl2 = new ArrayList<>();
        tl2.add(q1);
        l1 = pInfData.queryS(tl1);
        // Unlike createComplementOf, empty results are allowed here: two classes with no instances
        // count as disjoint.
        List<TripleSet> l2 = pInfData.queryS(tl2);

        Set<Element> set1 = new HashSet<Element>(3);
        for (TripleSet lt : l1) {
           set1.add(lt.get(0).getSubject());
        }

        Set<Element> set2 = new HashSet<Element>(5);
        for (TripleSet lt : l2) {
           set2.add(lt.get(0).getSubject());
        }
        
        //check that no element of set1 (ss) is equals to an element of set 2 (so)
        for (Element elem : set1) {
			// One shared instance is enough to fail the goal.
			if (set2.contains(elem))
				return false; // is equal!
		}

        /*---------------------------------------------------------------------
        * Create new fact of the form owl(subject, owl:disjointWith, object).
       ---------------------------------------------------------------------*/

        Triple toAdd = new BasicTriple(
            subject, OWL.DISJOINT_WITH, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        pInfData.addNewFacts(set3);

        return true;
    }


}
