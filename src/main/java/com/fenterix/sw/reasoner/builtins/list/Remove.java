/*
 * Removes the goal's object from a list in place. The list is the subject when it is a container,
 * or else the list stored under the subject's name in NamedList. An unknown name raises a
 * BuiltinException; otherwise the goal succeeds whether or not anything was removed.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Remove extends ListBuiltin {
	
	private final static String LN = "remove";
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
			subject.asElementContainer().remove(object);
		} else {
			ElementContainer ec = NamedList.getList(subject);
			if(ec == null) {
				throw new BuiltinException("The subject of list:remove should be a list: " + builtin);
			} else {
				ec.remove(object);
			}
		}
		return true;
	}
}
