/*
 * Resolves which index belongs to a table column and hands out the index store behind it. A
 * column's index id is looked up in table metadata under the COLUMN_INDEX_ID attribute. That
 * metadata comes either from the manager given at construction or from a transaction's own
 * metadata manager. The id is then used against the single store, which serves both reads and
 * writes.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexStore;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreReadable;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexIds;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleIndexManager implements IndexManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleIndexManager.class);
    /**
     * The same object is returned for both the read-only view and the writable view.
     */
    private final ColumnIndexStore store;
    private final SnapTableMetadataManager tableMetaManager;

    public SimpleIndexManager(ColumnIndexStore store, SnapTableMetadataManager tableMetaManager) {
        this.store = store;
        this.tableMetaManager = tableMetaManager;
    }

    public SnapTableMetadataManager getTableMetaManager() {
        // Throws NullPointerException when the manager was built without a metadata manager, so
        // only the getIndexId that takes a transaction works in that case.
        return Preconditions.checkNotNull(tableMetaManager);
    }

    @Override
    public ColumnIndexStoreReadable getReadOnlyStore() {
        return store;
    }

    @Override
    public ColumnIndexStoreWritable getWritableStore() {
        return store;
    }

    @Override
    public Optional<IndexId> getIndexId(SnapTable table, Column column) {
        return getIndexId(getTableMetaManager(), table, column);
    }

    @Override
    public Optional<IndexId> getIndexId(Transaction txn, SnapTable table, Column column) {
        return getIndexId(txn.getSnapTableMetadataManager(), table, column);
    }

    private Optional<IndexId> getIndexId(SnapTableMetadataManager manager, SnapTable table, Column column) {
        SnapTableIdentity identity = SnapTableIdentity.create(table);
        Optional<SnapTableMetadata> tmeta = manager.getTableBaseMeta(identity);
        // Returns empty when the table has no base metadata or the column has no index id
        // attribute. The stored bytes are decoded only when both exist.
        if (tmeta.isPresent()) {
            Optional<byte[]> cmeta = tmeta.get().getColumnAttrBytes(column, Metadata.MetaKey.COLUMN_INDEX_ID);
            if (cmeta.isPresent()) {
                return Optional.of(IndexIds.read(cmeta.get()));
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<ColumnIndex> getColumnIndex(IndexId id) {
        return store.getIndex(id);
    }

    @Override
    public void remove(IndexId indexId) {
        // A failure is logged with its message only and is not rethrown, so the caller cannot tell
        // a failed removal from a successful one.
        try {
            store.removeIndex(indexId);
        } catch (Exception e) {
            LOGGER.error("Error occur while removing IndexId[{}]\n{}", indexId.toString(), e.getMessage());
        }
    }
}
