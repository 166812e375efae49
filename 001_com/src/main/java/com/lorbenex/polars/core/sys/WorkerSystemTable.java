/*
 * A system table whose name, SnapTable, BlockMeta and iterator source are all fixed when it is
 * constructed. Nothing is derived from the block meta.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.function.Supplier;

public class WorkerSystemTable implements SystemTable {

  private final String tableName;
  private final SnapTable snapTable;
  private final BlockMeta blockMeta;
  private final Supplier<BlockIterator> dataSupplier;

  public WorkerSystemTable(
      String tableName,
      SnapTable snapTable,
      BlockMeta blockMeta,
      Supplier<BlockIterator> dataSupplier) {
    this.tableName = tableName;
    this.snapTable = snapTable;
    this.blockMeta = blockMeta;
    this.dataSupplier = dataSupplier;
  }

  @Override
  public void active(SystemTableSpace tableSpace) {
    // Because active() throws, this table cannot go through
    // LocalSystemTableSpace.registerSystemTable, which calls active(). It is only handed out by
    // lookups.
    throw new UnsupportedOperationException();
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public SnapTable getSnapTable() {
    return snapTable;
  }

  @Override
  public BlockMeta getBlockMeta() {
    return blockMeta;
  }

  @Override
  public BlockIterator getBlockIterator() {
    // Each call returns whatever the supplier gives at that moment; nothing is cached here.
    return dataSupplier.get();
  }
}
