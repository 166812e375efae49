/*
 * Tells whether the JVM runs on Windows from the os.name property, read once.
 */
package com.lorbenex.polars.utils;

import java.util.Locale;

public class OSUtils {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private OSUtils() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }
}
