/*
 * Immutable EnvironmentKey holding its name, cast function and default cache.
 */
package com.solberix.environment.cache;

import com.fr.stable.AssistUtils;

import java.util.function.Function;

public class EnvironmentKeyImpl<T> implements EnvironmentKey<T> {

    private final String name;

    private final Function<Object, T> function;

    /**
     * Default cache only; it plays no part in equals or hashCode.
     */
    private final EnvironmentCache cache;

    public EnvironmentKeyImpl(String name, Function<Object, T> function, EnvironmentCache cache) {
        this.name = name;
        this.function = function;
        this.cache = cache;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T transform(Object obj) {
        return function.apply(obj);
    }

    @Override
    public EnvironmentCache getDefaultCache() {
        return cache;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the name alone, so keys with the same name but different functions
        // or caches reach the same map entry; a null name equals another null name.
        return o instanceof EnvironmentKeyImpl && AssistUtils.equals(name, ((EnvironmentKeyImpl) o).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name);
    }
}
