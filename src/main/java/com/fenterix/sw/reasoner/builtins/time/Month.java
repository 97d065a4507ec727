/*
 * Implements time:month, which binds the object variable to the month number of the ISO 8601 date
 * literal in the subject. getCalendarFromSubject validates and parses the subject, and one
 * substitution is appended to the main list.
 */
package com.fenterix.sw.reasoner.builtins.time;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.Calendar;

public class Month extends TimeBuiltin {
    
    private static final String LN = "month";
    private static final URIRef BOUND_URI = new URIRef(NS, LN);
    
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
        
        Calendar cal = getCalendarFromSubject(subject, object);
        
        // The month is read in the JVM default zone, so an instant near midnight at the turn of a
        // month can fall in the neighbouring month.
        Integer value = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0 for January, so one is added: a March date gives 2, which
        // binds "3".
        Literal lit = new Literal("" + (value.intValue()+1));
        Substitution subst = new Substitution((Variable) object, lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
}
