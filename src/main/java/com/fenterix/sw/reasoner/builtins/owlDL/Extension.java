/*
 * Holds one subject–object pair of a property, which CreateSubPropertyOf uses to compare the pairs
 * of two properties. Its fields are set directly by code in the same package.
 */
package com.fenterix.sw.reasoner.builtins.owlDL;

import com.fenterix.sw.elements.Element;

public class Extension implements Comparable {
    Element subject;
    Element object;

    public int compareTo(Object ext) {
        if (((Extension) ext).subject.equals(subject) && ((Extension) ext).object.equals(object))
            return 0;
        return -1;
    }

    /**
     * Compares both fields and is called with an Extension-typed argument, as in the pair check.
     */
    public boolean equals(Extension ext){
        if (ext.subject.equals(subject) && ext.object.equals(object))
            return true;
        return false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("subject: ");
        sb.append(subject);
        sb.append(" ");
        sb.append("object: ");
        sb.append(object);
        sb.append("\n");
        return sb.toString();
    }
}
