package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.LOption;
import com.fenterix.sw.reasoner.SWLog;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlag;

import java.util.List;

/**
 * Handles the instruction triples that Not and Or insert into the goallist. The object list holds
 * the instruction literal first, followed by its arguments.
 */
public class Instruction extends LogBuiltin {

    private static final String LN = "instruction";
    private static final URIRef BOUND_URI
            = new URIRef("http://sw/log#", Instruction.LN);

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
        final List<Element> l = object.asElementContainer().getElements();

        boolean result = false;
        Triple t = null;
        boolean done = false;
        // Index 0 selects the instruction. For 'eor' and 'end_eor', index 1 is the environment
        // number and index 3 is the marker that becomes SWLog.L_1 once the environment has held.
        switch (LOption.match(l.get(0))) {
            case END_EOR:
                // succeeds only if this 'eor' environment has not been marked true before
                result = !(SWLog.L_1.equals(l.get(3)));
                if (SWLog.L_FALSE.equals(l.get(2))) {
                    // the logics flag was not set before the 'eor' instruction
                    pInfData.setFlag(BWRFlag.LOGICS_FLAG, false);
                }
                break;
            case END_OR:
                result = true;
                break;
            case EOR:
                if (SWLog.L_1.equals(l.get(3))) {
                    // this 'eor' environment is already true from an earlier goal
                    pInfData.setFlag(BWRFlag.LOGICS_FLAG, false);
                    return false;
                } else {
                    // mark the instructions of this 'eor' up to its 'end_eor' with {1}
                    final Element eorNr = l.get(1);
                    int i1 = 0;
                    // The scan starts at goallist index 0 and moves forward without removing
                    // anything. It throws if the list ends before an 'end_eor' is reached.
                    while (!done) {
                        t = pInfData.getTripleFromGoallist(i1);
                        i1++;
                        if (t == null) {
                            throw new BuiltinException("Error handling 'eor' builtin.");
                        }
                        if (SWLog.isInstruction(t)) {
                            final List<Element> elems = t.getObject().asElementContainer().getElements();
                            if ((SWLog.L_EOR.equals(elems.get(0))
                                    || SWLog.L_END_EOR.equals(elems.get(0)))
                                    && (elems.get(1).equals(eorNr))) {
                                // belongs to the 'eor' at hand, so remember that it is true
                                t.getObject().asElementContainer().replace(3, SWLog.L_1);
                            }
                            // Checked separately from the number match, so an 'end_eor' of any
                            // environment stops the scan.
                            if (SWLog.L_END_EOR.equals(elems.get(0))) { // don't search beyond 'end_eor'
                                done = true;
                            }
                        }
                    }
                }
                result = true;
                break;
            case NOT:
                if (SWLog.L_FALSE.equals(l.get(1))) {
                    // the logics flag was not set before the 'not' instruction
                    pInfData.setFlag(BWRFlag.LOGICS_FLAG, false);
                }
                // Returns to the alternatives saved before the negated goals. Because 'not' then
                // fails, reaching this instruction means the negated triples held.
                pInfData.unstackAltStack();
                result = false;
                break;
            case CUT:
                if (SWLog.L_FALSE.equals(l.get(1))) {
                    // the logics flag was not set before the 'cut' instruction
                    pInfData.setFlag(BWRFlag.LOGICS_FLAG, false);
                }
                // A cut also unstacks the alternatives but succeeds, so the goals after it
                // continue.
                pInfData.unstackAltStack();
                result = true;
                break;
            case OR:
                // remove all triples from the goallist until we find an END_OR instruction
                while (!done) {
                    // Index 0 is read on every pass, because each pass either removes that triple
                    // or stops. Everything up to the matching 'end or' is discarded, which skips
                    // the remaining alternatives.
                    t = pInfData.getTripleFromGoallist(0);
                    if (t == null) {
                        throw new BuiltinException("Error handling 'or' builtin.");
                    }
                    if (SWLog.isInstruction(t)) {
                        final List<Element> elems = t.getObject().asElementContainer().getElements();
                        if (SWLog.L_END_OR.equals(elems.get(0))) { // found!
                            done = true;
                            // kept, since its second element is read below
                        } else {
                            pInfData.removeTripleFromGoallist(0);
                        }
                    } else {
                        pInfData.removeTripleFromGoallist(0);
                    }
                }
                // Here t is the 'end or' triple, whose index 1 holds the flag value saved when Or
                // ran.
                if (SWLog.L_FALSE.equals(t.getObject().asElementContainer().getElements().get(1))) {
                    // the logics flag was not set before the 'or' instruction
                    pInfData.setFlag(BWRFlag.LOGICS_FLAG, false);
                }
                result = true;
        }
        return result;
    }

}
