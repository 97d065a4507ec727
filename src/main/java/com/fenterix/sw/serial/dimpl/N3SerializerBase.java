/*
 * Extends the Turtle writer with N3 features: the prologue adds an @forAll line listing each URI
 * variable found in the model's triples or rules, and the epilogue writes each rule as its
 * antecedent formula, " => ", and its consequent formula. Formulas are written by a separate
 * TripleSetSerializer sharing this writer, model and namespace manager. Literal subjects are also
 * accepted.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.epatterns.VariablePattern;
import com.fenterix.sw.serial.SerializationException;
import com.fenterix.util.SetHashMap;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class N3SerializerBase extends TTLSerializerBase {

    @Override
    protected TTLSerializerBase.Description  subject(Element pElement, List<Element> pProperties, SetHashMap<Element, Element> pIndex) throws IOException, SerializationException {
        switch(pElement.getElementType()) {
            case BLANK_NODE:
                return bnSubject(pElement, pProperties, pIndex);
            case LITERAL:
                literal(pElement.asLiteral());
                return Description.AVANTI;
            case URI_REF:
                writeAsURIRef(pElement);
                // A URI reference that is also a container gets its container statements written
                // right after it, followed by the separator before the remaining predicates.
                if(pElement.isElementContainer()) {
                    explicitElementContainer(pElement, pProperties, pIndex);
                    betweenPredicates();
                }
                return Description.AVANTI;
            default:
                throw new IllegalStateException("Shouldn't happen");
        }
    }

    @Override
    protected void prologue() throws SerializationException, IOException {
        super.prologue();
        Set<Element> collector = new HashSet<Element>(5);
        Iterator<Element> vari;
        // Each pass sets a VariablePattern at one position only and unsets it afterwards, so the
        // next pass is not narrowed by the previous position.
        MutablePattern mp = new MutablePattern();
        for(TriplePos pos : TriplePos.values()) {
            mp.setCombination(pos, VariablePattern.INSTANCE);
            for(Element variable : getModel().find(pos, mp)) {
                // Only variables that are URI references are declared; the set drops duplicates
                // that occur in several triples or positions.
                if(variable.isVariable() && variable.isURIRef()) {
                    collector.add(variable);
                }
            }
            mp.unsetCombination(pos);
        }
        // Rules are kept apart from the triples, so their URI variables are collected too.
        for(Rule r : getModel().getRules()) {
            for(Variable variable : r.getVars()) {
                if(variable.isURIRef()) {
                    collector.add(variable);
                }
            }
        }
        // No @forAll line is written when there is no URI variable; otherwise names are separated
        // by a comma and a space, in the set's iteration order.
        if(!collector.isEmpty()) {
            getWriter().write("@forAll ");
            vari = collector.iterator();
            while(vari.hasNext()) {
                writeAsURIRef(vari.next());
                if(vari.hasNext()) {
                    getWriter().write(',');
                    getWriter().write(' ');
                }
            }
            writeEOS();
        }
    }

    @Override
    protected void epilogue() throws SerializationException, IOException {
        for(Rule r : getModel().getRules()) {
            writeTripleSet(r.getAntecedent());
            getWriter().write(" => ");
            writeTripleSet(r.getConsequent());
            writeEOS();
        }
    }

    @Override
    protected void writeTripleSet(final Element pElement) throws SerializationException {
        // A new serializer per formula, sharing the writer so its output lands inline.
        TripleSetSerializer tss = new TripleSetSerializer(pElement.asTripleSet());
        tss.setModel(getModel());
        tss.setNSM(getNSM());
        tss.setWriter(getWriter());
        tss.serialize();
    }

}
