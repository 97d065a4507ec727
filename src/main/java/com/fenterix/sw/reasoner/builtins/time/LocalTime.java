/*
 * Implements time:localTime, which binds the object variable to the current instant rendered in
 * the JVM default time zone. An empty subject literal gives ISO 8601 through formatISO8601, and
 * any other literal is used as a Strftime pattern. A non-literal subject or a non-variable object
 * is rejected first. Both branches append one substitution to the main list and return true.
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
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * localTime builtin
 * 
 */
public class LocalTime extends TimeBuiltin {
    
    /**
     * key components of this builtin
     */
    private static final String LN = "localTime";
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
        
        if (!subject.isLiteral()) {
            throw new BuiltinException("The subject of time:localTime must be a literal: " + subject);
        }
        
        if (!object.isVariable()) {
            throw new BuiltinException("The object of time:localTime must be a variable: " + object);
        }
        
        if ("".equals(subject.asLiteral().getValue())) {
        	// new GregorianCalendar takes the JVM default zone. Unless that zone's ID is exactly
        	// "GMT", formatISO8601 writes a numeric offset. A zone five and a half hours ahead of
        	// GMT therefore ends in "+05:30", and a zone with the ID "UTC" ends in "+00:00".
        	String s = formatISO8601(new GregorianCalendar());
        	
        	Literal lit = new Literal(s);
        	Substitution subst = new Substitution((Variable) object, lit);
        	
        	SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);
        	return true;
        }

        // Any exception from building or applying the Strftime pattern becomes a BuiltinException.
        try {
            Calendar cal = new GregorianCalendar();
            Date d = cal.getTime();
            // Unlike gmTime, no zone is set on the Strftime here.
            Strftime st = new Strftime(subject.asLiteral().getValue());
            Literal lit = new Literal(st.format(d));
            Substitution subst = new Substitution((Variable) object, lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);
            return true;
        } catch (Exception e) {
            throw new BuiltinException("I cannot use this format: " + subject);
        }
    }
    
}
