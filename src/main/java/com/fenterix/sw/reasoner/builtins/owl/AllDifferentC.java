/*
 * Checks or enumerates pairs of distinct members of a list in the same way as AllDifferent, with
 * the subject as the list and the object as a two-member container. When both members are bound it
 * answers yes or no directly. Otherwise it builds Alternatives on a stack that is passed to
 * setAlternatives. Unlike AllDifferent, it has no early membership test for a single bound member:
 * a URI absent from the list is not rejected, and the variable is then offered every list element
 * that differs from it.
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

public class AllDifferentC extends OWLBuiltin{
    
    
    private static final String LN = "allDifferentC";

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
        
        // An empty subject list makes the goal fail before the object is checked.
        if (ls.size() == 0){
            
            return false;
            
        }
        
        if (!object.isElementContainer()){
            
            throw new BuiltinException(
                    "The object of a swowl:allDifferent builtin mus be a " +
                    "container:\n"  + builtin + " \n");
            
        }
        
        List<Element> lo = object.asElementContainer().getElements();
        
        // The object must hold exactly two members, otherwise BuiltinException is thrown.
        if (lo.size() != 2){
            
            throw new BuiltinException(
                    "The object of a swowl:allDifferent builtin must be a " +
                    "container of size 2:\n"  + builtin + " \n");
            
        }
        
        Element elem1 = lo.get(0);
        
        Element elem2 = lo.get(1);
        
        // When both members are bound, they must both be in the list. Equal URIs are rejected.
        if (elem1.isURIRef() && elem2.isURIRef()){
            
            if (!elem1.equals(elem2) && ls.contains(elem1) && ls.contains(elem2)){
                
                return true;
                
            }else{
                
                return false;
                
            }
            
        }

        Element first = null;
        
        Element variable = null;
        
        Stack<Alternative> alts = new Stack<Alternative>();
        
        // A single bound member is used only to exclude itself from the candidates. For ls = [a,
        // b] and a bound member c that is not in the list, the variable gets two alternatives, a
        // and b, and the goal succeeds.
        if (elem1.isURIRef() && elem2.isVariable()){
            
            first = elem1;
            
            variable = elem2;
            
        }
        
        if (elem2.isURIRef() && elem1.isVariable()){
            
            first = elem2;
            
            variable = elem1;
            
        }

        if (elem1.isVariable() && elem2.isVariable()){
            
            // Both members are variables, so every unequal ordered pair is pushed in both orders.
            // The inner loop starts at i+1, so each pair of positions is visited only once.
            for (int i=0; i<ls.size()-1; i++){
                
                first = ls.get(i);
                
                for (int j=i+1; j<ls.size(); j++){
                    
                    variable = ls.get(j);
                    
                    // Equal list entries are skipped, so a list made only of repeats leads to no
                    // alternative and the goal fails.
                    if (!first.equals(variable)){
                    
                        
                        SubstitutionList sl = new SubstitutionList(2);

                        Substitution subst = new Substitution(elem1.asVariable(), first);

                        sl.add(subst);

                        subst = new Substitution(elem2.asVariable(), variable);

                        sl.add(subst);

                        Alternative alt = new Alternative();

                        alt.setSubstitutions(sl);
                        
                        // Under the history flag, the builtin triple is stored as both the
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
            
            // With ls = [a, b, c] and the bound member a, the variable is offered b and c, one
            // alternative each.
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
        
        // No alternatives, for example ls = [a] with a bound to the other member, makes the goal
        // fail.
        if (alts.empty()){
            
            return false;
            
        }
        
        if (alts.size() != 0){
            
            // The stack is handed to the inference data, and the goal succeeds without touching
            // the main substitution list.
            pInfData.setAlternatives(alts);
            
        }
                
        return true;
        
    }
    
    
}
