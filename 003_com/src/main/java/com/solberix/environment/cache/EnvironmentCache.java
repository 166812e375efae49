/*
 * Typed store of environment values keyed by EnvironmentKey; Environments treats a null get as a
 * miss.
 */
package com.solberix.environment.cache;

public interface EnvironmentCache {

    <T> void put(EnvironmentKey<T> key, T value);

    <T> T get(EnvironmentKey<T> key);

}
