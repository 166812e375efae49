package com.lorbenex.polars.ubs.store.vcs;

import java.io.Closeable;
import java.util.List;
import java.util.function.Consumer;

/**
 * Deleting a chunk may be deferred when it is marked dirty.
 */
public interface ChunkDelete extends Closeable {

    /**
     * delete the chunk
     *
     * @param chunkId the chunk id
     * @param dirty if dirty, not delete immediately
     */
    void delete(long chunkId, boolean dirty);

    /**
     * This is a no-op by default, so implementations that don't override it never call the
     * callback.
     */
    default void setCallback(Consumer<List<Long>> callback){

    }
    /**
     * delete the chunk
     *
     * @param chunkId the chunk id
     */
    default void delete(long chunkId) {
        // Passes dirty=false, so the one-argument form asks for an immediate delete.
        this.delete(chunkId, false);
    }

    /**
     * whether the chunk is deleted
     *
     * @param chunkId the chunk id
     * @return boolean true if deleted and unmodifiable
     */
    boolean contains(long chunkId);
}
