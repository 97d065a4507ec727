package com.fenterix.jgrapht;

/**
 * The interface for undirected graphs.
 *
 * <p>
 * This interface should be implemented for all undirected graph structures in
 * JGraphT.
 *
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 *
 */
public interface UndirectedGraph<V, E> extends Graph<V, E>
{
    /**
     * Returns the degree of the specified vertex. A degree of a vertex in an undirected
     * graph is the number of edges touching that vertex.  See
     * <a href="http://www.nist.gov/dads/HTML/degree.html">http://www.nist.gov/dads/HTML/degree.html</a>.  Self-loops
     * are counted twice in the degree.
     *
     * @param vertex vertex whose degree is to be calculated.
     *
     * @return the degree of the specified vertex.
     */
    public int degreeOf(V vertex);
}
