package com.fenterix.sw.reasoner;

/**
 * A generic interface providing flags, which are used as constraints
 * for a given class.
 *
 */
public interface FlagOwner
{
    /**
     * As the name suggests this method is for setting a given flag to either true or false.
     * @param pFlag The flag to set.
     * @param pValue The boolean value to which the flag should be set.
     */
    void setFlag(final Flag pFlag, final boolean pValue);


    /**
     * The getter method for the flag values.
     * @param pFlag The flag which value should be retrieved.
     * @return boolean value a true suggesting that the value of the Flag is set true.
     */
    boolean getFlag(final Flag pFlag);

    /**
     * Get the valid flags for this context.
     * @return An array of valid flags.
     */
    Flag[] getValidFlags();

    /**
     * Sets the default values for each flag according to the description.
     */
    void resetDefaultValues();

}
