/*
 * Binds the object variable to the number of elements in the subject list, which is given directly
 * or looked up by name in NamedList. The count is added to the main substitution list as a literal
 * built from its decimal text, so a three-element list binds the variable to 3.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

public class Size extends ListBuiltin {

	private final static String LN = "size";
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
		int size = 0;
		// The variable check comes before the list is resolved, so an object that is not a
		// variable is rejected even when the subject is valid; this builtin cannot test a known
		// count.
		if(!object.isVariable()) {
			throw new BuiltinException("The object of list:size should be a variable: " + builtin);
		}
		if(subject.isElementContainer()) {
			size = subject.asElementContainer().size();
		} else {
			ElementContainer ec = NamedList.getList(subject);
			if(ec == null) {
				throw new BuiltinException("The subject of list:size should be a list: " + builtin);
			} else {
				size = ec.size();
			}
		}
		SubstitutionList substl = pInfData.getMainSubstitutionList();
		// Only the decimal text is passed to the literal; for an empty list it is 0.
		Substitution subst = new Substitution(object.asVariable(),new Literal(""+size));
		substl.add(subst);
		return true;
	}
}
