/*
 * Wraps a Storage to expose the ids of its blocks as a primitive long array.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.io.Storage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class StorageHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(StorageHelper.class);
    private final Storage storage;

    public StorageHelper(Storage storage) {
        this.storage = storage;
    }

    public long[] getBlockIds() {
        // Ids come out in the key set's iteration order; storage with no blocks gives an empty
        // array.
        return storage.getBlockMetas().keySet().stream().mapToLong(Long::longValue).toArray();
    }
}
