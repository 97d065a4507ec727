/*
 * Unrolls a loop over a list into new goals. The subject supplies the values, and the object is a
 * pair made of a loop variable and a triple set. For each value, the variable is substituted
 * through the triple set, and the resulting triples are inserted at position 1 of the goal list.
 * The builtin then succeeds without binding anything itself.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Collection;
import java.util.List;

public class For extends ListBuiltin {

	private final static String LN = "for";
	private final static URIRef BOUND_URI = new URIRef("http://sw/list#",LN);

	public String getBoundNS() {
		return "http://sw/list#";
	}

	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		Collection<Element> elems;
		Variable v;
		List<Triple> ts;
		if(!subject.isElementContainer()) {
			throw new BuiltinException("Subject of for must be a list: "+builtin);
		}
		if(!object.isElementContainer()) {
			throw new BuiltinException("Object of for must be a list: "+builtin);
		}
		elems = subject.asElementContainer().getElements();
		List<Element> triples =object.asElementContainer().getElements();
		// Only the first two object elements are read; any further elements are ignored.
		if(!triples.get(0).isVariable()) {
			throw new BuiltinException("The first element of the object container must be a variable: "+builtin);
		} else {
			v = triples.get(0).asVariable();
		}
		if(!triples.get(1).isTripleSet()) {
			throw new BuiltinException("The second element of the object container must be a tripleset: "+builtin);
		} else {
			ts = triples.get(1).asTripleSet().getTriples();
		}
		for (Element elem : elems) {
			Substitution subst = new Substitution(v,elem);
			// A fresh substitution list for each value keeps each expansion independent of the
			// other values and of the main bindings.
			SubstitutionList sl = new SubstitutionList();
			sl.add(subst);
			List<Triple> ts1 =  sl.applyToTripleset(ts);
			// Each triple goes to the same position, so inserting them last-to-first keeps their
			// original order. Since every value's group also goes to position 1, for values (a b)
			// the goals for b end up ahead of those for a.
			for(int i = ts1.size()-1; i >=0; i--)		// add the triples of the tripleset in reverse order
				pInfData.addTripleToGoallist(1,ts1.get(i));
		}
		return true;
	}
}
