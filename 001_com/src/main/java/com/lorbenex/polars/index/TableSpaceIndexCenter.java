/*
 * Front for one tablespace's column indexes. It builds an IndexManager rooted at a path under the
 * tablespace's UUID and forwards every lookup, load and store request to it. A lookup runs in two
 * steps: get finds a column's IndexId, then load fetches the ColumnIndex for that id. The two
 * factory methods differ in the backing storage they choose for the manager.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreReadable;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceIndexCenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceIndexCenter.class);
    private final IndexManager indexManager;

    /**
     * Roots the manager at xPath plus the tablespace UUID, so each tablespace keeps its indexes
     * under its own path.
     */
    public static TableSpaceIndexCenter create(SpacePathSystem spacePathSystem,
                                               MetaStore metaStore,
                                               XPath xPath,
                                               SnapTableMetadataManager tableMetaManager) {
        XPath tablePath = xPath.resolve(spacePathSystem.getTableSpaceUuid());
        return new TableSpaceIndexCenter(IndexManagers.createDefault(spacePathSystem, metaStore, tablePath, tableMetaManager));
    }

    /**
     * Uses the same path rule as create, but the manager is backed by block storage and gets no
     * table metadata manager.
     */
    public static TableSpaceIndexCenter createUbs(UnitedBlockStorage unitedBlockStorage,
                                                  SpacePathSystem spacePathSystem,
                                                  XPath xPath) {
        XPath tablePath = xPath.resolve(spacePathSystem.getTableSpaceUuid());
        return new TableSpaceIndexCenter(IndexManagers.createUbs(unitedBlockStorage, tablePath));
    }

    private TableSpaceIndexCenter(IndexManager indexManager) {
        this.indexManager = indexManager;
    }

    public Optional<IndexId> get(SnapTable table, Column column) {
        return indexManager.getIndexId(table, column);
    }

    /**
     * Resolves the id using the transaction's view of table metadata instead of the manager's own.
     */
    public Optional<IndexId> get(Transaction txn, SnapTable table, Column column) {
        return indexManager.getIndexId(txn, table, column);
    }

    /**
     * This is the second step after get, and it takes the id that get returned.
     */
    public Optional<ColumnIndex> load(IndexId indexId) {
        return indexManager.getColumnIndex(indexId);
    }

    public ColumnIndexStoreReadable getReadOnlyIndexStore() {
        return indexManager.getReadOnlyStore();
    }

    public ColumnIndexStoreWritable getWritableIndexStore() {
        return indexManager.getWritableStore();
    }

    public IndexManager getIndexManager() {
        return indexManager;
    }
}
