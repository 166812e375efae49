/*
 * Looks up a ChunkFile by path as an Optional, or creates one.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;

import java.util.Optional;

public interface ChunkDataStore {

    Optional<ChunkFile> getFile(XPath path);

    ChunkFile create(XPath path);
}
