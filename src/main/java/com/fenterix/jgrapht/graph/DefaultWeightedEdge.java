package com.fenterix.jgrapht.graph;

/**
 * The default edge type for weighted graphs.
 *
 */
public class DefaultWeightedEdge
    extends DefaultEdge
{
    /**
     * @see Serializable
     */
    private static final long serialVersionUID = 229708706467350994L;
    /**
     * Starts at 1, equal to WeightedGraph.DEFAULT_EDGE_WEIGHT, so new edges have unit weight.
     */
    double weight = 1;
}
