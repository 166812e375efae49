/*
 * Serves a system table whose rows come from a SystemTableDataSupplier. Each getBlockIterator()
 * call returns a new iterator. open() pulls a fresh row iterator from the supplier. nextBlock()
 * then groups up to 65536 rows into a Block built from the supplier's block meta, until the rows
 * run out.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/** 数据来自 SystemTableDataSupplier 的系统表，按固定行数分块读取. */
public class SimpleSystemTable extends SystemTableBase {

  private final String tableName;
  private final SystemTableDataSupplier systemTableDataSupplier;

  public SimpleSystemTable(String tableName, SystemTableDataSupplier systemTableDataSupplier) {
    this.tableName = tableName;
    this.systemTableDataSupplier = systemTableDataSupplier;
  }

  @Override
  public void active(SystemTableSpace tableSpace) {
    // simple system table不需要做什么工作
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public BlockMeta getBlockMeta() {
    return systemTableDataSupplier.getBlockMeta();
  }

  @Override
  public BlockIterator getBlockIterator() {
    return new BlockIterator() {

      private Iterator<Object[]> data;
      private Block currentBlock;

      // Maximum number of rows per block. For example, 150000 rows come out as blocks of 65536,
      // 65536 and 18928 rows, then nextBlock returns false.
      private int rowSize = 65536;

      @Override
      public void open(Object context) {
        // Must run before nextBlock. Until then data is null, and reading from it throws
        // NullPointerException.
        data = systemTableDataSupplier.getData();
      }

      @Override
      public boolean nextBlock(Object context) {
        Object[][] blockData = getBlockData();
        // An empty batch means the supplier's iterator is exhausted; this is the only way
        // iteration ends.
        if (blockData.length == 0) {
          return false;
        }
        currentBlock = Utils.getBlock(systemTableDataSupplier.getBlockMeta(), blockData);
        return true;
      }

      @Override
      public Supplier<Optional<Block>> getCurrentBlock(Object context) {
        // The supplier reads currentBlock when it is called, not when it is created. If it is
        // called before any nextBlock returned true, Optional.of receives null and throws.
        return () -> Optional.of(currentBlock);
      }

      @Override
      public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(systemTableDataSupplier.getBlockMeta());
      }

      @Override
      public void close() throws IOException {

      }

      private Object[][] getBlockData() {
        List<Object[]> res = new ArrayList<>();
        int sum = 0;
        // hasNext() is checked before the counter, so no row is consumed past the limit. The
        // post-increment stops the loop once exactly rowSize rows have been added.
        while (data.hasNext() && sum++ < rowSize) {
          res.add(data.next());
        }
        return res.toArray(new Object[0][]);
      }
    };
  }
}
