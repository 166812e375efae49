/*
 * Lets a subclass store untyped objects while callers get typed values, by passing each stored
 * object through the key's transform on read.
 */
package com.solberix.environment.cache;

public abstract class AbstractEnvironmentCache implements EnvironmentCache {

    @Override
    public <T> void put(EnvironmentKey<T> key, T value) {
        doPut(key, value);
    }

    @Override
    public <T> T get(EnvironmentKey<T> key) {
        // A miss gives null from doGet, and the key functions map null to null.
        return key.transform(doGet(key));
    }

    protected abstract void doPut(EnvironmentKey<?> key, Object value);

    protected abstract Object doGet(EnvironmentKey<?> key);
}
