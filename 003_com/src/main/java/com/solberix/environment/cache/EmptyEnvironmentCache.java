/*
 * Cache that keeps nothing: writes are dropped and reads always miss; one singleton instance is
 * shared.
 */
package com.solberix.environment.cache;

public class EmptyEnvironmentCache implements EnvironmentCache {
    private static final EnvironmentCache INSTANCE = new EmptyEnvironmentCache();

    private EmptyEnvironmentCache() {
    }

    public static EnvironmentCache getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> void put(EnvironmentKey<T> key, T value) {
        // 不缓存
    }

    @Override
    public <T> T get(EnvironmentKey<T> key) {
        // Always a miss, so Environments.get runs the supplier on every call for keys that use
        // this cache.
        return null;
    }
}
