package com.lorbenex.polars.tools.ints;

/**
 * Compares two ints without boxing.
 */
public interface IntComparator extends it.unimi.dsi.fastutil.ints.IntComparator {
}
