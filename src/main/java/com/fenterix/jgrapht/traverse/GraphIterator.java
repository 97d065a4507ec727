package com.fenterix.jgrapht.traverse;

import com.fenterix.jgrapht.event.TraversalListener;

import java.util.Iterator;

/**
 * An interface for iterators over graphs. All subclasses include an abstract
 * method which returns the next vertex in the traversal. This is not
 * necessarily the same as an adjacent vertex of the last-traversed vertex, as
 * an implementation of an iterator may back up to find the next vertex.
 * 
 * <p>
 * All of the iterators are one-way, so they do not allow a vertex to be
 * removed. Attempting to remove a vertex will result in an
 * UnsupportedOperationException.
 * 
 * @param <V> the graph vertex type
 * @param <E> the graph edge type
 * 
 */
public interface GraphIterator<V, E>
    extends Iterator<V>
{
    /**
     * Tests whether this iterator is a cross component traversal.
     *
     * @return <code>true</code> if traversal.
     */
    public boolean isCrossComponentTraversal();

    /**
     * Sets reusing events flag. By default events reusing is set off. If event
     * reusing is on this iterator will always use same instance of
     * <code>VertexTraversalEvent</code>, which may reduce memory
     * footprint, but may be avoided in
     * some applications. This is not recommended for use if your application
     * law listeners for traversal events.
     *
     * @param reuseEvents whether to reuse event object.
     */
    public void setReuseEvents(boolean reuseEvents);

    /**
     * Tests whether this iterator is set to reuse event objects.
     * 
     * @return <code>true</code> if reusing event objects is on,
     * <code> false</code>otherwise.
     *
     * @see GraphIterator#setReuseEvents
     */
    public boolean isReuseEvents();

    /**
     * Adds a traversal listener to this iterator.
     *
     * @param l the listener to be added.
     */
    public void addTraversalListener(TraversalListener<V, E> l);

    /**
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove();

    /**
     * Removes a traversal listener from this iterator.
     *
     * @param l the listener to be removed.
     */
    public void removeTraversalListener(TraversalListener<V, E> l);
}
