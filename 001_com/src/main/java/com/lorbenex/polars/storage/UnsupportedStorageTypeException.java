/*
 * Unchecked exception that keeps the storage type it rejected, so a caller such as export can read
 * the type back and skip the table.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.io.StorageType;

public class UnsupportedStorageTypeException extends UnsupportedOperationException {

    private StorageType storageType;

    public UnsupportedStorageTypeException(StorageType storageType) {
        super(String.format("Storage type:[%s] unsupported", storageType));
        this.storageType = storageType;
    }

    public StorageType getStorageType() {
        return storageType;
    }
}
