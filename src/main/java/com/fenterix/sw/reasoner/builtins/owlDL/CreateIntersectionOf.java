package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
* createIntersectionOf(X, Y) is a DB (pragmatic builtin).  
* Adds intersectionOf(X, Y) to the fact database, where X is a URIRef and
* Y is a list of classes, together with the rules linking X to the
* classes of Y.
*/

public class CreateIntersectionOf extends OWLDLBuiltin {
    private static final String LN = "createIntersectionOf";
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

        // get the names of the collection and the new class
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();
        //the builtin only works if the subject is an URIref and the object is a list
        if(!subject.isURIRef()){
        	throw new BuiltinException("The subject of "+LN+" must be a URIRef:\n"
                    + builtin);
        }
        if(!object.isElementContainer()){
        	throw new BuiltinException("The object of "+LN+" must be a list:\n"
                    + builtin);
        }

        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.CLASS);
        tl1.add(q1);

        // tl1 has just had a triple added and is never queried, so this check never returns false;
        // the subject is never checked to be a class.
        if (tl1.size() == 0) {
            return false;
        }

        Triple toAdd = new BasicTriple(
            subject, OWL.INTERSECTION_OF, object);

        Set<Triple> set3 = new HashSet<Triple>(1);

        set3.add(toAdd);
        pInfData.addNewFacts(set3);
        
        //get the union of all the elements in the intersectionList
        Collection<Element> classes = object.asElementContainer().getElements();
        Set<Rule> rules = new HashSet<Rule>(classes.size());
        // The array has one slot per listed class plus one for the intersection rule; for three
        // classes it holds four rules.
        Triple[] triples = new Triple[classes.size() + 1];
        int i = 0;
        for (Element klass : classes) {
                Rule r = getRulesFactory().makeUnionRule(subject, klass);
                rules.add(r);
                triples[i] = r;
                i++;
        }
        
        Rule r = getRulesFactory().makeIntersectionRule(object, subject); 
        
            rules.add(r);
            
            triples[i] = r;
        
        
        // Only the rules set is passed on; the triples array is filled but never used.
        pInfData.addNewRules(rules);

        return true;
    }

    
}
