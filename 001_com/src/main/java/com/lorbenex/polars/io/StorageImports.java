/*
 * Rebuilds a Storage from exported bytes, choosing the implementation by the snapshot table's
 * storage type.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.storage.free.FreeStorage;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StorageImports {

    public static Storage dataImport(byte[] data, SnapTable table, SchemaResource resouce) throws IOException {
        // Only VIRTUAL tables are handled, through FreeStorage; any other storage type throws
        // UnsupportedEncodingException, an IOException that names the type.
        switch (table.storageType) {
            case VIRTUAL:
                return FreeStorage.dataImport(data, TableIdentity.create(table), resouce);
            default:
                throw new UnsupportedEncodingException("Type:" + table.storageType);
        }

    }
}
