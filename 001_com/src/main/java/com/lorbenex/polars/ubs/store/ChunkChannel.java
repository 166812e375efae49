/*
 * Declares per-file chunk access keyed by id: read returns an Optional, and append may throw
 * IOException.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;

import java.io.IOException;
import java.util.Optional;

public interface ChunkChannel {

    Optional<byte[]> read(long chunkId);

    boolean contain(long chunkId);

    void append(long chunkId, byte[] chunkData) throws IOException;

    void delete(long chunkId);

    XPath getPath();
}
