package com.fenterix.jgrapht.event;

/**
 * Allows to listen to events that occur as a graph is being traversed. This
 * interface supports both standard edge/vertex visit traversal events (in
 * positive and negative directions), as well as connected component traversal
 * events.
 * 
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 * 
 */
public interface TraversalListener<V, E>
{
    /**
     * Called to inform listeners that a graph traversal of the current
     * connected component has finished.
     *
     * @param e the event.
     */
    public void connectedComponentFinished(ConnectedComponentTraversalEvent e);

    /**
     * Called to inform listeners that a graph traversal of a new connected
     * component has started.
     *
     * @param e the event.
     */
    public void connectedComponentStarted(ConnectedComponentTraversalEvent e);
    
    /**
     * Called on traversed edges. Note that the edge information is provided in
     * the context of the graph traversal. For example, for undirected graphs,
     * the source vertex would be the "discoverer" vertex. User code should not
     * rely on the direction in which edges appear.
     *
     * @param e the edge traversal event.
     */
    public void edgeTraversed(EdgeTraversalEvent<V, E> e);

    /**
     * Called on traversed vertices. Note that note every vertex is reported
     * (called connected vertices), a specific traversal may only call this
     * method for a a subset of the vertices in the graph.
     *
     * @param e the vertex traversal event.
     */
    public void vertexTraversed(VertexTraversalEvent<V> e);
}
