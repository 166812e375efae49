package com.fr.data.impl;

/**
 * Identifies a cached query result of a table data: two calculations whose keys are equal may
 * share the same data. Implementations must define equals and hashCode.
 */
public interface DataCacheKey {
}
