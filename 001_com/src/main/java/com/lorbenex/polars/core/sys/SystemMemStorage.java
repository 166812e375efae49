/*
 * Read-only storage for system tables. Every write, GC, export and reconstruction entry point
 * throws UnsupportedOperationException, and only the block-id input stream works. That stream does
 * not read stored blocks. On open it looks up the live SystemTable by name through the context's
 * DBManagerService and pulls blocks from that table's iterator. Each block is projected to the
 * requested columns.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 系统表 */
public class SystemMemStorage implements Storage {

  private static final Logger LOGGER = LoggerFactory.getLogger(SystemMemStorage.class);

  private final SnapTable snapTable;

  public SystemMemStorage(SnapTable snapTable) {
    this.snapTable = snapTable;
  }

  @Override
  public BlockOutputStream createOutputStream(long taskId) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public BlockOutputStream createOutputStream(long taskId, Column[] columns)
      throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public BlockInputStream createInputStream(long taskId, Column[] columns, int rowLimit)
      throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public BlockInputStream createInputStream(
      long taskId,
      String uuid,
      long[] blockIds,
      Column[] columns,
      int rowLimit)
      throws IOException {
    return new SystemMemoryInputStream(blockIds, columns, rowLimit);
  }

  @Override
  public BlockCleaner openGC(String taskId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public FieldType[] getFieldTypes() {
    // Types come from originColumns, while the input stream resolves column positions against
    // getAllColumns().
    return Arrays.stream(snapTable.originColumns).map(c -> c.type).toArray(FieldType[]::new);
  }

  @Override
  public byte[] export() throws MetadataStorageManagerException {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<XPath> reconstruction() {
    throw new UnsupportedOperationException();
  }

  public class SystemMemoryInputStream implements BlockInputStream {

    /**
     * Taken from Ids.runtimeIncreaseId once at construction and fixed for the life of the stream.
     */
    private final String resourceId = Long.toString(Ids.runtimeIncreaseId());

    private final long[] blockIds;
    /**
     * Position in the table's full column list for each requested column, in request order.
     * Example: table columns (a, b, c) and requested (c, a) give [2, 0].
     */
    private final int[] indexs;
    private final int rowLimit;
    private BlockIterator inner;
    private Closer closer = Closer.create();

    public SystemMemoryInputStream(long[] blockIds, Column[] columns, int rowLimit) {

      // If the table had two columns with the same name, the later position would win, because put
      // overwrites.
      HashMap<String, Integer> name2Index = new HashMap<>(snapTable.getAllColumns().length);
      for (int i = 0; i < snapTable.getAllColumns().length; i++) {
        name2Index.put(snapTable.getAllColumns()[i].name, i);
      }

      this.indexs = new int[columns.length];

      for (int i = 0; i < columns.length; i++) {
        // Each requested column must be non-null and belong to the table; construction fails
        // otherwise.
        Preconditions.checkNotNull(columns[i]);
        Preconditions.checkArgument(
            Utils.TableSnap.contain(snapTable, columns[i]),
            "Column:[%s] does not exist in table:[%s]",
            columns[i].name,
            snapTable.name);
        indexs[i] = name2Index.get(columns[i].name);
      }

      this.blockIds = blockIds;
      this.rowLimit = rowLimit;
    }

    @Override
    public void open(Context context) {
      StatementExecuteService statementExecuteService = context.getStatementExecuteService();
      // A system table can only be resolved through a DBManagerService, because that is where
      // getSystemTableSpace lives. On a worker that space may forward the lookup to the master.
      if (!(statementExecuteService instanceof DBManagerService)) {
        throw new UnsupportedOperationException("System table need db manager");
      }
      DBManagerService manager = (DBManagerService) statementExecuteService;
      Optional<SystemTable> tableOptional =
          manager.getSystemTableSpace().getTable(snapTable.name);

      if (tableOptional.isPresent()) {
        SystemTable systemTable = tableOptional.get();
        // The iterator is registered with the closer, so close() releases it. A stream that was
        // never opened has nothing to close.
        inner = systemTable.getBlockIterator();
        inner.open(context);
        closer.register(inner);
      } else {
        // The table must already be registered in the table space under snapTable.name when open
        // runs.
        throw new IllegalStateException("System table:" + snapTable.name + " not exist");
      }
    }

    @Override
    public boolean nextBlock(Context context) {
      // A stream that was not opened logs an error and reports no more blocks, instead of
      // throwing.
      if (inner == null) {
        LOGGER.error("table scan operator is closed,you should open firstly!");
        return false;
      }
      return inner.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {

      if (inner == null) {
        LOGGER.error("table scan operator is closed,you should open firstly!");
        return Optional::empty;
      }

      // The inner supplier is called right away, so the block is taken when this method runs, not
      // when the returned supplier is called.
      Optional<Block> currentBlock = (Optional<Block>) inner.getCurrentBlock(context).get();
      if (currentBlock.isPresent()) {
        // 过滤字段
        DataColumn[] needColumn = new DataColumn[indexs.length];
        // Picks the inner block's columns by the precomputed positions. With indexs [2, 0], the
        // result holds columns c then a and keeps the inner block's row count.
        for (int i = 0; i < indexs.length; i++) {
          needColumn[i] = currentBlock.get().getDataColumns()[indexs[i]];
        }
        return () -> Optional.of(new SimpleBlock(currentBlock.get().getRowSize(), needColumn));
      } else {
        return Optional::empty;
      }
    }

    @Override
    public void close() throws IOException {
      closer.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
      // TODO 返回系统表的元信息
      return Optional.empty();
    }

    @Override
    public String getResourceId() {
      return resourceId;
    }
  }
}
