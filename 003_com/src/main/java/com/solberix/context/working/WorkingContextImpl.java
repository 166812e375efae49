package com.solberix.context.working;

import java.util.HashMap;
import java.util.Map;

public class WorkingContextImpl implements WorkingContext {
    /**
     * Plain HashMap, meant to be touched only by the thread that owns the context.
     */
    private final Map<WorkingContextKey<?>, Object> map = new HashMap<>();

    @Override
    public <T> void set(WorkingContextKey<T> key, Object value) {
        // Null removes the key, so a restore to no value leaves none. Other values the key
        // rejects are dropped silently and any earlier value stays.
        if (value == null) {
            map.remove(key);
        } else if (key.isLegalValue(value)) {
            map.put(key, value);
        }
    }

    @Override
    public <T> T get(WorkingContextKey<T> key) {
        // Unchecked cast. It is correct only if set accepted values of type T for this key.
        return (T) map.get(key);
    }

    @Override
    public void inherit(WorkingContext child) {
        for (Map.Entry<WorkingContextKey<?>, Object> entry : map.entrySet()) {
            WorkingContextKey<?> key = entry.getKey();
            // Going through child.set lets the child run its own validation and side effects, such
            // as MDC.
            child.set(key, key.cloneValue(entry.getValue()));
        }
    }
}
