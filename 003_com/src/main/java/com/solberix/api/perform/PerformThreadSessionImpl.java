/*
 * Backs a session with a ConcurrentHashMap keyed by PerformKey.getKey(), so keys with equal
 * strings share one slot.
 */
package com.solberix.api.perform;

import com.solberix.perform.PerformKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PerformThreadSessionImpl implements PerformThreadSession {

    private Map<String, Object> store = new ConcurrentHashMap<>();

    @Override
    public <T> void putAttribute(PerformKey<T> key, T obj) {
        // ConcurrentHashMap throws NullPointerException for a null obj;
        // PerformSessionUpdate.inject skips nulls before calling this.
        store.put(key.getKey(), obj);
    }

    @Override
    public <T> T getAttribute(PerformKey<T> key) {
        return (T) store.get(key.getKey());
    }

    @Override
    public <T> void removeAttribute(PerformKey<T> key) {
        store.remove(key.getKey());
    }

    @Override
    public void release() {
        store.clear();
    }
}
