package com.fenterix.jgrapht.graph;

import java.util.Set;

/**
 * Edge set factory for graphs. A graph factory can be used to alter the
 * underlying data structure for edge storage of a graph.
 * 
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 * 
 */
public interface EdgeSetFactory<V, E>
{
    /**
     * Allocate a new edge set for use in <code>AbstractBaseGraph</code>.
     *
     * @param vertex the vertex for which the edge set is created.
     * 
     * @return a new edge set
     */
    public Set<E> createEdgeSet(V vertex);
}
