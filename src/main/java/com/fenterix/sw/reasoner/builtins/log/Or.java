package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.SWLog;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * The 'or' builtin.
 * <p>
 * Object: A list of triplesets, at least one of which should hold.
 * <P>
 * This builtin constructs new goals. The triples of all triplesets are
 * inserted into the goallist, separated by 'or' instructions and followed by
 * an 'end or' instruction. Both instructions carry the value of the logics
 * flag at the time of the call. Finally, the logics flag is set.
 */
public class Or extends LogBuiltin {

    private static final String LN = "or";
    private static final URIRef BOUND_URI = new URIRef("http://sw/log#", Or.LN);

    @Override
    public String getBoundNS() {
        return "http://sw/log#";
    }

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    @Override
    public boolean process(final InferenceData pInfData) throws BuiltinException {
        final Triple builtin = pInfData.getCurrentGoal();
        final Element object = builtin.getObject();
        if (!object.isElementContainer()) {
            throw new BuiltinException("Object of or must be a list: " + builtin);
        }
        final List<Element> triplesets = object.asElementContainer().getElements();
        // Every element is checked before any goal is added, so a bad list leaves the goallist
        // untouched.
        for (Element elem : triplesets) {
            if (!elem.isTripleSet()) {
                throw new BuiltinException("All elements of the object list of an or must be triplesets: " + builtin);
            }
        }
        final boolean logicsFlag = pInfData.getFlag(BWRFlag.LOGICS_FLAG);

        // Both instructions carry the same saved flag, which the 'end or' later hands back to
        // Instruction.
        final Literal lit2 = logicsFlag ? SWLog.L_TRUE : SWLog.L_FALSE;
        final List<Element> le = new ArrayList<>(2);
        // insert instruction 'or'
        le.add(SWLog.L_OR);
        le.add(lit2);
        final ElementContainer container = new AnonElementContainer(le, ContainerType.LIST);
        final List<Element> le1 = new ArrayList<>(2);
        // insert instruction 'end or'
        le1.add(SWLog.L_END_OR);
        le1.add(lit2);
        final ElementContainer container1 = new AnonElementContainer(le1, ContainerType.LIST);
        // make a triple out of it, with anonymous subject
        final Triple t = new BasicTriple(new BlankNode(), SWLog.INSTRUCTION, container);
        final Triple ta = new BasicTriple(new BlankNode(), SWLog.INSTRUCTION, container1);
        // first add the 'end or' instruction directly after the current goal
        boolean test = pInfData.addTripleToGoallist(1, ta); // position 1, not position 0
        if (!test) {
            throw new BuiltinException("I cannot add a triple to the goallist of the reasoner");
        }
        // add the triplesets in reverse order, since every triple is inserted at index 1
        for (int i = triplesets.size() - 1; i >= 0; i--) {
            final List<Triple> lt = triplesets.get(i).asTripleSet().getTriples();
            for (int i1 = lt.size() - 1; i1 >= 0; i1--) {
                final Triple ti = (lt.get(i1));
                test = pInfData.addTripleToGoallist(1, ti);
                if (!test) {
                    throw new BuiltinException("I cannot add a triple to the goallist of the reasoner");
                }
            }
            // With an empty list only the 'end or' is added. With a single tripleset, no 'or'
            // instruction is inserted at all.
            if (i != 0) { // no 'or' instruction in front of the first tripleset
                test = pInfData.addTripleToGoallist(1, t);
                if (!test) {
                    throw new BuiltinException("I cannot add a triple to the goallist of the reasoner");
                }
            }
        }
        if (!logicsFlag) {
            pInfData.setFlag(BWRFlag.LOGICS_FLAG, true);
        }
        return true;

    }

}
