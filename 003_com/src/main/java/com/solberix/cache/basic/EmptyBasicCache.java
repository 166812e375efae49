/*
 * Implements the store as a no-op: writes and clear are dropped, and every lookup returns null.
 */
package com.solberix.cache.basic;

public class EmptyBasicCache implements BasicCache {
    @Override
    public void put(String key, Object o) {

    }

    @Override
    public void putIfAbsent(String key, Object o) {

    }

    @Override
    public Object get(String key) {
        return null;
    }

    @Override
    public void clear() {

    }
}
