package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * Checks whether a set of triples answers a query
 *
 */
public class Supports extends LogBuiltin {

	/**
	 * The prefix of the builtin.
	 */
	private static final String LN = "supports";
	/**
	 * The identifier.
	 */
	private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/log#", LN);

	/**
	 * Constructor of the class Supports.
	 */
	public Supports() {

	}

	/** {@inheritDoc} */
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * This methods performs the check <br>
	 * &lt;{formulas} log:supports {query}&gt;. <br> which succeeds if the
	 * query has answers over the formulas.
	 */
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!subject.isTripleSet()) {
                    throw new BuiltinException(
					"The subject of log:supports should be a tripleset: "
							+ builtin);
		}

		if (!object.isTripleSet()) {
			throw new BuiltinException(
					"The object of log:supports should be a tripleset: "
							+ builtin);
		}

		List<Triple> ls = subject.asTripleSet().getTriples();
		List<Triple> query = object.asTripleSet().getTriples();

		// The two triple sets go into separate models so the query is run against the subject's
		// triples only.
		final Model m = getModelBuilder().newModel();
		m.add(ls);
		final Model m1 = getModelBuilder().newModel();
		m1.add(query);

		// Only null counts as "no answers"; a returned list, even an empty one, makes this check
		// succeed.
		List<List<Triple>> answers = pInfData.query(m, m1);
		if (answers == null) {
			return false;
		}

		return true;
	}
}
