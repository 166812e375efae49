/*
 * Finds the sort key stored for the table behind a data source. Only a TableScanSource can carry
 * one: its SnapTable's base metadata is fetched through the transaction's metadata manager, the
 * SORT_KEY attribute bytes are read from it, and they are decoded with SortKeyEncoding.
 */
package com.lorbenex.polars.core.sortkey;

import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortKeyEncoding;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Optional;

public class SortKeyUtils {

  public static Optional<SortKey> find(Transaction txn, DataSource dataSource) {
    if (dataSource instanceof TableScanSource) {
      SnapTable table = ((TableScanSource) dataSource).getSnapTable();
      Optional<SnapTableMetadata> meta =
          txn.getSnapTableMetadataManager().getTableBaseMeta(SnapTableIdentity.create(table));
      // A table with no base metadata, or with metadata but no SORT_KEY attribute, gives empty,
      // the same answer as a source that is not a table scan.
      if (!meta.isPresent()) {
        return Optional.empty();
      }
      Optional<byte[]> bytes = meta.get().getTableAttrBytes(Metadata.MetaKey.SORT_KEY);
      if (!bytes.isPresent()) {
        return Optional.empty();
      }
      try {
        return Optional.of(SortKeyEncoding.deserialize(new ByteArrayInputStream(bytes.get())));
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return Optional.empty();
  }
}
