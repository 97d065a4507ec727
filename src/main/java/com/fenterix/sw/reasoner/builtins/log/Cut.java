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
 * This builtin is intended to support cuts in logical knowledge bases.
 */

public class Cut extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "cut";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef("http://sw/log#", LN);

    @Override
    public String getBoundNS() {
        return "http://sw/log#";
    }

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * The goals pushed here must end up in this order: the tripleset's triples first, then a cut
     * instruction that records the previous logics flag so it can be restored afterwards.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();

        if (object.isTripleSet() == false)
            throw new BuiltinException(
                    "Object of swlog:cut must be a tripleset: " + builtin);

        // construct the instructions to be put on the goallist

        boolean logicsFlag = pInfData.getFlag(BWRFlag.LOGICS_FLAG);

        // The second list element stores the logics flag as it was before this builtin, so it must
        // be read before the flag is set below.
        List<Element> le = new ArrayList<Element>(2);
        le.add(SWLog.L_CUT);
        le.add((logicsFlag ? SWLog.L_TRUE : SWLog.L_FALSE));
        ElementContainer container = new AnonElementContainer(le,
                ContainerType.LIST);
        Triple t = new BasicTriple(new BlankNode(), SWLog.INSTRUCTION,
                container);

        // put instruction token on goallist
        boolean test = pInfData.addTripleToGoallist(1, t);
        if (test == false)
            throw new BuiltinException(
                    "I cannot add a triple to the goallist of the reasoner");

        // put the proof of the tripleset onto the goallist
        List<Triple> triples = object.asTripleSet().getTriples();
        for (int i = triples.size() - 1; i >= 0; i--) {
            test = pInfData.addTripleToGoallist(1, triples.get(i));
            if (test == false)
                throw new BuiltinException(
                        "I cannot add a triple to the goallist of the reasoner");
        }

        // set the flag in the reasoner such that the rest is proven in logics
        // mode
        if (logicsFlag == false)
            pInfData.setFlag(BWRFlag.LOGICS_FLAG, true);

        return true;
    }
}
