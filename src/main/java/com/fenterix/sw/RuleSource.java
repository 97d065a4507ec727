package com.fenterix.sw;

import com.fenterix.sw.elements.Rule;

import java.util.Collections;
import java.util.Set;

/**
 * General interface for anything that can yield a set of {@link Rule}s.
 *
 */
public interface RuleSource {

	//-----------------------------------------
	// Constants
	//-----------------------------------------
	public static final RuleSource NULL_RULE_SOURCE =
		new RuleSource() {
				@Override
				public Set<Rule> getRules() {
					// Collections.emptySet() is immutable, so NULL_RULE_SOURCE always yields an
					// empty set that callers cannot add to. Use it where a RuleSource is required
					// but no rules exist.
					return Collections.emptySet();
				}
			};
	
	//-----------------------------------------
	// Methods
	//-----------------------------------------
	
	/**
	 * Returns the {@link Rule}s that this {@link RuleSource} can yield.
	 * 
	 * @return {@link Rule}s that this {@link RuleSource} can yield
	 */
	Set<Rule> getRules();
	
}
