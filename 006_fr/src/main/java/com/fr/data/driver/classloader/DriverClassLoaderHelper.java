/*
 * Holds one shared registry from loading strategy to the ClassLoader subclass that implements it.
 * register fills the map, create builds a new loader over a set of jar URLs by reflection, and
 * reset empties the map, which leaves every strategy unsupported until it is registered again.
 */
package com.fr.data.driver.classloader;

import com.fr.data.driver.constants.DriverLoaderStrategies;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 驱动类加载策略到类加载器实现的登记
 */
public enum DriverClassLoaderHelper {

    INSTANCE;

    private final Map<DriverLoaderStrategies, Class<? extends ClassLoader>> loaders = new ConcurrentHashMap<>();

    /**
     * The loader class needs a (URL[], ClassLoader) constructor.
     */
    public void register(DriverLoaderStrategies strategy, Class<? extends ClassLoader> loaderClass) {
        loaders.put(strategy, loaderClass);
    }

    public void reset() {
        loaders.clear();
    }

    /**
     * Throws for a null strategy as well as for one that is not registered.
     */
    public void checkSupported(DriverLoaderStrategies strategy) throws Exception {
        if (strategy == null || !loaders.containsKey(strategy)) {
            throw new Exception("Unsupported driver loading strategy: " + strategy);
        }
    }

    /**
     * A new loader of the strategy over the jars.
     */
    public ClassLoader create(DriverLoaderStrategies strategy, URL[] jars, ClassLoader parent) throws Exception {
        checkSupported(strategy);
        // A registered class without a public (URL[], ClassLoader) constructor fails only here,
        // with NoSuchMethodException; anything the constructor throws arrives wrapped in
        // InvocationTargetException.
        Constructor<? extends ClassLoader> constructor = loaders.get(strategy).getConstructor(URL[].class, ClassLoader.class);
        return constructor.newInstance(jars, parent);
    }
}
