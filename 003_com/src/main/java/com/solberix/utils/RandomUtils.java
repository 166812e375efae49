package com.solberix.utils;

import java.util.UUID;

/**
 * Random identifiers.
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    /**
     * A random UUID without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
