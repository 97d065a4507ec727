package com.fenterix.sw.elements;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Each constant is a bit mask with S=4, P=2 and O=1; the index is the OR of the bits of the fixed
 * positions, so SP is 4|2 = 6.
 */
public enum Combination {
	ALL(0x00000000 /* 0000 */, new TriplePos[] {}), O(0x00000001 /* 0001 */,
			new TriplePos[] { TriplePos.OBJECT }), P(
			0x00000002 /* 0010 */, new TriplePos[] { TriplePos.PREDICATE }), PO(
			0x00000003 /* 0011 */, new TriplePos[] { TriplePos.PREDICATE,
					TriplePos.OBJECT }), S(
			0x00000004 /* 0100 */, new TriplePos[] { TriplePos.SUBJECT }), SO(
			0x00000005 /* 0101 */, new TriplePos[] { TriplePos.SUBJECT,
					TriplePos.OBJECT }), SP(
			0x00000006 /* 0110 */, new TriplePos[] { TriplePos.SUBJECT,
					TriplePos.PREDICATE }), SPO(
			0x00000007 /* 0111 */, new TriplePos[] { TriplePos.SUBJECT,
					TriplePos.PREDICATE, TriplePos.OBJECT });

	private final static Map<Integer, Combination> MAPPINGS = new HashMap<Integer, Combination>(
			values().length);

	private final static Map<TriplePos, Combination> BY_POS = new EnumMap<TriplePos, Combination>(
			TriplePos.class);

	static {
		// BY_POS is filled again on every pass of this loop; the values put into it never change.
		for (Combination c : values()) {
			MAPPINGS.put(c.getIndex(), c);
			BY_POS.put(TriplePos.SUBJECT, S);
			BY_POS.put(TriplePos.PREDICATE, P);
			BY_POS.put(TriplePos.OBJECT, O);
		}
	}

	private final int _index;

	private final TriplePos[] _positions;

	Combination(int pAux, TriplePos[] pPositions) {
		_index = pAux;
		_positions = pPositions;
	}

	public int getIndex() {
		return _index;
	}

	/**
	 * Combine this property with another property and return the result.
	 * 
	 * @param pAnother
	 *            The property to combine with the current property
	 * @return The result of the combination
	 */
	public Combination combine(Combination pAnother) {
		// Union of positions, for example S.combine(O) gives 4|1 = 5 = SO.
		return MAPPINGS.get(getIndex() | pAnother.getIndex());
	}

	/**
	 * Substract another property from this property and return the result.
	 * 
	 * @param pAnother
	 *            The property to substract from the current property
	 * 
	 * @return The result of the substraction
	 */
	public Combination substract(Combination pAnother) {
		// Clears the other's bits, for example SPO.substract(P) gives 7&~2 = 5 = SO.
		return MAPPINGS.get(getIndex() & ~pAnother.getIndex());
	}

	public Combination complement() {
		// XOR against 7, for example the complement of SO (5) is 2 = P.
		return MAPPINGS.get(SPO.getIndex() ^ getIndex());
	}

	public boolean subsumes(Combination pCombination) {
		// Compares the numeric index and the position count only, not bit inclusion: SO (5) is not
		// counted as subsuming PO (3), even though neither contains the other.
		return (this == pCombination ? true : (_index > pCombination._index && _positions.length > pCombination._positions.length));
	}

	public TriplePos[] getMatchedPositions() {
		return _positions;
	}

	/**
	 * No positions gives ALL; a null position throws.
	 */
	public static Combination byPos(TriplePos... pPos) {
		Combination result = ALL;
		for (TriplePos pos : pPos) {
			if (pos == null)
				throw new IllegalArgumentException("The provided position array " + pPos
						+ " contained some null element");
			result = result.combine(BY_POS.get(pos));
		}
		return result;
	}
}
