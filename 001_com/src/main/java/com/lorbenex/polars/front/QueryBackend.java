/*
 * Helper for table work on the query side: it obtains a block iterator for a query through the
 * transaction. It also makes sure a named table exists with columns matching a given block layout,
 * and creates the table when it is absent.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.BlockIteratorResult;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.StorageUtils;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.Utils;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryBackend {
  private static final Logger LOGGER = LoggerFactory.getLogger(QueryBackend.class);  private DBManagerService manager;

  public QueryBackend(DBManagerService manager) {
    this.manager = manager;
  }
  /**
   * Delegates entirely to the transaction's query iterator.
   */
  public BlockIteratorResult convert(QueryStatement query, StatementContext context, ProbeTransaction txn) {
    return txn.fetchQueryIterator(query);
  }

  /**
   * Returns true when the table exists with matching columns, or once it has been created from
   * meta. A name match with differing columns or types throws UnsupportedOperationException, so
   * this method never returns false.
   */
  public boolean ensureAndCheckTable(ProbeTransaction txn, String tableName, BlockMeta meta, String sourceTableSpace,
                                     PlanNode planNode) {
    Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier4Test(tableName);
    if (latestSnapTable.isPresent()) {
      SnapTable latestSnap = latestSnapTable.get();
      if (columnMetaMatch(latestSnap, meta)) {
        return true;
      } else {
        throw new UnsupportedOperationException();
      }
    } else {
      // When the table is missing, a snapshot is built from the block meta and created in the same
      // transaction.
      SnapTable.Builder builder = txn.createSnapTable(tableName, meta);
      SnapTable snapTable = builder.build();
      txn.createTable(snapTable);
      return true;
    }
  }
  /**
   * Both the names and the field types must match; the types are taken from the snapshot's columns
   * in order and compared with meta.fieldTypes().
   */
  private boolean columnMetaMatch(SnapTable snapTable, BlockMeta meta) {
    return Utils.columnsNameMatch(snapTable.getColumns(), meta.columnNames())
            && StorageUtils.columnFieldTypeMatch(Arrays.stream(snapTable.getColumns()).map(v -> v.type).toArray(FieldType[]::new), meta.fieldTypes());
  }
}
