package com.fenterix.sw.reasoner.bwr;

import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.FlagOwner;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of backwardReasonerFlagOwner.
 */
public class BWRFlagOwnerImpl implements FlagOwner {

    /**
     * _flags. all flag values in this reasoner.
     */
    private Flag[] _flags = BWRFlag.values();

    /**
     * _valueMap. the map of values of flags.
     */
    private Map<Flag, Boolean> _valueMap =
            new HashMap<Flag, Boolean>(_flags.length);

    /**
     * Map from flag names to flags.
     */
    private Map<String, Flag> _flagNames;

    /**
     * Construct a new map between Flags and Booleans. Also keep a map of the
     * Flag names. When a new Flag is to be disclosed set the default value.
     */

    public BWRFlagOwnerImpl() {
        // Every enum flag gets its default here, so getFlag on any BWRFlag never meets a missing
        // entry.
        resetDefaultValues();
        _flagNames = new HashMap<String, Flag>(_flags.length);
        for (Flag f : _flags) {
            // Flags are keyed by external name, so an unknown name returns null from
            // getFlagByName.
            _flagNames.put(f.getName(), f);
        }
    }

    /**
     * Returns a flag given it's Name..
     *
     * @param pName
     *            name of the flag.
     * @return the Flag
     */
    public Flag getFlagByName(final String pName) {
        return _flagNames.get(pName);
    }

    /**
     * Sets all values back to the defaults of the flags.
     */
    @Override
    public void resetDefaultValues() {
        for (Flag f : _flags) {
            _valueMap.put(f, f.getDefaultValue());
        }
    }

    /**
     * Gets the Map between flags & booleans.
     *
     * @return the mapping.
     */
    public Map<Flag, Boolean> getMap() {
        // Returns the live map, so changes made by the caller change the flag values.
        return _valueMap;
    }

    /**
     * Associate a flag with a boolean. This sets that mapping explicitly.
     *
     * @param pFlag
     *            the flag to set.
     * @param value
     *            the value to set the flag to in a boolean representation
     */
    @Override
    public void setFlag(final Flag pFlag, final boolean value) {
        _valueMap.put(pFlag, value);
    }

    /**
     * Given a flag returns it's associated value. If garbage is submitted,
     * this throws an exception. You are expected to determine if a flag is
     * recognized beforehand or handle it elsewhere.
     *
     * @param pFlag
     *            the flag to lookup value for.
     * @return the flag's value.
     */
    @Override
    public boolean getFlag(final Flag pFlag) {
        // An unmapped flag gives null, and unboxing it throws NullPointerException.
        return _valueMap.get(pFlag);
    }

    /**
     * Flag value lookup from name. If garbage is submitted, this throws an
     * exception. You are expected to determine if a flag is recognized
     * beforehand or handle it elsewhere.
     *
     * @param pFlag
     *            name of flag.
     * @return the flags value.
     */
    public boolean getFlagValueByName(final String pFlag) {
        return getFlag(getFlagByName(pFlag));
    }

    /**
     * return valid Flags.
     *
     * @return an array of Flags
     */
    @Override
    public Flag[] getValidFlags() {
        return _flags;
    }

    /**
     * Checks is a flag is valid.
     *
     * @param pFlag
     *            the flag to check for.
     * @return if the flag is contained in this Map case.
     */
    public boolean checkValidFlag(final Flag pFlag) {
        return _valueMap.containsKey(pFlag);
    }

    /**
     * Returns a set of key/value pairs.
     *
     * @return toString the map.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // HashMap order, so the order of the output is not fixed.
        for (Flag f : _valueMap.keySet()) {
            sb.append("Flag: ").append(f).append(" value: ")
                    .append(_valueMap.get(f)).append(" !!! ");
        }
        return sb.toString();
    }
}
