/*
 * Implements the owlDL builtin createSubPropertyOf by taking the current goal's subject and object
 * and checking two things. First, both must be distinct object properties. Second, every
 * subject–object pair linked by the subject property must also be linked by the object property.
 * Only when both checks pass does it assert subject rdfs:subPropertyOf object and register a
 * matching rule from the shared rules factory.
 */
package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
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

public class CreateSubPropertyOf extends OWLDLBuiltin {
    private static final String LN = "createSubPropertyOf";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        List<Triple> tl1 = new ArrayList<Triple>(3);
        Triple q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);
        tl1.add(q1);
        q1 = new BasicTriple(object, RDF.TYPE, OWL.OBJECT_PROPERTY);
        tl1.add(q1);
        q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
        tl1.add(q1);
        // All three patterns must match together, so a property compared with itself, or one not
        // typed owl:ObjectProperty, gives an empty result and the builtin fails.
        List<TripleSet> l1 = pInfData.queryS(tl1);
        if (l1.size() == 0) {
            tl1 = new ArrayList<Triple>(3);
            q1 = new BasicTriple(subject, RDF.TYPE, OWL.OBJECT_PROPERTY);
            tl1.add(q1);
            q1 = new BasicTriple(object, RDF.TYPE, OWL.OBJECT_PROPERTY);
            tl1.add(q1);
            q1 = new BasicTriple(subject, new URIRef("http://www.w3.org/2000/10/swap/log#", "notEqualTo"), object);
            tl1.add(q1);
            l1 = pInfData.queryS(tl1);
            if (l1.size() == 0)
                return false;
        }

        // The anonymous variables make these single-pattern queries return every triple whose
        // predicate is the subject property, and in the second query the object property. Each
        // result set therefore holds one triple, which is read with get(0).
        q1 = new BasicTriple(new AnonVariable("?x1"), subject, new AnonVariable("?x2"));
        tl1 = new ArrayList<Triple>();
        tl1.add(q1);
        Triple q2 = new BasicTriple(new AnonVariable("?x1"), object, new AnonVariable("?x2"));
        List<Triple> tl2 = new ArrayList<Triple>();
        tl2.add(q2);

        l1 = pInfData.queryS(tl1);
        List<TripleSet> l2 = pInfData.queryS(tl2);

        Set<Extension> le1 = new HashSet<Extension>(l1.size());
        for (TripleSet ts : l1) {
            Triple t = ts.get(0);
            Extension ext = new Extension();
            ext.subject = t.getSubject();
            ext.object = t.getObject();
            le1.add(ext);
        }

        Set<Extension> le2 = new HashSet<Extension>(l2.size());
        for (TripleSet ts : l2) {
            Triple t = ts.get(0);
            Extension ext = new Extension();
            ext.subject = t.getSubject();
            ext.object = t.getObject();
            le2.add(ext);
        }

        // Each pair of the subject property must appear among the pairs of the object property,
        // compared field by field through Extension.equals(Extension). For example, subject pairs
        // {(a,b)} and object pairs {(a,b),(c,d)} pass, while adding (e,f) to the subject pairs
        // makes it fail at once. A subject property with no triples leaves this loop empty and
        // succeeds.
        for (Extension ext1 : le1) {
            boolean found = false;
            for (Extension ext2 : le2) {
                if (ext2.equals(ext1)) {
                    found = true;
                }
            }
            if (!found) return false;
        }
        // add the triple
        Triple toAdd = new BasicTriple(subject, RDFS.SUB_PROPERTY_OF, object);
        Set<Triple> set3 = new HashSet<Triple>(1);
        set3.add(toAdd);
        pInfData.addNewFacts(set3);
        // make a rule and add it
        Rule ruleToAdd = getRulesFactory().makeSubPropertyOfRule(subject, object);
        Set<Rule> rules = new HashSet<Rule>(1);
        rules.add(ruleToAdd);
        pInfData.addNewRules(rules);

        // Returning true tells the reasoner the goal succeeded after the fact and the rule were
        // both added.
        return true;

    }
}
