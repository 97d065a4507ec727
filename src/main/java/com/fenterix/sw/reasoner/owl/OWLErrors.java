/*
 * Catalogue of the error messages for OWL model checks, with one constant per check, each holding
 * a format template. Each template starts with its own code followed by ")" so the check can be
 * identified from the text alone. The %s slots take the offending triple, element or exception,
 * and callers fill them in order through getError. Most templates have one slot; some have two or
 * three; OC48 has none. The OC and OM constants form two separate numbered series, and the gaps in
 * their numbers are simply codes that have no constant here.
 */
package com.fenterix.sw.reasoner.owl;

public enum OWLErrors {

    /**
     * A single slot, which receives the text of the triple that failed the check.
     */
    OC1("OC1) The predicate of a triple should be a URI:\n%s\n"),
    OC2("OC2) The object of a type definition must be a URI:\n%s\n"),
    OC6("OC6) The subject and the object of an rdfs:subPropertyOf declaration must both be a datatype property or an object property.:\n%s\n"),
    OC6a("OC6a) The subject and the object of an owl:equivalentProperty declaration must both be a datatype property or an object property. Triple:\n%s\n"),
    OC7("OC7) The subject of a rdfs:domain declaration must be either a object property or a datatype property:\n%s\n"),
    OC8("OC8) The subject of a rdfs:range declaration must be either a object property or a datatype property:\n%s\n"),
    OC15("OC15) The list elements of owl:oneOf applied to a class should be URIRef's: \n%s\n"),
    OC16("OC16) The list elements of owl:oneOf applied to a datarange should be Literal's: \n%s\n"),
    OC17("OC17) The subject of owl:oneOf should be a declared class or datarange:\n%s/n"),
    OC18("OC18) owl:oneOf is not permitted in OWL Lite.\n%s\n"),
    OC20("OC20) Every list element of owl:DistinctMembers must be a URIRef:\n%s\n"),
    OC21("OC21) all list elements of owl:DistinctMembers must be different from each other:\n%s\n"),
    /**
     * Two slots, filled in order with the restriction class and then the property. The same
     * pattern is used by OC27, OC28, OC54, OC56, OC58 and OC60.
     */
    OC26("OC26) The property of this restriction is not known:\nRestriction class:%s Property: %s\n"),
    OC27("OC27) The Datatype Property goes together with a literal:\nRestriction class: %s Property: %s"),
    OC28("OC28) The Object Property goes together with a individual:\nRestriction class: %s Property: %s\n"),
    /**
     * OC29 and OC29a have identical wording apart from their code. The caller therefore picks the
     * constant to record which check failed, while the reader sees the same explanation.
     */
    OC29("OC29) This property has not been defined: %s in triple:\n%s\n"),
    OC29a("OC29a) This property has not been defined: %s in triple:\n%s\n"),
    OC30("OC30) This class has not been defined: %s in triple:\n%s\n"),
    OC31("OC31) This datarange has not been defined: %s in triple:\n%s\n"),
    OC32("OC32) This property is not a objecttype or datatype property: %s triple:\n %s\n"),
    OC33("OC33) The type of this property is not known: %s triple:\n%s\n"),
    OC34("OC34) The subject of a triple cannot be a literal:\n%s\n"),
    OC34a("OC34a) The subject of a triple can be a literal only when:\nthe predicate is a datatype property in OWL Full:\n%s\n"),
    /**
     * Three slots: the element first, followed by its two clashing types in the order given.
     */
    OC37("OC37) Double type definition. Element: %s\nType1: %s Type2: %s\n"),
    OC38("OC38) class elements must belong to declared classes.\nElement: %s class: %s\n"),
    OC39("OC39) Non declared element: %s\n"),
    OC40("OC40) Wrong object definition in restriction: %s\n"),
    OC41("OC41) subject or object of owl:sameAs may not be classes:\n%s\n"),
    OC42("OC42) The subject of owl:imports must be the URIRef of the current ontology:\n%s\n"),
    OC43("OC43) The object of owl:imports must be a URIRef:\n:%s\n"),
    OC44("OC44) The subject of owl:backwardCompatibleWith must be the URIRef of the current ontology:\n%s\n"),
    OC45("OC45) The object of owl:backwardCompatibleWith must be a URIRef:\n:%s\n"),
    OC46("OC46) The subject of owl:incompatibleWith must be the URIRef of the current ontology:\n%s\n"),
    OC47("OC47) The object of owl:incompatibleWith must be a URIRef:\n:%s\n"),
    /**
     * Has no placeholder, so formatting it needs no arguments, and any arguments passed in are
     * ignored.
     */
    OC48("OC48) No owl:Ontology declaration has been found."),
    OC49("OC49) DataRange may not be used in OWL Lite:\n %s\n"),
    OC50("OC50) In OWL Lite the subject of owl:equivalentClass must be a URIRef:\n%s\n"),
    OC51("OC51) In OWL Lite the subject of rdfs:subClassOf must be a URIRef:\n%s\n"),
    OC52("OC52) The size of the list of intersection classes must be greater than 1 in OWL Lite:\n%s\n"),
    OC53("OC53) The object class of owl:allValuesFrom in OWL Lite/DL  must be a named class for a ObjectProperty restriction:\n%s\n"),
    OC54("OC54) The Datatype Property goes together with a literal or a datatype:\nRestriction class: %s Property: %s\n"),
    OC55("OC55) The object class of owl:allValuesFrom in OWL Lite/DL  must be a named class for a ObjectProperty restriction:\n%s\n"),
    OC56("OC56) The Object Property goes together with a class:\nRestriction class: %s Property: %s\n"),
    OC57("OC57) owl:hasValue is not permitted in OWL Lite:\n%s\n"),
    OC58("OC58) The Datatype Property goes together with a literal or a datatype:\nRestriction class: %s Property: %s\n"),
    /**
     * OC53, OC55, OC59 and OC71 share the same wording apart from their code, so only the constant
     * tells the failing checks apart.
     */
    OC59("OC59) The object class of owl:allValuesFrom in OWL Lite/DL  must be a named class for a ObjectProperty restriction:\n%s\n"),
    OC60("OC60) The Object Property goes together with a class:\nRestriction class: %s Property: %s\n"),
    OC61("OC61) The subject of owl:priorVersion must be the URIRef of the current ontology:\n%s\n"),
    OC62("OC62) The object of owl:priorVersion must be a URIRef:\n:%s\n"),
    OC63("OC63) In OWL Lite/DL the property used on rdfs:domain cannot be a  DatatypeProperty:\n%s\n"),
    OC64("OC64) In OWL Lite the object of rdfs:domain must be a URIRef:\n%s\n"),
    OC65("OC65) In OWL Lite the object of rdfs:range must be a URIRef for an owl:ObjectProperty:\n%s\n"),
    OC66("OC66) In OWL Lite/DL a restriction subject must be a blank node:\n%s\n"),
    OC67("OC67) In OWL Lite/DL the subject of owl:distinctMembers construct must be a blank node:\n%s\n"),
    OC68("OC68) A owl:AllDifferent construct has two triples:\n [a owl:AllDifferent; owl:distinctMembers (...).:\n%s\n"),
    OC69("OC69) A owl:AllDifferent construct has two triples:\n [a owl:AllDifferent; owl:distinctMembers (...).:\n%s\n"),
    /**
     * The slot takes the text of an exception raised during the check, not a triple.
     */
    OC70("OC70) Exception e: %s\nError during consistency check!\n "),
    OC71("OC71) The object class of owl:allValuesFrom in OWL Lite/DL  must be a named class for a ObjectProperty restriction:\n%s\n"),
    OC72("OC72) The subject of an owl:AllDifferent construction may not occur in other triples: %s\n"),
    OC73("OC73) The subject of a triple with as predicate an AnnotationProperty may not be a blank node:\n%sn"),
    OC74("OC74) If the subject of owl:UnionOf or owl:intersectionOf or owl:complementOf  is a blank node, then it cannot be the subject of any other triple with  predicate owl:intersectionOf, owl:unionOf or owl:complementOf:\n%s\n"),
    OC75("OC75) If the subject of a triple is a class or a property then the predicate must be an owl:AnnotationProperty:\n%s\n"),
    OC76("OC76) The predicate of a triple must be a URIRef:\n%s\n"),
    OC77("OC77) The object of a type declaration must be a URIRef:\n%s\n"),

    /**
     * Shares the exception wording with OC70 but starts the OM series.
     */
    OM1("OM1) Exception e: %s\nError during consistency check!\n"),
    OM1a("OM1a) UniqueProperty is not permited in OWL:\n%s\n"),
    OM2("OM2) Less or more than three restriction triples:\n%s\n"),
    OM3("OM3) owl:hasValue is not permitted in OWL Lite:\n%s\n"),
    OM7("OM7) Invalid owl restriction format:\n%s\n"),
    OM7a("OM7a) Invalid restriction value: null \n%s\n"),
    OM10("OM10) The object of owl:unionOf must be a container: %s\n"),
    OM11("OM11) owl:unionOf is not permitted in OWL Lite:\n%s\n"),
    OM12("OM12) owl:disjointWith is not permitted in OWL Lite:\n%s\n"),
    OM13("OM13) The object of owl:intersectionOf must be a container: %s\n"),
    OM14("OM14) owl:complementOf is not permitted in OWL Lite:\n%s\n"),
    OM15("OM15) The object of owl:oneOf should be a list: \n%s\n"),
    OM17("OM17) The object of owl:DistinctMembers should be a list: \n%s\n"),
    /**
     * The slot takes the text of the exception that stopped a reasoner from being built.
     */
    OM18("OM18) Exception e: %s\nI cannot create a reasoner!\n "),
    OM24("OM24) The cardinality should be an integer:\n%s\n"),
    OM25("OM25) In OWL Lite cardinality values must be 0 or 1: %s\n"),
    OM26("OM26) owl:oneOf is not permitted in OWL Lite:\n%s\n");


    /**
     * The raw template, set once by the constructor and never changed after that.
     */
    private String _error;

    private OWLErrors(String pError) {
        _error = pError;
    }

    /**
     * Returns the unformatted template, which still contains its %s placeholders for the caller to
     * fill.
     */
    public String getError() {
        return _error;
    }
}
