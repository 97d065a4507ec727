package com.fenterix.sw.reasoner;

/**
 * The base interface of every flag.
 *
 */
public interface Flag
{
    /**
     * Getter method for the name of the flag.
     * @return String representing the name of the flag.
     */
    String getName();

    /**
     * Getter method for the description of the flag.
     * @return String containing the description of the flag.
     */
    String getDescription();

    /**
     * Getter method for the default value of the flag.
     * @return boolean which is true if the default value is true.
     */
    boolean getDefaultValue();
}
