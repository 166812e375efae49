package com.fr.stable.fun.impl;

import com.fr.data.driver.DriverLoaderManager;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

/**
 * Finds the class loader of the custom driver a data connection names (its driver source).
 */
public class DataSourceDriverLoaderUtils {

    private DataSourceDriverLoaderUtils() {
    }

    /**
     * Loader of the driver source, null when the connection uses the platform's drivers.
     */
    public static ClassLoader getClassLoader(String driverSource, String database, String url) {
        if (StringUtils.isEmpty(driverSource)) {
            return null;
        }
        return DriverLoaderManager.getClassLoader(driverSource);
    }

    public static ClassLoader getClassLoader(String driverSource, String url) {
        return getClassLoader(driverSource, null, url);
    }

    /**
     * Loads the driver class from the driver source, or from the platform when there is none.
     */
    public static Class<?> classForName(String className, String driverSource) throws ClassNotFoundException {
        ClassLoader loader = getClassLoader(driverSource, null, null);
        return loader == null ? StableUtils.classForName(className) : Class.forName(className, true, loader);
    }

    /**
     * Makes the driver source's loader the thread's context loader (the original one otherwise);
     * the caller restores the original afterwards.
     */
    public static void handleContextClassLoader(String driverSource, String database, String url, ClassLoader originLoader) {
        ClassLoader loader = getClassLoader(driverSource, database, url);
        Thread.currentThread().setContextClassLoader(loader != null ? loader : originLoader);
    }
}
