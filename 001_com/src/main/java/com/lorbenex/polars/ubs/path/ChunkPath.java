/*
 * Adds nothing to MPath and only groups chunk-related path types.
 */
package com.lorbenex.polars.ubs.path;

public interface ChunkPath extends MPath {

}
