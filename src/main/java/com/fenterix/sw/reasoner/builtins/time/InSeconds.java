/*
 * Implements time:inSeconds, which binds the object variable to the whole number of seconds since
 * the epoch for the ISO 8601 date literal in the subject. getCalendarFromSubject validates and
 * parses the subject, and one substitution is appended to the main list.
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

public class InSeconds extends TimeBuiltin {
    
    private static final String LN = "inSeconds";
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
        
        // This is the count of seconds since 1970-01-01T00:00:00Z. It does not depend on time
        // zone, so a literal of "1970-01-01T00:00:01Z" binds "1".
        Long seconds = cal.getTimeInMillis() / 1000;
        
        // Integer division drops the milliseconds and truncates toward zero: 1999 ms binds "1" and
        // -1500 ms binds "-1". The value is a long, so instants far from the epoch do not
        // overflow.
        Literal lit = new Literal(seconds.toString());
        
        Substitution subst = new Substitution((Variable) object, lit);
        SubstitutionList substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
}
