/*
 * Creates a `LakeStorage` for tables whose storage type is `DATA_LAKE`; any other type fails the
 * argument check. Every storage it creates shares one `CatalogManager`, uses the block reader, and
 * takes `createOptions` as its option map.
 */
package com.lorbenex.polars.lake.data.storage;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.storage.SpaceStorageFactory;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.Map;

public class LakeStorageFactory implements SpaceStorageFactory {

    private final CatalogManager catalogManager;

    public LakeStorageFactory(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public Storage create(SnapTable table, Map<String, String> createOptions) throws IOException {
        Preconditions.checkArgument(table.storageType.equals(StorageType.DATA_LAKE), "Lake storage factory can't support storage type : %s", table.storageType);
        // The options map is passed on as is, so its `lakeDbName` and `lakeSchemaName` entries
        // decide how the table name is resolved.
        return new LakeStorage(catalogManager,
                TableIdentity.create(table),
                ReaderType.BLOCK_READER, createOptions);
    }
}
