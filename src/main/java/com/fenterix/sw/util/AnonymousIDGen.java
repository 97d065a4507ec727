/*
 * Hands out identifiers "bn1", "bn2" and so on from a per-instance counter that starts at zero.
 */
package com.fenterix.sw.util;

public class AnonymousIDGen {
	
	private static final String BN="bn";
	private int _cnt=0;
	
	public String newID() {
		return new StringBuilder(BN).append(++_cnt).toString();
	}
}
