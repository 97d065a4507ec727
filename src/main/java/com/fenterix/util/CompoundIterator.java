package com.fenterix.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a collection of iterators, using them one after another.
 * @param <T> Type of the elements.
 */
public class CompoundIterator<T> implements Iterator<T> {
	
	private Iterator<T>[] _iterators;
	/**
	 * -1 means exhausted, and also means there were no iterators at all.
	 */
	private int _currentIterator = -1;

	/**
	 * Constructor.
	 * @param pIterators List of iterators.
	 */
	public CompoundIterator(Iterator<T> ... pIterators) {
		_iterators = pIterators;
		if (pIterators != null && pIterators.length > 0) {
			_currentIterator = 0;
		}
	}

	/**
	 * hasNext advances past exhausted iterators until one with elements is found or all
	 * iterators are exhausted.
	 */
	public boolean hasNext() {
		Iterator<T> i;
		
		if (_currentIterator == -1) {
			return false;
		}
		i = _iterators[_currentIterator];
		if (i.hasNext()) {
			return true;
		}
		else {
			if (_currentIterator == _iterators.length-1) {
				_currentIterator = -1;
				return false;
			}
			else {
				_currentIterator++;
				return hasNext();
			}
		}
	}

	public T next() {
		if (_currentIterator == -1) {
			throw new NoSuchElementException("No more elements remaining");
		}
		else {
			// Relies on hasNext having moved to the right iterator; without it, next is called on
			// the current iterator even if it is exhausted.
			return _iterators[_currentIterator].next();
		}
	}

	public void remove() {
		if (_currentIterator == -1) {
			throw new NoSuchElementException("No more elements remaining");
		}
		else {
			_iterators[_currentIterator].remove();
		}
	}

}
