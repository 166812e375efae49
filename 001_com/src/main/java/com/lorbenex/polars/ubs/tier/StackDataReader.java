/*
 * Marker type for chunk readers returned by tier-stack files.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.ubs.store.ChunkReader;

public interface StackDataReader extends ChunkReader {
}
