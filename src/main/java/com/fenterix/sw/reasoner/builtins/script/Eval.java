/*
 * Implements the swsc:eval builtin, which runs a script and binds the subject variable to a
 * Literal holding the string form of the script's result. With a literal object, the script runs
 * in a fresh engine of the default type, after placeholders listed in the subject have been
 * replaced by their current bindings. With a list object, the engine is looked up by name in the
 * static map shared with swsc:create (an empty name gives a fresh default engine), and an optional
 * URIRef types the result. The binding is added to the main substitution list, and any malformed
 * input raises a BuiltinException.
 */
package com.fenterix.sw.reasoner.builtins.script;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.util.List;
import java.util.Set;

import javax.script.ScriptEngine;

/**
 * Builtin to evaluate scripts in a given script engine. This builtin always requires a
 * variable on the left hand side. Evaluation of this builtin replaces this variable by a
 * {@link Literal} containing the results of the evaluation of the script.
 * 
 * <pre>
 *  Forms: 
 *  1) ?x swsc:eval scriptLiteral 
 *  2) ?x swsc:eval list
 *  where list is of the following form : "(" scriptEngineName XsdReturnType? scriptLiteral ")"
 *  Depending on the definition of the object of this builtin the script is evaluated
 *  in a different script engine.
 * </pre>
 *  
 */
public class Eval extends ScriptBuiltin {

    private final static String LN = "eval";
    /**
     * Combines the script namespace with the local name "eval" to form the predicate URI that
     * getBoundURI reports.
     */
    private final static URIRef BOUND_URI = new URIRef(ScriptBuiltin.NS, LN);

    
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {
        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        // checkSubject either returns true or throws, so once it returns the subject is a variable
        // or a list whose first element is a variable.
        checkSubject(subject, builtin);
        //if the subject is a List get first element. This should be a variable.
        Element varIn = (subject.isElementContainer())?subject.asElementContainer().getElements().get(0):subject;
        if (object.isLiteral()) {
            //DEFAULT SCRIPT ENGINE and NO XSDReturntype, Default=String
            ScriptEngine engine = getScriptEngine();
            // The literal form has no engine name or return type, so the result is always an
            // untyped Literal.
            String replaced = object.asLiteral().getValue();
            if (subject.isElementContainer()) {
                // Placeholder replacement happens only in this literal-object branch; a list
                // object's script is evaluated unchanged.
                replaced = replaceVariables(subject, replaced, pInfData);
            }
            //evaluate
            String evaluated;
            try {
                // Concatenating with an empty string turns any result into text, so a null result
                // becomes "null" and a number becomes its toString form.
                evaluated = "" + engine.eval(replaced);
            } catch (Exception e) {//all exceptions thrown by the ScriptEngine
                throw new BuiltinException("The evaluation of the script did not succeed:\n" + builtin +
                    "\nException:\n" + e + "\n");

            }
            Substitution subst = new Substitution(varIn.asVariable(), new Literal(evaluated));
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            // Adding the binding to the main substitution list is what makes the variable's value
            // visible to later goals of the rule.
            substl.add(subst);
        } else if (object.isElementContainer()) {
            List<Element> elems = object.asElementContainer().getElements();
            // Two elements mean (engine script) and three mean (engine returnType script), so the
            // position of the script depends on the size.
            if (elems.size() != 2 && elems.size() != 3) {
                throw new BuiltinException("Format of swsc:eval is: ?x swsc:eval (\"name_of_engine\" [XSD-format] \"script\").\n" +
                        builtin + "\n");
            }
            Element returnType = null;
            Element engine = elems.get(0);
            Element script;
            if (elems.size() == 2) { //default XSD return type
                script = elems.get(1);
            } else {
                script = elems.get(2);
                returnType = elems.get(1);
                if (!returnType.isURIRef()) {
                    throw new BuiltinException("A returntype in a swsc:eval builtin must be a URIRef:\n" +
                            builtin + "\n");
                }
            }
            //check types
            if (!engine.isLiteral()) {
                throw new BuiltinException("Format of swsc:eval is: ?x swsc:eval (\"name_of_engine\"  [XSD-format] \"script\").\n" +
                        builtin + "\n");
            }
            if (!script.isLiteral()) {
                throw new BuiltinException("Format of swsc:eval is: ?x swsc:eval (\"name_of_engine\"  [XSD-format] \"script\").\n" +
                        builtin + "\n");
            }
            ScriptEngine scriptEngine;
            // An empty engine name gets a new default engine, so no state survives between such
            // evaluations.
            if (engine.asLiteral().getValue().equals("")) {
                scriptEngine = getScriptEngine();
            } else {
                // Named engines exist only after swsc:create has run for that name, because the
                // map is static and filled by Create.
                if (_engineMap == null || !_engineMap.containsKey(engine.asLiteral().getValue())) {
                    throw new BuiltinException("You must first create a script engine before using it!!!\nUse swsc:create.\n");
                }
                scriptEngine = _engineMap.get(engine.asLiteral().getValue());
            }
            //evaluate
            String result;
            try {
                // The named engine keeps its state, so values placed by swsc:put or earlier
                // scripts are visible to this script.
                result = "" + scriptEngine.eval(script.asLiteral().getValue());
            } catch (Exception e) {//all exceptions thrown by the ScriptEngine
                throw new BuiltinException("The evaluation of the script did not succeed:\n" + builtin +
                    "\nException:\n" + e + "\n");
            }
            Literal lit;
            if (returnType == null) {
                lit = new Literal(result);
            } else {
                // The returnType URIRef becomes the datatype of the result Literal; the result
                // text itself is not converted.
                lit = new Literal(result, returnType.asURIRef());
            }
            Substitution subst = new Substitution(varIn.asVariable(), lit);
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);
        } else {
            throw new BuiltinException("The object of swsc:eval must be a Container(List) or a Literal:\n" +
                    builtin + "\n");
        }
        // Reaching this line means a binding was added, since every failure path throws instead of
        // returning false.
        return true;
    }

    /**
     * Checks if the subject of the triple is of one of the two valid forms.
     * The valid forms are a {@link Variable} or a List consisting of one {@link Variable} following
     * by one or more {@link Literal}'s
     * @param pSubject The subject of the builtin triple.
     * @param pBuiltin The builtin triple.
     * @return true, if the subject is properly formated
     * @throws BuiltinException
     */
    private boolean checkSubject(Element pSubject, Triple pBuiltin) throws BuiltinException {
        // For example, ?x passes, (?x "?a" "?b") passes, and (?x ?y) fails because ?y is not a
        // literal; a list holding only the variable passes because the sublist after it is empty.
        if (pSubject.isVariable()) {
            return true;
        } else if (pSubject.isElementContainer()) {
            List<Element> elems = pSubject.asElementContainer().getElements();
            boolean ok = true;
            if (!elems.get(0).isVariable()) {
                ok = false;
            } else {
                for (Element elem : elems.subList(1, elems.size())) {
                    if (!elem.isLiteral()) {
                        ok = false;
                    }
                }
            }
            if (ok) {
                return true;
            }
        }
        throw new BuiltinException("The subject of swbs:bsEval must be a variable or a list consisting of one variable and one or more literals.\n" +
                pBuiltin + "\n");
    }

    /**
     * Each literal after the head of the subject list names a placeholder such as "?n"; if n is
     * bound to the Literal "5", the script "?n * 2" becomes "5 * 2".
     */
    private String replaceVariables(Element pSubject, String pScript, InferenceData pInfData) {
        List<Element> elems = pSubject.asElementContainer().getElements();
        for (int i = 1; i < elems.size(); i++) {
            String var = elems.get(i).asLiteral().getValue();
            System.out.println("var = " + var);
            // The leading character of the placeholder is dropped, so "?n" looks up the variable
            // named n in the current substitutions.
            Element variable = new AnonVariable(var.substring(1));
            System.out.println("elem1 = " + variable);
            Element applied = pInfData.getMainSubstitutionList().applyToElement(variable);
            System.out.println("elem2 = " + applied);
            String replacement;
            if (applied.isLiteral()) {
                replacement = applied.asLiteral().getValue();
                // Cuts the value at "^^" when it appears after the first character, so only the
                // lexical part is inserted into the script.
                int index = replacement.indexOf("^^");
                if (index > 0) {
                    replacement = replacement.substring(0, index);
                }
            } else {
                // Non-literal bindings, or an unbound variable returned unchanged, are inserted
                // using their string form.
                replacement = "" + applied;
            }
            // String.replace substitutes every occurrence of the placeholder text in the script,
            // not only the first.
            pScript = pScript.replace(var, replacement);
        }
        return pScript;
    }

    /**
     * Demonstrates the builtins together: a rule creates an engine, puts a URIRef into it under
     * the name "test", evaluates a script against it and copies the result into a query answer.
     */
    public static void main(String[] args) {
        try {
            NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
            ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
            // Keeps N3 lists as container elements rather than expanding them into triples, so
            // builtins can read their objects through asElementContainer.
            mb.setContainersAsTriples(false);

            Serializer s = new DefaultSerializer(nsm);
            s.setPretty(true);
            // The rule body runs create, then put, then eval in that order, since put and eval
            // both need the named engine to exist already.
            Model mfac = mb.newModelFromString(Syntax.N3, 
                "@prefix swsc: <http://sw/script#>.\n" +
                "@prefix swos: <http://sw/os#>.\n" +
                "@prefix : <http://test#>.\n" +
                "{[ swsc:create \"myEngine\"]. \"myEngine\" swsc:put (\"test\" :Example)." +
                "?x swsc:eval (\"myEngine\" \"test.getElementType()\")." +
                "}  => {:result :hasValue ?x}.");

            Model mque = mb.newModelFromString(Syntax.N3, "@prefix : <http://test#> .:result :hasValue ?y. ");

            Long time1 = System.currentTimeMillis();
            ForwardReasoner fwr = new ForwardReasoner(mfac, false);
            fwr.process();
            Set<Model> sols = fwr.applySolutions(mque);
            System.out.println("all triples : " + fwr.getFullModel().getTriples());
            System.out.println("count = " + fwr.getFullModel().getTriples().size());
            Long time2 = System.currentTimeMillis();
            // Integer division yields whole seconds, so a run under 1000 milliseconds prints 0.
            System.out.println("Total time = " + ((time2 - time1) / 1000) + " seconds.");
            if (sols.size() == 0) {
                System.out.println("No solutions found");
            } else {
                for (Model solution : sols) {
                    s.serialize(solution, Syntax.N3, System.out);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
