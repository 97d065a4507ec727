/*
 * Turns a detected OWL violation into an error. process reads the current goal and takes the first
 * element of the object container as a literal. It maps that text to an InconsistencyType through
 * a string table and throws an IllegalStateException whose message is built from the goal subject
 * and the remaining container elements. The method never returns normally, so any rule that
 * reaches this built-in stops inference with that message. The table is filled when the enum
 * constants are constructed, and each kind reads its own fixed set of container positions.
 */
package com.fenterix.sw.reasoner.builtins.owl;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
	Reports an inconsistency found by the OWL consistency checks.
	The object of the goal is a container whose first element is a literal naming the
	kind of inconsistency; the remaining elements describe the offending facts.
	Every call ends with an IllegalStateException describing the violation.

	<dl>
		<dt>IC0) Invalid consistency check</dt>
		<dd>The reported inconsistency kind is not recognized.</dd>
		<dt>IC1) owl:someValuesFrom / owl:allValuesFrom / owl:hasValue inconsistency</dt>
		<dt>IC2) owl:FunctionalProperty inconsistency</dt>
		<dt>IC3) owl:InverseFunctionalProperty inconsistency</dt>
		<dt>IC4) owl:complementOf inconsistency</dt>
		<dt>IC5) owl:disjointWith inconsistency</dt>
		<dt>IC6) owl LITE/DL property with two types</dt>
		<dt>IC7) Improper use of a cardinality property</dt>
		<dt>IC8) Badly valued annotation property</dt>
		<dt>IC9) owl:backwardCompatibleWith on illegal instance</dt>
		<dt>IC10) Range violation</dt>
		<dt>IC11) Domain violation</dt>
		<dt>IC12) owl:oneOf illegal element</dt>
		<dt>IC13) owl:unionOf illegal element</dt>
		<dt>IC14) owl:intersectionOf inconsistency</dt>
	</dl>
 */
public class Inconsistency extends OWLBuiltin{
	private static final String LN = "inconsistency";
	/**
	 * Identifies this built-in; it is formed from NS and LN, the same way as the other OWL
	 * built-ins in this package.
	 */
	private static final URIRef BOUND_URI = new URIRef(NS,LN);

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {
		// In most kinds the goal subject carries the property, individual, class or ontology being
		// reported, while the other details sit in the object container.
		Triple builtin = pInfData.getCurrentGoal();
		Element object = builtin.getObject();
		Element subject = builtin.getSubject();
		List<Element> l = object.asElementContainer().getElements();
		Element type = l.get(0);
		// The kind name must match a registered string exactly: the literal value
		// SomeValuesFromInconsistency maps to SOME_VALUES_FROM_INCONSISTENCY, while any other
		// text, including a different capitalisation, gives null.
		InconsistencyType inType = InconsistencyType.lookup(type.asLiteral().getValue());
		// With an unknown kind no layout can be assumed, so the whole goal is reported instead.
		if(inType == null){
			throw new IllegalStateException("IC0) Invalid consistency check: " + builtin+"\n");
		}
		switch(inType){
			// Element 1 and element 2 are the two classes, and elements 3 to 5 are the subject,
			// predicate and object of the offending triple; a shorter container makes l.get throw
			// IndexOutOfBoundsException instead of producing this message.
			case SOME_VALUES_FROM_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
				"IC1) owl:someValuesFrom inconsistency. Class 1 : ").append(l.get(1))
					.append(" Property: ").append(subject).append(" Class 2 : ")
					.append(l.get(2)).append("\n")
					.append(" Triple: ")
					.append(l.get(3)).append(" ").append(l.get(4)).append(" ").append(l.get(5)).append("\n").toString()
				);
			// Uses the same six-element layout as the someValuesFrom case; only the label differs.
			case ALL_VALUES_FROM_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
					"IC1) owl:allValuesFrom inconsistency. Class 1 : ").append(l.get(1))
						.append(" Property: ").append(subject).append(" Class 2 : ")
						.append(l.get(2)).append("\n")
						.append(" Triple: ")
						.append(l.get(3)).append(" ").append(l.get(4)).append(" ").append(l.get(5)).append("\n").toString()
					);
			// Needs seven elements: 1 is the class, 2 the required value and 3 the value found.
			// The triple sits at 4 to 6, one position later than in the two cases above.
			case HAS_VALUE_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
				"IC1) owl:hasValue inconsistency. Class  : ").append(l.get(1))
					.append(" Property: ").append(subject).append(" Value : ")
					.append(l.get(2)).append(" Wrong value: ").append(l.get(3)).append("\n")
					.append(" Triple: ")
					.append(l.get(4)).append(" ").append(l.get(5)).append(" ").append(l.get(6)).append("\n").toString()
				);
			// The goal subject is the individual, element 1 is the property, and elements 2 and 3
			// are its two objects.
			case FUNCTIONAL_PROPERTY_INCONSISTENCY:
				throw new IllegalStateException(
						"IC2) owl:FunctionalProperty inconsistency. "
					+"Subject : "+subject+" Property: " + l.get(1)+
					" Object 1 : "+l.get(2)+" Object 2: "+l.get(3)+"\n"
				);
			// The roles are reversed here: the goal subject is the shared object, and elements 2
			// and 3 are the two subjects linked to it by property 1.
			case INVERSE_FUNCTIONAL_PROPERTY_INCONSISTENCY:
				throw new IllegalStateException(
						"IC3) owl:InverseFunctionalProperty inconsistency. "+
					"Subject 1 : "+l.get(2)+" Subject 2 : "+l.get(3)+
					" Property: " + l.get(1)+ " Object : "+subject+"\n"
				);
			// The goal subject is the individual typed by both class 1 and class 2.
			case COMPLEMENT_INCONSISTENCY:
				throw new IllegalStateException(
						"IC4) owl:complementOf inconsistency. "+
					"Found element: " +subject + " belongs both to class: " + l.get(1)+
					" and to class: "+ l.get(2)+"\n"
				);
			// Uses the same layout as the complement case.
			case DISJOINT_INCONSISTENCY:
				throw new IllegalStateException(
						"IC5) owl:disjointWith inconsistency. "+
					"Found element: " +subject + " belongs both to class: " + l.get(1)+
					" and to class: "+ l.get(2)+"\n"
				);
			// Only element 1, the property, is read, and the goal subject is not used, so the full
			// goal is appended for context.
			case DL_DISJOINT_PROPERTY_INCONSISTENCY:
				throw new IllegalStateException(
						"IC6) owl LITE/DL Property has two types: "+l.get(1)+"\n"
					+"Builtin: "+builtin+"\n"
				);
			// Element 1 is the restriction class, element 2 the property and element 3 the
			// cardinality value; the goal subject is not read.
			case DL_CARDINALITY_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
				"IC7) Inproper use of cardinality property:\n The property: ").append(l.get(2))
					.append(" applied to restriction class: ").append(l.get(1))
					.append(" may not be Transitive or inverseOf or a subclass of such property.\n")
					.append("Cardinality: ").append(l.get(3)).append("\n").toString()
				);
			// The goal subject is the annotation property, and elements 1 and 2 are whole triples
			// printed as they stand.
			case ANNOTATION_INCONSISTENCY:
				throw new IllegalStateException(
						"IC8) Badly value annotation property on OWL Lite:\nProperty: "+
						subject+"Triple1: "+l.get(1)+ "Triple2: "+ l.get(2)+"\n"
				);
			// The goal subject and element 1 are the two ontologies linked by
			// owl:backwardCompatibleWith.
			case BACKWARD_COMPATIBLE_WITH_INCONSISTENCY:
				throw new IllegalStateException(
						"IC9) Both subject and object of owl:backwardCompatibleWith must be "
					+"declared ontologies in OWL Lite and DL:\nOntology 1: "+subject+
					" Ontology 2: "+l.get(1)+"\n"
				);
			// The goal subject is the property, element 1 the range class, and elements 2 to 4 the
			// subject, predicate and object of the violating triple.
			case RANGE_INCONSISTENCY:
				throw new IllegalStateException(
						"IC10) Range violation for property: "+subject+" for range: " +l.get(1)
					+"\nTriple: "+ l.get(2)+" "+l.get(3)+" "+l.get(4)+"\n"
				);
			// Uses the same layout as the range case, with element 1 as the domain class.
			case DOMAIN_INCONSISTENCY:
				throw new IllegalStateException(
						"IC11) Domain violation for property: "+subject+" for domain: " +l.get(1)
					+"\nTriple: "+ l.get(2)+" "+l.get(3)+" "+l.get(4)+"\n"
				);
			// Here the class comes from element 1, not from the goal subject: element 2 is its
			// owl:oneOf list and element 3 the member that is not allowed.
			case ONE_OF_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
				"IC12) owl:oneOf inconsistency:\n ").append(l.get(1))
					.append(" owl:oneOf ").append(l.get(2)).append(" .\n")
					.append("Illegal class member: ").append(l.get(3)).append("\n").toString()
				);
			// The goal subject is the class, element 1 its owl:unionOf list and element 2 the
			// offending member.
			case UNION_OF_INCONSISTENCY:
				throw new IllegalStateException(
						new StringBuilder(
				"IC13) owl:unionOf inconsistency:\n ").append(subject)
					.append(" owl:unionOf ").append(l.get(1)).append(" .\n")
					.append("Illegal class member: ").append(l.get(2)).append("\n").toString()
				);				
			// Only the class and its list are reported; no member is read from the container.
			case INTERSECTION_INCONSISTENCY:
				throw new IllegalStateException(
						"IC14) owl:intersectionOf inconsistency:\n "+subject+" owl:intersectionOf "+l.get(1)+" .\n"
				);
			// Each current constant has its own case, so this is reached only if a constant is
			// added to InconsistencyType without a matching case.
			default:
				throw new IllegalStateException("IC0) Invalid consistency check: " + builtin+"\n");
		}
	}

  /**
   * Simple enumeration of inconsistency types.
   */
  private static enum InconsistencyType{
    SOME_VALUES_FROM_INCONSISTENCY("SomeValuesFromInconsistency"),
    ALL_VALUES_FROM_INCONSISTENCY("AllValuesFromInconsistency"),
    HAS_VALUE_INCONSISTENCY("HasValueInconsistency"),
    INVERSE_FUNCTIONAL_PROPERTY_INCONSISTENCY("InverseFunctionalPropertyInconsistency"),
    FUNCTIONAL_PROPERTY_INCONSISTENCY("FunctionalPropertyInconsistency"),
    COMPLEMENT_INCONSISTENCY("ComplementInconsistency"),
    DL_DISJOINT_PROPERTY_INCONSISTENCY("DLDisjointPropertyInconsistency"),
    DL_CARDINALITY_INCONSISTENCY("DLCardinalityInconsistency"),
    ANNOTATION_INCONSISTENCY("AnnotationInconsistency"),
    BACKWARD_COMPATIBLE_WITH_INCONSISTENCY("BackwardCompatibleWithInconsistency"),
    RANGE_INCONSISTENCY("RangeInconsistency"),
    DOMAIN_INCONSISTENCY("DomainInconsistency"),
    DISJOINT_INCONSISTENCY("DisjointInconsistency"),
    UNION_OF_INCONSISTENCY("UnionOfInconsistency"),
    INTERSECTION_INCONSISTENCY("IntersectionInconsistency"),
    ONE_OF_INCONSISTENCY("OneOfInconsistency");
    
    /**
     * Runs once for each constant while the enum class initialises. If two constants were given
     * the same string, the one registered later would replace the earlier one in the table.
     */
    private InconsistencyType(String pString){
      TableHolder.put(pString,this);
    }

    /**
     * Looks up an exact, case-sensitive match among the strings passed to the constructors; null
     * means no match, which process reports as IC0.
     */
    public static InconsistencyType lookup(String s){
      return TableHolder.TABLE.get(s);
    }
    // Holder class so the table exists before the enum constants register themselves.
    private static class TableHolder{
      static Map<String,InconsistencyType> TABLE = new HashMap<String,InconsistencyType>();
      static void put(String pString, InconsistencyType pInType){
        TABLE.put(pString,pInType);
      }
    }
  }
    
}
