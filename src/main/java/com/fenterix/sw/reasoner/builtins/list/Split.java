/*
 * Implements swlist:split, which works in two directions depending on the goal's subject. With a
 * variable subject, it joins a two-member ground object list into one list, flattening one level,
 * and binds the subject to that list. Otherwise it reads the subject list, either inline or
 * through NamedList.getList. It then takes an integer split point and two variables from a
 * three-member object and binds the variables to a head part and a tail part. Bindings go into the
 * main substitution list, no goals are added, and the call returns false only for an out-of-range
 * split point.
 */
package com.fenterix.sw.reasoner.builtins.list;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This builtin splits a list into two parts. If the subject is a variable, the
 * elements of the object list are joined into a single list instead.
 */
public class Split extends ListBuiltin {

    // local name of this builtin
    private static final String LN = "split";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef("http://sw/list#", LN);

    /**
     * Returns the fixed URI built from the list namespace and the local name split.
     */
    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * The object must be a container in both modes, so it is checked before the mode is chosen by
     * the subject.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();

        if (object.isElementContainer() == false)
            throw new BuiltinException(
                    "The object of swlist:split must be  a list:\n" + builtin
                            + "\n");

        List<Element> elementsS;
        List<Element> elementsO = object.asElementContainer().getElements();

        // subject is a variable
        if (subject.isVariable() == true) {
            // Joining needs exactly two parts; for example the object ((a b) c) yields (a b c),
            // and ((a) (b)) yields (a b).
            if (elementsO.size() != 2)
                throw new BuiltinException(
                        "The object of swlist:split must be  a list of size 2 if the subject is a variable:\n"
                                + builtin + "\n");
            Element elem;
            // The capacity of 5 is only a starting size; the list grows as parts are added.
            List<Element> newList = new ArrayList<Element>(5);
            Iterator<Element> itO = elementsO.iterator();
            while (itO.hasNext()) {
                elem = itO.next();
                // A variable part would leave the joined list undetermined, so every part must be
                // ground.
                if (elem.isVariable() == true)
                    throw new BuiltinException(
                            "The object of swlist:split may not contain  variables if the subject is a variable:\n"
                                    + builtin + "\n");
                // Only one level is flattened: a container part contributes its own elements and
                // any other element is added as itself, so (a (b c)) and d give (a (b c) d).
                if (elem.isElementContainer() == true) {
                    newList.addAll(elem.asElementContainer().getElements());
                } else {
                    newList.add(elem);
                }
            }
            // The joined list is wrapped as an anonymous LIST container and bound to the subject
            // variable; nothing is put back on the goal list.
            Substitution subst = new Substitution(subject.asVariable(),
                    new AnonElementContainer(newList, ContainerType.LIST));
            SubstitutionList substl = pInfData.getMainSubstitutionList();
            substl.add(subst);
            // no more goals
        } else {

            // A non-container subject is looked up as a named list; a null result means it names
            // no list and is reported as an error.
            if (subject.isElementContainer() == true) {
                elementsS = subject.asElementContainer().getElements();
            } else {
                ElementContainer ec = NamedList.getList(subject);
                if (ec == null)
                    throw new BuiltinException(
                            "The subject of list:split should be a list if it is not a variable\n: "
                                    + builtin + "\n");
                elementsS = ec.getElements();
            }

            // The object has the shape (splitPoint head tail), so exactly three members are
            // required.
            if (elementsO.size() != 3)
                throw new BuiltinException(
                        "The object of swlist:split must be a list of size three:\n"
                                + builtin + "\n");

            // the first element of the object must be an integer
            Element splitPoint = elementsO.get(0);
            int split;
            // Any exception while taking the literal value or parsing it as an int, for example
            // for a URI or the text 1.5, is reported as a non-number.
            try {
                split = (new Integer(splitPoint.asLiteral().getValue()))
                        .intValue();
            } catch (Exception e) {
                throw new BuiltinException(
                        "The first element in the object container must be a number:\n"
                                + builtin + "\n");
            }

            // the other elements must be variables
            Element elem;
            // Positions 1 and 2 receive the two parts, so both must be variables.
            Iterator<Element> itO = elementsO.subList(1, 3).iterator();
            while (itO.hasNext()) {
                elem = itO.next();
                if (elem.isVariable() == false)
                    throw new BuiltinException(
                            "The elements of the object list of swlist:split must be variables!!:\n"
                                    + builtin + "\n");
            }

            // An out-of-range split point makes the goal fail. For a four-element subject the
            // valid range is 0..2; a one-element subject takes 0, giving the empty tail.
            if (elementsS.isEmpty())
                throw new BuiltinException(
                        "The subject list of swlist:split may not be empty:\n"
                                + builtin + "\n");
            if (split < 0 || split > Math.max(elementsS.size() - 2, 0)) {
                return false;
            }

            Substitution subst;
            // Split 0 binds the head variable to the first element itself, not a one-element list,
            // and the tail variable to the rest as a list; for (a b c d) that gives a and (b c d).
            // This case is tested first, so a two-element subject with split 0 lands here too.
            if (split == 0) {
                subst = new Substitution(elementsO.get(1).asVariable(),
                        elementsS.get(0));
                SubstitutionList substl = pInfData.getMainSubstitutionList();
                substl.add(subst);

                subst = new Substitution(elementsO.get(2).asVariable(),
                        new AnonElementContainer(elementsS.subList(1,
                                elementsS.size()), ContainerType.LIST));
                substl.add(subst);
            } else if (split == (elementsS.size() - 2)) {
                // A split of size minus 2 binds the tail variable to the last element itself and
                // the head variable to all but the last as a list; for (a b c d) and split 2 that
                // gives (a b c) and d.
                subst = new Substitution(elementsO.get(2).asVariable(),
                        elementsS.get(elementsS.size() - 1));
                SubstitutionList substl = pInfData.getMainSubstitutionList();
                substl.add(subst);

                subst = new Substitution(elementsO.get(1).asVariable(),
                        new AnonElementContainer(elementsS.subList(0,
                                elementsS.size() - 1), ContainerType.LIST));
                substl.add(subst);

            } else {
                // Other split points cut both parts as lists after index split; for (a b c d) and
                // split 1 the head is (a b) and the tail (c d).
                subst = new Substitution(elementsO.get(1).asVariable(),
                        new AnonElementContainer(elementsS.subList(0,
                                (split + 1)), ContainerType.LIST));
                SubstitutionList substl = pInfData.getMainSubstitutionList();
                substl.add(subst);

                subst = new Substitution(elementsO.get(2).asVariable(),
                        new AnonElementContainer(elementsS.subList((split + 1),
                                elementsS.size()), ContainerType.LIST));
                substl.add(subst);
            }
            // no more goals
        }
        // Both modes succeed once their bindings are recorded.
        return true;
    }
}
