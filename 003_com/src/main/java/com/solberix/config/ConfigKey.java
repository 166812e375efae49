package com.solberix.config;

/**
 * A configuration property. toString gives the property name.
 */
public interface ConfigKey {

    /**
     * The value used when the property is not set; null when there is none.
     */
    String getDefaultValue();

    @Override
    String toString();
}
