/*
 * Loads classes and resources from its own jar URLs before asking the parent. Names under java.,
 * javax., jdk. and sun. skip the jars and go to the parent, or to the platform loader when the
 * parent is null.
 */
package com.fr.data.driver.classloader.impl;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * 先从驱动包加载，找不到再从父加载器加载
 */
public class ChildFirstDriverClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public ChildFirstDriverClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Locks per class name, which registerAsParallelCapable allows, and checks findLoadedClass
        // first so this loader defines each class at most once.
        synchronized (getClassLoadingLock(name)) {
            Class<?> clazz = findLoadedClass(name);
            if (clazz == null && !isPlatformClass(name)) {
                try {
                    clazz = findClass(name);
                } catch (ClassNotFoundException ignore) {
                    // falls back to the parent below
                }
            }
            if (clazz == null) {
                // A name found nowhere ends here with ClassNotFoundException from the parent or
                // the platform loader.
                clazz = getParent() == null ? getPlatformClassLoader().loadClass(name) : getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    /**
     * A pure prefix test: "java.sql.Driver" matches, while "org.example.Driver" does not and is
     * looked up in the jars first.
     */
    static boolean isPlatformClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("jdk.") || name.startsWith("sun.");
    }
}
