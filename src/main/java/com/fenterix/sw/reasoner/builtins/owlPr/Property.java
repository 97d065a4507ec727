package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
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
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * The implementation of the swowl:property builtin.
 */
public class Property extends PrBuiltin
{
private static final String LN = "property";	
private static final URIRef BOUND_URI = new URIRef("http://sw/owl#", LN);

private boolean _graphCheckOnly = false;
private boolean _rulePossible = true;
URIRef _opURI;
BackwardReasoner _bwr;

private ModelBuilder _mb = new MemMultiIndexModelBuilder();

@Override
public URIRef getBoundURI()
{
return BOUND_URI;
}

public void setRulePossible(boolean pValue)
{
_rulePossible = pValue;
}

public void setOpURI(URIRef pOpURI)
{
_opURI = pOpURI;
}


@Override
public boolean process(InferenceData pInfData)
throws BuiltinException 
{
Triple builtin = pInfData.getCurrentGoal();
Element object = builtin.getObject();
if(!object.isElementContainer()) {
	throw new BuiltinException("The object of swowl:"+LN+" should be a list: "+builtin);
}
List<Element> l = object.asElementContainer().getElements();
if(l.size() != 3) {
	throw new BuiltinException("The object of swowl:"+LN+" should be a list of size 3: "+builtin);
}
// The list is (subject, property, object), so prop and predicate name the same element.
Element prop = l.get(1);
Element subject = l.get(0);
object = l.get(2);
Element predicate = l.get(1);

OWLCache owlCache = pInfData.getOWLData().getOWLCache();

Triple oTriple = new BasicTriple(subject, prop, object);

//nested invocation: only look up what is already in the cache
if(_graphCheckOnly) {
	// A nested call with an unbound predicate, or with both subject and object unbound, fails
	// outright rather than scanning the cache.
	if((object.isVariable() && subject.isVariable()) || predicate.isVariable()) {
		return false;
	}

	Collection<Triple> extension = this.getFromCache(oTriple, owlCache);
	return (extension != null && !extension.isEmpty());
}

// The flag makes any re-entrant call during check() take the cache-only branch above; it is
// cleared only on normal return, so an exception thrown inside check() leaves later calls in
// cache-only mode.
_graphCheckOnly = true;
Collection<Triple> extension = check(oTriple, owlCache, pInfData);
_graphCheckOnly = false;

if(extension == null) return false;

if(extension.size() == 0) return true;

//need alternatives now !

Stack<Alternative> alts = new Stack<Alternative>();

for(Triple t: extension) {
	SubstitutionList substl = new SubstitutionList(2);
	
	if(subject.isVariable()) {
		substl.add(new Substitution(subject.asVariable(), t.getSubject() ));
	}
	if(object.isVariable()) {
		substl.add(new Substitution(object.asVariable(), t.getObject() ));
	}
	if(predicate.isVariable()) {
		substl.add(new Substitution(predicate.asVariable(), t.getPredicate() ));
	}
	//get the variable bindings.
	Alternative alt = new Alternative();
	alt.setSubstitutions(substl);

	if(pInfData.getFlag(BWRFlag.HISTORY_FLAG))
	{
	alt.setMatchingTriple(builtin);
	alt.setMatchedTriple(t);
	}

	
	alts.push(alt);
}

if( alts.size() != 0) {
	pInfData.setAlternatives(alts);
}

return true;

}

/**
 * Fills the property extension cache, either by querying the property
 * triples with a cloned reasoner or, if rules are not possible, by
 * querying pBuiltin directly, and then derives further extensions.
 * Returns an empty set if the fully ground pBuiltin is in the cache,
 * the cached triples matching pBuiltin otherwise, or null if there
 * are none.
 */
public Collection<Triple> check(Triple pBuiltin, OWLCache owlCache,
		InferenceData pInfData) 
{
Element subject = pBuiltin.getSubject();
Element object = pBuiltin.getObject();
Element predicate = pBuiltin.getPredicate();

Triple propertyTriple = PrTripleMap.PROPERTY_TRIPLE.lookup();
//The temporary facts go in this model
_mb.setContainersAsTriples(false);

if(_rulePossible) {
// The extension is built once per instance: the cloned reasoner is kept and the fill step is
// skipped on later calls, which then rely on the cache.
if(_bwr == null) {
	_bwr = pInfData.cloneReasoner();
	//All facts from the _bwr are transferred to a new model
	Model m = _bwr.getFacts();
	Model m1 = _mb.newModel();

	// The facts are copied into a fresh model so that direct matches can be removed below without
	// touching the original reasoner's facts.
	m1.add(m.getTriples());
	_bwr.setFacts(m1);
	List<TripleSet> directMatches = pInfData.queryS(propertyTriple, _bwr);
	Collection<Triple> dMs = new HashSet<Triple>(directMatches.size());
	for(TripleSet ts: directMatches) {
		for(Triple tr: ts.getTriples()) {
			putInCache(owlCache, tr);
			// Removing each direct match from the copied facts keeps later queries on _bwr from
			// returning it again as a fact.
			m1.remove(tr);
			dMs.add(tr);
		}
	}
	//now from the directMatches, derive all extensions
	checkAll(pInfData, dMs, _bwr);
}
} else {
	if(_bwr == null) {
		_bwr = pInfData.cloneReasoner();
	}			
	List<TripleSet> directMatches = pInfData.queryS(pBuiltin, _bwr);
	checkAllWithoutRules(pInfData, directMatches, _bwr);
}

if(!subject.isVariable() && !predicate.isVariable() && !object.isVariable()) {
	//all ground.
	if(checkInCache(pBuiltin, owlCache)) {
		// An empty but non-null set signals "proven" for a fully ground goal; process() treats
		// empty as success with no bindings.
		return new HashSet<Triple>(0); //empty set !
   }
   return null;
}

if(!_rulePossible) {
	// The result is discarded; the call only has effect through checkInCache, which reads the
	// cache.
	checkInCache(pBuiltin, owlCache);
}
Collection<Triple> col = getFromCache(pBuiltin, owlCache);
// getFromCache is expected to return a non-null collection here, unlike the null checks used
// elsewhere on find().
if(col.isEmpty()) {
	return null;
}
return col;
}

public void checkAll(InferenceData pInfData, Collection<Triple> pDirectMatches, BackwardReasoner pBwr)
{
OWLCache owlCache = pInfData.getOWLData().getOWLCache();
List<Triple> toTreat = new ArrayList<Triple>(pDirectMatches);

Collection<Element> used = new HashSet<Element>(5);
PrTripleFactory pt = new PrTripleFactory();

List<Triple> tCopy = new ArrayList<Triple>(toTreat.size());

//derive by inverseOf and sub-property relations
while(!toTreat.isEmpty()) {
	// Work-list processing; every triple taken off is recorded in tCopy so the symmetric and
	// transitive pass below sees both direct and derived triples.
	Triple t = toTreat.remove(0);
	tCopy.add(t);
	Element predicate = t.getPredicate();
	// Each predicate's inverse and sub-property rules are applied once only; later triples with
	// the same predicate still reach tCopy but derive nothing here.
	if(used.contains(predicate)) {
		continue;
	}
	used.add(predicate);
	Triple tr = pt.makeInverseOfTriple(predicate, new AnonVariable());
	Collection<Triple> temp = pInfData.getFacts().find(tr);
	for(Triple t1: temp) {
		// For p owl:inverseOf q, a triple (s p o) yields (o q s).
		Triple tr1 = new BasicTriple(t.getObject(), t1.getObject(), t.getSubject());
		// Only triples new to the cache are queued, which bounds the loop; triples that putInCache
		// refuses to store (non-URI parts) are queued each time they are derived.
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			toTreat.add(tr1);
		}
	}
	tr = pt.makeInverseOfTriple(new AnonVariable(), predicate);
	temp = pInfData.getFacts().find(tr);
	for(Triple t1: temp) {
		// For q owl:inverseOf p, a triple (s p o) also yields (o q s), so inverseOf is applied in
		// both directions.
		Triple tr1 = new BasicTriple(t.getObject(), t1.getSubject(), t.getSubject());
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			toTreat.add(tr1);
		}
	}
	tr = pt.makeSubPropertyTriple(predicate, new AnonVariable());
	List<TripleSet> lts = pInfData.queryS(tr, pBwr);
	for(TripleSet ts: lts) {
		for(Triple t2: ts.getTriples()) {
			if(InfUtils.testGrounded(t2)) {
				// For p subPropertyOf q, a triple (s p o) yields (s q o); ungrounded answers are
				// skipped so no variables enter the cache.
				Triple tr1 = new BasicTriple(t.getSubject(), t2.getObject(), t.getObject());
				if(!checkInCache(tr1, owlCache)) {
					putInCache(owlCache, tr1);
					toTreat.add(tr1);
				}
			}
		}
	}
}

//derive by symmetric and transitive properties
while(!tCopy.isEmpty()) {
	Triple t = tCopy.remove(0);
	
	Element predicate = t.getPredicate();
	Triple tr = pt.makeSymmetricTriple(predicate);
	Collection<Triple> syms = pInfData.getFacts().find(tr);
	if(syms != null && !syms.isEmpty()) {
		// For a symmetric p, (s p o) yields (o p s); the cache check stops a pair from bouncing
		// back and forth.
		Triple tr1 = new BasicTriple(t.getObject(), predicate, t.getSubject());
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			if(checkInCache(tr1, owlCache)) {
				tCopy.add(tr1);
			}
		}				
	}
	tr = pt.makeTransitiveTriple(predicate);
	syms = pInfData.getFacts().find(tr);
	if(syms != null && !syms.isEmpty()) {
		// For a transitive p, the triple itself is re-queried through the reasoner, and any
		// answers not already cached are queued for the same treatment.
		List<TripleSet> lts = pInfData.queryS(t, pBwr);
		for(TripleSet ts: lts) {
			for(Triple t2: ts.getTriples()) {
			if(!checkInCache(t2, owlCache)) {
				tCopy.add(t2);
				putInCache(owlCache, t2);
			}
			}
		}
	}
}
}

/**
 * Derive the property extensions from the direct matches by inverseOf,
 * sub-property, symmetric and transitive relations.
 * @param pInfData
 * @param pDirectMatches
 * @param pBwr
 */
public void checkAllWithoutRules(InferenceData pInfData, List<TripleSet> pDirectMatches, BackwardReasoner pBwr)
{
OWLCache owlCache = pInfData.getOWLData().getOWLCache();
List<Triple> toTreat = new ArrayList<Triple>(pDirectMatches.size());
for(TripleSet ts: pDirectMatches) {
	for(Triple tr: ts.getTriples()) {
		toTreat.add(tr);
	}
}

Collection<Element> used = new HashSet<Element>(5);
PrTripleFactory pt = new PrTripleFactory();

List<Triple> tCopy = new ArrayList<Triple>(toTreat.size());

while(!toTreat.isEmpty()) {
	Triple t = toTreat.remove(0);
	tCopy.add(t);
	Element predicate = t.getPredicate();
	if(used.contains(predicate)) {
		continue;
	}
	used.add(predicate);
	Triple tr = pt.makeInverseOfTriple(predicate, new AnonVariable());
	Collection<Triple> temp = pInfData.getFacts().find(tr);
	for(Triple t1: temp) {
		Triple tr1 = new BasicTriple(t.getObject(), t1.getObject(), t.getSubject());
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			toTreat.add(tr1);
		}
	}
	tr = pt.makeInverseOfTriple(new AnonVariable(), predicate);
	temp = pInfData.getFacts().find(tr);
	for(Triple t1: temp) {
		Triple tr1 = new BasicTriple(t.getObject(), t1.getSubject(), t.getSubject());
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			toTreat.add(tr1);
		}
	}
	tr = pt.makeSubPropertyTriple(predicate, new AnonVariable());
	List<TripleSet> lts = pInfData.queryS(tr, pBwr);
	for(TripleSet ts: lts) {
		for(Triple t2: ts.getTriples()) {
			if(InfUtils.testGrounded(t2)) {
				//pred1 subpred t1
				//so all sat with pred1 (t.pred) should be sat with t1.pred
				Triple tr1 = new BasicTriple(t.getSubject(), t2.getObject(), t.getObject());
				if(!checkInCache(tr1, owlCache)) {
					putInCache(owlCache, tr1);
					toTreat.add(tr1);
				}
			}
		}
	}
	// Only in the rule-free path are super-to-sub links followed: for q subPropertyOf p, every
	// grounded fact using q is restated with p.
	tr = pt.makeSubPropertyTriple(new AnonVariable(), predicate);
	lts = pInfData.queryS(tr, pBwr);
	for(TripleSet ts: lts) {
		for(Triple t2: ts.getTriples()) {
			//all facts predicate t2.s, t2.o
			Triple ptr = new BasicTriple(new AnonVariable(), t2.getSubject(), new AnonVariable());
			List<TripleSet> lts1 = pInfData.queryS(ptr, pBwr);
			for(TripleSet ts1: lts1) {
				for(Triple t3: ts1.getTriples()) {
					if(InfUtils.testGrounded(t3)) {
						Triple tr1 = new BasicTriple(t3.getSubject(), predicate, t3.getObject());
						if(!checkInCache(tr1, owlCache)) {
							putInCache(owlCache, tr1);
							toTreat.add(tr1);
						}
					}
				}
			}
		}
	}
}
		
while(!tCopy.isEmpty()) {
	Triple t = tCopy.remove(0);
	
	Element predicate = t.getPredicate();
	Triple tr = pt.makeSymmetricTriple(predicate);
	Collection<Triple> syms = pInfData.getFacts().find(tr);
	if(syms != null && !syms.isEmpty()) {
		Triple tr1 = new BasicTriple(t.getObject(), predicate, t.getSubject());
		if(!checkInCache(tr1, owlCache)) {
			putInCache(owlCache, tr1);
			if(checkInCache(tr1, owlCache)) {
				tCopy.add(tr1);
			}
		}				
	}
	tr = pt.makeTransitiveTriple(predicate);
	syms = pInfData.getFacts().find(tr);
	if(syms != null && !syms.isEmpty()) {
		List<TripleSet> lts = pInfData.queryS(t, pBwr);
		for(TripleSet ts: lts) {
			for(Triple t2: ts.getTriples()) {
			if(!checkInCache(t2, owlCache)) {
				tCopy.add(t2);
				putInCache(owlCache, t2);
			}
			}
		}
	}
}

}

/**
 * Repeatedly queries the property triples with pBwr and puts the
 * results in the cache until no new triple is found.
 */
public void deduceExtensionByRule(InferenceData pInfData, BackwardReasoner pBwr)
{
OWLCache owlCache = pInfData.getOWLData().getOWLCache();
Triple propertyTriple = PrTripleMap.PROPERTY_TRIPLE.lookup();
	
// Runs until a full pass adds nothing; since only URI triples are ever stored, a result that can
// never be cached would make this loop forever.
boolean found = true;
while(found) {
	found = false;
	List<TripleSet> propDecs = pInfData.queryS(propertyTriple, pBwr);
	for(TripleSet ts: propDecs) {
		for(Triple t: ts.getTriples()) {
			if(checkInCache(t, owlCache)) {
				continue;
			}
			putInCache(owlCache, t);
			found = true;
		}
	}
}
}

/**
 * Put the triple pTriple in the property extension cache.
 * Only triples whose subject, predicate and object are all URI
 * references are stored.
 * Returns true if the triple was already in the cache.
 */
public boolean putInCache(OWLCache pOWLCache, Triple pTriple)
{
if(pTriple.getPredicate().isURIRef() &&
pTriple.getSubject().isURIRef() &&
pTriple.getObject().isURIRef()) {
	//ignore it if already in there
	Collection<Triple> triples = pOWLCache.getPropertyExtensions().find(pTriple);
	// A null or empty find() means absent; duplicates are not added twice.
	if(triples == null || triples.isEmpty()) {
		pOWLCache.getPropertyExtensions().add(pTriple);
		return false;
	}
	return true;
}
// Also false when nothing was stored, so false does not mean the triple is now in the cache.
return false;
}

public Collection<Triple> getFromCache(Triple pBuiltin, OWLCache pOWLCache)
{
 return pOWLCache.getPropertyExtensions().find(pBuiltin);
}

public boolean checkInCache(Triple pBuiltin, OWLCache pOWLCache)
{
	//only triples with a URI predicate can be cached
	if(!pBuiltin.getPredicate().isURIRef()) return false;
	Collection<Triple> triples = pOWLCache.getPropertyExtensions().find(pBuiltin);
	return (triples != null && !triples.isEmpty());
}

}
