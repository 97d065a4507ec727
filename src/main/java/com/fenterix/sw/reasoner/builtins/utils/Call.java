/*
 * Runs a named procedure for swutils:call. The goal's subject names the procedure, found as the
 * single fact (subject swutils:proc tripleset); each triple in that tripleset must be a rule and
 * is added to the reasoner's rules. The triples of the goal's object tripleset are then pushed
 * onto the goal list so the reasoner proves them next, in written order.
 */
package com.fenterix.sw.reasoner.builtins.utils;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Call extends UtilsBuiltin {
    private static final String LN = "call";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    public boolean process(final InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (subject.isVariable()) {
            throw new BuiltinException(
                    "The subject of swutils:call should be a URIRef or a Literal:\n"
                            + builtin + "\n");
        }

        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "The object of swutils:call should be a tripleset:\n"
                            + builtin + "\n");
        }

        // attempt to find the procedure
        List<Triple> prTriples = new ArrayList<Triple>(infData.getFacts().find(
                subject, new URIRef(NS, "proc"), null));
        // Zero matches and two or more matches both throw, so a name must be declared by exactly
        // one proc fact.
        if (prTriples.size() != 1) {
            throw new BuiltinException(
                    "There can be only one procedure with a given name:\n"
                            + prTriples + "\n");
        }
        Element proc = prTriples.get(0).getObject();
        if (!proc.isTripleSet()) {
            throw new BuiltinException(
                    "The object of a swutils:proc declaration must be a tripleset:\n"
                            + prTriples.get(0) + "\n");
        }
        List<Triple> tl = proc.asTripleSet().getTriples();

        // add the rules, to prepare the ground for the execution
        Collection<Rule> rules = new ArrayList<Rule>(tl.size());
        for (Triple t : tl) {
            if (!Rule.isARule(t))
                throw new BuiltinException(
                        " The tripleset object of a swutils:proc builtin can only contain rules:\n"
                                + tl + "\n");
            // A rule triple's subject tripleset becomes the first Rule argument and its object
            // tripleset the second.
            rules.add(new Rule(t.getSubject().asTripleSet(), t.getObject()
                    .asTripleSet()));
        }
        infData.addNewRules(rules);

        // execute the procedure: left-most triple first, right-most last
        // the traversing order is, of course, reversed.. !
        List<Triple> query = object.asTripleSet().getTriples();
        // Each triple is inserted at position 1, ahead of those inserted earlier, so walking
        // backwards keeps the written order: for query [a, b, c], inserting c, then b, then a
        // yields a, b, c. An empty query adds nothing and still succeeds.
        for (int i = query.size() - 1; i >= 0; i--) {
            Triple ti = query.get(i);
            boolean test = infData.addTripleToGoallist(1, ti);
            if (!test) {
                throw new BuiltinException(
                        "swutils:call: I cannot add a triple to the goallist of the reasoner");
            }
        }

        return true;
    }
}
