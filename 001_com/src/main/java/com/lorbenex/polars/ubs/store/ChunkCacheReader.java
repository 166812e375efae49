/*
 * Declares a ChunkReader subtype that adds no methods of its own.
 */
package com.lorbenex.polars.ubs.store;

public interface ChunkCacheReader extends ChunkReader {
}
