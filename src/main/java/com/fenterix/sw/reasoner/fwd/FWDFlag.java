package com.fenterix.sw.reasoner.fwd;

import com.fenterix.sw.reasoner.Flag;

/** The forward reasoner flags.
 */
public enum FWDFlag implements Flag {
	/** Flag used to indicate that rules can be selected before starting the inferencing.
	 * <p>
	 * Default value is <code>false</code>.
	 */
	SELECT_RULES_FLAG("selectRulesFlag", "rules are selected before starting the inferencing", 
																		false),
	/** Flag used to indicate that the magic sets technology is used during the inferencing.
	 * <p>
	 * Default value is <code>false</code>.
	 */
	MAGIC_FLAG("magicFlag", "the magic sets technology is applied when true",
																				false);

	/**
	 * The name is the external key used by FWDFlagOwnerImpl.getFlagByName, so it must stay unique
	 * across constants.
	 */
	private String _name;
	private String _description;
	private boolean _defaultValue;

	/**
	 * Each constant carries its own default, which FWDFlagOwnerImpl.resetDefaultValues copies into
	 * its value map.
	 */
	FWDFlag(String pName, String pDescription, boolean pDefaultValue) {
		_description = pDescription;
		_name = pName;
		_defaultValue = pDefaultValue;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public boolean getDefaultValue() {
		return _defaultValue;
	}
}
