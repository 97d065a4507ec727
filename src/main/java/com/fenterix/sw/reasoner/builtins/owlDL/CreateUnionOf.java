/*
 * Implements the owlDL builtin createUnionOf, whose goal subject must be a URIRef and whose object
 * must be a list. It succeeds only when the antecedent of the rules factory's union test rule for
 * that pair matches the facts. It then asserts subject owl:unionOf list and adds union rules
 * linking the subject with each listed element.
 */
package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateUnionOf extends OWLDLBuiltin {

    private static final String LN = "createUnionOf";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();
        Element subject = builtin.getSubject();

        if (!subject.isURIRef())
            throw new BuiltinException("The subject of createUnionOf must be a URIRef:\n" + builtin);

        if (!object.isElementContainer())
            throw new BuiltinException("The object of createUnionOf must be a list:\n" + builtin);
        // query the antecedent of the union test rule
        List<Triple> tl1 = new ArrayList<Triple>(getRulesFactory().makeUnionTestRule(subject, object).getAntecedent().getTriples());

        List<TripleSet> l1 = pInfData.queryS(tl1);
        if (l1.size() == 0) {
            return false;
        }

        // make triple
        Triple toAdd = new BasicTriple(subject, OWL.UNION_OF, object);
        Set<Triple> set3 = new HashSet<Triple>(1);
        set3.add(toAdd);
        pInfData.addNewFacts(set3);
        // make rules
        Collection<Element> classes = object.asElementContainer().getElements();
        Set<Rule> rules = new HashSet<Rule>(classes.size());
        Triple[] triples = new Triple[classes.size() * 2 + 1];
        int i = 0;
        // Each listed class yields two rules, one with the class first and one with the subject
        // first, so a list (A B) produces four rules.
        for (Element klass : classes) {
            Rule r = getRulesFactory().makeUnionRule(klass, subject);
            rules.add(r);
            triples[i] = r;
            i++;
            r = getRulesFactory().makeUnionRule(subject, klass);
            rules.add(r);
            triples[i] = r;
            i++;
        }
        pInfData.addNewRules(rules);
        return true;
    }
}
