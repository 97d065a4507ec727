/*
 * Runs the triples of the TripleSet in the object of a swlog:sequence goal as new goals. They are
 * pushed onto the reasoner's goal list at index 1, so they keep their written order. The subject
 * of the goal is never read.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * Sequentialize a TripleSet.
 *
 */
public class Sequence extends SWLogBuiltin
{

    /**
     * The prefix of the builtin.
     */
    private static final String LN = "sequence";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef(NS, LN);

    @Override
    public String getBoundNS() {

        return NS;

}

    @Override
    public URIRef getBoundURI() {

        return BOUND_URI;

}

    /**
     * This method inserts the Triples from a Tripleset into the InfData's
     * GoalList.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();

        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "Object of swlog:sequence must be a tripleset: "
                            + builtin);
        }

        List<Triple> triples = object.asTripleSet().getTriples();

        // Walking backwards while always inserting at index 1 keeps the original order. For [a, b,
        // c], c is inserted first, then b in front of it, then a, which leaves a, b, c starting at
        // index 1. An empty TripleSet adds nothing and still succeeds.
        for (int i = triples.size() - 1; i >= 0; i--) {

            // A false return means the reasoner refused the insert. The exception is thrown at
            // that point, and triples already inserted in earlier iterations stay in the goal
            // list.
            boolean test = pInfData.addTripleToGoallist(1, triples.get(i));
            if (!test) {
                throw new BuiltinException(
                        "I cannot add a triple to the goallist of the reasoner."
                                + "\nBuiltin: "
                                + builtin);
            }

        }

        return true;
    }
}
