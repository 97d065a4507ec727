/*
 * Keeps one boolean value per forward-reasoner flag, starting from each flag's default, and also
 * finds flags by their names. Both maps are built in the constructor from FWDFlag.values():
 * _valueMap holds the current values and _flagNames maps each name to its flag.
 */
package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.FlagOwner;

import java.util.HashMap;
import java.util.Map;

public class FWDFlagOwnerImpl implements FlagOwner {
	Flag[] _flags = FWDFlag.values();
	Map<Flag, Boolean> _valueMap = new HashMap<Flag, Boolean>(_flags.length);
	Map<String, Flag> _flagNames;

	public FWDFlagOwnerImpl() {
		// Works before _flagNames exists because it only touches _valueMap, which the field
		// initializer has already created.
		resetDefaultValues();
		_flagNames = new HashMap<String, Flag>(_flags.length);
		for (Flag f : _flags)
			_flagNames.put(f.getName(), f);
	}

	public Flag getFlagByName(String name) {
		// Returns null for a name that no FWDFlag uses.
		return _flagNames.get(name);
	}

	@Override
	public void resetDefaultValues() {
		for (Flag f : _flags)
			_valueMap.put(f, f.getDefaultValue());
	}

	public Map<Flag, Boolean> getMap() {
		return _valueMap;
	}

	@Override
	public void setFlag(Flag flag, boolean value) {
		// Any Flag is accepted, so after this call checkValidFlag also reports a flag from outside
		// FWDFlag as valid.
		_valueMap.put(flag, value);
	}

	@Override
	public boolean getFlag(Flag flag) {
		return _valueMap.get(flag);
	}

	@Override
	public Flag[] getValidFlags() {
		return _flags;
	}

	public boolean checkValidFlag(Flag flag) {
		return _valueMap.containsKey(flag);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// HashMap key order is not fixed, so the order of flags in the string can vary.
		for (Flag f : _valueMap.keySet()) {
			sb.append("Flag: ").append(f);
			sb.append(" value: ").append(_valueMap.get(f));
			sb.append(" !!! ");
		}
		return sb.toString();
	}
}
