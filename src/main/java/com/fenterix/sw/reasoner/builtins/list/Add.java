/*
 * Appends the goal's object to a list in place and always succeeds. The list is the subject itself
 * when it is a container, or else the list stored under the subject's name in NamedList.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Add extends ListBuiltin {

	private final static String LN = "add";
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
		if(subject.isElementContainer()) {
			subject.asElementContainer().add(object);
		} else {
			ElementContainer ec = NamedList.getList(subject);
			if(ec == null) {
				// An unknown name is an error rather than a failed goal, so NamedList must have
				// declared the list before this runs.
				throw new BuiltinException("The subject of list:add should be a list: " + builtin);
			} else {
				ec.add(object);
			}		 
		}
		return true;
	}
}
