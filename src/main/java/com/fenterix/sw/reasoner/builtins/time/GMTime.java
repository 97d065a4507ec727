/*
 * Implements time:gmTime, which binds the object variable to the current instant rendered in GMT.
 * The subject literal chooses the form: an empty literal gives ISO 8601 through formatISO8601, and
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
 * gmTime builtin
 * 
 */
public class GMTime extends TimeBuiltin {
    
    /**
     * key components of this builtin
     */
    private static final String LN = "gmTime";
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
            throw new BuiltinException("The subject of time:gmTime must be a literal: " + subject);
        }
        
        if (!object.isVariable()) {
            throw new BuiltinException("The object of time:gmTime must be a variable: " + object);
        }
        
        // An empty subject gives the current instant in ISO 8601 form. Any other literal is the
        // Strftime format further down.
        if ("".equals(subject.asLiteral().getValue())) {
        	// an unknown zone id falls back to GMT
        	java.util.TimeZone tz = java.util.TimeZone.getTimeZone("");
        	// formatISO8601 sees the zone ID "GMT" and ends the string with "Z" in place of a
        	// numeric offset.
        	String s = formatISO8601(new GregorianCalendar(tz));
        	
        	Literal lit = new Literal(s);
        	Substitution subst = new Substitution((Variable) object, lit);
        	
        	SubstitutionList substl = pInfData.getMainSubstitutionList();
        	substl.add(subst);
        	return true;
        }

        try {
            java.util.TimeZone tz = java.util.TimeZone.getTimeZone("");
            Calendar cal = new GregorianCalendar(tz);
            // getTime gives the current instant whatever the calendar's zone is. The zone matters
            // only through the setTimeZone call below.
            Date d = cal.getTime();
            Strftime st = new Strftime(subject.asLiteral().getValue());
            // Setting the zone on the formatter is what makes the fields come out in GMT; the Date
            // itself carries no zone.
            st.setTimeZone(tz);
            Literal lit = new Literal(st.format(d));
            Substitution subst = new Substitution((Variable) object, lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);
            return true;
        } catch (Exception e) {
            // Any exception from building or applying the pattern, not only a bad pattern, is
            // reported with this message.
            throw new BuiltinException("I cannot use this format: " + subject);
        }
    }
    
}
