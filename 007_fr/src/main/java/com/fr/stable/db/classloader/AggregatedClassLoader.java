/*
 * Class loader that, after its own parent, tries a set of added loaders in insertion order for
 * classes and resources. The inherited loadClass and getResource ask the parent first, then fall
 * to findClass and findResource here. CopyOnWriteArraySet keeps order, drops duplicate loaders and
 * lets loaders be added or removed while lookups iterate.
 */
package com.fr.stable.db.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Loads classes and resources from several class loaders, in the order they were added.
 */
public class AggregatedClassLoader extends ClassLoader {

    private final Set<ClassLoader> classLoaders = new CopyOnWriteArraySet<ClassLoader>();

    public AggregatedClassLoader(Collection<ClassLoader> classLoaders) {
        // The parent is the loader of this class, so its classes win over the added loaders.
        super(AggregatedClassLoader.class.getClassLoader());
        if (classLoaders != null) {
            for (ClassLoader loader : classLoaders) {
                addClassLoader(loader);
            }
        }
    }

    public void addClassLoader(ClassLoader classLoader) {
        // Adding itself is refused; its findClass would otherwise call its own loadClass and
        // recurse.
        if (classLoader != null && classLoader != this) {
            classLoaders.add(classLoader);
        }
    }

    public void removeClassLoader(ClassLoader classLoader) {
        classLoaders.remove(classLoader);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (ClassLoader loader : classLoaders) {
            try {
                // LinkageError is caught too, so a loader whose copy cannot be defined does not
                // stop the search.
                return loader.loadClass(name);
            } catch (ClassNotFoundException | LinkageError ignore) {
                // tried by the next loader
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Override
    protected URL findResource(String name) {
        for (ClassLoader loader : classLoaders) {
            URL url = loader.getResource(name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Override
    protected Enumeration<URL> findResources(String name) throws IOException {
        Set<URL> urls = new LinkedHashSet<URL>();
        for (ClassLoader loader : classLoaders) {
            // The LinkedHashSet drops a URL reported by more than one loader while keeping
            // first-seen order.
            urls.addAll(Collections.list(loader.getResources(name)));
        }
        List<URL> list = new ArrayList<URL>(urls);
        return Collections.enumeration(list);
    }
}
