/*
 * A blank node that acts as a variable, with a nesting level and a logic type. copy makes a new
 * variable with the same label and logic type at a given level, and remembers the variable it came
 * from so isCopyOf can recognise it.
 */
package com.fenterix.sw.elements;

public class AnonVariable extends BlankNode implements Variable {
	private static final long serialVersionUID = 1L;

	private int _level = 0;

	/**
	 * Starts at 1, the same value BasicElement reports for elements that cannot change it.
	 */
	private long _logicType = 1;

	private AnonVariable _src;

	public AnonVariable() {
		super();
	}

	public AnonVariable(String pLabel) {
		super(pLabel);
	}

	@Override
	public boolean isVariable() {
		return true;
	}

	@Override
	public Variable asVariable() {
		return this;
	}

	@Override
	public ArtifactType getArtifactType() {
		return ArtifactType.VARIABLE;
	}

	public boolean testSpecial(Variable pVar) {
		return equals(pVar);
	}

	public int getLevel() {
		return _level;
	}

	public void setLevel(int pLevel) {
		_level = pLevel;
	}

	/**
	 * The source link is a reference to this exact variable, so isCopyOf on a copy of a copy
	 * matches only the direct parent.
	 */
	public AnonVariable copy(int level) {
		AnonVariable v = hasLabel() ? new AnonVariable(getLabel())
				: new AnonVariable();
		v._src = this;
		v.setLevel(level);
		v.setLogicType(getLogicType());
		return v;
	}

	public boolean isCopyOf(Variable pVar) {
		return (_src == pVar);
	}

	/**
	 * Label x at level 2 prints "V[x-2]", and at level 0 prints "V[x]"; an unlabelled variable
	 * prints its hash code instead of a label.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("V[")
				.append(hasLabel() ? getLabel() : Integer.valueOf(hashCode()));
		if (_level > 0) {
			sb.append('-').append(_level);
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	public long getLogicType() {
		return _logicType;
	}

	@Override
	public void setLogicType(long pLogicType) {
		_logicType = pLogicType;
	}

}
