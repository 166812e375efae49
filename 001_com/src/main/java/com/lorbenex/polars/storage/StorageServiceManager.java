/*
 * Holds a base directory, a metadata store and a path system for storage services, and exposes
 * start and close lifecycle hooks; both hooks have empty bodies here, so calling them has no
 * effect.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.rocks.MetaStore;

import java.nio.file.Path;

public class StorageServiceManager implements AutoCloseable {

    private final MetaStore metaStore;
    private final XPathSystem fileSystem;
    private final Path base;

    public StorageServiceManager(Path base, MetaStore metaStore, XPathSystem fileSystem) {
        this.metaStore = metaStore;
        this.fileSystem = fileSystem;
        this.base = base;
    }

    @Override
    public void close() throws DataStorageManagerException {

    }

    public void start() throws DataStorageManagerException {

    }
}
