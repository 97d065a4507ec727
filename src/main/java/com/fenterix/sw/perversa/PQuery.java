package com.fenterix.sw.perversa;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.epatterns.ChainablePattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * <p>
 * This class represents the results of parsing a perversa expression. It
 * contains a seed and any number of traversals, and it offers a basic
 * query method, viz.
 * {@link #evaluateOn(com.fenterix.sw.Model) evaluateOn}. You may visually inspect
 * the parsed query by means of
 * {@link #toString() toString}.
 * </p>
 * <p>
 * Note that all global results can be reproduced by "manually" chaining
 * all traversals of an expression.
 * </p>
 */
public class PQuery {

	/**
	 * Null until setSeed is called; evaluateOn refuses to run without it.
	 */
	private ElementPattern _seed;
	private List<Traversal> _traversals = new ArrayList<Traversal>(5);

	/*******************************************************************
     * Sets a new seed on the perversa query. The seed is the first (starting)
     * pattern for query evaluation.
     * 
     * @param pPattern
*                   The new seed. It must not be
*                   <code>null</code> (
*                   {@link java.lang.IllegalArgumentException IllegalArgumentException}).
     ********************************************************************/
	public void setSeed(final ElementPattern pPattern) {
		checkNonNull(pPattern);
		_seed = pPattern;
	}

	/*******************************************************************
     * Places a new traversal behind the currently last one (if any).
     * 
     * @param pTraversal
*                   The traversal to add/append. It must not be
*                   <code>null</code> (
*                   {@link java.lang.IllegalArgumentException IllegalArgumentException}).
     ********************************************************************/
	public void addTraversal(final Traversal pTraversal) {
		checkNonNull(pTraversal);
		_traversals.add(pTraversal);
	}

	/*******************************************************************
     * Removes the first occurrence of an existing traversal.
     * 
     * @param pTraversal
*                   The traversal to remove. It must not be
*                   <code>null</code> (
*                   {@link java.lang.IllegalArgumentException IllegalArgumentException}).
     * @return Whether the traversal has been found (hence removed) or not.
     ********************************************************************/
	public boolean removeTraversal(final Traversal pTraversal) {
		checkNonNull(pTraversal);
		return _traversals.remove(pTraversal);
	}

	/*******************************************************************
     * Removes an existing traversal at a given position. The first
     * traversal has position 0, the second 1, etc.
     * 
     * @param pPosition
*                   The position of the element to remove.
     * @return The traversal that has been removed.
     ********************************************************************/
	public Traversal removeTraversal(final int pPosition) {
		return _traversals.remove(pPosition);
	}

	/*******************************************************************
     * Provides access to the existing traversals by position. The first
     * traversal has position 0, the second 1, etc. Note that asking for the
     * number of traversals is important, since it helps avoid exceptions.
     * 
     * @param pPosition
*                   The position of the requested traversal.
     * @return The traversal that has been requested.
     * @throws java.lang.IndexOutOfBoundsException
     *                    If a position is not available/does not exist.
     ********************************************************************/
	public Traversal getTraversalAt(final int pPosition) {
		return _traversals.get(pPosition);
	}

	/*******************************************************************
     * Retrieves how many traversals are applied by this query.
     * 
     * @return The number of traversals.
     ********************************************************************/
	public int getTraversalCount() {
		return _traversals.size();
	}

	/*******************************************************************
     * Allows iteration &#x2013; and modification! &#x2013; of the traversals
     * that are part of this query. The caveat of modification is that, in this
     * case, a subsequent call to
     * {@link #evaluateOn(com.fenterix.sw.Model) evaluateOn} may lead to different
     * results than a former one did.
     * 
     * @return An iterator to traverse the traversal list.
     ********************************************************************/
	public ListIterator<Traversal> iterator() {
		return _traversals.listIterator();
	}

	/*******************************************************************
     * Evaluates the complete perversa query on a given model: the seed is
     * matched against the model and the traversals are applied in order.
     * 
     * @param pTarget
*                   The model to apply the query on. It must not be
*                   <code>null</code>.
     * @return The result as a filtered collection of model elements.
     ********************************************************************/
	public Collection<Element> evaluateOn(final Model pTarget) {
		Collection<Element> result;
		int traversalCount;

		checkNonNull(pTarget);
		if (_seed == null) {
			throw new IllegalStateException("No seed has been set");
		}

		// Nested queries must know the model before any pattern is matched, so binding happens
		// before evaluation.
		setTarget(pTarget);
		traversalCount = this.getTraversalCount();
		// The first traversal gets the seed pattern so it can pick its own start set; each later
		// one works on the previous result.
		if (traversalCount > 0) {
			result = getTraversalAt(0).applyOn(pTarget, _seed);
			for (int i = 1; i < traversalCount; i++) {
				result = getTraversalAt(i).applyOn(pTarget, result);
			}
		} else {
			// With no traversals the answer is just the set of model elements matching the seed.
			result = modelScopeFiltering(pTarget, _seed);
		}

		return result;
	}

	/*******************************************************************
     * Provides a string representation of the parsed form of the query.
     * 
     * @return The string representation of the query.
     ********************************************************************/
	@Override
        public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(_seed);
		for (final Traversal tr : _traversals) {
			sb.append(tr);
		}
		return sb.toString();
	}

	private static void checkNonNull(final Object pObject) {
		if (pObject == null) {
			throw new IllegalArgumentException("Null not allowed");
		}
	}

	/**
	 * Walks the seed and the patterns held by pattern traversals so every nested query found is
	 * bound to the model.
	 */
	private void setTarget(final Model pTarget) {
		setTarget(pTarget, _seed);
		for (final Traversal t : _traversals) {
			TPatternTraversal tpt;

			// Only pattern traversals hold patterns that can nest queries; browse traversals are
			// skipped.
			if (t.getType() == TType.TPATTERN) {
				tpt = (TPatternTraversal) t;
				setTarget(pTarget, tpt.getRemainingPos());
				setTarget(pTarget, tpt.getPosFilter());
			}
		}
	}

	/**
	 * Recurses through chained patterns; null patterns are ignored so traversals without a filter
	 * cause no failure.
	 */
	private void setTarget(final Model pTarget,
			final ElementPattern pElementPattern) {
		if (pElementPattern == null) {
			return;
		}
		if (pElementPattern instanceof PexprWrapper) {
			((PexprWrapper) pElementPattern).setTarget(pTarget);
		} else if (pElementPattern instanceof ChainablePattern) {
			final ChainablePattern cp = (ChainablePattern) pElementPattern;
			for (final Iterator<ElementPattern> i = cp.iterator(); i.hasNext();) {
				setTarget(pTarget, i.next());
			}
		}
	}

	/**
	 * Returns a set, so an element is listed once however it matches.
	 */
	private static Collection<Element> modelScopeFiltering(
	        final Model pTarget, final ElementPattern pPattern) {
		final Set<Element> firstMatch = new HashSet<Element>(5);
		for (final Element e : pTarget.getAllElements()) {
			if (pPattern.matches(e)) {
				firstMatch.add(e);
			}
		}
		return firstMatch;
	}
}
