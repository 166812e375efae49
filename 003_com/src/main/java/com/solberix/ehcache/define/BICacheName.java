/*
 * Wraps a cache name string with value equality so it can key the factory's map of caches.
 */
package com.solberix.ehcache.define;

import java.util.Objects;

public class BICacheName {
    public final String cacheName;


    private BICacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * Each call makes a new instance; instances with the same string are equal and hash alike.
     */
    public static BICacheName create(String cacheName) {
        return new BICacheName(cacheName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BICacheName && Objects.equals(this.cacheName, ((BICacheName) other).cacheName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cacheName);
    }
}
