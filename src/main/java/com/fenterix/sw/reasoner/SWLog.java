package com.fenterix.sw.reasoner;

import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;

/**
 * Class containing various definitions used by the SWLog 
 * logic programming framework.
 */

public final class SWLog {
	
	/**
	 * URI namespace for identifiers used by the logic programming framework
	 * Log is added to the end of the default SW URI namespace.
	 */
	public static final String NS = "http://sw/log#";

	/**
	 * Predicate for labelling instruction triples.
	 */
	public static final URIRef INSTRUCTION = new URIRef(NS, "instruction");
	/**
	 * Begins an or-block
	 */
	public static final URIRef OR = new URIRef(NS, "or");
	/**
	 * Begins an eor-block
	 */
	public static final URIRef EOR = new URIRef(NS, "eor");
	/**
	 * Ends an or-block
	 */
	public static final URIRef END_OR = new URIRef(NS, "endOr");
	/**
	 * Ends an eor-block
	 */
	public static final URIRef END_EOR = new URIRef(NS, "endEor");

	/**
	 * Returns true if the given triple is labelled as an instruction triple.
	 * 
	 * @param pTriple  May be null, in which case false is returned.
	 * @return true if the predicate of the triple is the instruction predicate
	 */
	public static boolean isInstruction(Triple pTriple) {
		// Short-circuit keeps a null triple from being dereferenced; a triple with a null
		// predicate yields false, since INSTRUCTION is never null.
		return (pTriple != null) &&
			INSTRUCTION.equals(pTriple.getPredicate());
	}

	/**
	 * Special literal to specify negation.
	 */
	public static final Literal L_NOT = new Literal("not");
	/**
	 * Special literal to indicate a commit.
	 */
	public static final Literal L_CUT = new Literal("cut");
	/**
	 * special literal
	 */
	public static final Literal L_OR = new Literal("or");
	/**
	 * special literal
	 */
	public static final Literal L_END_OR = new Literal("endOr");
	/**
	 * special literal
	 */
	public static final Literal L_EOR = new Literal("eor");
	/**
	 * special literal
	 */
	public static final Literal L_END_EOR = new Literal("endEor");
	
	/**
	 * Literal forms of boolean truth values, kept next to their numeric counterparts below.
	 */
	public static final Literal L_TRUE = new Literal("true");
	public static final Literal L_FALSE = new Literal("false");
	
	/**
	 * Numeric truth literals; compared as literals, so "1" and L_TRUE are distinct elements.
	 */
	public static final Literal L_1 = new Literal("1");
	public static final Literal L_0 = new Literal("0");
	
	/**
	 * Private constructor. All methods and attributes are static.
	 */
	private SWLog() {
		// nothing to do
	}
}
