/*
 * Marker type that gives chunk cleaners a tier-stack name.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.ubs.store.ChunkCleaner;

public interface StackDataCleaner extends ChunkCleaner {
}
