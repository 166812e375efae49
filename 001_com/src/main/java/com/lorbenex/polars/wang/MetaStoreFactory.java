/*
 * Picks the system metadata store: a RocksDB-backed store under baseDir with the configured log
 * level when the configured type is exactly "rocksdb", otherwise the in-memory store, which
 * ignores baseDir; a null type also gives the in-memory store.
 */
package com.lorbenex.polars.wang;

import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.utils.Constants;

import java.nio.file.Path;
import java.util.Objects;

public class MetaStoreFactory {

    public static MetaStore getSystemMetaStore(Path baseDir) {
        if (Objects.equals(Constants.META_STORE_TYPE, "rocksdb")) {
            return new RocksMetaStore(baseDir, Constants.ROCKS_DB_LOG_LEVEL);
        } else {
            return new MemoryMetaStore();
        }
    }
}
