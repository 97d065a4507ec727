package com.fenterix.jgrapht.graph;

/**
 * The default edge type for most graphs. To reduce memory consumption, the
 * edge does not contain a reference to it's containing graph. If that
 * information is required, use a <code>GraphEdge</code>.
 * 
 */
public class DefaultEdge
    extends IntrusiveEdge
{
    /**
     * @see Serializable
     */
    private static final long serialVersionUID = 3258408452177932855L;

    /**
     * Constructor for DefaultEdge.
     */
    public DefaultEdge()
    {
        super();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // Prints both ends as (source : target). No graph is shown, because the edge holds no
        // reference to one.
        return "(" + source + " : " + target + ")";
    }
}
