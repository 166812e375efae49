package com.lorbenex.polars.utils;

/**
 * A row as seen by tuple comparators and aggregated column calculators.
 */
public interface DataAccessor {
}
