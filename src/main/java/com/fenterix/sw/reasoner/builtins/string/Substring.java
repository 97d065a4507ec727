/*
 * Implements the string:substring builtin. The current goal's subject must be a three-element list
 * holding the text, a start index and an end index, and its object must be a variable. process
 * checks these shapes in order, parses both indices as decimal integers and cuts the text with
 * String.substring. It then appends a binding of the variable to the result to the main
 * substitution list and returns true. Each malformed part raises a BuiltinException that names the
 * goal.
 */
package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * substring builtin
 * 
 */ 
public class Substring extends StringBuiltin {
    
    /**
     * key components of this builtin
     */
    private static final String LN = "substring";
    /**
     * Unlike the time builtins, this namespace is written out both here and in getBoundNS, so the
     * two strings must be kept equal.
     */
    private static final URIRef BOUND_URI = new URIRef("http://sw/string#", LN);
    
    /**
     * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundNS()
     */
    public String getBoundNS() {
        return "http://sw/string#";
    }
    
    /**
     * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundURI()
     */
    public URIRef getBoundURI() {
        return BOUND_URI;
    }
    
    /**
     * @see com.fenterix.sw.reasoner.builtins.Builtin#process(com.fenterix.sw.reasoner.InferenceData)
     */
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (!subject.isElementContainer()) {
            throw new BuiltinException("The subject of string:substring should be a list: " + builtin);
        }
        
        if (!object.isVariable()) {
            throw new BuiltinException("The object of string:substring should be a variable: " + builtin);
        }
        
        // Exactly three elements are required; a list of two or four is rejected, not padded or
        // truncated.
        List<Element> elements = subject.asElementContainer().getElements();
        if (elements.size() != 3) {
            throw new BuiltinException("The subject of string:substring should contain 3 elements: " + builtin);
        }
        
        String text;
        try {
            text = elements.get(0).asLiteral().getValue();
        } catch (Exception e) {
            throw new BuiltinException("The first element of the subject of string:substring must be a literal: " + builtin);
        }
        Integer start;
        try {
            // new Integer accepts only a plain decimal string, so "3.0" or " 3" fails and is
            // reported as a bad second element. Any exception raised while reading the element
            // lands in this same catch.
            start = new Integer(elements.get(1).asLiteral().getValue());
        } catch (Exception e) {
            throw new BuiltinException("The second element of the subject of string:substring must be an integer: " + builtin);
        }
        Integer end;
        try {
            end = new Integer(elements.get(2).asLiteral().getValue());
        } catch (Exception e) {
            throw new BuiltinException("The third element of the subject of string:substring must be an integer: " + builtin);
        }
            
        // The indices follow String.substring: they are zero-based and the end is excluded, so
        // ("hello", 1, 3) binds "el". They must satisfy 0 <= start <= end <= length of the text.
        String result = text.substring(start.intValue(), end.intValue());
        Substitution subst = new Substitution(object.asVariable(), new Literal(result));
        List<Substitution> substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }

}
