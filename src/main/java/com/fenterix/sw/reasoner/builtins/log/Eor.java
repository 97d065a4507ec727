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
import java.util.Iterator;
import java.util.List;

/**
 * This builtin implements the exclusive "or" (eor) in logical mode. The object
 * of the eor-builtin is a list containing triplesets.
 * 
 * The triples of all triplesets are put on the goal-list in their original
 * order. Consecutive triplesets are separated by an instruction token
 * <tt>(eor i flag 0)</tt> and the whole group is followed by an instruction
 * token <tt>(end_eor i flag 0)</tt>, with <tt>i</tt> a numerical id for this
 * eor builtin (increased by one each time an eor builtin is processed) and
 * <tt>flag</tt> the previous state of the logics flag.
 */
public class Eor extends LogBuiltin {

    // will be used a numerical id for the eor-tokens
    public static int eorNr = 1;

    // local name of this builtin
    private static final String LN = "eor";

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
     * A reversed push at position 1 produces the final goal order: set1, eor, set2, eor, ...,
     * setN, end_eor.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element object = builtin.getObject();

        if (object.isElementContainer() == false)
            throw new BuiltinException("Object of eor must be a list: "
                    + builtin);

        // construct the instructions to be put on the goallist
        List<Element> triplesets = object.asElementContainer().getElements();

        Iterator<Element> it = triplesets.iterator();
        Element elem;
        while (it.hasNext()) {
            elem = it.next();
            if (elem.isTripleSet() == false)
                throw new BuiltinException(
                        "All elements of the object list of an eor must be triplesets: "
                                + builtin);
        }

        // The flag is captured before it is forced on, so the tokens can restore the previous
        // mode.
        boolean logicsFlag = pInfData.getFlag(BWRFlag.LOGICS_FLAG);

        // construct the eor-token to be put on the goallist
        Literal lit2 = (logicsFlag ? SWLog.L_TRUE : SWLog.L_FALSE);
        // The id is a static counter shared by every instance and is not synchronized. It wraps
        // from 30000 back to 1, so ids are unique only within that window.
        Literal lit3 = new Literal(String.valueOf(eorNr));
        eorNr++;
        if (eorNr > 30000)
            eorNr = 1;
        Literal lit4 = new Literal("0");

        // The eor token and the end_eor token share the same id, flag and "0" literals, which
        // pairs them with each other.
        List<Element> le = new ArrayList<Element>(2);
        le.add(SWLog.L_EOR);
        le.add(lit3);
        le.add(lit2);
        le.add(lit4);
        ElementContainer container = new AnonElementContainer(le,
                ContainerType.LIST);

        List<Element> le1 = new ArrayList<Element>(2);
        le1.add(SWLog.L_END_EOR);
        le1.add(lit3);
        le1.add(lit2);
        le1.add(lit4);
        ElementContainer container1 = new AnonElementContainer(le1,
                ContainerType.LIST);

        // construct the instructions for a single tripleset in the eor
        Triple t = new BasicTriple(new BlankNode(), SWLog.INSTRUCTION,
                container);
        Triple ta = new BasicTriple(new BlankNode(), SWLog.INSTRUCTION,
                container1);

        // put instruction token on goallist
        // everything is inserted at the same position in reverse order, so
        // the original order of the triplesets and their triples is retained
        boolean test = pInfData.addTripleToGoallist(1, ta);
        if (test == false)
            throw new BuiltinException(
                    "I cannot add a triple to the goallist of the reasoner");

        for (int i = triplesets.size() - 1; i >= 0; i--) {
            List<Triple> lt = triplesets.get(i).asTripleSet().getTriples();
            for (int i1 = lt.size() - 1; i1 >= 0; i1--) {
                Triple ti = lt.get(i1);
                test = pInfData.addTripleToGoallist(1, ti);
                if (test == false)
                    throw new BuiltinException(
                            "I cannot add a triple to the goallist of the reasoner");
            }
            // The separator goes only between triplesets, never before the first one. An empty
            // object list pushes just the end_eor token.
            if (i != 0) {
                test = pInfData.addTripleToGoallist(1, t);
                if (test == false)
                    throw new BuiltinException(
                            "I cannot add a triple to the goallist of the reasoner");

            }
        }

        // set the flag in the reasoner such that the rest is proven in logics
        // mode
        if (logicsFlag == false)
            pInfData.setFlag(BWRFlag.LOGICS_FLAG, true);

        return true;
    }
}
