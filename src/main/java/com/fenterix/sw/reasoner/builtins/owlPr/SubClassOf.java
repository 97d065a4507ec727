/*
 * Answers the subClassOf(?, ?) built-in from a class graph held in the shared OWL cache, where an
 * edge from A to B records that A is a subclass of B. process reads the current goal, calls check
 * to extend the graph and collect matching subClassOf triples, and turns those triples into
 * variable bindings pushed as alternatives. check fills the graph either from a lazily cloned
 * backward reasoner through getRuleElements or from stored facts through getSubClasses and
 * getSuperClasses, which walk down or up the hierarchy. The instance fields _bwr and
 * _graphCheckOnly carry state between calls, so one instance keeps one cloned reasoner and answers
 * nested calls from the graph alone.
 */
package com.fenterix.sw.reasoner.builtins.owlPr;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.Alternative;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLCache;
import com.fenterix.util.ElementGraph;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Implements the subClassOf(?, ?) built-in. Subclass relationships are
 * answered from a graph of class/subclass relationships, which is extended
 * from the facts or by querying the reasoner when needed.
 */
public class SubClassOf extends PrBuiltin
{
    /**
     * Local name of the built-in, joined with the namespace below to form the URI this built-in is
     * bound to.
     */
    private static final String LN = "subClassOf";

    private static final URIRef BOUND_URI = new URIRef("http://sw/owl#", LN);

    /**
     * When true the graph is filled by querying the cloned reasoner, so rule-derived subclass
     * facts count; when false only stored facts are searched.
     */
    private boolean _rulePossible = true;

    /**
     * Set only while check runs inside process; a call to process made during that time answers
     * from the current graph alone and does not call check again.
     */
    private boolean _graphCheckOnly = false;

    /**
     * When true, intersectionOf and unionOf declarations add no edges, so only explicit subClassOf
     * facts shape the graph.
     */
    private boolean _restricted = false;

    /**
     * Cloned reasoner, created on first need and then reused by every later call on this instance.
     */
    BackwardReasoner _bwr;

    /**
     * Builds the in-memory model that replaces the cloned reasoner's facts in check.
     */
    private ModelBuilder mb = new MemMultiIndexModelBuilder();

    public URIRef getBoundURI()
    {
        return BOUND_URI;
    }

    public void setRulePossible(boolean pValue)
    {
        _rulePossible = pValue;
    }

    /**
     * Returns false when no subclass relationship can be shown, true for a ground match with
     * nothing to bind, and otherwise true with one alternative per found triple.
     */
    public boolean process(InferenceData pInfData) throws BuiltinException
    {
        OWLCache owlCache = pInfData.getOWLData().getOWLCache();
        Triple builtin = pInfData.getCurrentGoal();

        /*
         * 1. Get and update graph
         */
        ElementGraph classGraph = owlCache.getClassGraph();
        /* check only */
        if (_graphCheckOnly)
        {
            // Only the both-variable case is rejected here, because it would enumerate the whole
            // graph.
            if (builtin.getObject().isVariable() &&
                    builtin.getSubject().isVariable())
            {
                /*
                 * both subject and object being variables is not answered
                 * here; failing is used instead of throwing an exception
                 */
                return false;
            }
            // A null set means no match; any non-null set, even empty, is a success.
            Set<Triple> extension = classGraph.getFromGraph(builtin);
            //valid, but empty = valid
            return (extension != null);
        }
        // The flag is raised around check so that reasoner queries made inside check that reach
        // this built-in again take the graph-only branch above.
        _graphCheckOnly = true;
        Set<Triple> extension = check(builtin, classGraph, pInfData);
        _graphCheckOnly = false;
        if (extension == null)
        {
            return false;
        }
        // An empty non-null set comes from the ground case in check, meaning a path was found and
        // there is nothing to bind.
        if (extension.size() == 0)
        {
            return true;
        }
        //create a list of alternatives from the set
        Stack<Alternative> alts = new Stack<Alternative>();
        boolean empty = true;
        for (Triple t : extension)
        {
            // Links to SW.TOP are the graph's root anchor, not real subclass answers, so they
            // produce no alternative.
            if (t.getObject().equals(SW.TOP))
            {
                continue;
            }
            empty = false;
            // Only the goal positions that are variables get bindings; for subClassOf(?x, C) and a
            // triple (A subClassOf C), ?x is bound to A.
            SubstitutionList substl = new SubstitutionList(2);
            if (builtin.getSubject().isVariable())
            {
                substl.add(new Substitution(builtin.getSubject().asVariable(),
                        t.getSubject()));
            }
            if (builtin.getObject().isVariable())
            {
                substl.add(new Substitution(builtin.getObject().asVariable(),
                        t.getObject()));
            }
            Alternative alt = new Alternative();
            alt.setSubstitutions(substl);
            // The goal and the matched triple are recorded only when history tracking is on.
            if (pInfData.getFlag(BWRFlag.HISTORY_FLAG))
            {
                alt.setMatchingTriple(builtin);
                alt.setMatchedTriple(t);
            }
            alts.push(alt);
        }
        // If every triple pointed at SW.TOP, no alternative was pushed and empty is still true, so
        // the goal fails.
        if (alts.size() != 0)
        {
            pInfData.setAlternatives(alts);
        } else if (empty)
        {
            return false;
        }
        return true;
    }

    /**
     * Extends pClassGraph as far as the goal needs and returns the matching subClassOf triples, an
     * empty set for a proven ground goal, or null when nothing matches.
     */
    public Set<Triple> check(Triple pBuiltin, ElementGraph pClassGraph,
            InferenceData pInfData)
    {
        Element subject = pBuiltin.getSubject();
        Element object = pBuiltin.getObject();
        // Pattern built from the goal's own terms, used only when rules are off.
        Triple t1 = new BasicTriple(subject, RDFS.SUB_CLASS_OF, object);
        Triple t2 = PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup();
        Triple t3 = PrTripleMap.INTERSECTION_OF_TRIPLE.lookup();
        Triple t4 = PrTripleMap.UNION_OF_TRIPLE.lookup();
        Set<Triple> extension = null;
        // Set before any model is built so that containers are not written out as triples.
        mb.setContainersAsTriples(false);
        if (_rulePossible)
        {
            // This setup runs once per instance: the reasoner is cloned, its facts are copied into
            // a fresh model, and the direct subClassOf facts go straight into the graph.
            if (_bwr == null)
            {
                _bwr = pInfData.cloneReasoner();
                Collection<Triple> directMatches = new HashSet<Triple>(5);
                Collection<Triple> triples = pInfData.getFacts().find(t2);
                if (triples != null)
                {
                    directMatches.addAll(triples);
                }
                Model m = _bwr.getFacts();
                Model m1 = mb.newModel();
                m1.add(m.getTriples());
                _bwr.setFacts(m1);
                for (Triple t : directMatches)
                {
                    pClassGraph.insertEdge(t);
                    // Each direct fact that is now an edge is taken out of the clone's model, so
                    // the clone's fact base no longer holds it.
                    m1.remove(t);
                }
                if (!_restricted)
                {
                    directMatches = pInfData.getFacts().find(t3);
                    if (directMatches != null)
                    {
                        for (Triple t : directMatches)
                        {
                            // An intersection class is a subclass of each member, so the edge runs
                            // from the declared class to every member.
                            for (Element elem1 : t.getObject()
                                    .asElementContainer().getElements())
                            {
                                pClassGraph.insertEdge(t.getSubject(), elem1);
                            }
                        }
                    }
                    directMatches = pInfData.getFacts().find(t4);
                    if (directMatches != null)
                    {
                        for (Triple t : directMatches)
                        {
                            // Each member of a union is a subclass of the union class, so the
                            // edges run from member to the declared class.
                            for (Element elem1 : t.getObject()
                                    .asElementContainer().getElements())
                            {
                                pClassGraph.insertEdge(elem1, t.getSubject());
                            }
                        }
                    }
                }
            }
        } else
        {
            // Without rules, only facts matching the goal pattern are added; the walks below add
            // the rest.
            Collection<Triple> directMatches = pInfData.getFacts().find(t1);
            for (Triple t : directMatches)
            {
                pClassGraph.insertEdge(t);
            }
        }
        // Ground goal: success needs a path from subject to object; for edges A to B and B to C,
        // subClassOf(A, C) succeeds without new facts.
        if (!subject.isVariable() && !object.isVariable())
        {
            extension = new HashSet<Triple>(0);
            //check for a valid path
            if (!pClassGraph.checkPath(subject, object))
            {
                //if there isn't one, generate more information if possible
                //and check again
                if (pClassGraph.containsVertex(subject))
                {
                    // With rules the whole reasoner-derived hierarchy is loaded; without them only
                    // superclasses of the known subject are walked, which is enough to reach the
                    // object from below.
                    if (_rulePossible)
                    {
                        getRuleElements(pClassGraph, pInfData, _bwr);
                    } else
                    {
                        getSuperClasses(pClassGraph, pInfData.getFacts(),
                                subject, _restricted);
                    }
                    if (!pClassGraph.checkPath(subject, object))
                    {
                        //still no valid path
                        extension = null;
                    }
                } else if (pClassGraph.containsVertex(object))
                {
                    if (_rulePossible)
                    {
                        getRuleElements(pClassGraph, pInfData, _bwr);
                    } else
                    {
                        getSubClasses(pClassGraph, pInfData.getFacts(),
                                object, _restricted);
                    }
                    if (!pClassGraph.checkPath(subject, object))
                    {
                        //still no valid path
                        extension = null;
                    }
                } else
                {
                    // Neither class is a vertex, so no path can exist and the goal fails at once.
                    extension = null;
                }
            }


        } else if (subject.isVariable() && !object.isVariable())
        {
            // An object that is not yet in the graph has no known subclasses, so the goal fails.
            if (!pClassGraph.containsVertex(object))
            {
                //vertex not in graph, need to run to populate
                extension = null;
            } else
            {
                //must do this regardless, as the tree may be added to at 
                //runtime, so need to get more information
                if (_rulePossible)
                {
                    getRuleElements(pClassGraph, pInfData, _bwr);
                } else
                {
                    getSubClasses(pClassGraph, pInfData.getFacts(),
                            object, _restricted);
                }
                // Every vertex below the object becomes an answer; with edges A to B and B to C,
                // asking subClassOf(?x, C) yields A and B.
                Set<Element> vertices = pClassGraph.getSubElementVertices(object);
                if (vertices != null)
                {
                    //something to generate
                    extension = new HashSet<Triple>(vertices.size());
                    for (Element vertex : vertices)
                    {
                        extension.add(new BasicTriple(vertex, RDFS.SUB_CLASS_OF,
                                object));
                    }
                    if (extension.isEmpty())
                    {
                        //nothing to generate, so invalid
                        extension = null;
                    }
                }
            }
        } else if (!subject.isVariable() && object.isVariable())
        {
            // A subject that is not yet in the graph has no known superclasses, so the goal fails.
            if (!pClassGraph.containsVertex(subject))
            {
                //vertex not in graph, need to run to populate
                extension = null;
            } else
            {
                //must do this regardless, as the tree may be added to at 
                //runtime, so need to get more information
                if (_rulePossible)
                {
                    getRuleElements(pClassGraph, pInfData, _bwr);
                } else
                {
                    getSuperClasses(pClassGraph, pInfData.getFacts(),
                            subject, _restricted);
                }
                // Every vertex above the subject becomes an answer, written as subject subClassOf
                // vertex.
                Set<Element> vertices = pClassGraph.getSuperElementVertices(subject);
                extension = new HashSet<Triple>(vertices.size());
                for (Element vertex : vertices)
                {
                    extension.add(new BasicTriple(subject, RDFS.SUB_CLASS_OF,
                            vertex));
                }
                if (extension.isEmpty())
                {
                    extension = null;
                }
            }
        } else if (subject.isVariable() && object.isVariable())
        {
            // The clone may not exist yet here when rules are off, since the setup above only runs
            // with rules on.
            if (_bwr == null)
            {
                _bwr = pInfData.cloneReasoner();
            }
            getRuleElements(pClassGraph, pInfData, _bwr);
            // The graph is matched against the general subClassOf pattern, so every edge in it can
            // be returned.
            extension = pClassGraph.getFromGraph(PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup());
            if (extension == null || extension.isEmpty())
            {
                extension = null;
            }
        }
        return extension;
    }

    /**
     * Queries the reasoner for subClassOf, intersectionOf and unionOf triples and inserts edges
     * for them, repeating whole passes until a pass finds no triple not seen before in this call.
     */
    public static void getRuleElements(ElementGraph pElementGraph,
            InferenceData pInfData, BackwardReasoner pBwr)
    {
        // Triples seen in this call are skipped, so repeated query results do not re-insert edges
        // or keep the loop going.
        Set<Triple> alreadyFound = new HashSet<Triple>(5);
        Triple t1 = PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup();
        Triple t2 = PrTripleMap.INTERSECTION_OF_TRIPLE.lookup();
        Triple t3 = PrTripleMap.UNION_OF_TRIPLE.lookup();
        boolean found = true;
        while (found)
        {
            found = false;
            List<TripleSet> classDecs = pInfData.queryS(t1, pBwr);
            for (TripleSet ts : classDecs)
            {
                for (Triple t : ts.getTriples())
                {
                    if (!alreadyFound.contains(t))
                    {
                        pElementGraph.insertEdge(t);
                        found = true;
                        alreadyFound.add(t);
                    }
                }
            }
            // Intersection declarations add an edge from the declared class to each member.
            classDecs = pInfData.queryS(t2, pBwr);
            for (TripleSet ts : classDecs)
            {
                for (Triple t : ts.getTriples())
                {
                    if (!alreadyFound.contains(t))
                    {
                        for (Element elem1 : t.getObject()
                                .asElementContainer().getElements())
                        {
                            alreadyFound.add(t);
                            pElementGraph.insertEdge(new BasicTriple(t.getSubject(),
                                    RDFS.SUB_CLASS_OF, elem1));
                            found = true;
                        }
                    }
                }
            }
            // Union declarations add an edge from each member to the declared class.
            classDecs = pInfData.queryS(t3, pBwr);
            for (TripleSet ts : classDecs)
            {
                for (Triple t : ts.getTriples())
                {
                    if (!alreadyFound.contains(t))
                    {
                        for (Element elem1 : t.getObject()
                                .asElementContainer().getElements())
                        {
                            pElementGraph.insertEdge(new BasicTriple(elem1,
                                    RDFS.SUB_CLASS_OF, t.getSubject()));
                            alreadyFound.add(t);
                            found = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new graph holding pElement and its subclasses found in pModel.
     */
    public static ElementGraph getSubClasses(Model pModel,
            Element pElement, boolean pRestricted)
    {
        ElementGraph transGraph = new ElementGraph();
        getSubClasses(transGraph, pModel, pElement, pRestricted);
        return transGraph;
    }

    /**
     * Walks downward from pElement through pModel, adding subclass edges level by level; when
     * pElement is SW.TOP the walk starts from every declared class and every class named in a
     * subClassOf fact.
     */
    public static void getSubClasses(ElementGraph pClassGraph, Model pModel,
            Element pElement, boolean pRestricted)
    {
        Set<Element> classesToSearch;
        // For SW.TOP there is no single start, so every class not yet in the graph is hung under
        // TOP and searched.
        if (pElement.equals(SW.TOP))
        {
            //get from classes
            Collection<Triple> classDecs = pModel.find(
                    PrTripleMap.IS_A_CLASS_TRIPLE.lookup());
            classesToSearch = new HashSet<Element>(classDecs.size());
            for (Triple t : classDecs)
            {
                if (!pClassGraph.containsVertex(t.getObject()))
                {
                    pClassGraph.insertEdge(t.getObject(), SW.TOP);
                    classesToSearch.add(t.getObject());
                }
            }
            //get existing subclass
            classDecs = pModel.find(PrTripleMap.SUB_CLASS_OF_TRIPLE.lookup());
            for (Triple t : classDecs)
            {
                if (!pClassGraph.containsVertex(t.getObject()))
                {
                    pClassGraph.insertEdge(t.getObject(), SW.TOP);
                    classesToSearch.add(t.getObject());
                }
                // A subclass not yet in the graph is linked to its stated superclass rather than
                // to TOP.
                if (!pClassGraph.containsVertex(t.getSubject()))
                {
                    pClassGraph.insertEdge(t.getSubject(), t.getObject());
                    classesToSearch.add(t.getSubject());
                }
            }
        } else
        {
            //populate search
            classesToSearch = new HashSet<Element>(1);
            // A new start class is hung under SW.TOP so that it becomes a vertex of the graph.
            if (!pClassGraph.containsVertex(pElement))
            {
                pClassGraph.insertEdge(pElement, SW.TOP);
            }
            classesToSearch.add(pElement);
        }
        //run iteratively to the bottom of the tree, recording the subclasses
        //as we go
        //run while new elements are being found
        boolean found = true;
        // Start classes count as found, so a cycle back to them does not search them again.
        Set<Element> alreadyFound = new HashSet<Element>(classesToSearch);
        // Breadth-first: each round searches only the classes found in the round before; with B
        // subClassOf A and C subClassOf B, starting at A the rounds find B, then C, then nothing
        // and stop.
        while (found)
        {
            Set<Element> newClasses = new HashSet<Element>(5);
            found = false;
            for (Element elem : classesToSearch)
            {
                //for ?,=
                Triple t2 = new BasicTriple(new AnonVariable(),
                        RDFS.SUB_CLASS_OF, elem);
                Collection<Triple> newSubs = pModel.find(t2);
                if (newSubs != null)
                {
                    for (Triple t : newSubs)
                    {
                        //add triple to graph, and insert edge
                        if (!pClassGraph.checkPath(t.getSubject(),
                                t.getObject()))
                        {
                            pClassGraph.insertEdge(t.getSubject(), t.getObject());
                            found = true;
                        }
                        //check to see if should run again
                        if (!alreadyFound.contains(t.getSubject()))
                        {
                            //not yet found, so search it in the next round
                            alreadyFound.add(t.getSubject());
                            newClasses.add(t.getSubject());
                            found = true;
                        }
                    }
                }
                //now for intersections and unions when not in restricted mode
                if (!pRestricted)
                {
                    //1. Intersections
                    t2 = PrTripleMap.INTERSECTION_OF_TRIPLE.lookup();
                    newSubs = pModel.find(t2);
                    if (newSubs != null)
                    {
                        for (Triple t : newSubs)
                        {
                            // A class whose intersection list contains elem is a subclass of elem
                            // and is searched next round.
                            if (t.getObject().asElementContainer().contains(elem))
                            {
                                Element elem1 = t.getSubject();
                                if (!alreadyFound.contains(elem1))
                                {
                                    alreadyFound.add(elem1);
                                    pClassGraph.insertEdge(elem1, elem);
                                    newClasses.add(elem1);
                                    found = true;
                                }
                            }
                        }
                    }
                    //2. Unions
                    /*
                     * Done separately, as this is a full model search for the
                     * list container.
                     */
                    Triple t1 = PrTripleMap.UNION_OF_TRIPLE.lookup();
                    newSubs = pModel.find(t1);
                    if (newSubs != null)
                    {
                        for (Triple t : newSubs)
                        {
                            // A union class containing elem is linked as a superclass of elem, yet
                            // is still queued for the next round.
                            if (t.getObject().asElementContainer().contains(elem))
                            {
                                Element elem2 = t.getSubject();
                                if (!alreadyFound.contains(elem2))
                                {
                                    alreadyFound.add(elem2);
                                    pClassGraph.insertEdge(elem, elem2);
                                    newClasses.add(elem2);
                                    found = true;
                                }
                            }
                        }
                    }
                }
            }
            //cycle
            classesToSearch = newClasses;
        }
    }

    /**
     * Builds a new graph holding pElement and its superclasses found in pModel.
     */
    public static ElementGraph getSuperClasses(Model pModel,
            Element pElement, boolean pRestricted)
    {
        ElementGraph transGraph = new ElementGraph();
        getSuperClasses(transGraph, pModel, pElement, pRestricted);
        return transGraph;
    }

    /**
     * Walks upward from pElement, adding superclass edges to the graph. It does nothing for
     * SW.TOP.
     */
    public static void getSuperClasses(ElementGraph pClassGraph,
            Model pModel, Element pElement, boolean pRestricted)
    {
        Set<Element> classesToSearch;
        if (pElement.equals(SW.TOP))
        {
            /*
             * Nowhere to get from...
             */
            return;
        } else
        {
            //populate search
            classesToSearch = new HashSet<Element>(1);
            if (!pClassGraph.containsVertex(pElement))
            {
                pClassGraph.insertEdge(pElement, SW.TOP);
            }
            classesToSearch.add(pElement);
        }
        //run iteratively to the top of the tree, recording the superclasses
        //as we go
        //run while new elements are being found
        boolean found = true;
        // Start class counts as found, so cycles through it end the walk instead of repeating it.
        Set<Element> alreadyFound = new HashSet<Element>(classesToSearch);
        // Breadth-first upward: each round follows subClassOf facts from the classes found last
        // round, until a round adds neither an edge nor a new class.
        while (found)
        {
            Set<Element> newClasses = new HashSet<Element>(5);
            found = false;
            for (Element elem : classesToSearch)
            {
                //for =,?
                Triple t2 = new BasicTriple(elem, RDFS.SUB_CLASS_OF,
                        new AnonVariable());
                Collection<Triple> newSubs = pModel.find(t2);
                if (newSubs != null)
                {
                    for (Triple t : newSubs)
                    {
                        //add triple to graph, and insert edge
                        if (!pClassGraph.checkPath(t.getSubject(),
                                t.getObject()))
                        {
                            //insert in self->object order
                            pClassGraph.insertEdge(t.getSubject(),
                                    t.getObject());
                            pClassGraph.insertEdge(t.getSubject(),
                                    t.getObject());
                            found = true;
                        }
                        //check to see if should run again
                        if (!alreadyFound.contains(t.getObject()))
                        {
                            //not yet found, so search it in the next round
                            alreadyFound.add(t.getObject());
                            newClasses.add(t.getObject());
                            found = true;
                        }
                    }
                }
                //now for unions and intersections when not in restricted mode
                if (!pRestricted)
                {
                    //1. Intersections
                    t2 = new BasicTriple(elem, OWL.INTERSECTION_OF,
                            new AnonVariable());
                    newSubs = pModel.find(t2);
                    if (newSubs != null)
                    {
                        for (Triple t : newSubs)
                        {
                            // elem declared as an intersection is a subclass of each member, so
                            // each new member becomes a superclass and is searched.
                            for (Element elem1 : t.getObject()
                                    .asElementContainer().getElements())
                            {
                                if (!alreadyFound.contains(elem1))
                                {
                                    alreadyFound.add(elem1);
                                    pClassGraph.insertEdge(elem, elem1);
                                    newClasses.add(elem1);
                                    found = true;
                                }
                            }
                        }
                    }
                    //2. Unions
                    /*
                     * Done separately, as this is a full model search for the
                     * list container.
                     */
                    Triple t1 = PrTripleMap.UNION_OF_TRIPLE.lookup();
                    newSubs = pModel.find(t1);
                    if (newSubs != null)
                    {
                        for (Triple t : newSubs)
                        {
                            // Any union that lists elem is a superclass of elem; the whole model
                            // is searched because the union is found by its member, not by elem as
                            // subject.
                            if (t.getObject().asElementContainer().contains(elem))
                            {
                                Element elem2 = t.getSubject();
                                if (!alreadyFound.contains(elem2))
                                {
                                    alreadyFound.add(elem2);
                                    pClassGraph.insertEdge(elem, elem2);
                                    newClasses.add(elem2);
                                    found = true;
                                }
                            }
                        }
                    }
                }
            }
            //cycle
            classesToSearch = newClasses;
        }
    }
}
