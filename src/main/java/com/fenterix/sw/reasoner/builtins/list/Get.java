/*
 * Binds a variable to the element at a zero-based index of a list. The subject is the list, given
 * directly or by name through NamedList. The object is a pair such as (1 ?x); against (a b c) that
 * binds ?x to b. Malformed arguments raise a BuiltinException, while an index outside the list
 * only fails the goal.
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

public class Get extends ListBuiltin {

	private final static String LN = "get";
	private final static URIRef BOUND_URI = new URIRef("http://sw/list#",LN);

	/**
	 * getBoundNS is not overridden here, so it returns the namespace defined in ListBuiltin.
	 */
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		List<Element> elementsO;
		List<Element> elementsS;
		ElementContainer ec;
		if(object.isElementContainer()) { 
			elementsO =object.asElementContainer().getElements();
		} else {
			throw new BuiltinException("The object of swlist:get must be "+
					" a list:\n" + builtin + "\n");
		}
		if(subject.isElementContainer()) {
			ec = subject.asElementContainer();
		} else {
			ec = NamedList.getList(subject);
			if(ec == null) {
			throw new BuiltinException("The subject of swlist:get should"+
					" be a list: " + builtin);
			}
		}
		// The pair size is checked only after the subject is resolved, so a bad subject is
		// reported before a wrongly sized object.
		if(elementsO.size() != 2) {
			throw new BuiltinException("The object of swlist:get must be"+
					" a list of size two:\n" + builtin + "\n");
		}
		Element splitPoint = elementsO.get(0); 
		int split;
		try{
			// The index comes from the literal's string value; any exception while reading it,
			// such as for text that is not an integer, becomes a BuiltinException.
			split = new Integer(splitPoint.asLiteral().getValue());
		} catch(Exception e) {
			throw new BuiltinException("The first element in the object container"+ 
					" must be a number:\n" + builtin + "\n");
		}
		elementsS = ec.asElementContainer().getElements();
		// An out-of-range index makes the goal fail; for example, 5 on a list of 3 binds nothing.
		// An empty subject list fails for every index.
		if(split < 0 || split > (elementsS.size()-1)) {
			return false;
		}
		// The range check runs before this one, so an out-of-range index fails the goal even when
		// the second element is not a variable.
		if(!elementsO.get(1).isVariable()) {
			throw new BuiltinException("The second element in the object container"
					+" must be a variable:\n" + builtin + "\n");
		} else {
			SubstitutionList substl = pInfData.getMainSubstitutionList();
			Substitution subst = new Substitution(elementsO.get(1).asVariable(),
					elementsS.get(split));
			substl.add(subst);
		}
		return true;
	}
}
