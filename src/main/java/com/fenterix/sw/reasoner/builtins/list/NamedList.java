/*
 * Keeps a static table of mutable lists keyed by an element's string form. Processing this builtin
 * creates an empty list for the object's name if none exists, and always succeeds. The other list
 * builtins resolve arguments that are not containers through getList, so a name must be declared
 * here or stored with putInList first.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamedList extends ListBuiltin {

	private final static String LN = "namedList";
	private final static URIRef BOUND_URI = new URIRef("http://sw/list#",LN);

	public String getBoundNS() {
		return "http://sw/list#";
	}

	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/**
	 * Static, so every instance and every caller shares the same lists for as long as the class is
	 * loaded.
	 */
	private static Map<String, ElementContainer> _listTable = new HashMap<String, ElementContainer>(2);
	
	public boolean process(InferenceData pInfData) throws BuiltinException {
		Triple builtin = pInfData.getCurrentGoal();
		Element object = builtin.getObject();
		List<Element> elems;
		// Keys are toString values, so two elements with the same printed form name the same list;
		// declaring an existing name leaves its contents untouched.
		ElementContainer ec = _listTable.get(object.toString());
		if(ec == null) {
			elems = new ArrayList<Element>(3);
			ec = new AnonElementContainer(object.toString(),elems,ContainerType.LIST);
			_listTable.put(object.toString(),ec);
		} 
		return true;
	}
	
	public static ElementContainer getList(Element pElement) {
		// Returns null for an undeclared name; callers in this package turn that into a
		// BuiltinException.
		return _listTable.get(pElement.toString());
	}
	
	public static void putInList(Element pElement, ElementContainer pEc) {
		_listTable.put(pElement.toString(),pEc);
	}
	
}
