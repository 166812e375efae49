/*
 * Holds a FreeStorage and gives access to its file system, plus a static accessor for a writer's
 * column writers, which FreeBlockWriter exposes only as protected.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.vfs.VirtualFileSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeStorageHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreeStorageHelper.class);

    private final FreeStorage storage;

    public FreeStorageHelper(FreeStorage storage) {
        this.storage = storage;
    }

    public static DataColumnWriter[] getColumnWriter(FreeBlockWriter writer) {
        return writer.getOutputs();
    }

    public FreeStorage getStorage() {
        return storage;
    }

    public VirtualFileSystem getFileSystem() {
        return this.storage.fileSystem;
    }
}
