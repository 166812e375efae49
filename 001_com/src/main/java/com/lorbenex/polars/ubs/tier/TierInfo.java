package com.lorbenex.polars.ubs.tier;

/**
 * Name and position of one tier within a stack.
 */
public interface TierInfo {
    /**
     * Get the tier name.
     */
    String name();

    /**
     * Get the index.
     * Warning:The index always starts with 0 and increases from low to high.
     */
    int tierIndex();
}
