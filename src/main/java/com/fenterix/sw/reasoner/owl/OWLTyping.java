package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.OWLTypes;

import java.util.Set;

/**
 * Assigns OWL logic types to the elements of a model's triples and rule triples by inspecting
 * predicates and rdf:type objects. Types are stored on the elements themselves through
 * setLogicType.
 */
public class OWLTyping {
    Model _m;

    /**
     * Creates a new instance of OWLTyping
     */
    public OWLTyping(Model pM) {
        // Typing runs eagerly in the constructor, so the model's elements are already typed once
        // construction returns.
        _m = pM;
        addTypes(pM);
    }

    /**
     * Covers the plain triples and both the antecedent and the consequent of every rule. Variables
     * in rules are typed as well, under the variable rules in addType.
     */
    private void addTypes(Model pM) {
        for (Triple t : pM.getTriples())
            typeTriple(t);

        for (Rule r : pM.getRules()) {
            for (Triple t : r.getAntecedent().getTriples())
                typeTriple(t);
            for (Triple t : r.getConsequent().getTriples())
                typeTriple(t);
        }
    }

    /**
     * Triples that are rules are not typed themselves. Only the triples in their antecedent and
     * consequent are, matching how rules are handled when a whole model is typed.
     */
    public void addTypes(Set<Triple> pSet) {
        for (Triple t : pSet) {
            if (Rule.isARule(t)) {
                for (Triple ruleTriple : ((Rule) t).getAntecedent().getTriples())
                    typeTriple(ruleTriple);
                for (Triple ruleTriple : ((Rule) t).getConsequent().getTriples())
                    typeTriple(ruleTriple);
            } else
                typeTriple(t);
        }
    }

    /**
     * Non-variable elements accumulate types by OR-ing bits, so repeated calls are idempotent and
     * the call order does not matter for them. Variables behave differently: apart from the band
     * below, a variable's type is replaced by the larger code, not merged, so for a variable the
     * last and largest call wins.
     */
    public void addType(Element pElem, OWLTypes pOwlType) {
        if (pElem.isVariable()) {
            // A variable whose code lies strictly between OBJECT_PROPERTY and ANNOTATION_PROPERTY
            // keeps its bits and gains the new type's bits with the PROPERTY bits masked off. Its
            // code therefore stays within the property band and is never replaced.
            if ((pElem.getLogicType() > OWLTypes.OBJECT_PROPERTY.getLogicType()) && (pElem.getLogicType() < OWLTypes.ANNOTATION_PROPERTY.getLogicType()))
                pElem.setLogicType(pElem.getLogicType() | (pOwlType.getLogicType() & ~(OWLTypes.PROPERTY.getLogicType())));
            else if (pElem.getLogicType() < pOwlType.getLogicType())
                pElem.setLogicType(pOwlType.getLogicType());
        } else {
            // Bits are only ever added here, never cleared, so an element typed by several triples
            // carries the union of all of them.
            pElem.setLogicType(pElem.getLogicType() | pOwlType.getLogicType());
        }

    }

    /**
     * The predicate decides which elements get which types. The rdf:type predicate additionally
     * looks up the object to refine the subject's type.
     */
    public void typeTriple(Triple pTriple) {
        Element predicateElement = pTriple.getPredicate();
		Element object = pTriple.getObject();
        Element subject = pTriple.getSubject();
		OWLConstruct oc = null;

		URIRef predicate = null;
        // A predicate that is not a URIRef, such as a rule variable, can only be typed as a
        // property. Because oc stays null, the triple then goes to the generic branch below and
        // none of the construct cases apply.
        if (!predicateElement.isURIRef())
            addType(predicateElement, OWLTypes.PROPERTY);
		else {
			predicate = predicateElement.asURIRef();
            oc = OWLConstruct.lookup(predicate);
		}
		// Each case types the subject, object and predicate according to what the construct
		// implies. An unrecognised URIRef predicate leaves oc null and is handled after the
		// switch.
		if (oc != null) {
			// The label lets the inner switch on the object's construct leave both switches at
			// once. This skips the shared CLASS and TRANSITIVE_PROPERTY typing after the inner
			// switch, which only cases that use a plain break receive.
			constructSwitch:
			switch (oc) {
				case TYPE:
				{
                    addType(predicate, OWLTypes.PROPERTY);
                    addType(predicate, OWLTypes.RDF_TYPE);
                    addType(predicate, OWLTypes.KEYWORD);
					// <s> A <o>
                    addType(object, OWLTypes.CLASS);

					// A non-URIRef object, such as a variable or blank node, cannot be passed to
					// OWLConstruct.lookup, so typing stops here with the object marked as a class.
					if (!object.isURIRef()) {
                        addType(object, OWLTypes.CLASS);
						break;
					}
                    // The object is typed as CLASS again here and again on line 86. Under the OR
                    // rule this has no further effect on non-variables.
                    OWLConstruct objectConstruct = OWLConstruct.lookup(object.asURIRef());
                    addType(object, OWLTypes.CLASS);
					// An object that is not an OWL or RDF construct is an ordinary user class, so
					// the subject is an instance of it.
					if (objectConstruct == null) {
                        addType(subject, OWLTypes.CLASS_MEMBER);
						// <s> A <o>
                        // <s> rdf:type <o>
						break;
					}
                    switch (objectConstruct) {
						case PROPERTY:
                            addType(subject, OWLTypes.PROPERTY);
                            addType(object, OWLTypes.CLASS);
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.PROPERTY);
							// <s> rdf:type <owl:Property>
							// <o> rdf:type <owl:Class>
							// <o> rdf:type <owl:Keyword>
							// <o> rdf:type <owl:Property>
							break;

						// A plain break, unlike the labelled breaks below, falls through to the
						// typing after the inner switch.
						case CLASS:
							break;

						case TRANSITIVE_PROPERTY:
                            addType(object, OWLTypes.CLASS);
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.TRANSITIVE_PROPERTY);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.TRANSITIVE_PROPERTY);
							break constructSwitch;
						case SYMMETRIC_PROPERTY:
                            addType(object, OWLTypes.CLASS);
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.SYMMETRIC_PROPERTY);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.SYMMETRIC_PROPERTY);
							break constructSwitch;
						case OBJECT_PROPERTY:
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.OBJECT_PROPERTY);
                            addType(object, OWLTypes.CLASS);
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.OBJECT_PROPERTY);
                            // <s> rdf:type <rdf:Property>
                            // <s> rdf:type <owl:ObjectProperty>
                            // <o> rdf:type <owl:Class>
                            // <o> rdf:type <owl:Keyword>
                            // <o> rdf:type <owl:ObjectProperty>
							break constructSwitch;
						case DATATYPE_PROPERTY:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.DATATYPE_PROPERTY);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.DATATYPE_PROPERTY);
							// <s> rdf:type <rdf:Property>
							// <s> rdf:type <owl:DatatypeProperty>
							// <o> rdf:type <owl:Class>
							// <o> rdf:type <owl:Keyword>
							// <o> rdf:type <owl:DatatypeProperty>
							break constructSwitch;
						case ANNOTATION_PROPERTY:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.ANNOTATION_PROPERTY);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.ANNOTATION_PROPERTY);
							// <s> rdf:type rdf:Property
							// <s> rdf:type owl:AnnotationProperty
							// <o> rdf:type owl:Keyword
							// <o> rdf:type owl:AnnotationProperty
							// <o> rdf:type owl:Class
							break constructSwitch;
						case DATA_RANGE:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.DATA_RANGE);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.DATA_RANGE);
							// <s> rdf:type owl:DataRange
							// <o> rdf:type owl:Keyword
							// <o> rdf:type owl:DataRange
							// <o> rdf:type owl:Class
							break constructSwitch;
						// NOTE: Ignore all OWL Lite cardinality constraints
						case ONTOLOGY:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.DATA_RANGE);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.ONTOLOGY);
							// <s> rdf:type owl:Ontology
							// <o> rdf:type owl:Keyword
							// <o> rdf:type owl:DataRange
							// <o> rdf:type owl:Class
							break constructSwitch;
						case FUNCTIONAL_PROPERTY:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.DATA_RANGE);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.FUNCTIONAL_PROPERTY);
							break constructSwitch;
						case INVERSE_FUNCTIONAL_PROPERTY:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.INVERSE_FUNCTIONAL_PROPERTY);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.PROPERTY);
                            addType(subject, OWLTypes.INVERSE_FUNCTIONAL_PROPERTY);
							// <s> rdf:type rdf:Property
							// <s> rdf:type owl:InverseFunctionalProperty
							// <o> rdf:type owl:Keyword
							// <o> rdf:type owl:InverseFunctionalProperty
							// <o> rdf:type owl:Class
							break constructSwitch;

						case THING:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.THING);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.CLASS_MEMBER);
							break constructSwitch;
						case NOTHING:
                            addType(object, OWLTypes.KEYWORD);
                            addType(object, OWLTypes.NOTHING);
                            addType(object, OWLTypes.CLASS);
                            addType(subject, OWLTypes.CLASS_MEMBER);
							break constructSwitch;
						// Any other construct used as an object of rdf:type leaves the subject
						// untyped.
						default:
							break constructSwitch;
					}
					// only reached for rdf:Property and owl:Class objects
                    addType(subject, OWLTypes.CLASS);
                    addType(object, OWLTypes.CLASS);
                    addType(object, OWLTypes.KEYWORD);
                    addType(object, OWLTypes.TRANSITIVE_PROPERTY);
					break;
				}

				case SUB_CLASS_OF:
					// <s> rdfs:subClassOf <o>
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.SUB_CLASS_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <s> rdf:type <owl:Class>
					// <o> rdf:type <owl:Class>
					// <rdfs:subClassOf> rdf:type < owl:SubClassOf>
					// <rdfs:subClassOf> rdf:type <owl:Keyword>
					// <rdfs:subClassOf> rdf:type <owl:Property>
					break;
				case EQUIVALENT_CLASS:
					// <s> owl:EquivalentClass <o>
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.EQUIVALENT_CLASS);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <s> rdf:type <owl:Class>
					// <o> rdf:type <owl:Class>
					// <owl:EquivalentClass> rdf:type < owl:EquivalentClass>
					// <owl:EquivalentClass> rdf:type <owl:Keyword>
					// <owl:EquivalentClass> rdf:type <owl:Property>
					break;
				case DOMAIN:
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.PROPERTY);
                    addType(predicate, OWLTypes.DOMAIN);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Class>
					// <s> rdf:type <owl:Property>
					// <rdfs:domain> rdf:type < owl:Domain>
					// <rdfs:domain> rdf:type <owl:Keyword>
					// <rdfs:domain> rdf:type <owl:Property>
					break;
				case RANGE:
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.PROPERTY);
                    addType(predicate, OWLTypes.RANGE);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Class>
					// <s> rdf:type <owl:Property>
					// <rdfs:range> rdf:type < owl:Range>
					// <rdfs:range> rdf:type <owl:Keyword>
					// <rdfs:range> rdf:type <owl:Property>
					break;

				case UNION_OF:
                    addType(object, OWLTypes.LIST);
                    addType(subject, OWLTypes.UNION_OF);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.UNION_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <rdf:List>
					// <s> rdf:type <owl:UnionOf>
					// <s> rdf:type <owl:Class>
					// <owl:unionOf> rdf:type < owl:UnionOf>
					// <owl:unionOf> rdf:type <owl:Keyword>
					// <owl:unionOf> rdf:type <owl:Property>
					break;
				case INTERSECTION_OF:
					// <s> owl:IntersectionOf <o>
                    addType(object, OWLTypes.LIST);
                    addType(subject, OWLTypes.INTERSECTION_OF);
					// Variable subjects are not forced to CLASS here. For a variable, addType
					// replaces its code with the larger one, so this call could overwrite the
					// INTERSECTION_OF typing just applied.
					if (!subject.isVariable()) {
                        addType(subject, OWLTypes.CLASS);
					}
                    addType(predicate, OWLTypes.INTERSECTION_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <rdf:List>
					// <s> rdf:type <owl:IntersectionOf>
					// <owl:intersectionOf> rdf:type < owl:IntersectionOf>
					// <owl:intersectionOf> rdf:type <owl:Keyword>
					// <owl:intersectionOf> rdf:type <owl:Property>
					break;

				case COMPLEMENT_OF:
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.COMPLEMENT_OF);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.COMPLEMENT_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Class>
					// <s> rdf:type <owl:ComplementOf>
					// <s> rdf:type <owl:Class>
					// <owl:complementOf> rdf:type < owl:ComplementOf>
					// <owl:complementOf> rdf:type <owl:Keyword>
					// <owl:complementOf> rdf:type <owl:Property>
					break;

				case DISJOINT_WITH:
                    addType(object, OWLTypes.CLASS);
                    addType(subject, OWLTypes.DISJOINT_WITH);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.DISJOINT_WITH);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Class>
					// <s> rdf:type <owl:DisjointWith>
					// <s> rdf:type <owl:Class>
					// <owl:disjointWith> rdf:type < owl:DisjointWith>
					// <owl:disjointWith> rdf:type <owl:Keyword>
					// <owl:disjointWith> rdf:type <owl:Property>
					break;

				case ONE_OF:
                    addType(object, OWLTypes.LIST);
                    addType(subject, OWLTypes.ONE_OF);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.ONE_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <rdf:List>
					// <s> rdf:type <owl:OneOf>
					// <s> rdf:type <owl:Class>
					// <owl:oneOf> rdf:type < owl:OneOf>
					// <owl:oneOf> rdf:type <owl:Keyword>
					// <owl:oneOf> rdf:type <owl:Property>
					break;
				case DISTINCT_MEMBERS:
                    addType(object, OWLTypes.LIST);
                    addType(subject, OWLTypes.CLASS);
                    addType(predicate, OWLTypes.DISTINCT_MEMBERS);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <rdf:List>
					// <s> rdf:type <owl:Class>
					// <owl:distinctMembers> rdf:type < owl:DistinctMembers>
					// <owl:distinctMembers> rdf:type <owl:Keyword>
					// <owl:distinctMembers> rdf:type <owl:Property>
					break;

				case INVERSE_OF:
                    addType(object, OWLTypes.PROPERTY);
                    addType(subject, OWLTypes.PROPERTY);
                    addType(object, OWLTypes.INVERSE_OF);
                    addType(subject, OWLTypes.INVERSE_OF);
                    addType(predicate, OWLTypes.INVERSE_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Property>
					// <s> rdf:type <owl:Property>
					// <o> rdf:type <owl:InverseOf>
					// <s> rdf:type <owl:InverseOf>
					// <owl:inverseOf> rdf:type <owl:InverseOf>
					// <owl:inverseOf> rdf:type <owl:Keyword>
					// <owl:inverseOf> rdf:type <owl:Property>
					break;

				case SUB_PROPERTY_OF:
                    addType(object, OWLTypes.PROPERTY);
                    addType(subject, OWLTypes.PROPERTY);
                    addType(object, OWLTypes.SUB_PROPERTY_OF);
                    addType(subject, OWLTypes.SUB_PROPERTY_OF);
                    addType(predicate, OWLTypes.SUB_PROPERTY_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Property>
					// <s> rdf:type <owl:Property>
					// <o> rdf:type <owl:SubPropertyOf>
					// <s> rdf:type <owl:SubPropertyOf>
					// <rdfs:subPropertyOf> rdf:type <owl:SubpropertyOf>
					// <rdfs:subPropertyOf> rdf:type <owl:Keyword>
					// <rdfs:subPropertyOf> rdf:type <owl:Property>
					break;

				case EQUIVALENT_PROPERTY:
                    addType(object, OWLTypes.PROPERTY);
                    addType(subject, OWLTypes.PROPERTY);
                    addType(predicate, OWLTypes.EQUIVALENT_PROPERTY);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <owl:Property>
					// <s> rdf:type <owl:Property>
					// <owl:equivalentProperty> rdf:type <owl:EquivalentProperty>
					// <owl:equivalentProperty> rdf:type <owl:Keyword>
					// <owl:equivalentProperty> rdf:type <owl:Property>
					break;

				case SAME_AS:
                    addType(object, OWLTypes.LIST);
                    addType(subject, OWLTypes.CLASS);
                    // sameAs marks its predicate with the ONE_OF type and its object as a LIST,
                    // the same typing used for oneOf.
                    addType(predicate, OWLTypes.ONE_OF);
                    addType(predicate, OWLTypes.KEYWORD);
                    addType(predicate, OWLTypes.PROPERTY);
					// <o> rdf:type <rdf:List>
					// <s> rdf:type <owl:Class>
					// <owl:sameAs> rdf:type <owl:OneOf>
					// <owl:sameAs> rdf:type <owl:Keyword>
					// <owl:sameAs> rdf:type <owl:Property>
					break;
			}
		} else if (object.isURIRef())
			if (OWLConstruct.lookup(object.asURIRef()) == null) {
				// a non-URIRef predicate was already typed as a property above
				if (predicate != null)
                    addType(predicate, OWLTypes.PROPERTY);
                addType(subject, OWLTypes.CLASS_MEMBER);
                addType(object, OWLTypes.CLASS_MEMBER);
				// <s> <p> <o>
				// <p> rdf:type <rdf:Property>
				// <s> rdf:type < owl:ClassMember>
				// <o> rdf:type < owl:ClassMember>
			}

        if (object.isURIRef()) {
            URIRef o = object.asURIRef();
            if (OWL.RESTRICTION.equals(o)) {
				/*
				 * Restrictions are not typed here: blank nodes are assumed to be
				 * data rather than schema, so they are individuals and no type
				 * inference is done for them.
				 */
			}
        }

    }
}
