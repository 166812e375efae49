/*
 * Reads the java.version property once at class load and reports whether it starts with "1.8".
 */
package com.lorbenex.polars.spi.data.utils;

public class JavaVersionUtils {
    private static final String javaVersion = System.getProperty("java.version");
    private static final boolean isJava1_8 = javaVersion.startsWith("1.8");

    public static boolean isJAVA1_8() {
        return isJava1_8;
    }
}
