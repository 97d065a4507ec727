/*
 * Chooses which of CMPPattern's three URI reference tests applies.
 */
package com.fenterix.sw.epatterns;

public enum CMPType {
	SEQ, LI, FULL_CMP;
}
