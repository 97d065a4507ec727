/*
 * Checks or enumerates pairs of distinct members of a list: the subject is the list and the object
 * is a two-member container of URIs or variables. When both members are URIs the goal succeeds
 * only if both are in the list and differ. When one or both members are variables, each admissible
 * binding becomes an Alternative holding its substitutions. These are pushed onto a stack that is
 * handed to the inference data through setAlternatives. An empty list, a bound member that is
 * absent from the list, or the lack of any admissible binding makes the goal fail, and malformed
 * arguments throw BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlag;

import java.util.List;
import java.util.Stack;

public class AllDifferent extends OWLBuiltin{
    
    
    private static final String LN = "allDifferent";

    private static final URIRef BOUND_URI =
            new URIRef("http://sw/owl#",LN);
        

    public URIRef getBoundURI() {

        return BOUND_URI;

    }
    
    
    public boolean process(InferenceData pInfData)
        throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        
        if (!subject.isElementContainer()){
            
            throw new BuiltinException(
                    "The subject of a swowl:allDifferent builtin mus be a " +
                    "container:\n"  + builtin + " \n");
            
        }
        
        List<Element> ls = subject.asElementContainer().getElements();
        
        // An empty subject list has no pair of members, so the goal fails before the object is
        // even checked.
        if (ls.size() == 0){
            
            return false;
            
        }
        
        if (!object.isElementContainer()){
            
            throw new BuiltinException(
                    "The object of a swowl:allDifferent builtin mus be a " +
                    "container:\n"  + builtin + " \n");
            
        }
        
        List<Element> lo = object.asElementContainer().getElements();
        
        // The object must hold exactly two members, one for each side of the pair.
        if (lo.size() != 2){
            
            throw new BuiltinException(
                    "The object of a swowl:allDifferent builtin must be a " +
                    "container of size 2:\n"  + builtin + " \n");
            
        }
        
        Element elem1 = lo.get(0);
        
        // A bound member that is not in the list makes the goal fail at once, before any
        // alternative is built.
        if (elem1.isURIRef() && !ls.contains(elem1)){
            
            return false;
            
        }
        
        Element elem2 = lo.get(1);
        
        if (elem2.isURIRef() && !ls.contains(elem2)){
            
            return false;
            
        }

        // When both members are bound, both must be in the list and they must differ from each
        // other.
        if (elem1.isURIRef() && elem2.isURIRef()){
            
            if (ls.contains(elem1) && ls.contains(elem2) && !elem1.equals(elem2)){
                
                return true;
                
            }else{
                
                return false;
                
            }
            
        }

        Element first = null;
        
        Element variable = null;
        
        Stack<Alternative> alts = new Stack<Alternative>();
        
        // With exactly one bound member, first holds the URI to exclude and variable holds the
        // member to bind.
        if (elem1.isURIRef() && elem2.isVariable()){
            
            first = elem1;
            
            variable = elem2;
            
        }
        
        if (elem2.isURIRef() && elem1.isVariable()){
            
            first = elem2;
            
            variable = elem1;
            
        }

        // Both members are variables, so each ordered pair of unequal list elements is pushed in
        // both orders. The inner loop starts at j=i+1, so each pair of positions is visited only
        // once.
        if (elem1.isVariable() && elem2.isVariable()){
            
            // For ls = [a, b, c] the position pairs (a,b), (a,c) and (b,c) each give two
            // alternatives, six in all. For example, one alternative binds elem1=a, elem2=b and
            // another binds elem1=b, elem2=a.
            for (int i=0; i<ls.size()-1; i++){
                
                first = ls.get(i);
                
                for (int j=i+1; j<ls.size(); j++){
                    
                    variable = ls.get(j);
                    
                    // Repeated entries in the list are skipped, so the list [a, a] yields no
                    // alternative and the goal fails.
                    if (!first.equals(variable)){
                    
                        
                        SubstitutionList sl = new SubstitutionList(2);

                        Substitution subst = new Substitution(elem1.asVariable(), first);

                        sl.add(subst);

                        subst = new Substitution(elem2.asVariable(), variable);

                        sl.add(subst);

                        Alternative alt = new Alternative();

                        alt.setSubstitutions(sl);
                        
                        // Under the history flag, the builtin triple is recorded as both the
                        // matching and the matched triple of the alternative.
                        if (pInfData.getFlag(BWRFlag.HISTORY_FLAG)){
                            
                            alt.setMatchingTriple(builtin);
                            
                            alt.setMatchedTriple(builtin);
                            
                        }
                
                        alts.push(alt);
                        
                        
                        sl = new SubstitutionList(2);

                        subst = new Substitution(elem2.asVariable(), first);

                        sl.add(subst);

                        subst = new Substitution(elem1.asVariable(), variable);

                        sl.add(subst);

                        alt = new Alternative();

                        alt.setSubstitutions(sl);
                        
                        if (pInfData.getFlag(BWRFlag.HISTORY_FLAG)){
                            
                            alt.setMatchingTriple(builtin);
                            
                            alt.setMatchedTriple(builtin);
                            
                        }
                
                        alts.push(alt);
                        
                    }
                    
                }
                
            }
            
        }else{
            
            // With one member bound, the variable is tried against every list element other than
            // the bound one. For ls = [a, b, c] with first = b, this gives two alternatives:
            // variable=a and variable=c.
            for (Element elem: ls){
                
                if (!elem.equals(first)){
                    
                    SubstitutionList sl = new SubstitutionList(1);

                    Substitution subst = new Substitution(variable.asVariable(), elem);

                    sl.add(subst);

                    Alternative alt = new Alternative();

                    alt.setSubstitutions(sl);
                    
                    if (pInfData.getFlag(BWRFlag.HISTORY_FLAG)){

                        alt.setMatchingTriple(builtin);

                        alt.setMatchedTriple(builtin);

                    }

                    alts.push(alt);
                    
                }
                
            }
            
        }
        
        // No alternative means no binding satisfies the pair, for example the list [a] with one
        // member bound to a, so the goal fails.
        if (alts.empty()){
            
            return false;
            
        }
        
        if (alts.size() != 0){
            
            // The alternatives go to the inference data and the goal reports success. The bindings
            // are not added to the main substitution list here.
            pInfData.setAlternatives(alts);
            
        }
                
        return true;
        
    }
    
    
}
