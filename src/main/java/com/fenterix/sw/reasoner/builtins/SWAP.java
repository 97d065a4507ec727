/*
 * Gathers the namespace strings for the SWAP built-in vocabularies, each formed by appending a
 * vocabulary name and '#' to the SWAP base, plus one URIRef under its log namespace.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.URIRef;

/**
 * Collection of URIs related to
 * the SWAP built-in, predefined relations, etc.
 */
public class SWAP {

	public static final String SWAP = "http://www.w3.org/2000/10/swap/";

	public static final String CRYPTO = SWAP+"crypto#";

	public static final String LIST = SWAP+"list#";

	public static final String LOG =SWAP+ "log#";

	public static final URIRef DEFINITIVE_SERVICE =
        new URIRef(LOG + "definitiveService");

	public static final String MATH = SWAP+"math#";

	public static final String STRING = SWAP+"string#";

	public static final String TIME = SWAP+"time#";

}
