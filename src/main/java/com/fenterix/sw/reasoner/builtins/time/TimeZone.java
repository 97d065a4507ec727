package com.fenterix.sw.reasoner.builtins.time;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;

/**
 * timeZone builtin
 * 
 */ 
public class TimeZone extends TimeBuiltin {
    
    /**
     * key components of this builtin
     */
    private static final String LN = "timeZone";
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
        
        // This cast assumes a Literal subject and throws ClassCastException otherwise. A bound
        // Literal object is compared with the offset.
        String text = ((Literal) subject).getValue();
        String offset;
        
        if (text.endsWith("Z")) {
            offset = "+00:00";
        } else {
            int plusIndex = text.lastIndexOf("+");
            int minusIndex = text.lastIndexOf("-");
            if (plusIndex == -1 && minusIndex == -1) {
                throw new BuiltinException("The subject does not have a valid timezone offset: " + subject);
            }
            
            int index;
            // A '+' is preferred whenever one is present. Otherwise the last '-' is used; a
            // date with no offset such as "2000-01-02" is rejected below.
            if (plusIndex == -1) {
                index = minusIndex;
            } else {
                index = plusIndex;
            }
            if (index != text.length() - 6 || text.charAt(index + 3) != ':') {
                throw new BuiltinException("The subject does not have a valid timezone offset: " + subject);
            }

            // The offset is the text from the sign to the end, for example "...T10:00:00-05:00"
            // yields "-05:00".
            offset = text.substring(index);
        }
        
        if (object instanceof Literal) {
            return offset.equals(((Literal) object).getValue());
        }
        Literal lit = new Literal(offset);
        Substitution subst = new Substitution((Variable) object, lit);
        List<Substitution> substl = pInfData.getMainSubstitutionList();
        substl.add(subst);
        return true;
    }
    
}
