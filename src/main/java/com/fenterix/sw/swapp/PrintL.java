package com.fenterix.sw.swapp;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.builtins.BuiltinResult;
import com.fenterix.sw.reasoner.builtins.UserBuiltin;

import java.util.List;

/**
 * This class tests user builtins.
 */
public class PrintL extends UserBuiltin{
    /**
     * Namespace under which this builtin is registered. It must match the namespace of
     * getBoundURI.
     */
    @Override
     public String getBoundNS(){
        return "http://sw/test#";
    }

    @Override
    public URIRef getBoundURI(){
        return new URIRef("http://sw/test#printl");
    }

    /**
     * Concatenates the string forms of the list elements with no separator and prints them, for
     * example elements a and b print "Printl builtin: ab". It reports failure if the object is not a list.
     */
    @Override
    public BuiltinResult process(Triple pBuiltin){
        Element object = pBuiltin.getObject();
        // if this function is triggered by a triple with an object that is not
        // an element container, this is an error
        if (!object.isElementContainer()){
            System.out.println("The object of test:printl should be a list: "+pBuiltin);
            return new BuiltinResult(false);
        }
        List<Element> l = object.asElementContainer().getElements();
        StringBuilder sb = new StringBuilder();
        for(Element elem:l){
            sb.append(elem.toString());
        }
        System.out.println("Printl builtin: "+sb.toString());
        return new BuiltinResult(true);
    }
}
