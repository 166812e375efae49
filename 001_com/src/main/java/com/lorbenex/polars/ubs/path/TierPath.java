/*
 * Adds nothing to ChunkPath and only marks tier-related chunk paths.
 */
package com.lorbenex.polars.ubs.path;

public interface TierPath extends ChunkPath {

}
