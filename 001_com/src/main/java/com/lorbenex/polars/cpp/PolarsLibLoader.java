package com.lorbenex.polars.cpp;

/**
 * Loads the native engine library once per JVM: from the file named by the system property
 * "polars.native.lib" when it is set, otherwise the library "polars" from java.library.path.
 */
public final class PolarsLibLoader {
    public static final String LIB_PATH_PROPERTY = "polars.native.lib";
    public static final String LIB_NAME = "polars";

    private static volatile boolean loaded = false;

    private PolarsLibLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        String path = System.getProperty(LIB_PATH_PROPERTY);
        if (path != null && !path.trim().isEmpty()) {
            System.load(path.trim());
        } else {
            System.loadLibrary(LIB_NAME);
        }
        loaded = true;
    }
}
