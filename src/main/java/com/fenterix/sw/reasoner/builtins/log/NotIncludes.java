/*
 * Succeeds when the subject tripleset, used as data, gives no answer to the object tripleset used
 * as a query. Each side is loaded into its own fresh model from the shared model builder before
 * the reasoner's query method is called. No bindings are added.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

public class NotIncludes extends LogBuiltin {

    private static final String LN = "notIncludes";
    private static final URIRef BOUND_URI
            = new URIRef(LogBuiltin.NS, NotIncludes.LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        final Element object = builtin.getObject();
        if (!subject.isTripleSet()) {
            throw new BuiltinException(
                    "The subject of log:notIncludes should be a tripleset: " + builtin);
        }
        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "The object of log:notIncludes should be a tripleset: " + builtin);
        }
        final List<Triple> l1 = subject.asTripleSet().getTriples();
        final List<Triple> l2 = object.asTripleSet().getTriples();
        final Model m = LogBuiltin.getModelBuilder().newModel();
        m.add(l1);
        final Model m1 = LogBuiltin.getModelBuilder().newModel();
        m1.add(l2);
        // Argument order matters: the first model is the data and the second is the query.
        final List<List<Triple>> answers = pInfData.query(m, m1);
        // Only a null result counts as no answer, so an empty but non-null answer list makes this
        // goal fail.
        return ((answers == null) ? true : false);
    }

}
