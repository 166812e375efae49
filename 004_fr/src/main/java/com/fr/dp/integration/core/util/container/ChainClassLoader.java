/*
 * Resolves classes by name through a chain of fallbacks. It tries Class.forName, then the current
 * thread's context loader, then each loader added through registerClassLoader. The registry is
 * static, so registrations are shared process-wide and last for the life of the class.
 */
package com.fr.dp.integration.core.util.container;

import com.fr.third.guava.collect.Sets;

import java.util.Set;

public class ChainClassLoader {
    /**
     * A hash set, so registration order is not kept and the same loader is held only once.
     */
    private static final Set<ClassLoader> CHAIN_CLASS_LOADERS = Sets.newHashSet();

    public static void registerClassLoader(ClassLoader classLoader) {
        CHAIN_CLASS_LOADERS.add(classLoader);
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            try {
                return Thread.currentThread().getContextClassLoader().loadClass(name);
            } catch (ClassNotFoundException e1) {
                try {
                    return loadClassByRegisterLoaders(name);
                } catch (ClassNotFoundException e2) {
                    // The rethrown exception carries only the class name, not the earlier
                    // failures.
                    throw new ClassNotFoundException(String.format("%s not found!", name));
                }
            }
        }
    }

    public static Class<?> loadClassByRegisterLoaders(String name) throws ClassNotFoundException {
        // Returns from the first loader in set iteration order that finds the class; when several
        // loaders can, which one wins is not fixed.
        for (ClassLoader loader : CHAIN_CLASS_LOADERS) {
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException ignored) {

            }
        }
        throw new ClassNotFoundException();
    }
}
