package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLCache;
import com.fenterix.util.ElementGraph;
import com.fenterix.util.SetHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Builtin for the owl-pr type relation: answers a (subject, type, object) goal from an OWL
 * class-membership cache, filling it on the first full check and reusing it on later calls.
 */
public class Type extends PrBuiltin
{
	private static final String LN=	"type";
	private static final URIRef BOUND_URI = new URIRef("http://sw/owl#", LN);
	/**
	 * Re-entrancy guard: it is true only while check() runs, so nested process() calls made by the
	 * cloned reasoner answer from the cache instead of starting another check.
	 */
	private boolean _graphCheckOnly = false;
	private boolean _rulePossible = true;
	URIRef _opURI;
	/**
	 * Built once on the first check and kept for the life of this builtin, so later goals reuse
	 * its facts and the cache it filled.
	 */
	BackwardReasoner _bwr;
	private ModelBuilder mb = new MemMultiIndexModelBuilder();

	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}
	
	public void setRulePossible(boolean pValue){
		_rulePossible = pValue;
	}
	
	public void setOpURI(URIRef pOpURI){
		_opURI = pOpURI;
	}
	
	/*
	 * If all clear and something to do will return a number of alternatives with substitutions
	 */
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException
	{						
		Triple builtin = pInfData.getCurrentGoal();
		
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		
		// while a check is running, nested calls only look at the cache
		if (_graphCheckOnly)
		{
			// With both ends unbound a nested call would list the whole partial cache, so it fails
			// instead.
			if (builtin.getObject().isVariable() && builtin.getSubject().isVariable())
				return false;
			Set<Triple> extension = getFromCache(builtin, owlCache);
			return (extension != null);
		}
	
		// The flag is not reset if check() throws, so later calls would then answer only from the
		// cache.
		_graphCheckOnly = true;
		Set<Triple> extension = check(builtin, owlCache, pInfData);
		_graphCheckOnly = false;
		// Null means nothing is known, so the goal fails.
		if (extension == null) return false;
		// An empty set is what getFromCache returns for a confirmed ground membership, so the goal
		// succeeds with no bindings.
		if (extension.size()==0) return true;
		
		// Put alternatives for each extension triple
		Stack<Alternative> alts = new Stack<Alternative>();
		for (Triple t : extension)
		{
			// memberships of the top class are skipped
			if (t.getObject().equals(SW.TOP)) continue;
			
			// At most two bindings, one for the subject and one for the object, whichever are
			// variables.
			SubstitutionList substl = new SubstitutionList(2);
			
			if (builtin.getSubject().isVariable())
				substl.add(new Substitution(builtin.getSubject().asVariable(), t.getSubject()));
			
			if (builtin.getObject().isVariable())
				substl.add( new Substitution(builtin.getObject().asVariable(), t.getObject()));
			
			Alternative alt = new Alternative();
			alt.setSubstitutions(substl);
			
			// The matching and matched triples are recorded only when history is on, for proof
			// tracing.
			if (pInfData.getFlag(BWRFlag.HISTORY_FLAG)){
				alt.setMatchingTriple(builtin);
				alt.setMatchedTriple(t);	
			}
			
			alts.push(alt);
		}
		// When every triple was a top-class membership no alternatives are set, yet the goal still
		// succeeds.
		if (alts.size()!=0) pInfData.setAlternatives(alts);
		
		return true;
	}
	
	/**
	 * Returns the known memberships matching the goal's pattern, including those implied by
	 * superclasses; null when none are known. The first call with rules allowed fills the cache
	 * for every later call.
	 */
	public Set<Triple> check(Triple pBuiltin, OWLCache owlCache, 
			InferenceData pInfData){
		
		Element subject = pBuiltin.getSubject();
		Element object = pBuiltin.getObject();
				
		// The goal is rewritten with rdf:type so it can be matched against input facts and cached
		// triples.
		Triple builtin = new BasicTriple(subject, RDF.TYPE, object);
		Triple classTriple = PrTripleMap.IS_A_CLASS_TRIPLE.lookup();
		Triple subClassOfTriple = PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup();
		// Enumerations must come back as element containers, not expanded triples, since oneOf
		// objects are read with asElementContainer().
		mb.setContainersAsTriples(false);
		
		if (_rulePossible){
			// The full saturation runs only once: it is skipped once _bwr is set, even if facts
			// change later.
			if (_bwr == null)
			{	
				// Create a BackwardReasoner cloned from the original
				// but set the facts to a new set and check the memberships
				// for facts known to be class-memberships.
				_bwr = pInfData.cloneReasoner();
				Collection<Triple> directMatches = pInfData.getFacts().find(classTriple);
				Model m = _bwr.getFacts();
				Model m1 = mb.newModel();
				// The clone gets a copy of the facts, so the removals below leave the original
				// model untouched.
				m1.add(m.getTriples());
				_bwr.setFacts(m1);
				// the memberships are cached and removed from the _bwr Model
				for (Triple t : directMatches){
					putInCache(owlCache, t);	
					// Cached class declarations are taken out of the clone's facts so its queries
					// do not return them again as raw facts.
					m1.remove(t);
				}
				
				// we insert all subClassOf's into the Class Graph
				ElementGraph classGraph = owlCache.getClassGraph();
				for (TripleSet ts : pInfData.queryS(subClassOfTriple, _bwr))
					for (Triple t : ts.getTriples())
						classGraph.insertEdge(t);	
		
				// Order matters: the class graph must hold the subClassOf edges before memberships
				// are pushed to superclasses, and intersections are computed last over the widened
				// member sets.
				checkAll(pInfData, _bwr);
				getSuperClassMemberships(pInfData, _bwr, getFromCache(classTriple, owlCache));
				getIntersectionMemberships(pInfData, _bwr);
			}
		
		}else{
			
			// just get what we know about the type - should be only from 
			// input data: gives no proofs.
			if (_bwr == null)
			{	
				_bwr = pInfData.cloneReasoner();
			}
			// get the memberships from the input facts
			Collection<Triple> directMatches = pInfData.getFacts().find(builtin);
			// put them in cache
			for (Triple t : directMatches)
				putInCache(owlCache, t);

		}
			
		// either subject or object variables
		
		if ((!subject.isVariable()) && (!object.isVariable()) ){
			// check membership
			if ( !_rulePossible){
				checkMembership(builtin, pInfData, _bwr);
			}				
			return getSuperClassMemberships(pInfData, _bwr, getFromCache(builtin, owlCache));	
		}else if ((subject.isVariable()) && (!object.isVariable()) ){
			// check membership of a class and return all known members of this class
			if ( !_rulePossible){
				checkMembership(builtin, pInfData, _bwr);
			}				
			return getSuperClassMemberships(pInfData, _bwr, getFromCache(builtin, owlCache));
			
		}else if ((!subject.isVariable()) && (object.isVariable()) ){
			// check membership of this element and return all known classes
			// to which this element is a member of.
			if ( !_rulePossible){
				checkClassMembership(builtin, pInfData, _bwr);
			}				
			return getSuperClassMemberships(pInfData, _bwr, getFromCache(builtin, owlCache));
			
		}else if ((subject.isVariable()) && (object.isVariable()) ){
					
			if ( !_rulePossible){
				Collection<Triple> directMatches = pInfData.getFacts().find(classTriple);
				// put them in cache
				for (Triple t : directMatches)
						putInCache(owlCache, t);
		
				// we insert all subClassOf's into the Class Graph
				ElementGraph classGraph = owlCache.getClassGraph();
				for (TripleSet ts : pInfData.queryS(subClassOfTriple, _bwr))
					for (Triple t : ts.getTriples())
						classGraph.insertEdge(t);	
				
				checkAll(pInfData, _bwr);
				getSuperClassMemberships(pInfData, _bwr, getFromCache(classTriple, owlCache));
				getIntersectionMemberships(pInfData, _bwr);
			}				
			// retrieve all class memberships
			return getSuperClassMemberships(pInfData, _bwr, getFromCache(builtin, owlCache));
			
		}
		
		// Not reached: the four branches cover every variable combination.
		return null;
	}
	
	// this algorithm searches through all the classes that the type property
	// points to to find new (valid) memberships, until it finds none more.
	public static void checkAll(InferenceData pInfData, BackwardReasoner pBwr)
	{
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		Triple oneOfTriple = PrTripleMap.ONE_OF_TRIPLE.lookup();
		Triple classTriple = PrTripleMap.IS_A_CLASS_TRIPLE.lookup();
		SetHashMap<Element, Triple> classMembers = owlCache.getMembersOf();
		
		boolean found = true;
		// these are the elements of class declarations that we start from
		Set<Triple> classesToSearch = getFromCache(classTriple, owlCache);
		// getFromCache returns null for an empty result, so an empty set is used instead.
		if (classesToSearch == null) classesToSearch = new HashSet<Triple>();
		
		// while new class or multi membership triples find them and put them in cache
		while (found)
		{
			found = false;
			List<TripleSet> classDecs = pInfData.queryS(classTriple, pBwr);

			for (TripleSet ts : classDecs)
			{
				for (Triple t : ts.getTriples())
				{
					if (InfUtils.testGrounded(t) && !checkInCache(owlCache, t))
					{
						putInCache(owlCache, t);
						classesToSearch.add(t);		
						found = true;
					}
				}
			}
			// want to find lists too
			classDecs = pInfData.queryS(oneOfTriple, pBwr);

			for (TripleSet ts : classDecs)
			{
				for (Triple t : ts.getTriples())
				{
					for (Element elem : t.getObject().asElementContainer().getElements()){
						Triple tr = new BasicTriple(elem, RDF.TYPE, t.getSubject());							
						if (!checkInCache(owlCache, tr)){
							// nb: put this triple in the cache
							putInCache(owlCache, tr);
							// The new membership is queued, so its superclass step works from
							// the enumeration class.
							classesToSearch.add(tr);	
							found = true;
						}
					}
				}
			}
			// want to find super classes too
			for (Triple t : classesToSearch)
			{
				ElementGraph classGraph = owlCache.getClassGraph();
				// retrieve subclass elems from the facts or the MetaOntology
				pInfData.queryS(new BasicTriple(t.getObject(), RDFS.SUB_CLASS_OF, new AnonVariable()), pBwr);
				// get all super classes for this class elem
	    		Set<Element> superClasses = classGraph.getSuperElementVertices(t.getObject());
	    		if (superClasses == null) continue;
	    		// assert that members of the base class are members of all the superclasses
	    		if (classMembers.containsKey(t.getObject()))
	    			for (Element elem : superClasses){
	    				Triple tr = new BasicTriple(t.getSubject(), RDF.TYPE, elem);							
	    				// nb: put this triple in the cache
	    				putInCache(owlCache, tr);	    			
		    			// Any superclass step forces another pass, even when every triple was
		    			// already cached.
		    			found = true;
	    			}
	    	}
			
			// update classesToSearch: empty
			classesToSearch = new HashSet<Triple>(0);
		}
	}
	
	// this algorithm searches through all the classes that the type property
	// points to to find new (valid) memberships, until it finds none more.
	// nb: use meta rules where possible and no proofs are given
	public void deduceTypeByRule(InferenceData pInfData, BackwardReasoner pBwr)
	{
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		Triple classTriple = PrTripleMap.IS_A_CLASS_TRIPLE.lookup();
		Triple oneOfTriple = PrTripleMap.ONE_OF_TRIPLE.lookup();
		boolean found = true;
		
		// while new class or multi membership triples find them and put them in cache
		while (found)
		{
			found = false;
			List<TripleSet> classDecs = pInfData.queryS(classTriple, pBwr);

			for (TripleSet ts : classDecs)
			{
				for (Triple t : ts.getTriples())
				{
					if (!checkInCache(owlCache, t))
					{
						putInCache(owlCache, t);
						found = true;
					}
				}
			}
			// want to find lists too
			classDecs = pInfData.queryS(oneOfTriple, pBwr);

			for (TripleSet ts : classDecs)
			{
				for (Triple t : ts.getTriples())
				{
					for (Element elem : t.getObject().asElementContainer().getElements()){
						Triple tr = new BasicTriple(elem, RDF.TYPE, t.getSubject());							
						if (!checkInCache(owlCache, tr)){
							// nb: put this triple in the cache
							putInCache(owlCache, tr);			
							found = true;
						}
					}
				}
			}
		}
	}
	
	// gathers class members for super classes from a member of a sub class	
	public Set<Triple> getSuperClassMemberships(InferenceData pInfData, BackwardReasoner pBwr,
			Triple typeTriple)
	{
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		SetHashMap<Element, Triple> classMembers = owlCache.getMembersOf();
		ElementGraph classGraph = owlCache.getClassGraph();
		// Each member of the class in typeTriple is added to every superclass; for example a class
		// with two members and three superclasses gives six triples, all cached too.
		Set<Triple> triplesOut = new HashSet<Triple>(3);

		// retrieve subclass elems from the facts or the MetaOntology
		pInfData.queryS(new BasicTriple(typeTriple.getObject(), RDFS.SUB_CLASS_OF, new AnonVariable()), pBwr);
		// get all super classes for this class elem
		Set<Element> superClasses = classGraph.getSuperElementVertices(typeTriple.getObject());
		if ((superClasses != null) && classMembers.containsKey(typeTriple.getObject())){
			for (Triple t1 : classMembers.get(typeTriple.getObject()))
				for (Element elem : superClasses){
					Triple newTriple = new BasicTriple(t1.getSubject(), RDF.TYPE, elem);
					triplesOut.add(newTriple);	
					// nb: put this triple in the cache
					putInCache(owlCache, newTriple);
				}
		}
	    return triplesOut;
	}
	
	// gathers class members for super classes of a set of sub class memberships	
	public Set<Triple> getSuperClassMemberships(InferenceData pInfData, BackwardReasoner pBwr,
			Set<Triple> typeTriples)
	{
		// Null and empty input are returned unchanged, so the caller's "nothing known" versus
		// "confirmed" result is kept.
		if ((typeTriples == null) || (typeTriples.isEmpty())) return typeTriples;
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		SetHashMap<Element, Triple> classMembers = owlCache.getMembersOf();
		ElementGraph classGraph = owlCache.getClassGraph();
		Set<Triple> triplesOut = new HashSet<Triple>(typeTriples.size());
		// The result keeps the input triples and adds the superclass memberships derived from
		// them.
		triplesOut.addAll(typeTriples);
		Set<Element> superClasses;

		for (Triple t : typeTriples)
		{
			// retrieve subclass elems from the facts or the MetaOntology
			pInfData.queryS(new BasicTriple(t.getObject(), RDFS.SUB_CLASS_OF, new AnonVariable()), pBwr);
			// get all super classes for this class elem
			superClasses = classGraph.getSuperElementVertices(t.getObject());
			if ((superClasses != null) && classMembers.containsKey(t.getObject())){
				for (Triple t1 : classMembers.get(t.getObject()))
					for (Element elem : superClasses){
						Triple newTriple = new BasicTriple(t1.getSubject(), RDF.TYPE, elem);
						triplesOut.add(newTriple);	
						// nb: put this triple in the cache
						putInCache(owlCache, newTriple);
					}
			}
		}
	    return triplesOut;
	}

	/* Need to add members to all existing classes in list only where all the classes
	 * exist in the cache for each member 
	 * */
	public Set<Triple> getIntersectionMemberships(InferenceData pInfData, BackwardReasoner pBwr)
	{
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		Triple intersectionTriple = PrTripleMap.INTERSECTION_OF_TRIPLE.lookup();
		// returns c owl:intersectionOf (c0, c1, ..., cn)
		List<TripleSet> res = pInfData.queryS(intersectionTriple, pBwr);

		Set<Triple> triplesOut = new HashSet<Triple>(res.size());
		SetHashMap<Element, Triple> classMembers = owlCache.getMembersOf();

		for (TripleSet ts : res)
		{
			for (Triple t : ts.getTriples())
			{
				Set<Element> members = null;
				// only owl:intersectionOf triples are considered
				if (t.getPredicate().equals(OWL.INTERSECTION_OF))
			    {
					for (Element elem : t.getObject().asElementContainer().getElements())
					{
						Set<Element> members1 = new HashSet<Element>(5);
						if (members == null)
						{
							members = new HashSet<Element>(5);
							if (classMembers.containsKey(elem))
								for (Triple t1 : classMembers.get(elem))
									members.add(t1.getSubject());
						}else{
							// A later class with no known members empties the current set and
							// stops the scan, so the intersection has no members.
							if (!classMembers.containsKey(elem)){
								members.clear();
								break;
							}
							for (Triple t1 : classMembers.get(elem))
								members1.add(t1.getSubject());
							// we retain the values in members that are common
							// with members1
							members.retainAll(members1);	
						}
					}
					// insert members set into the Cache
					Element subject = t.getSubject();
					if (members != null)
					{
						for (Element memb : members)
						{
							Triple newTriple = new BasicTriple(memb, RDF.TYPE, subject);
							triplesOut.add(newTriple);	
							// nb: put this triple in the cache
							putInCache(owlCache, newTriple);
						}
					}
					
			    }
			}
		}
	    return triplesOut;
	}

	
	/**
	 * Finds the classes of a ground member. With a ground class it returns true once that
	 * membership is known; with a class variable it caches every membership found and returns
	 * whether any was found.
	 */
	public static boolean checkClassMembership(Triple pTriple, 
			InferenceData pInfData, BackwardReasoner pBwr)
	{
		
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		Element clasz = pTriple.getObject();
		Element member = pTriple.getSubject();
		
		boolean def = clasz.isVariable();
		// necessary cos will lead to nullpointerexception
		if (member.isVariable()) return false;
		if (!def){
			if (checkInCache(owlCache, pTriple)) return true;
		}	
		
		Triple t1 = new BasicTriple(clasz, OWL.ONE_OF, new AnonVariable());
		// look in the input data
		Collection<Triple> newSubs = pInfData.getFacts().find(t1);
		Element elem;
		Triple t;
		if (newSubs != null)
		{
			for (Iterator i = newSubs.iterator(); i.hasNext();)
			{
				t = (Triple) i.next();
				// find the members of the class and associated class memberships to cache
				for (Iterator j = t.getObject().asElementContainer().getElements().iterator(); j
				.hasNext();)
				{
					elem = (Element) j.next();
					putInCache(owlCache, new BasicTriple(elem, RDF.TYPE, t.getSubject()));
				}
				// false for all solutions - we want CheckType for just one
				if (!def)
					if (t.getObject().asElementContainer().contains(member))
						return true;
			}			
		}
		boolean found = false;
		// look in the input data for class memberships
		Stack<Element> classesToSearch = new Stack<Element>();
		Collection<Triple> directMatches = pInfData.getFacts().find(pTriple);
			for (Triple t2 : directMatches)
				classesToSearch.add(t2.getObject());
		// check if membership is confirmed
		if (!def)
			if (checkInCache(owlCache, pTriple)) return true;
			
		// Only one subClassOf step up from each directly asserted class is taken.
		for (Element e : classesToSearch)
		{			
			// goal10: elem RDFS.subClassOf ?
			t1 = new BasicTriple(e, RDFS.SUB_CLASS_OF, new com.fenterix.sw.elements.AnonVariable());
			List<TripleSet>  answer = pInfData.queryS(t1, pBwr);
			if (answer != null)
				// for each triple coming back from the search
				for (TripleSet ts : answer)
					for (Triple tr : ts.getTriples())
				{
					// goal11: elem RDF.TYPE ?
					
					Triple t3 = new BasicTriple(member, RDF.TYPE, tr.getObject());
					putInCache(owlCache, t3);
					if (!def) return true;
					found = true;
				}
		}

		return found;	
	}
	
	/* Does not actually modify the _classMemberships map, but it gets an up to date list
	 * of all classes in the memberships and then as you find new memberships, it finds their 
	 * direct superclasses and thus adds them to the list. only need to do this if def is false.
	 *  */
	public static boolean checkMembership(Triple pTriple, 
			InferenceData pInfData, BackwardReasoner pBwr)
	{
		OWLCache owlCache = pInfData.getOWLData().getOWLCache();
		Element clasz = pTriple.getObject();
		Element member = pTriple.getSubject();
		boolean def = member.isVariable();
		// necessary cos will lead to nullpointerexception
		if (clasz.isVariable()) return false;
		if (!def){
			if (checkInCache(owlCache, pTriple)) return true;
		}
		
		Triple t1 = new BasicTriple(clasz, OWL.ONE_OF, new AnonVariable());
		Collection<Triple> newSubs = pInfData.getFacts().find(t1);

		Element elem;
		Triple t;
		// goal1
		if (newSubs != null && !newSubs.isEmpty())
		{
			for (Iterator i = newSubs.iterator(); i.hasNext();)
			{
				t = (Triple) i.next();
				// all members of the enumeration become members of the class
				for (Iterator j = t.getObject().asElementContainer().getElements().iterator(); j
				.hasNext();)
				{
					elem = (Element) j.next();
					putInCache(owlCache, new BasicTriple(elem, RDF.TYPE, clasz));
				}
			}
			// When the class is an enumeration, its members are the whole answer and subclasses
			// are not searched; this returns true even when the member is not in the list.
			return true;
		}
		
		// obtain subsumers
		// goal2
		// list of classes found from p
		boolean found = false;
		// we should get those subclasses that have this property in their defn
		Triple t3 = new BasicTriple(new AnonVariable(), RDFS.SUB_CLASS_OF, clasz);
		List<TripleSet>  answer = pInfData.queryS(t3, pBwr);
		// goal3
		if ((answer != null) && !answer.isEmpty())
		for (TripleSet ts : answer){
			for (Triple tr : ts.getTriples()){
				
				// Only direct membership in an immediate subclass is checked, through the input
				// facts.
				t3 = new BasicTriple(member, RDF.TYPE, tr.getSubject());				
				//goal12: member rdf:type <answer from s[goal2]>
				Collection<Triple> directMatches = pInfData.getFacts().find(t3);
				if (directMatches != null && directMatches.size()!=0)
				{
					found = true;
					for (Triple tt : directMatches) {
						// we add to the clasz a instance of the member
						Triple t4 = new BasicTriple(tt.getSubject(), RDF.TYPE, clasz);
						putInCache(owlCache, t4);
					}
					if (!def) return true;
				}
			}
		}
		return found;
	}
	
	/**
	 * Looks up the member's class set, keyed by member; no check is made for duplicates by object
	 * equality only.
	 */
	public static boolean checkInCache(OWLCache pOWLCache, Triple pTriple){
		SetHashMap<Element, Triple> _classMemberships = pOWLCache.getClassMemberships();
		Element clasz = pTriple.getObject();
		Element member = pTriple.getSubject();
		if (_classMemberships.containsKey(member))
			for (Triple t : _classMemberships.get(member))
				if (t.getObject().equals(clasz)) return true;
		return false;
	}
	
	// nb: might want to store the class-membership triples 
	// in the facts to make possible the retrieving of dependencies etc.
	public static boolean putInCache(OWLCache pOWLCache, Triple pTriple){
		
		SetHashMap<Element, Triple> classMemberships = pOWLCache.getClassMemberships();
		Element clasz = pTriple.getObject();
		Element member = pTriple.getSubject();
		SetHashMap<Element, Triple> membersOf = pOWLCache.getMembersOf();
		
		if (classMemberships.containsKey(member))
			for (Triple t : classMemberships.get(member))
				if (t.getObject().equals(clasz)){
					return true;
				}
		// if it isnt there, add it
		classMemberships.put(member, pTriple);
		membersOf.put(clasz, pTriple);
		return false;
	}
	
	
	// we have to get the alternatives from the class membership cached map
	// all elements for this class get the object as their class substitution
	// returns null if no subs available
	public static Set<Triple> getFromCache(Triple pBuiltin, OWLCache pOWLCache)
	{
		Element subject = pBuiltin.getSubject();
		Element object = pBuiltin.getObject();
		Set<Triple> triplesOut = new HashSet<Triple>(5);
		SetHashMap<Element, Triple> classMemberShips = pOWLCache.getClassMemberships();

		if (subject.isVariable())
		{
			// we want all known classes of this variable
			// goal: OWLPR.TYPE V ?
			if (object.isVariable()){
				for (Element elem : classMemberShips.keySet())
					for (Triple t : classMemberShips.get(elem))
						triplesOut.add(t);
			}
			// we want all known class instances of this class
			else {
				if (object.isVariable()) return null;
				for (Element elem : classMemberShips.keySet())
					for (Triple t : classMemberShips.get(elem))
						if (t.getObject().equals(object)) triplesOut.add(t);
			}
		}
		else if (!subject.isVariable())
		{
			if (object.isVariable()){
				if (classMemberShips.containsKey(subject)) 
					for (Triple t : classMemberShips.get(subject))
						triplesOut.add(t);
			}
			else {
				if (object.isVariable()) return null;
				// a confirmed membership yields an empty set
				if (classMemberShips.containsKey(subject))
					for (Triple t : classMemberShips.get(subject))
						if (t.getObject().equals(object))
							return triplesOut;
			}
		}
		if (triplesOut.isEmpty())
			return null;
		else
			return triplesOut;
	}

}
