package com.solberix.context.working;

/**
 * Per-thread bag of typed values. inherit copies entries into a child context.
 */
public interface WorkingContext {
    /**
     * set key value
     *
     * @param key   key
     * @param value value, invalid when value is invalid type
     * @param <T>   type of value
     */
    <T> void set(WorkingContextKey<T> key, Object value);

    <T> T get(WorkingContextKey<T> key);

    /**
     * inherit key value to child context
     *
     * @param child child context
     */
    void inherit(WorkingContext child);
}
