/*
 * Key contract: a name, a cast from the stored Object to T, and the cache used when none is
 * forced.
 */
package com.solberix.environment.cache;

public interface EnvironmentKey<T> {

    String getName();

    T transform(Object obj);

    EnvironmentCache getDefaultCache();
}
