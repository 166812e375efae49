/*
 * Helpers for column indexes kept in metadata. One lists the index ids stored under a path in a
 * meta store. The other records a column's index id as column metadata. Listing is lazy: keys are
 * pulled from the prefix scan only as the returned iterator advances, and the tail of each key
 * after the prefix and one separator byte becomes an IndexId.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.rocks.RocksUtils;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexIds;

import java.util.Arrays;
import java.util.Iterator;

public class IndexUtils {

    /**
     * The returned iterator stays tied to the underlying prefix scan, and nothing is read until
     * hasNext or next is called.
     */
    public static Iterator<IndexId> retrieveIndexIds(RocksMetaStore metaStore, XPath path) {

        final byte[] prefixBytes = RocksUtils.getPathBytes(path);
        final Iterator<byte[]> iterator = RocksUtils.getByPrefix(metaStore, prefixBytes);
        return new AbstractIterator<IndexId>() {
            @Override
            protected IndexId computeNext() {
                if (!iterator.hasNext()) {
                    return endOfData();
                }
                byte[] fullKeyBytes = iterator.next();
                // At least one id byte must follow the prefix and the separator, so a key that is
                // only the prefix plus the separator fails with IllegalArgumentException. Example:
                // a 10-byte prefix and a 15-byte key give bytes 11 to 14, an id of 4 bytes.
                Preconditions.checkArgument(fullKeyBytes.length > prefixBytes.length + 1);
                // 更何况相差一个分隔符
                byte[] idBytes = Arrays.copyOfRange(fullKeyBytes, prefixBytes.length + 1, fullKeyBytes.length);
                // Decodes with the platform default charset.
                return IndexIds.create(new String(idBytes));
            }
        };
    }

    /**
     * Takes the execute service and the transaction id from the context, so the binding runs
     * inside the caller's transaction.
     */
    public static void bindColumnIndexId(PrimaryContext context, SnapTable snapTable, Column column, ColumnIndexId columnIndexId) {
        bindColumnIndexId(snapTable, column, columnIndexId, context.getDBManager(), context.getTxn().getTransactionId());
    }

    /**
     * Writes the serialized index id as the column's COLUMN_INDEX_ID attribute, through an
     * add-future-column-meta statement with a WRITE table operation. SimpleIndexManager reads this
     * same key back when it resolves a column's index.
     */
    static void bindColumnIndexId(SnapTable snapTable, Column column, ColumnIndexId columnIndexId, StatementExecuteService executeService, long txnId) {
        executeService.execute(Statements.addFutureColumnMeta(
                snapTable.tablespace,
                snapTable.schemaName,
                snapTable.name,
                DDLSupport.TableOperationType.WRITE,
                column.name,
                Metadata.MetaKey.COLUMN_INDEX_ID,
                IndexIds.toBytes(columnIndexId)), StatementContext.DEFAULT(), new TxnContext(txnId));
    }
}
