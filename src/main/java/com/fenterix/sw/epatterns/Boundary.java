/*
 * Comparison boundaries in order; isGT covers GTE and GT, isLT covers LT and LTE.
 */
package com.fenterix.sw.epatterns;

public enum Boundary {
	LT, LTE, EQ, GTE, GT;

	public static boolean isGT(Boundary pBoundary) {
		return pBoundary.compareTo(GTE) >= 0;
	}

	public static boolean isLT(Boundary pBoundary) {
		return pBoundary.compareTo(LTE) <= 0;
	}
}
