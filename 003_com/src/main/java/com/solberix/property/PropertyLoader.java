package com.solberix.property;

/**
 * Reads deployment attributes, which are set as JVM system properties (-DKEY=value).
 */
public class PropertyLoader {

    private PropertyLoader() {
    }

    /**
     * @return the attribute's value, or null when it is not set
     */
    public static String loadAttribute(String key) {
        return System.getProperty(key);
    }
}
