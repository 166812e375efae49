package com.lorbenex.polars.tools.dic;

/**
 * Get original index in order
 */
public interface DicOrder {
    /**
     * Get the index which is in original.
     * Example:
     * original:[3, 5, 7, 9]
     * order:[2, 3, 1, 0]
     * @param orderIndex the order index
     * @return original index
     */
    int getOrder(int orderIndex);
}
