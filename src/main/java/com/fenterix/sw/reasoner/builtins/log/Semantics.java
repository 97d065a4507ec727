/*
 * Resolves the log:semantics builtin by reading the document at the subject URI and binding the
 * object variable to a TripleSet of its contents. process checks that the subject is a URIRef and
 * the object a variable. It then asks the inherited model builder for a model, trying each syntax
 * in PREFERRED_ORDER, and merges the model's rules into its triples. The result is added to the
 * main substitution list.
 */
package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Returns the formula that can be read from a uri
 *
 */
public class Semantics extends LogBuiltin
{

    private static Logger LOGGER = Logger.getLogger(Semantics.class.getSimpleName());
    /**
     * The prefix of the builtin.
     */
    private static final String LN = "semantics";
    /**
     * The identifier.
     */
    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);
    /**
     * Parsers are tried in this order, and the first syntax whose newModel call returns without an
     * exception is used. N3 is therefore attempted before RDF/XML and Turtle.
     */
    private static final Syntax[] PREFERRED_ORDER = new Syntax[]{
        Syntax.N3, Syntax.RDF_XML, Syntax.TURTLE
    };

    /**
     * Constructor of the class Semantics.
     */
    public Semantics() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * This methods performs the unification <br>
     * &lt;?u log:semantics ?F&gt;. <br> where ?F is a formula and ?u can be
     * dereferenced to any formula.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        final Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (!subject.isURIRef()) {
            throw new BuiltinException("The subject of log:semantics should be a URI: "
                    + builtin);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of log:semantics should be a variable: "
                    + builtin);
        }

        Model m = null;
        // A failure is logged at WARNING level and the next syntax is tried. The break stops the
        // loop at the first success, so later syntaxes are never read once one works.
        for (Syntax syntax : Semantics.PREFERRED_ORDER) {
            try {
                m = Semantics.getModelBuilder().newModel(syntax, subject.asURIRef().
                        getURI());
                break;
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING,
                        String.format(
                                "An exception was raised when trying to read from %s assuming syntax %s",
                                subject, syntax), ex);
            }
        }
        // m is still null only when all three syntaxes threw, so an unreadable or unreachable URI
        // becomes a BuiltinException rather than an empty formula.
        if (m == null) {
            throw new BuiltinException(String.format(
                    "log:semantics: it was impossible to read from %s", subject));
        }
        // Rules are added alongside the plain triples so the bound formula carries both. Because
        // the container is a Set, a rule equal to a stored triple appears only once.
        Set<Triple> triples = m.getTriples();
        triples.addAll(m.getRules());
        // TripleSet takes a list, so the set is copied, and the triple order follows the set's
        // iteration order.
        final TripleSet tripleSet = new TripleSet(new ArrayList<Triple>(triples));
        final Substitution subst = new Substitution(object.asVariable(), tripleSet);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);

        return true;
    }
}
