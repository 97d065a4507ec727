package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.builtins.Builtin;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.builtins.owlPr.Property;
import com.fenterix.sw.reasoner.builtins.owlPr.SubClassOf;
import com.fenterix.sw.reasoner.builtins.owlPr.Transitive;
import com.fenterix.sw.reasoner.builtins.owlPr.Type;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.util.ElementGraph;
import com.fenterix.util.SetHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of maps and collections which cache useful recomputable data
 * such as available builtins, hashmaps of relationships and classes in 
 * the data that's being reasoned over.
 */
public class OWLCache
{
    /**
     * This is where type information is stored as an implicit taxonomy
     */
    private ElementGraph _classGraph;
    
    /**
     * A map of transitive properties and their respective graphs
     */
    private Map<URIRef, ElementGraph> _transGraphMap;
    
    /**
     * Hash map for mapping Elements to Triples, if you have 
     * an element x that relates by a rel S to objects a, b and c, 
     * then this map contains (x, {x, S, a}, {x, S, b}, {x, S, c})
     */
    private SetHashMap<Element, Triple> _classMemberships;

    /**
     * Hash map for mapping Elements to triples. Works like the type membership hash
     * map, i.e. if you have an element x that is an object of several triples with
     * relationship S and the subjects a, b and c, 
     * then this map contains (x, {{a, S, x}, {b, S, x}, {c, S, x})
     */
    private SetHashMap<Element, Triple> _membersOf;
    
    /**
     * A model in which all the property extensions that are
     * inferred are stored
     */
    private Model _propertyExtensions;
    
    /**
     * Special builtins for OWL
     */
    private Map<URIRef, Builtin> _owlBuiltins;
    
    // Advanced BWTree flags are stored in this map
    private BWRFlagOwnerImpl _flags;
    
    /**
     * Package-visible and null until getPropertyExtensions first runs.
     */
    ModelBuilder _mb;
    
    /* ==============================================================
     * SECTION :: Constructor
     * ============================================================== */
    
    /**
     * Creates a cache using the given backward reasoner flags
     */
    public OWLCache(BWRFlagOwnerImpl pFlags)
    {
        _classGraph = new ElementGraph();
        // These capacities are only initial sizes; the maps grow as needed.
        _transGraphMap = new HashMap<URIRef, ElementGraph>(3);
        _owlBuiltins = new HashMap<URIRef, Builtin>(5);
        // registerTransitive and registerBuiltin call getFlagValueByName on this, so a null pFlags
        // fails in those methods.
        _flags = pFlags;
    }
    
    /* ==============================================================
     * SECTION :: Getters and putters
     * ============================================================== */
    
    public ElementGraph getClassGraph()
    {
        return _classGraph;
    }
    
    /**
     * Created on first use with its own builder and no namespace manager; later calls return the
     * same model.
     */
    public Model getPropertyExtensions()
    {
        if (_propertyExtensions == null)
        {
            _mb = new MemMultiIndexModelBuilder();
            _mb.setContainersAsTriples(false);
            _propertyExtensions = _mb.newModel();
        }
        return _propertyExtensions;
    }
    
    /**
     * Created on first use; the same instance is returned afterwards.
     */
    public SetHashMap<Element, Triple> getClassMemberships()
    {
        if (_classMemberships == null)
        {
            _classMemberships = new SetHashMap<Element, Triple>(5);
        }
        return _classMemberships;
    }
    
    public SetHashMap<Element, Triple> getMembersOf()
    {
        if (_membersOf == null)
        {
            _membersOf = new SetHashMap<Element, Triple>(5);
        }
        return _membersOf;
    }
    
    /**
     * Registers a transitive builtin if it doesn't already exist
     * @param pURI1 new URI
     * @param pURI2 existing URI to build it on
     */
    public void registerTransitive(URIRef pURI1, URIRef pURI2) 
    {
        if (_transGraphMap == null)
        {
            _transGraphMap = new HashMap<URIRef, ElementGraph>(4);
        }
        // The graph entry for pURI1 is replaced on every call. putInOWLBuiltins keeps only the
        // first Transitive, so after a repeat call the registered builtin still holds its original
        // graph, which is no longer the one in the map.
        ElementGraph transGraph = new ElementGraph();
        _transGraphMap.put(pURI1, transGraph);
        Transitive trans = new Transitive();
        trans.setRulePossible(_flags.getFlagValueByName("rulePossible"));
        trans.setBoundURI(pURI1);
        trans.setOpURI(pURI2);
        trans.setTransGraph(transGraph);
        putInOWLBuiltins(pURI1, trans);
    }

    /**
     * Puts the given URI and builtin pair into the OWL builtins map if it's not there already
     * @param pURI URI to register to the builtin
     * @param pBuiltin builtin to be registered
     * @return true if there has been no such registration already
     */
    private boolean putInOWLBuiltins(URIRef pURI, Builtin pBuiltin)
    {
        // The first registration for a URI wins. Later ones are ignored, and the return value
        // reports which case happened.
        if (!_owlBuiltins.containsKey(pURI))
        {
            _owlBuiltins.put(pURI, pBuiltin);
            return true;
        }
        return false;
    }

    /**
     * Says whether or not a builtin has been registered for given URIRef
     * @param pURI URI being examined
     * @return true if registered
     */
    public boolean checkBuiltin(URIRef pURI)
    {
        return _owlBuiltins.containsKey(pURI);
    }

    /**
     * Gets a builtin from OWLBuiltins map
     * @param pURI
     * @return builtin for given URI
     */
    public Builtin getBuiltin(URIRef pURI)
    {
        return _owlBuiltins.get(pURI);
    }
    
    /**
     * Clears the map of transitive property graphs
     */
    public void deregisterBuiltins()
    {
        // Only the transitive graphs are cleared. _owlBuiltins keeps its entries, so checkBuiltin
        // still returns true for URIs registered earlier.
        _transGraphMap = new HashMap<URIRef, ElementGraph>(4);
    }
    
    /**
     * Registers an OWL builtin
     * @param pURI
     */
    public void registerBuiltin(URIRef pURI)
    {
        // Only these three URIs register anything; any other URI is ignored without error. pURI
        // must be non-null because equals is called on it.
        if (pURI.equals(SW.SUB_CLASS_OF))
        {
            SubClassOf sco = new SubClassOf();
            sco.setRulePossible(_flags.getFlagValueByName("rulePossible"));
            putInOWLBuiltins(pURI, sco);
        }

        if (pURI.equals(SW.PROPERTY))
        {
            Property p = new Property();
            p.setRulePossible(_flags.getFlagValueByName("rulePossible"));
            putInOWLBuiltins(pURI, p);
        }

        if (pURI.equals(SW.TYPE))
        {
            Type t = new Type();
            t.setRulePossible(_flags.getFlagValueByName("rulePossible"));
            putInOWLBuiltins(pURI, t);
        }
    }
}
