package com.lorbenex.polars.utils;

/**
 * Typed reads of JVM system properties with defaults.
 */
public class SystemProperties {

    private SystemProperties() {
    }

    /**
     * The default applies when the property is unset or blank; any other value is true only for
     * "true", ignoring case.
     */
    public static boolean getBooleanSystemProperty(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }
}
