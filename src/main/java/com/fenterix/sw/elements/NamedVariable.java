/*
 * A URI-named variable that also carries a copy level and a logic type. copy builds a new variable
 * with the same namespace and local name, the requested level, this variable's logic type and a
 * link back to this variable. isCopyOf then checks that link by identity. toString shows the level
 * after the URI only when it is positive.
 */
package com.fenterix.sw.elements;

import com.fenterix.sw.sesame.util.uri.URI;

/**
 * A variable identified by a URI
 */
public class NamedVariable extends URIRef implements Variable {

	private static final long serialVersionUID = 1L;

	private NamedVariable _src;
	private int _level = 0;
	/**
	 * New variables start with logic type 1 until setLogicType changes it.
	 */
	private long _logicType = 1L;

	public NamedVariable(String pNS, String pLocalName) {
		super(pNS, pLocalName);
	}

	public NamedVariable(String pURI) {
		super(pURI);
	}

	public NamedVariable(URI pURI) {
		super(pURI);
	}

	@Override
	public boolean isVariable() {
		return true;
	}

	/*
	 * @see com.fenterix.sw.elements.Element#asVariable()
	 */
	@Override
	public Variable asVariable() {
		return this;
	}

	@Override
	public ArtifactType getArtifactType() {
		return ArtifactType.VARIABLE;
	}

	@Override
	public Variable copy(int level) {
		NamedVariable v = new NamedVariable(this.getNS(), this.getLocalName());
		v.setLevel(level);
		// The source is this variable, not its own source, so a copy of a copy reports isCopyOf
		// only for its direct parent.
		v._src = this;
		v.setLogicType(this.getLogicType());
		return v;
	}

	@Override
	public boolean testSpecial(Variable pVar) {
		// Two variables are treated as special matches only when equals holds between them.
		return this.equals(pVar);
	}

	@Override
	public int getLevel() {
		return _level;
	}

	@Override
	public void setLevel(int pLevel) {
		_level = pLevel;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("V[");
		sb.append(getURI());
		// Level 0 prints as V[uri], while level 2 prints as V[uri2], with the digit placed
		// straight after the URI.
		if (_level > 0) {
			sb.append(_level);
		}
		sb.append(']');
		return sb.toString();
	}

	/*
	 * @see com.fenterix.sw.elements.Variable#isCopyOf(com.fenterix.sw.elements.Variable)
	 */
	@Override
	public boolean isCopyOf(Variable pVar) {
		// Compares references, so an equal but separate variable does not count as the source.
		return (_src == pVar);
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
