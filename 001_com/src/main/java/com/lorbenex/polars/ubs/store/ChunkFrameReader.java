/*
 * Yields an asynchronous TierProto for a chunk id, given the shared ChunkFrameContext.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.ubs.proto.TierProto;

import java.util.concurrent.Future;

public interface ChunkFrameReader {
    Future<TierProto> getTierProto(long chunkId, ChunkFrameContext referenceHolder);

}
