/*
 * Evaluates the current goal as an os builtin and returns true when the goal succeeds and false
 * when it fails. The behaviour is chosen from the local name of the goal's predicate. Branches
 * that produce a value add a Substitution from a variable to a new Literal straight onto the main
 * substitution list of the inference data, so they give one answer and no alternatives. Arguments
 * of the wrong shape raise BuiltinException. Two branches open Swing dialogs and others write to
 * standard output, so a call can block or print as a side effect.
 */
package com.fenterix.sw.reasoner.builtins.os;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.net.URL;
import java.util.List;

import javax.swing.JOptionPane;

public class OsBuiltins{
    
    
    /**
     * Static entry point that takes the inference data whose current goal is the os triple. A
     * false result means the goal fails or its name is not handled here.
     */
    public static boolean handleBuiltin(InferenceData pInfData)
        throws BuiltinException {
              
        // Only the local name is compared below, so the namespace of the predicate plays no part
        // in choosing a branch.
        URIRef pred = pInfData.getCurrentGoal().getPredicate().asURIRef();
        String localName = pred.getLocalName();
        
        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        
        // These four names are recognised only to make the goal fail, and their arguments are not
        // examined.
        if ("argv".equals(localName)) {
            return false;
        }
        
        if ("baseAbsolute".equals(localName)) {
            return false;
        }
        
        if ("baseRelative".equals(localName)) {
            return false;
        }
        
        if ("environ".equals(localName)) {
            return false;
        }
        
        // The subject literal becomes the dialog title and the object literal the message. Either
        // one not being a literal throws BuiltinException.
        if ("displayInWindow".equals(localName)){
            
            if (!subject.isLiteral()){
                throw new BuiltinException(
                        "The subject of os:displayInWindow must be a literal: "
                        + builtin);
            }
            
            if (!object.isLiteral()){
                throw new BuiltinException(
                        "The object of os:displayInWindow must be a literal: "
                        + builtin);
            }
            
            String subjectValue = subject.asLiteral().getValue();
            String objectValue = object.asLiteral().getValue();
            
            // With a null parent the dialog has no owner frame. The call blocks until the user
            // closes it, and the goal then succeeds.
            JOptionPane.showMessageDialog(null, objectValue, subjectValue,
                    JOptionPane.INFORMATION_MESSAGE);
            
            return true;
            
        }
        
        // The subject must be a variable, which receives the typed text, and the object literal is
        // the prompt.
        if ("readFromWindow".equals(localName)){
            
            if (!subject.isVariable()){
                throw new BuiltinException(
                        "The subject of os:readFromWindow must be a variable: "
                        + builtin);
            }
            
            if (!object.isLiteral()){
                throw new BuiltinException(
                        "The object of os:readFromWindow must be a literal: "
                        + builtin);
            }
            
            String s = object.asLiteral().getValue();
            
            // The prompt is echoed to standard output unless it is empty.
            if (!s.equals("")) System.out.println(s);
            
            String input = null;
            input = JOptionPane.showInputDialog(s);
            
            // Cancelling or closing the dialog returns null, so the goal fails with no binding. An
            // empty entry still binds an empty literal.
            if (input == null) return false;
            Substitution subst = 
                    new Substitution(subject.asVariable(),new Literal(input));
            
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            
            substl.add(subst);
            
            return true;
            
        }
        
        // There are no argument checks here: the subject is ignored and the object, bound or not,
        // is printed through toString, so the goal always succeeds.
        if ("print".equals(localName)){
            
            
            System.out.println("Print builtin: " + object.toString());
            
            

            
            return true;
            
        }
        
        // The object must be a container. Its elements' string forms are joined with no separator,
        // so two elements print as their string forms run together.
        if ("printl".equals(localName)){
            
            if (!object.isElementContainer()) {
                throw new BuiltinException(
                        "The object of string:printl should be a list: "
                        + builtin);
            }
            
            List<Element> l = object.asElementContainer().getElements();

            StringBuilder sb = new StringBuilder();
            
            for (Element elem: l) sb.append(elem.toString());

            System.out.println("Printl builtin: " + sb.toString());
            
            return true;
            
        }
        
        // The subject literal names a Java system property, for example user.dir, and the
        // property's value is bound to the object variable.
        if ("getSystemProperty".equals(localName)){
            
            if (!subject.isLiteral()){
                throw new BuiltinException(
                        "The subject of os:getSystemProperty should be a literal: "
                        + builtin);
            }
            
            if (!object.isVariable()){
                throw new BuiltinException(
                        "The object of os:getSystemProperty should be a variable: "
                        + builtin);
            }
            
            String s = subject.asLiteral().getValue();
            
            s = System.getProperty(s);
            
            // A property that is not set throws an exception instead of making the goal fail.
            if (s == null){
                throw new BuiltinException(
                        "The subject does not indicate a valid system property:\n "
                        + builtin);
            }
            
            Substitution subst = 
                    new Substitution(object.asVariable(), new Literal(s));
            
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            
            substl.add(subst);
            
            return true;
            
        }
        
        
        // The subject literal is a URL string. The string that InfUtils.readURL returns for it is
        // bound as one literal to the object variable.
        if ("readURL".equals(localName)){
            
            if (!subject.isLiteral()){
                throw new BuiltinException(
                        "The subject of os:readFile should be a literal: "
                        + builtin);
            }
            
            if (!object.isVariable()){
                throw new BuiltinException(
                        "The object of os:readFile should be a variable: "
                        + builtin);
            }
            
            String s = subject.asLiteral().getValue();
            
            URL url;
            
            // Two separate try blocks keep a malformed URL apart from a failure while reading, and
            // each is rethrown as its own BuiltinException.
            try{
                
                url = new URL(s);
                
            }catch(Exception e){
                
                throw new BuiltinException(
                        "The subject of os:readFile should represent a valid URL: "
                        + builtin);
                
            }
            
            try{
            
                s = InfUtils.readURL(url);
                
            }catch (Exception e){
                
                throw new BuiltinException(
                        "I cannot read the URL: " + builtin);
                        
            }
            
            
            Substitution subst = 
                    new Substitution(object.asVariable(), new Literal(s));
            
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            
            substl.add(subst);
            
            return true;
            
        }
        
        // Any other local name is not handled here, and the goal fails.
        return false;

    }
    
}
