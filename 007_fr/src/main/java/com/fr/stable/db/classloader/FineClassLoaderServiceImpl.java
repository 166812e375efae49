package com.fr.stable.db.classloader;

import com.fr.third.org.hibernate.boot.registry.classloading.internal.ClassLoaderServiceImpl;

/**
 * Hibernate class loading through the aggregated class loader of a database context.
 */
public class FineClassLoaderServiceImpl extends ClassLoaderServiceImpl {

    private static final long serialVersionUID = 1L;

    public FineClassLoaderServiceImpl(AggregatedClassLoader classLoader) {
        super(classLoader);
    }
}
