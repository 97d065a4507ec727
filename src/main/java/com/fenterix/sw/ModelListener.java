package com.fenterix.sw;

import com.fenterix.sw.elements.ElementContainerListener;
import com.fenterix.sw.elements.Triple;

import java.util.Collection;

/**
 * A model listener keeps track of the changes of a {@link Model}.
 * 
 * The actual implementation of the listener can see the changes through
 * {@link #modelChanged(Collection, Collection)}.
 * 
 */
public interface ModelListener extends ElementContainerListener {

	/**
	 * Notifies all the {@link ModelListener}s of the changes that have occurred
	 * to the source {@link Model}.
	 * 
	 * @param removed {@link Triple}s that have been removed from the {@link Model}
	 * @param added {@link Triple}s that have been added to the {@link Model}
	 */
	void modelChanged(Collection<? extends Triple> removed,
	                  Collection<? extends Triple> added);
	
}
