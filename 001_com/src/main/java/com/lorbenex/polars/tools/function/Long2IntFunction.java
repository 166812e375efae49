package com.lorbenex.polars.tools.function;

/**
 * Maps a primitive long key to an int with no boxing.
 */
public interface Long2IntFunction {
    /**
     * Long type key to int
     * @param key long type key
     * @return int value
     */
    int apply(long key);
}
