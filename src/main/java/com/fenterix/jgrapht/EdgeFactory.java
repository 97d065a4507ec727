package com.fenterix.jgrapht;

/**
 * An EdgeFactory for producing edges.
 * <p>
 * You can use an edge factory to control the creation of edges. Typically the
 * factory is implemented as an inner class allowing that creator access to
 * local context.
 * 
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 * 
 */
public interface EdgeFactory<V, E>
{
    /**
     * Creates a new edge and associated it with the specified vertices.
     * 
     * @param sourceVertex vertex on which the edge is outgoing.
     * @param targetVertex vertex on which the edge is incoming.
     * 
     * @return a new edge.
     */
    public E createEdge(V sourceVertex, V targetVertex);
}
