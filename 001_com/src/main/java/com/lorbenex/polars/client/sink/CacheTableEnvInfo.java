/*
 * Immutable settings for a cache table: tablespace, schema, table type and storage type. Instances
 * can be built directly or through Builder. Builder defaults the table type to XDB and the storage
 * type to CLUSTER, and it requires the tablespace and schema names.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.TableInfo.StorageType;
import com.lorbenex.polars.api.TableInfo.TableType;
import com.lorbenex.polars.report.common.base.Preconditions;

public class CacheTableEnvInfo {

    private final String tableSpace;
    private final String schemaName;
    private final TableType cacheTableType;
    private final StorageType cacheStorageType;

    public CacheTableEnvInfo(String tableSpace, String schemaName,
                             TableType cacheTableType, StorageType cacheStorageType) {
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.cacheTableType = cacheTableType;
        this.cacheStorageType = cacheStorageType;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public TableType getCacheTableType() {
        return cacheTableType;
    }

    public StorageType getCacheStorageType() {
        return cacheStorageType;
    }

    /**
     * Mutable and chainable; each setter returns the same builder, and build() may be called more
     * than once.
     */
    public static class Builder {
        private String tableSpace;
        private String schemaName;
        private TableType cacheTableType = TableType.XDB;
        private StorageType cacheStorageType = StorageType.CLUSTER;

        /**
         * Fails if tableSpace or schemaName was never set. The two type fields are not checked, so
         * setting one to null passes it through.
         */
        public CacheTableEnvInfo build() {
            Preconditions.checkNotNull(tableSpace);
            Preconditions.checkNotNull(schemaName);
            return new CacheTableEnvInfo(tableSpace, schemaName, cacheTableType, cacheStorageType);
        }

        public Builder setTableSpace(String tableSpace) {
            this.tableSpace = tableSpace;
            return this;
        }

        public Builder setSchemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public Builder setCacheTableType(TableType cacheTableType) {
            this.cacheTableType = cacheTableType;
            return this;
        }

        public Builder setCacheStorageType(StorageType cacheStorageType) {
            this.cacheStorageType = cacheStorageType;
            return this;
        }
    }
}
