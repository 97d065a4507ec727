/*
 * Turns the OWL vocabulary found in a model's triples into generated rules, packed restriction
 * triples and sameAs groups, and then hands out the merged fact and rule sets that a reasoner
 * works on. prepare() makes one pass over the model's triples plus the species axioms. It fills
 * _owlRules through OWLRulesFactory, collects restriction and allDifferent triples by subject, and
 * records equivalences in _sameAsTable. After the pass it flattens that table into _sameAsIndex,
 * folds each restriction into one triple and, under ADDDIFF, adds a distinctness rule.
 * getMergedFacts and getMergedRules read the sets built by prepare() and rewrite every
 * non-variable element to its sameAs representative, so the sets stay null until prepare() has
 * run.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.OWLData;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.util.SetHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * holds the facts and rules and additional data structures needed for OWL reasoning.
 */
public class OWLBox implements OWLData {

    /**
     * Chooses which axiom and rule sets prepare() loads; every constructor replaces this default.
     */
    private OWLSpecies _owlSpecies = OWLSpecies.DL;

    /**
     * Built from the flag owner by the first two constructors; the third leaves it null, so
     * getOWLCache then returns null.
     */
    private OWLCache _owlCache;

    /**
     * Created only when prepare() meets a restriction triple and stays null otherwise, which
     * extractCardinalityObjects checks before reading it.
     */
    private HashMap<Element, List<Triple>> _restrictionTable; // restriction graph by subject

    /**
     * A Set, so a triple that is added both at the top of the scan loop and by the allDifferent
     * check further down is held once.
     */
    private HashMap<Element, Set<Triple>> _allDifferentTable; // allDifferent graph by subject

    /**
     * Only the first two constructors make this model and _rules one and the same.
     */
    private Model _facts;

    private Model _rules;

    //all the values of any restriction
    private enum Values {
        /**
         * Kind of restriction found for one restriction node; when a node has several value
         * triples, the last one visited decides.
         */
        ALL_VALUES, HAS_VALUE, SOME_VALUE, MIN_CARD, MAX_CARD, CARD
    }

    //deals with different property types;
    private enum PropertyType {
        TRANSITIVE, SYMMETRIC, FUNCTIONAL, INVERSE_FUNCTIONAL, UNKNOWN, OBJECT_PROPERTY, DATATYPE_PROPERTY, OBJECT_OR_DATATYPE, ANNOTATION_PROPERTY, ONTOLOGY_PROPERTY
    }

    /**
     * prepare() reads the property, subClassOf and type flags from this owner; only the second
     * constructor supplies one from outside.
     */
    private BWRFlagOwnerImpl _flags = new BWRFlagOwnerImpl();

    /**
     * prepare() reloads this from _flags before the scan. While true, no symmetric or inverseOf
     * rules are generated and the species rule on the property builtin is kept.
     */
    private boolean _propertyFlag = BWRFlag.OWL_PROPERTY_FLAG.getDefaultValue();

    /**
     * While true, no transitive, subClassOf or subPropertyOf rules are generated; prepare()
     * reloads it from _flags.
     */
    private boolean _subClassOf = BWRFlag.OWL_SUBCLASS_OF.getDefaultValue();

    /**
     * While true, no unionOf, intersectionOf or oneOf membership rules are generated; prepare()
     * reloads it from _flags.
     */
    private boolean _typeFlag = BWRFlag.OWL_TYPE_FLAG.getDefaultValue();

    HashMap<Element, PropertyType> _objectProperties;

    HashSet<Element> _dataTypeProperties;

    HashSet<Element> _annotationProperties;

    HashSet<Element> _ontologyProperties;

    HashSet<Element> _classes;

    HashSet<Element> _dataRanges;

    HashSet<Element> _properties;

    /**
     * Subject to class for each type triple whose object is not an OWL construct; under ADDDIFF
     * its keys are the candidates for the distinctness rule.
     */
    HashMap<Element, Element> _classElements;

    HashMap<Element, Set<Element>> _restrictionCheck;

    Triple _t;

    /**
     * Created anew in each prepare(); its instance methods build the rules for single elements,
     * while the axiom and species rule sets come from static methods.
     */
    private OWLRulesFactory _orf;

    private Set<Triple> _owlFacts;

    private Set<Rule> _owlRules;

    private Set<Triple> _ontologyFacts;

    /**
     * Model triples plus species axioms, later joined by the packed restriction triples from
     * extractCardinalityObjects; this is the set the scan loop walks.
     */
    private Set<Triple> _mfacts;

    /**
     * The set returned by the model, kept as it is and not copied here.
     */
    private Set<Triple> _ofacts;

    private Set<Rule> _ontologyRules;

    private Set<Triple> _mergedFacts;

    private List<Rule> _mergedRules;

    /**
     * Each key holds the set of elements declared sameAs or equivalent to it. sameAsHandling fills
     * it and makeSameAsIndex turns it into _sameAsIndex.
     */
    private SetHashMap<Element, Element> _sameAsTable;

    private Map<Element, Element> _sameAsIndex; //element - representative element

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean _dynamicFlag = false;

    private boolean _comprehensionFlag = false;

    private boolean _iffFlag = false;

    /**
     * CLASSIC makes no functional, inverse functional or oneOf generation rules and picks the C
     * variant of the allDifferent rule. ADDDIFF also adds one allDifferent rule over the class
     * elements.
     */
    public enum UNames {
        CLASSIC, OWL, ADDDIFF
    }

    private UNames _unique = UNames.OWL;

    /**
     * Starts as rdfs:subPropertyOf plus every subject typed as a transitive property; it is null
     * until prepare() runs.
     */
    private Collection<URIRef> _transitiveURIs;

    public OWLBox(Model pM, OWLSpecies pOWLSpecies) {
        _facts = pM;
        _rules = pM;
        _owlSpecies = pOWLSpecies;
        _owlCache = new OWLCache(new BWRFlagOwnerImpl());
    }

    public OWLBox(Model pM, OWLSpecies pOWLSpecies, BWRFlagOwnerImpl pFlags) {
        _flags = pFlags;
        _facts = pM;
        _rules = pM;
        _owlSpecies = pOWLSpecies;
        _owlCache = new OWLCache(pFlags);
    }

    /**
     * Leaves _owlCache null and keeps the default flag owner, so prepare() reads default flag
     * values.
     */
    public OWLBox(Model pFacts, Model pRules, OWLSpecies pOWLSpecies) {
        _facts = pFacts;
        _rules = pRules;
        _owlSpecies = pOWLSpecies;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOWLType()
     */
    @Override
    public OWLSpecies getOWLType() {
        return _owlSpecies;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getFacts()
     */
    @Override
    public Model getFacts() {
        return _facts;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getRules()
     */
    @Override
    public Model getRules() {
        return _rules;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getSameAsIndex()
     */
    @Override
    public Map<Element, Element> getSameAsIndex() {
        // Created on first use, so callers never see null even before prepare() or
        // addToSameAsIndex.
        if (_sameAsIndex == null) _sameAsIndex = new HashMap<Element, Element>();
        return _sameAsIndex;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOWLCache()
     */
    @Override
    public OWLCache getOWLCache() {
        return _owlCache;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOWLFacts()
     */
    @Override
    public Set<Triple> getOWLFacts() {
        return _owlFacts;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOriginalFacts()
     */
    @Override
    public Set<Triple> getOriginalFacts() {
        return _ofacts;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOWLRules()
     */
    @Override
    public Set<Rule> getOWLRules() {
        return _owlRules;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOntologyFacts()
     */
    @Override
    public Set<Triple> getOntologyFacts() {
        return _ontologyFacts;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getOntologyRules()
     */
    @Override
    public Set<Rule> getOntologyRules() {
        return _ontologyRules;
    }

    /**
     * @see com.fenterix.sw.reasoner.OWLData#getMergedFacts()
     */
    @Override
    public Set<Triple> getMergedFacts() {

        // The OWL facts are copied, so the set that getOWLFacts returns stays as it is. prepare()
        // must have run first, or the sets are null.
        _mergedFacts = new HashSet<Triple>(getOWLFacts());
        _mergedFacts.addAll(getOntologyFacts());
        _mergedFacts.addAll(_mfacts);

        // The rewrite runs before duplicate elimination, so facts that differed only in members of
        // one sameAs group are already in the same representative form when duplicates are
        // removed.
        return InfUtils.eliminateDoubleTriples(replaceSameAs(_mergedFacts));
    }

    /**
     * 
     * @see com.fenterix.sw.reasoner.OWLData#getMergedRules()
     */
    @Override
    public List<Rule> getMergedRules() {
        // The list order is the model's rules, then the generated rules, then the species rules,
        // and replaceSameAsR keeps that order.
        _mergedRules = new ArrayList<Rule>(getRules().getRules());
        _mergedRules.addAll(getOWLRules());
        _mergedRules.addAll(getOntologyRules());

        return replaceSameAsR(_mergedRules);
    }

    @Override
    public Collection<URIRef> getTransitives() {
        return _transitiveURIs;
    }

    public void setPropertyFlag(boolean pValue) {
        _propertyFlag = pValue;
    }

    public void setSubClassOfFlag(boolean pValue) {
        _subClassOf = pValue;
    }

    public void setTypeFlag(boolean pValue) {
        _typeFlag = pValue;
    }

    /**
     * Read only inside prepare(), so it must be set before prepare() to take effect.
     */
    public void setUniqueNamesAssumption(UNames pUnique) {
        _unique = pUnique;
    }

    /**
     * Only prepare() reads this flag, so it has to be raised before prepare() runs.
     */
    public void includeComprehensionRules() {
        _comprehensionFlag = true;
    }

    public void includeIffRules() {
        _iffFlag = true;
    }

    @Override
    public boolean getDynamicFlag() {
        return _dynamicFlag;
    }

    public void setDynamicFlag(boolean pValue) {
        _dynamicFlag = pValue;
    }

    @Override
    public void addToSameAsIndex(Element pElem1, Element pElem2) {
        if (_sameAsIndex == null) _sameAsIndex = new HashMap<Element, Element>();

        if (_sameAsIndex.containsKey(pElem1)) {
            Element key = _sameAsIndex.get(pElem1);
            if (!_sameAsIndex.containsKey(pElem2)) _sameAsIndex.put(pElem2, key);
            else {
                Element key1 = _sameAsIndex.get(pElem2);
                if (!key1.equals(key)) {
                    throw new IllegalStateException("Invalid sameAs declaration. Elements:\n" + key + " "
                            + key1 + '\n');
                }
            }
        } else if (_sameAsIndex.containsKey(pElem2)) {
            Element key = _sameAsIndex.get(pElem2);
            if (!_sameAsIndex.containsKey(pElem1)) _sameAsIndex.put(pElem1, key);
            else {
                Element key1 = _sameAsIndex.get(pElem1);
                if (!key1.equals(key)) {
                    throw new IllegalStateException("Invalid sameAs declaration. Elements:\n" + key + " "
                            + key1 + '\n');
                }
            }
        } else {
            // The first argument represents the new pair.
            _sameAsIndex.put(pElem1, pElem1);
            _sameAsIndex.put(pElem2, pElem1);
        }
    }

    /**
     * Resets the rule and fact sets, loads the species axioms and rules, scans every fact, then
     * builds the sameAs index, packs restrictions and applies ADDDIFF; it returns null.
     */
    public List<String> prepare() {
        _owlRules = new HashSet<Rule>();
        _owlFacts = new HashSet<Triple>();
        _ontologyRules = new HashSet<Rule>();
        _ontologyFacts = new HashSet<Triple>();
        _sameAsTable = new SetHashMap<Element, Element>(10);

        _orf = new OWLRulesFactory();

        // Each species replaces _ontologyRules with the factory's rule set, so only the matching
        // species' rules remain.
        if (_owlSpecies == OWLSpecies.LITE) {
            _ontologyFacts.addAll(OWLRulesFactory.makeOWLLiteAxioms());
            _ontologyRules = OWLRulesFactory.getLiteRules();
        }
        if (_owlSpecies == OWLSpecies.DL) {
            _ontologyFacts.addAll(OWLRulesFactory.makeOWLDLAxioms());
            _ontologyRules = OWLRulesFactory.getDLRules();
        }
        if (_owlSpecies == OWLSpecies.FULL) {
            _ontologyFacts.addAll(OWLRulesFactory.makeOWLFullAxioms());
            _ontologyRules = OWLRulesFactory.getFullRules();

        }

        // Comprehension and iff rules are added to the generated OWL rules, not to the species
        // rules.
        if (_comprehensionFlag) {
            _owlRules.addAll(OWLRulesFactory.makeComprehensionRules());
        }

        if (_iffFlag) {
            _owlRules.addAll(OWLRulesFactory.makeIffRules());
        }

        _allDifferentTable = new HashMap<Element, Set<Triple>>(5);
        _transitiveURIs = new HashSet<URIRef>(5);
        _transitiveURIs.add(RDFS.SUB_PROPERTY_OF);
        _properties = new HashSet<Element>(5);
        _classElements = new HashMap<Element, Element>(5);

        _ofacts = _facts.getTriples();
        // Sized for model triples plus axioms, the two sources added next.
        _mfacts = new HashSet<Triple>(_facts.getTriples().size() + _ontologyFacts.size());
        _mfacts.addAll(_facts.getTriples());
        _mfacts.addAll(_ontologyFacts);

        // The three flags are read here, after the species rules are loaded and before the scan
        // uses them.
        _propertyFlag = _flags.getFlag(BWRFlag.OWL_PROPERTY_FLAG);
        if (!_propertyFlag) {
            _owlRules.add((Rule) TripleMap.SUB_PROPERTY_OF_RULE.lookup());
            // without its builtin, the species rule {[swowl:property (?x1 ?p ?x2)]} => {?x1 ?p ?x2}
            // would only call itself
            _ontologyRules = new HashSet<Rule>(_ontologyRules);
            // removeIf acts on the copy made just above, so the set the factory returned is left
            // untouched.
            _ontologyRules.removeIf(r -> SW.PROPERTY.equals(
                    r.getAntecedent().getTriples().get(0).getPredicate()));
        }
        _subClassOf = _flags.getFlag(BWRFlag.OWL_SUBCLASS_OF);
        _typeFlag = _flags.getFlag(BWRFlag.OWL_TYPE_FLAG);

        //____________detecting all elements which play prominent roles in OWL semantics________________________

        for (Triple t : _mfacts) {
            _t = t;
            Element predicate1 = t.getPredicate();
            Element object = t.getObject();
            Element subject = t.getSubject();
            // Once a subject is a key of the allDifferent table, every later triple with that
            // subject joins its group.
            if (_allDifferentTable.containsKey(subject)) {
                _allDifferentTable.get(subject).add(t);
            }
            Element predicate = predicate1.asURIRef();
            // lookup gives null for predicates that are no OWL construct; the switch is then
            // skipped and only the restriction and allDifferent checks below apply.
            OWLConstruct oc = OWLConstruct.lookup(predicate.asURIRef());
            Rule ruleB, ruleC, ruleD, rule;
            if (oc != null)
                switch (oc) {
                    case TYPE:
                        OWLConstruct objectConstruct;
                        Rule propertyRule;
                        objectConstruct = OWLConstruct.lookup(object.asURIRef());
                        // A type triple whose object is not an OWL construct, such as an ordinary
                        // class, only records its subject as a class element.
                        if (objectConstruct == null) {
                            // A type triple on an ordinary class is recorded here for ADDDIFF and
                            // yields no rule.
                            _classElements.put(subject, object);
                            break;
                        }
                        // Other constructs in the object, such as a class or restriction type,
                        // match no case and yield no rule.
                        switch (objectConstruct) {
                            case TRANSITIVE_PROPERTY:
                                // Recorded even when _subClassOf suppresses the generated
                                // transitive rule.
                                _transitiveURIs.add(subject.asURIRef());
                                if (!_subClassOf) {
                                    rule = _orf.makeTransitiveRule(subject);
                                    _owlRules.add(rule);
                                    break;
                                }
                                break;
                            case SYMMETRIC_PROPERTY:
                                if (!_propertyFlag) {
                                    rule = _orf.makeSymmetricRule(subject);
                                    _owlRules.add(rule);
                                    break;
                                }
                                break;
                            case FUNCTIONAL_PROPERTY:
                                // CLASSIC names get no functional rule, and likewise none for
                                // inverse functional properties below.
                                if (_unique == UNames.OWL || _unique == UNames.ADDDIFF) {
                                    propertyRule = _orf.makeFunctionalPropertyRule(subject);
                                    _owlRules.add(propertyRule);
                                    break;
                                }
                                break;
                            case INVERSE_FUNCTIONAL_PROPERTY:
                                if (_unique == UNames.OWL || _unique == UNames.ADDDIFF) {
                                    propertyRule = _orf.makeInverseFunctionalPropertyRule(subject);
                                    _owlRules.add(propertyRule);
                                    break;
                                }
                                break;
                        }
                        break;
                    case SUB_CLASS_OF:
                        if (!_subClassOf) {
                            rule = _orf.makeSubClassRule(subject, object);
                            _owlRules.add(rule);
                            break;
                        }
                        break;
                    case EQUIVALENT_CLASS:
                        // equivalentClass, equivalentProperty and sameAs all feed the same
                        // grouping, so all three collapse to one representative.
                        sameAsHandling(subject, object);
                        break;
                    case DOMAIN:
                        // Domain and range rules are generated whatever the flags say.
                        ruleB = _orf.makeDomainRule(subject, object);
                        _owlRules.add(ruleB);
                        break;
                    case RANGE:
                        ruleB = _orf.makeRangeRule(subject, object);
                        _owlRules.add(ruleB);
                        break;
                    case UNION_OF:
                        // Lite gets no unionOf rules; in the other species each member of the list
                        // gets its own rule, built with the member first and the union class
                        // second.
                        if (_owlSpecies != OWLSpecies.LITE) {
                            if (!_typeFlag) {
                                List<Element> unionElements = object.asElementContainer().getElements();
                                for (Element elem : unionElements) {
                                    rule = _orf.makeUnionRule(elem, subject);
                                    _owlRules.add(rule);
                                }
                            }
                        }
                        break;
                    case INTERSECTION_OF:
                        if (!_typeFlag) {
                            List<Element> intersectionElements = object.asElementContainer().getElements();
                            for (Element elem : intersectionElements) {
                                // The union factory method is used with its arguments swapped, one
                                // rule per member. The intersection rule below then works on the
                                // whole list, so C intersectionOf (A B) yields two member rules
                                // plus one list rule.
                                Rule unionRule = _orf.makeUnionRule(subject, elem);
                                _owlRules.add(unionRule);
                            }
                            ruleC = _orf.makeIntersectionRule(object, subject);
                            _owlRules.add(ruleC);
                        }
                        break;
                    case ONE_OF:
                        if (!_typeFlag) {
                            ruleC = _orf.makeOneOfRule(subject, object);
                            _owlRules.add(ruleC);
                        }
                        // Only the first list element seeds the generation rule, so an empty
                        // oneOf list gets none.
                        if ((_unique.equals(UNames.OWL) || _unique.equals(UNames.ADDDIFF))
                                && !object.asElementContainer().getElements().isEmpty()) {
                            ruleB = _orf.makeOneOfGenerationRule(subject, object.asElementContainer()
                                    .getElements().get(0));
                            _owlRules.add(ruleB);
                        }
                        break;
                    case DISTINCT_MEMBERS:
                        // CLASSIC picks the C variant of the allDifferent rule; OWL and ADDDIFF
                        // share the other one.
                        if (_unique == UNames.CLASSIC) {
                            ruleD = _orf.makeAllDifferentCRule(object);
                        } else {
                            ruleD = _orf.makeAllDifferentRule(object);
                        }
                        _owlRules.add(ruleD);
                        break;

                    case INVERSE_OF:
                        if (!_propertyFlag) {
                            // Both directions are generated, so p inverseOf q yields one rule from
                            // p to q and one from q to p.
                            ruleD = _orf.makeInverseOfRule(subject, object);
                            ruleB = _orf.makeInverseOfRule(object, subject);
                            _owlRules.add(ruleD);
                            _owlRules.add(ruleB);
                        }
                        break;
                    case SUB_PROPERTY_OF:
                        if (!_subClassOf) {
                            ruleD = _orf.makeSubPropertyOfRule(subject, object);
                            _owlRules.add(ruleD);
                            break;
                        }
                        break;
                    case EQUIVALENT_PROPERTY:
                        sameAsHandling(subject, object);
                        break;
                    case SAME_AS:
                        sameAsHandling(subject, object);
                        break;
                }

            // && binds tighter than ||, so the isURIRef test guards only the owl:Restriction
            // comparison. Triples are grouped by their subject, the anonymous restriction node.
            if (object.isURIRef() && OWL.RESTRICTION.equals(object.asURIRef())
                    || OWL.ON_PROPERTY.equals(predicate) || OWL.ALL_VALUES_FROM.equals(predicate)
                    || OWL.SOME_VALUES_FROM.equals(predicate) || OWL.HAS_VALUE.equals(predicate)
                    || OWL.MAX_CARDINALITY.equals(predicate) || OWL.MIN_CARDINALITY.equals(predicate)
                    || OWL.CARDINALITY.equals(predicate)) {
                if (_restrictionTable == null) _restrictionTable = new HashMap<Element, List<Triple>>();
                if (!_restrictionTable.containsKey(subject)) {
                    List<Triple> l = new ArrayList<Triple>(3);
                    l.add(t);
                    _restrictionTable.put(subject, l);
                } else {
                    List<Triple> l = _restrictionTable.get(subject);
                    l.add(t);
                }
            }
            // The same precedence holds here: the type triple naming owl:AllDifferent and the
            // distinctMembers triple both file under their subject.
            if (object.isURIRef() && OWL.ALL_DIFFERENT.equals(object)
                    || predicate.isURIRef() && OWL.DISTINCT_MEMBERS.equals(predicate)) {
                if (!_allDifferentTable.containsKey(subject)) {
                    Set<Triple> l = new HashSet<Triple>(2);
                    l.add(t);
                    _allDifferentTable.put(subject, l);
                } else {
                    Set<Triple> l = _allDifferentTable.get(subject);
                    l.add(t);
                }
            }
        } //END of triple loop

        // Runs only after the scan, once every equivalence has reached _sameAsTable; packing
        // restrictions does not depend on it.
        makeSameAsIndex();
        extractCardinalityObjects();
        //AddDiff: declares all class elements that take part in no sameAs statement as different

        if (_unique.equals(UNames.ADDDIFF)) {
            // Starts from a copy of all class elements and drops every element found in a sameAs
            // group's member set. A group's key is not in any member set and so stays.
            HashMap<Element, Element> names = new HashMap<Element, Element>(_classElements.size());
            names.putAll(_classElements);
            for (Element elem : _sameAsTable.keySet()) {
                Set<Element> elems = _sameAsTable.get(elem);
                for (Element elem1 : elems) {
                    if (names.containsKey(elem1)) names.remove(elem1);
                }
            }
            List<Element> el = new ArrayList<Element>(names.size());
            el.addAll(names.keySet());
            // The list follows the HashMap's key order, so the member order of the generated rule
            // is unspecified.
            ElementContainer ec = new AnonElementContainer(el, ContainerType.LIST);
            Rule ra = _orf.makeAllDifferentRule(ec);
            _owlRules.add(ra);

        }

        return null;
    }

    /**
     * Folds the triples of each restriction node into one packed triple in _mfacts. Example: _:r
     * type Restriction, _:r onProperty p and _:r allValuesFrom C become (_:r owl:Restriction [p,
     * owl:allValuesFrom, C]).
     */
    private void extractCardinalityObjects() {
        if (_restrictionTable != null) {
            for (Element elem : _restrictionTable.keySet()) {
                Element restrictionSubject = elem;
                Element restrictionProperty = null;
                Element valueClass = null;
                Element minimum = null;
                Element maximum = null;
                Triple typeTriple = null;
                Triple onPropertyTriple = null;
                Triple cardinalityTriple = null;

                List<Triple> li = _restrictionTable.get(elem);
                Values value = null;
                for (Triple t : li) {
                    URIRef predicate = t.getPredicate().asURIRef();
                    switch (OWLConstruct.lookup(predicate)) {
                        case TYPE:
                            typeTriple = t;
                            restrictionSubject = t.getSubject();
                            break;
                        case ON_PROPERTY:
                            restrictionProperty = t.getObject();
                            break;
                        case ALL_VALUES_FROM:
                            valueClass = t.getObject();
                            value = Values.ALL_VALUES;
                            break;
                        case SOME_VALUES_FROM:
                            valueClass = t.getObject();
                            value = Values.SOME_VALUE;
                            break;
                        case HAS_VALUE:
                            if (_owlSpecies != OWLSpecies.LITE) {
                                valueClass = t.getObject();
                                value = Values.HAS_VALUE;
                            }
                            break;
                        case MIN_CARDINALITY:
                            minimum = t.getObject();
                            value = Values.MIN_CARD;
                            break;
                        case MAX_CARDINALITY:
                            maximum = t.getObject();
                            value = Values.MAX_CARD;
                            break;
                        // owl:cardinality sets both bounds to the same value.
                        case CARDINALITY:
                            minimum = t.getObject();
                            maximum = minimum;
                            value = Values.CARD;
                            break;
                    }

                }
                // Null when the node had no type triple.
                _t = typeTriple;
                Triple newTriple;
                // a hasValue ignored in Lite leaves no kind, and without onProperty there is no
                // property to pack
                if (value == null || restrictionProperty == null) continue;
                switch (value) {
                    case ALL_VALUES:
                        newTriple = makeNewRestrictionTriple(OWL.ALL_VALUES_FROM, restrictionSubject,
                            restrictionProperty, valueClass);
                        _mfacts.add(newTriple);
                        break;
                    case HAS_VALUE:
                        // hasValue is the only kind that also produces a rule, built from the
                        // property, the value and the restriction node.
                        Rule hasValueRule = _orf.makeFirstHasValueRule(restrictionProperty, valueClass,
                            restrictionSubject);
                        _owlRules.add(hasValueRule);
                        newTriple = makeNewRestrictionTriple(OWL.HAS_VALUE, restrictionSubject,
                            restrictionProperty, valueClass);
                        _mfacts.add(newTriple);
                        break;
                    case SOME_VALUE:
                        newTriple = makeNewRestrictionTriple(OWL.SOME_VALUES_FROM, restrictionSubject,
                            restrictionProperty, valueClass);
                        _mfacts.add(newTriple);
                        break;
                    case MIN_CARD:
                        newTriple = makeNewRestrictionTriple(OWL.MIN_CARDINALITY, restrictionSubject,
                            restrictionProperty, minimum);
                        _mfacts.add(newTriple);
                        break;
                    case MAX_CARD:
                        newTriple = makeNewRestrictionTriple(OWL.MAX_CARDINALITY, restrictionSubject,
                            restrictionProperty, maximum);
                        _mfacts.add(newTriple);
                        break;
                    case CARD:
                        // For an exact cardinality, minimum and maximum hold the same element, so
                        // passing minimum is enough.
                        newTriple = makeNewRestrictionTriple(OWL.CARDINALITY, restrictionSubject,
                            restrictionProperty, minimum);
                        _mfacts.add(newTriple);
                        break;
                }
            }
        }
    }

    /**
     * Packs a restriction as one triple with owl:Restriction as predicate and a list [property,
     * kind, value] as object; the list order is what the makers in extractCardinalityObjects rely
     * on.
     */
    public static Triple makeNewRestrictionTriple(Element pRestrictionType, Element pRestrictionSubject,
            Element pRestrictionProperty, Element pRestrictionValue) {
        ElementContainer ec = new AnonElementContainer(ContainerType.LIST);
        ec.add(pRestrictionProperty);
        ec.add(pRestrictionType);
        ec.add(pRestrictionValue);
        Triple newTriple = new BasicTriple(pRestrictionSubject, OWL.RESTRICTION, ec);
        return newTriple;
    }

    /**
     * Scans every group once per call to find where each element sits, then files the new pair.
     * Example: a sameAs b gives a:{b}, b sameAs c adds c under a, and d sameAs a files d under a.
     */
    private void sameAsHandling(Element pSubject, Element pObject) {
        // mark 1: not in the table, 2: a key of the table, 3: a member of a key's set;
        // key1 and key2 are the keys of the subject's and the object's groups, if any
        int subjectMark = 1;
        int objectMark = 1;
        Element key1 = pSubject;
        Element key2 = pObject;
        for (Element key : _sameAsTable.keySet()) {
            if (key.equals(pSubject)) subjectMark = 2;
            if (key.equals(pObject)) objectMark = 2;
            Set<Element> elems = _sameAsTable.get(key);
            if (elems != null) {
                for (Element elem : elems) {
                    if (elem.equals(pSubject)) {
                        subjectMark = 3;
                        key1 = key;
                    }
                    if (elem.equals(pObject)) {
                        objectMark = 3;
                        key2 = key;
                    }
                }
            }

        }
        // An unknown element is filed under the group of the other element's key, or a new group
        // is keyed by the subject.
        if (subjectMark == 1 && objectMark == 1) _sameAsTable.put(pSubject, pObject);
        if (subjectMark == 2 && objectMark == 1) _sameAsTable.put(pSubject, pObject);
        if (subjectMark == 1 && objectMark == 2) _sameAsTable.put(pObject, pSubject);
        if (subjectMark == 3 && objectMark == 1) _sameAsTable.put(key1, pObject);
        if (subjectMark == 1 && objectMark == 3) _sameAsTable.put(key2, pSubject);
        // Elements of two different groups merge the object's group into the subject's key.
        if (subjectMark != 1 && objectMark != 1 && !key1.equals(key2)) {
            // The object's group is removed from the table, its members join key1's set, and key2
            // itself is filed under key1.
            _sameAsTable.get(key1).addAll(_sameAsTable.remove(key2));
            _sameAsTable.put(key1, key2);
        }
    }

    /**
     * Entries made earlier by addToSameAsIndex stay unless a group element overwrites them with
     * its own key.
     */
    private void makeSameAsIndex() {
        if (_sameAsIndex == null) _sameAsIndex = new HashMap<Element, Element>();

        for (Element key : _sameAsTable.keySet()) {
            // Each key represents itself, so lookups on a key return the key.
            _sameAsIndex.put(key, key);
            for (Element elem : _sameAsTable.get(key)) {
                _sameAsIndex.put(elem, key);

            }
        }
    }

    private Set<Triple> replaceSameAs(Set<Triple> pSet) {
        // A HashSet, so triples that become equal after the rewrite collapse into one.
        Set<Triple> setOut = new HashSet<Triple>(pSet.size());
        for (Triple t : pSet) {
            setOut.add(replaceInTriple(t));
        }

        return setOut;
    }

    private List<Rule> replaceSameAsR(List<Rule> pSet) {
        List<Rule> setOut = new ArrayList<Rule>(pSet.size());
        for (Rule r : pSet) {
            setOut.add(replaceInRule(r));
        }
        return setOut;
    }

    /**
     * replaces elements by their sameAs representatives in all items of a container
     */
    public ElementContainer replaceInElementContainer(ElementContainer pElem) {
        // The result is always a LIST container, whatever type the input container had.
        List<Element> newList = new ArrayList<Element>(pElem.asElementContainer().getElements().size());
        for (Element item : pElem.asElementContainer().getElements()) {
            newList.add(replaceInElement(item));
        }
        return new AnonElementContainer(newList, ContainerType.LIST);
    }

    /**
     * replaces elements by their sameAs representatives in all components of the triple;
     * sameAs and equivalence triples are returned unchanged
     */
    public Triple replaceInTriple(Triple pTriple) {
        // Equivalence triples are kept unchanged so the reasoner still sees both named elements.
        if (pTriple.getPredicate().equals(OWL.SAME_AS) || pTriple.getPredicate().equals(OWL.EQUIVALENT_CLASS)
                || pTriple.getPredicate().equals(OWL.EQUIVALENT_PROPERTY)) {
            return pTriple;
        }

        MutablePattern pattern = new MutablePattern();

        // Every position is rewritten, so subject, predicate and object all take their
        // representatives.
        for (TriplePos pos : TriplePos.values()) {
            pattern.setCombination(pos, replaceInElement(pTriple.getElementAt(pos)));
        }

        return pattern.freeze();
    }

    /**
     * replaces elements by their sameAs representatives in all triples of a Rule
     */
    public Rule replaceInRule(Rule pRule) {
        TripleSet ants = pRule.getAntecedent();
        TripleSet cons = pRule.getConsequent();
        List<Triple> antsn = new ArrayList<Triple>(ants.size());
        List<Triple> consn = new ArrayList<Triple>(cons.size());
        // Antecedent and consequent keep their triple order.
        for (Triple t : ants.getTriples()) {
            antsn.add(replaceInTriple(t));
        }
        for (Triple t : cons.getTriples()) {
            consn.add(replaceInTriple(t));
        }
        return new Rule(new TripleSet(antsn), new TripleSet(consn));
    }

    /**
     * replaces an Element by its sameAs representative; variables are kept
     */
    public Element replaceInElement(Element pElem) {
        // Containers and triple sets are rewritten recursively, while variables are returned as
        // they are. The default branch needs _sameAsIndex, which prepare() and the index methods
        // create.
        switch (pElem.getArtifactType()) {
            case ELEMENT_CONTAINER:
                return replaceInElementContainer(pElem.asElementContainer());
            case TRIPLE_SET:
                return replaceInTripleSet(pElem.asTripleSet());
            case VARIABLE:
                return pElem;
            default:
                Element elem = _sameAsIndex.get(pElem);
                if (elem == null) return pElem;
                // An element that represents itself comes back as the same instance.
                if (elem.equals(pElem)) return pElem;
                else
                    return elem;
        }
    }

    /**
     * replaces elements by their sameAs representatives in all triples of a tripleSet
     */
    public TripleSet replaceInTripleSet(TripleSet pTripleSet) {
        List<Triple> set = new ArrayList<Triple>(pTripleSet.size());
        for (Triple t : pTripleSet.getTriples()) {
            set.add(replaceInTriple(t));
        }
        return new TripleSet(set);
    }

    public Set<Triple> replaceInSet(Set<Triple> pSet, Element pElem1, Element pElem2) {
        Set<Triple> set = new HashSet<Triple>(pSet.size());
        for (Triple t : pSet) {
            set.add(replaceInTriple(t));
        }
        return set;
    }

    @Override
    public List<Triple> replaceInQuery(List<Triple> pQuery) {
        List<Triple> listOut = new ArrayList<Triple>(pQuery.size());
        for (Triple t : pQuery) {

            listOut.add(replaceInTriple(t));
        }
        return listOut;
    }

}
