package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.SWLog;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * The 'not' builtin.
 * <p>
 * Object: A tripleset that should not hold for this builtin to succeed.
 * <P>
 * This builtin constructs new goals. A 'not' instruction is inserted into the
 * goallist together with the current value of the logics flag. The triples of
 * the tripleset are inserted in front of this instruction. Finally, the logics
 * flag is set.
 */
public class Not extends LogBuiltin {

    private static final String LN = "not";
    private static final URIRef BOUND_URI = new URIRef("http://sw/log#", Not.LN);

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
        // throw exception if the object is not a tripleset
        if (!object.isTripleSet()) {
            throw new BuiltinException(
                    "Object of swlog:not must be a tripleset: " + builtin);
        }
        final boolean logicsFlag = pInfData.getFlag(BWRFlag.LOGICS_FLAG);
        // The list holds the 'not' literal at index 0 and, at index 1, the logics flag saved
        // before the call; Instruction reads it back.
        final List<Element> le = new ArrayList<>(2);
        // insert instruction 'not'
        le.add(SWLog.L_NOT);
        le.add(logicsFlag ? SWLog.L_TRUE : SWLog.L_FALSE);
        ElementContainer container = new AnonElementContainer(le, ContainerType.LIST);
        // make a triple out of it, with anonymous subject
        Triple t = new BasicTriple(new BlankNode(),
                SWLog.INSTRUCTION, container);
        // add this triple at index 1, directly after the current goal
        boolean test = pInfData.addTripleToGoallist(1, t); // position 1, not position 0
        if (!test) {
            throw new BuiltinException("I cannot add a triple to the goallist of the reasoner");
        }
        // now add all the triples in the negated expression
        final List<Triple> triples = object.asTripleSet().getTriples();
        // Every triple is inserted at index 1, so walking backwards keeps the tripleset's original
        // order ahead of the 'not' instruction. For example, triples A,B,C give the goal order
        // A,B,C,not.
        for (int i = triples.size() - 1; i >= 0; i--) {
            // add at index 1, in front of the 'not' instruction
            test = pInfData.addTripleToGoallist(1, (triples.get(i)));
            if (!test) {
                throw new BuiltinException("I cannot add a triple to the goallist of the reasoner");
            }
        }
        // The flag is set only after all goals are in place. If an insertion throws, the flag
        // stays unchanged.
        if (!logicsFlag) {
            pInfData.setFlag(BWRFlag.LOGICS_FLAG, true);
        }
        return true;
    }

}
