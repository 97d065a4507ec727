/*
 * Relates the goal's subject to the final element of the object list, which is given directly or
 * by name through NamedList. A variable subject is bound to that element, for example ?x to c for
 * (a b c). A subject that is not a variable is compared with equals.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

public class Last extends ListBuiltin {

	private final static String LN = "last";
	private final static URIRef BOUND_URI = new URIRef(NS,LN);

	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	public boolean process(InferenceData pInfData)
			throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		List<Element> l;
		if(object.isElementContainer()) {
			l = object.asElementContainer().getElements();
		} else {
			// A name not found in NamedList raises an error rather than failing the goal.
			ElementContainer ec = NamedList.getList(object);
			if(ec != null) {
				l = ec.getElements();
			} else {
				throw new BuiltinException("The object of list:last"+
				" should be a list: " + builtin);
			}
		}
		// An empty object list has no last element, so the goal fails.
		if(l.isEmpty())
			return false;
		// Unlike Get and Size, here the list is the object and the value is the subject.
		if(subject.isVariable()) {
			Substitution subst = new Substitution(subject.asVariable(),
						l.get(l.size()-1));
			SubstitutionList substl = pInfData.getMainSubstitutionList();
			substl.add(subst);
			return true;
		} else 
			return subject.equals(l.get(l.size()-1));
	}
}
