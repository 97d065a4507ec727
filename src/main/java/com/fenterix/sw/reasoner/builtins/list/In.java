/*
 * Tests or enumerates membership in a list, given directly or found by name through NamedList. A
 * subject that is not a variable is simply checked with contains. A variable subject produces one
 * alternative per element, each carrying a single binding, and these are handed to the inference
 * data as alternatives. The direct and named branches differ only in how the list is found.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlag;

import java.util.Stack;

public class In extends ListBuiltin {

	private final static String LN = "in";
	private final static URIRef BOUND_URI = new URIRef(NS,LN);

	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	public boolean process(InferenceData pInfData)
			throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		if(object.isElementContainer()) {
			if(!subject.isVariable()) {
				// A subject that is not a variable yields a plain yes or no, with no bindings and
				// no alternatives.
				return object.asElementContainer().contains(subject);
			}
			// Alternatives are pushed in list order, so for (a b c) the stack has c on top.
			Stack<Alternative> alts = new Stack<Alternative>();
			for (Element elem : 
						object.asElementContainer().getElements()) {
				SubstitutionList substl = new SubstitutionList(2);
				Substitution subst = new Substitution(
					subject.asVariable(),elem);
				substl.add(subst);
				Alternative alt = new Alternative();
				alt.setSubstitutions(substl);
				// With the history flag set, the builtin triple itself is recorded as both the
				// matching and the matched triple of each alternative.
				if(pInfData.getFlag(BWRFlag.HISTORY_FLAG)) {
					alt.setMatchingTriple(builtin);
					alt.setMatchedTriple(builtin);
				}
				alts.push(alt);
			}
			// An empty list sets no alternatives and fails, since nothing is a member of it.
			if(alts.size() != 0) {
				pInfData.setAlternatives(alts);
			}
			return alts.size() != 0;
		} else {
			// An object that is not a container is looked up by name, and the code below repeats
			// the branch above for the named list.
			ElementContainer ec = NamedList.getList(object);
			if(ec != null) {
				if(!subject.isVariable()) {
					return ec.contains(subject);
				}
				Stack<Alternative> alts = new Stack<Alternative>();
				for (Element elem : ec.getElements()) {
					SubstitutionList substl = new SubstitutionList(2);
					Substitution subst = new Substitution(
						subject.asVariable(),elem);
					substl.add(subst);
					Alternative alt = new Alternative();
					alt.setSubstitutions(substl);
					if(pInfData.getFlag(BWRFlag.HISTORY_FLAG)) {
						alt.setMatchingTriple(builtin);
						alt.setMatchedTriple(builtin);
					}
					alts.push(alt);
				}
				if(alts.size() != 0) {
					pInfData.setAlternatives(alts);
				}
				return alts.size() != 0;
			} else {
				throw new BuiltinException("The object of list:in"+
				" should be a list: " + builtin);
			}
		}
	}
}
