/*
 * Gives the goal's object the contents of the subject list, which is taken directly or found by
 * name through NamedList. A variable object is bound to the subject container in the main
 * substitution list. A named-list object is cleared and refilled with the subject's actual
 * elements. Any other object raises a BuiltinException.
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

public class Assign extends ListBuiltin {

	private final static String LN = "assign";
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
		ElementContainer ec;
		if(subject.isElementContainer()) {
			ec = subject.asElementContainer();
		} else {
			ec = NamedList.getList(subject);
			if(ec == null) {
				throw new BuiltinException("The subject of swlist:assign should be a list: " + builtin);
			} 
		}
		if(object.isVariable()) {
			// The binding is added straight to the main substitution list rather than offered as
			// an alternative, so this builtin yields exactly one result.
			Substitution subst = new Substitution(object.asVariable(),ec);
			SubstitutionList substl = pInfData.getMainSubstitutionList();
			substl.add(subst);
		} else {
			ElementContainer ec1 = NamedList.getList(object);
			if(ec1 == null) {
				throw new BuiltinException("The object of swlist:assign should be a variable or a list: " + builtin);
			} else {
				// Clearing first makes this a replacement rather than an append; for target (x)
				// and subject (a b) the target ends as (a b).
				ec1.clear();
				for (Element el : ec.getActualElements())
					ec1.add(el);
			}	
		}
		return true;
	}
}
