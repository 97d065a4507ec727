package com.fenterix.jgrapht;

/**
 * The interface for weighted graphs.
 *
 * <p>
 * This interface should be implemented by all graphs structures that need edge
 * weights. The idea is that when a graph implements this interface, a strategy
 * for setting the edge weight is also implemented.
 *
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 *
 */
public interface WeightedGraph<V, E> extends Graph<V, E>
{
    /**
     * The a default edge weight.
     */
    public static final double DEFAULT_EDGE_WEIGHT = 1.0;

    /**
     * Sets the weight for an edge.
     *
     * @param e edge on which to set weight.
     * @param weight new weight for edge.
     */
    public void setEdgeWeight(E e, double weight);
}
