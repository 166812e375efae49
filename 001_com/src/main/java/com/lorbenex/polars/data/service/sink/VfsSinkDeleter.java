/*
 * Gives one sink file a SinkDeleter whose calls and close go straight to that file's delete
 * marker.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.ubs.store.vcs.VirtualFileDeleteMarker;

import java.io.IOException;

public class VfsSinkDeleter implements SinkDeleter {

    private final VirtualFileDeleteMarker virtualFileDeleteMarker;

    public VfsSinkDeleter(VirtualFileDeleteMarker virtualFileDeleteMarker) {
        this.virtualFileDeleteMarker = virtualFileDeleteMarker;
    }

    @Override
    public void delete(long chunkId, boolean forcePersist) {
        this.virtualFileDeleteMarker.delete(chunkId, forcePersist);
    }

    @Override
    public void close() throws IOException {
        this.virtualFileDeleteMarker.close();
    }
}
