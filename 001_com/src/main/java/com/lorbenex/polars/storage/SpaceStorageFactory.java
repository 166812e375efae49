package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Storage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface SpaceStorageFactory {

    /**
     * Uses an empty, mutable property map.
     */
    default Storage create(SnapTable table) throws IOException {
        return create(table, new HashMap<>(1));
    }

    /**
     * Creates the storage of the table with the given properties.
     */
    Storage create(SnapTable table, Map<String, String> properties) throws IOException;
}
