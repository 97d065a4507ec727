package com.fenterix.sw.parsers;

public enum PreferredPrefixPolicy {
	
	/**
	 * Only the fixed prefixes specified by the setup will be used.
	 */
	FIXED,
	/**
	 * The first prefix encountered for a particular URI wins.
	 */
	FIRST,
	/**
	 * The latest prefix encountered for a particular URI wins.
	 */
	LAST
}
