/*
 * Joins a subject list of up to two parts into one list, or splits an object list into a head and
 * the rest. Each part that is a container contributes its elements and any other part contributes
 * itself, so (a (b c)) joins to (a b c). With a variable object the joined list is bound to it.
 * With a list object, the first part is matched or bound against the object's head and the second
 * part against the remaining elements. These bindings are gathered in a local list and reach the
 * main substitution list only after every check has passed.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConcatPro extends ListBuiltin {

	private final static String LN = "concatPro";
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
		if (!subject.isElementContainer()) {
			throw new BuiltinException("The subject of swlist:concatPro should be a list: " + builtin);
		}
		List<Element> l = subject.asElementContainer().getElements();
		// Zero, one or two parts are accepted; a three-part subject such as (a b c) is rejected
		// before any binding is made.
		if(l.size() > 2) {
			throw new BuiltinException("The length of the subject list of swlist:concatPro must be 0,"
					+" 1 or 2 : " + builtin);
		}
		// Flattening goes only one level deep: for (a ((b) c)) the second part contributes (b) and
		// c, so the inner (b) stays a single element.
		List<Element> merged = new ArrayList<Element>(l.size() + 2);
		for (Element elem : l) {
			if(elem.isElementContainer()) {
				merged.addAll(elem.asElementContainer().getElements());
			}else {
				merged.add(elem);
			}
		}
		ElementContainer ec = new AnonElementContainer(merged,ContainerType.LIST);
		// A variable object simply receives the whole joined list, and the split logic below is
		// not used.
		if(object.isVariable()) {
			Substitution subst = new Substitution(object.asVariable(),ec);
			SubstitutionList substl = pInfData.getMainSubstitutionList();
			substl.add(subst);
			return true;
		} else if (object.isElementContainer()) {
			List<Element> lo = object.asElementContainer().getElements();
			// Two empty lists match trivially. If only one of them is empty they cannot match.
			if(lo.isEmpty() && l.isEmpty()) {
				return true;
			}
			if(lo.isEmpty() || l.isEmpty()) {
				return false;
			}
			// Bindings are staged here so that a later mismatch can return false without leaving
			// partial bindings in the main list.
			SubstitutionList substl = new SubstitutionList(2);
			// bind first element
			if(l.get(0).isVariable()) {
				substl.add(new Substitution(l.get(0).asVariable(),lo.get(0)));
			} else if (lo.get(0).isVariable()) {
				substl.add(new Substitution(lo.get(0).asVariable(),l.get(0)));
			} else {
				// When neither head is a variable, they must be equal for the match to continue.
				if (!l.get(0).equals(lo.get(0))) {
					return false;
				}
			}
			// bind second
			if(lo.size()>1) {
				// An object longer than one element leaves a nonempty tail, which a one-part
				// subject cannot cover.
				if(l.size() < 2) {
					return false;
				}
				// The tail is the object without its head, flattened one level in the same way as
				// the subject; for object (1 2 3) it is (2 3), and for (1 (2 3)) it is also (2 3).
				ec = new AnonElementContainer(lo.subList(1,lo.size()),ContainerType.LIST);
				merged = new ArrayList<Element>(l.size() + 2);
				for (Element elem : ec.getElements()) {
					if(elem.isElementContainer()) {
						merged.addAll(elem.asElementContainer().getElements());
					} else {
						merged.add(elem);
					}
				}
				ec = new AnonElementContainer(merged,ContainerType.LIST);
				// A variable second part takes the tail, so subject (?h ?t) against (1 2 3) yields
				// ?h = 1 and ?t = (2 3).
				if(l.get(1).isVariable()) {
					substl.add(new Substitution(l.get(1).asVariable(),ec));
				}
				else {
					// A second part that is not a container is compared as a one-element list, so
					// subject (1 2) matches object (1 2).
					List<Element> li1 = l.get(1).isElementContainer()
							? l.get(1).asElementContainer().getElements()
							: Collections.singletonList(l.get(1));
					List<Element> li2 = ec.asElementContainer().getElements();
					// The subject's second part must have the same length as the tail and match
					// it element by element.
					if(li1.size() != li2.size()) {
						return false;
					}
					for (int i=0; i<li1.size();i++) {
						if(!li1.get(i).equals(li2.get(i))) {
							return false;
						}
					}
				}
			} else if(l.size() > 1 && l.get(1).isVariable()) {
				// A one-element object leaves an empty tail, so a variable second part is bound to
				// an empty list.
				ec = new AnonElementContainer(Collections.EMPTY_LIST,ContainerType.LIST);
				substl.add(new Substitution(l.get(1).asVariable(),ec));
			} else if(l.size() > 1 && !(l.get(1).isElementContainer()
					&& l.get(1).asElementContainer().getElements().isEmpty())) {
				// A second part that is not an empty list cannot match the empty tail; a one-part
				// subject skips this check.
				return false;
			} 
			// Every check has passed, so the staged bindings are committed together.
			SubstitutionList substli = pInfData.getMainSubstitutionList();
			substli.addAll(substl);
			return true;
			
		} else {
			// An object that is neither a variable nor a list, such as a literal, is an error
			// rather than a failed match.
			throw new BuiltinException("The object of swlist:concatPro should be a list if"
					+" it is not a variable:\n " + builtin);
		}
	}
}
