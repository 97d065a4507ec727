package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.XSD;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * Returns the number of different solutions for a query.
 *
 */
public class SolutionCount extends SWLogBuiltin {

	/**
	 * The prefix of the builtin.
	 */
	private static final String LN = "solutionCount";
	/**
	 * The identifier.
	 */
	private static final URIRef BOUND_URI = new URIRef(NS, LN);

	/**
	 * Constructor of the class SolutionCount.
	 */
	public SolutionCount() {

	}

	/** {@inheritDoc} */
	@Override
	public URIRef getBoundURI() {

		return BOUND_URI;

	}

	/**
	 * This methods performs the satisfaction of <br>
	 * &lt;?F swlog:solutionCount {pattern}&gt;. <br> where ?F is bound to
	 * the number of solutions of the pattern.
	 */
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!object.isTripleSet()) {
			throw new BuiltinException(
					"The object of solutionCount should be a tripleset: "
							+ builtin);
		}

		if (!subject.isVariable()) {
			throw new BuiltinException(
					"The subject of solutionCount should be a variable: "
							+ builtin);
		}

		// A null result is read as no solutions.
		List<TripleSet> sols = pInfData.queryS(object.asTripleSet().getTriples());

		Integer count;
		if (sols == null) {
			count = 0;
		} else {
			count = sols.size();
		}

		// The count is bound as an xsd:nonNegativeInteger literal, so zero solutions still
		// succeeds with "0" rather than failing.
		final Substitution subst = new Substitution(subject.asVariable(), new Literal(count.toString() ,XSD.NON_NEGATIVE_INTEGER));
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		substl.add(subst);

		// This builtin always succeeds once both argument checks pass.
		return true;

	}
}
