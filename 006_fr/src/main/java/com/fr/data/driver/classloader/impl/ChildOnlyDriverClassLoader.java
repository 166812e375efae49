/*
 * Loads every class outside the java., javax., jdk. and sun. prefixes only from its own jar URLs
 * and never asks the parent it receives; names with those prefixes go straight to the platform
 * loader. Lookup is locked per name and reuses classes it has already loaded.
 */
package com.fr.data.driver.classloader.impl;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * 只从驱动包加载；JDK的类从平台加载器加载
 */
public class ChildOnlyDriverClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public ChildOnlyDriverClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> clazz = findLoadedClass(name);
            if (clazz == null) {
                if (ChildFirstDriverClassLoader.isPlatformClass(name)) {
                    clazz = getPlatformClassLoader().loadClass(name);
                } else {
                    // No fallback: a class missing from the jars throws ClassNotFoundException
                    // here, even when the parent could load it.
                    clazz = findClass(name);
                }
            }
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }
    }

    @Override
    public URL getResource(String name) {
        // Returns null for a resource outside the jars instead of asking the parent.
        return findResource(name);
    }
}
