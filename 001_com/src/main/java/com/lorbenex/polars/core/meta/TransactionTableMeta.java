/*
 * Listens to a master-side transaction's table events and keeps each snap table's metadata view in
 * step. init wires it to the persistent metadata manager and a per-transaction
 * TransactionSnapTableMetadataStatus. Alter and block-status hooks delete STATISTIC (and
 * TRANSFORM) entries in that view, table-meta hooks forward adds and deletes to it, and
 * commit-success hooks commit the affected table's view. commitHook then commits the whole status,
 * while drop hooks remove persisted metadata through the manager directly. init must run before
 * any other hook, because every field is set there.
 */
package com.lorbenex.polars.core.meta;

import static com.lorbenex.polars.core.meta.Metadata.MetaKey.STATISTIC;
import static com.lorbenex.polars.core.meta.Metadata.MetaKey.TRANSFORM;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport.TableOperationType;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.TransactionTableStatusListener;
import com.lorbenex.polars.core.meta.Metadata.MetaKey;
import com.lorbenex.polars.core.meta.view.MetadataView;
import com.lorbenex.polars.core.meta.view.TransactionSnapTableMetadataStatus;
import com.lorbenex.polars.core.transaction.client.LocalTransactionClient;
import com.lorbenex.polars.core.transaction.client.TransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责在事务内部注入元数据相关的DML与DDL, SnapTable 的元数据创建于
 * {@link com.lorbenex.polars.core.DDLSupport.TableOperationType#CREATE} 中, 以此为基础会被提交至
 *
 * <ul>
 *   <li>{@link com.lorbenex.polars.core.DDLSupport.TableOperationType#WRITE} (追加与覆盖写入)
 *   <li>{@link com.lorbenex.polars.core.DDLSupport.TableOperationType#ALTER}
 *       <p>删除列的时候会清理列相关的统计信息
 * </ul>
 */
public class TransactionTableMeta implements TransactionTableStatusListener {

  private static final Logger LOGGER = LoggerFactory.getLogger(TransactionTableMeta.class);

  /**
   * Persistent metadata store taken from the transaction nut; set once in init.
   */
  private SnapTableMetadataManager tableMetaManager;

  private Transaction transaction;
  /**
   * Per-transaction view state; every view read and write in this class goes through it.
   */
  private TransactionSnapTableMetadataStatus transactionSnapTableMetadataStatus;

  /**
   * Deletes only the STATISTIC key of one column in the table's view, which ensureView supplies;
   * table-level keys stay as they are.
   */
  private void markDirtyColumn(SchemaIdentity schemaIdentity, SnapTable table, Column column) {
    final MetadataView metadataView = transactionSnapTableMetadataStatus.ensureView(schemaIdentity, table);
    final ImmutableMap.Builder<Column, Set<MetaKey>> builder = ImmutableMap.builder();
    builder.put(column, ImmutableSet.of(STATISTIC));
    metadataView.delete(table, ImmutableSet.of(), builder.build());
  }

  /**
   * Deletes the STATISTIC and TRANSFORM table-level keys in the view; column keys are left alone.
   */
  private void markDirtySnapTable(SchemaIdentity schemaIdentity, SnapTable table) {
    final MetadataView metadataView = transactionSnapTableMetadataStatus.ensureView(schemaIdentity, table);
    metadataView.delete(table, ImmutableSet.of(STATISTIC, TRANSFORM), ImmutableMap.of());
  }

  /**
   * Both append and overwrite commits route here, tagged with operation type WRITE.
   */
  private void commitWrite(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
    commit(schemaIdentity, fresh, TableOperationType.WRITE, dependVersion, this::cleanUselessMeta);
  }

  /**
   * Copies the given metadata into a fresh builder through mergeLow; passed to commit as the
   * cleaner for the latest persisted metadata.
   */
  private SnapTableMetadata.Builder cleanUselessMeta(SnapTableMetadata metadata) {
    return SnapTableMetadata.createBuilder().mergeLow(metadata);
  }

  /**
   * 提交该SnapTable在事务内的元数据视图
   */
  private void commit(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, TableOperationType type,
                      long dependVersion,
                      Function<SnapTableMetadata, SnapTableMetadata.@Nullable Builder> latestPersistMetaCleaner
  ) {
    // Commits the view of this one snap table through the status object, using the schema and the
    // fresh table.
    transactionSnapTableMetadataStatus.commit(schemaIdentity, fresh);
  }

  /**
   * 提交最终的元数据表的数据
   */
  private void commit() {
    // Commits all pending metadata of the transaction at once; reached from commitHook.
    transactionSnapTableMetadataStatus.commit();
  }

  /**
   * Adds each table key's bytes, then each key's bytes for every column, and returns the same
   * builder for chaining.
   */
  private SnapTableMetadata.Builder addValue(
      SnapTableMetadata.Builder builder,
      Map<MetaKey, byte[]> tableMetas,
      Map<Column, Map<MetaKey, byte[]>> columnMetas
  ) {
    tableMetas.forEach(builder::addTableBytes);
    columnMetas.forEach(
        (c, metaKeyMap) -> metaKeyMap.forEach(
            (key, bytes) -> {
              builder.addColumnBytes(c, key, bytes);
            }
        )
    );
    return builder;
  }

  /**
   * Mirror of addValue: removes each table key and each listed column key; column removals go
   * through getColumnBuilder, so they create column entries that did not exist.
   */
  private SnapTableMetadata.Builder removeValue(
      SnapTableMetadata.Builder builder,
      Set<MetaKey> tableMetas,
      Map<Column, Set<MetaKey>> columnMetas
  ) {
    tableMetas.forEach(builder::removeTableKey);
    columnMetas.forEach((c, metaKeys) -> metaKeys.forEach(key -> builder.removeColumnKey(c, key)));
    return builder;
  }

  @Override
  public void init(Transaction transaction) {
    // Only a master transaction qualifies: it must be a SimpleTransaction whose client is a
    // LocalTransactionClient, otherwise the check fails with "must be master".
    Preconditions.checkArgument(transaction instanceof SimpleTransaction, "must be master");
    final TransactionClient transactionClient = ((SimpleTransaction) transaction).getTransactionClient();
    Preconditions.checkArgument(transactionClient instanceof LocalTransactionClient, "must be master");
    final TransactionNut transactionNut = ((LocalTransactionClient) transactionClient).getTransactionNut();
    // The manager is read before the status object is built, because the status is constructed
    // with it; the listener then registers itself on the nut.
    this.tableMetaManager = transactionNut.getPersistSnapTableMetadataManager();
    this.transaction = transaction;
    this.transactionSnapTableMetadataStatus = new TransactionSnapTableMetadataStatus(tableMetaManager, transaction);
    transactionNut.setSnapTableMetadataStatus(this);
  }


  public TransactionSnapTableMetadataStatus getTransactionSnapTableMetadataStatus() {
    return this.transactionSnapTableMetadataStatus;
  }

  @Override
  public void createTableHook(@NotNull SchemaIdentity schemaIdentity, @NotNull SnapTable table) {
    // A newly created table starts with an empty metadata view.
    transactionSnapTableMetadataStatus.createEmpty(table);
  }

  @Override
  public void loadPersistTableViewHook(@NotNull SchemaIdentity schemaIdentity, @NotNull SnapTable table) {
    transactionSnapTableMetadataStatus.loadMetadataViewHead(schemaIdentity, table);
  }

  @Override
  public void dropTableHook(@NotNull SchemaIdentity schemaIdentity, Table table) {
    // Removes persisted metadata for every snap table in the table's gallery, straight through the
    // manager rather than through the transaction view.
    List<SnapTable> allTable = table.getTableGallery().getAllTable();
    for (int i = 0; i < allTable.size(); i++) {
      SnapTable snapTable = allTable.get(i);
      tableMetaManager.remove(SnapTableIdentity.create(snapTable));
    }
  }

  @Override
  public void dropSnapTableHook(@NotNull SchemaIdentity schemaIdentity, SnapTable table) {
    tableMetaManager.remove(SnapTableIdentity.create(table));
  }

  @Override
  public void alterTableHook(
      @NotNull SchemaIdentity schemaIdentity,
      @NotNull SnapTable freshTable,
      @NotNull String tableName,
      long dependVersion,
      @NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames,
      @NotNull Map<Integer, Column> addColumns,
      @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns,
      @NotNull List<String> dropColumns, TransactionTableStatus.DataVersionMode mode
  ) {
    // The whole table loses its STATISTIC and TRANSFORM keys first; then each dropped column name
    // found in freshTable loses its STATISTIC key. Example: dropColumns ["a", "b"] with only "a"
    // present in freshTable marks just column a, and "b" is skipped by ifPresent.
    markDirtySnapTable(schemaIdentity, freshTable);
    for (String dropColumn : dropColumns) {
      freshTable.getColumn(dropColumn).ifPresent(
          new Consumer<Column>() {
            @Override
            public void accept(Column column) {
              markDirtyColumn(schemaIdentity, freshTable, column);
            }
          }
      );
    }
  }

  @Override
  public void prepareTableBlockStatusHook(
      @NotNull SchemaIdentity schemaIdentity,
      @NotNull String tableName,
      Column[] targetColumn,
      SnapTable currentSnapTable,
      int status,
      TransactionTableStatus.DataVersionMode mode
  ) {
    // Marks the table and every column returned by getColumns, so all statistics of the current
    // snap table are deleted in the view.
    markDirtySnapTable(schemaIdentity, currentSnapTable);
    for (Column column : currentSnapTable.getColumns()) {
      markDirtyColumn(schemaIdentity, currentSnapTable, column);
    }
  }

  @Override
  public void writeOverlapBlockHook(
      @NotNull SchemaIdentity schemaIdentity, @NotNull String tableName,
      String[] targetColumn, long block) {
  }

  @Override
  public void writeAppendBlockHook(
      @NotNull SchemaIdentity schemaIdentity, @NotNull String tableName,
      String[] targetColumn, long block
  ) {
  }

  @Override
  public void deleteBlockByPositionHook(
      @NotNull SchemaIdentity schemaIdentity, @NotNull String tableName,
      String[] columns, int... blockPositions
  ) {
  }

  @Override
  public void deleteRowBlockHook(
      @NotNull SchemaIdentity identity, @NotNull String tableName, String[] columns
  ) {
  }

  @Override
  public void commitOverlapTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
    commitWrite(schemaIdentity, fresh, dependVersion);
  }

  @Override
  public void commitAlterTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
    commit(schemaIdentity, fresh, TableOperationType.ALTER, dependVersion, this::cleanUselessMeta);
  }

  @Override
  public void commitCreationTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh) {
    // Creation passes -1 as the depend version, while alter and write commits forward the version
    // they receive.
    commit(schemaIdentity, fresh, TableOperationType.CREATE, -1, this::cleanUselessMeta);
  }

  @Override
  public void commitAppendTableSuccessHook(
      @NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion
  ) {
    commitWrite(schemaIdentity, fresh, dependVersion);
  }

  @Override
  public void rollbackHook() {

  }

  @Override
  public void commitHook() {
    // Runs once at transaction commit, after the per-table commits made by the success hooks.
    commit();
  }

  @Override
  public void bindTableHook(@NotNull SchemaIdentity schemaIdentity, String tableName, String oldName) {

  }

  @Override
  public void unbindTableHook(@NotNull SchemaIdentity schemaIdentity, String tableName) {

  }

  @Override
  public void addTableMetaHook(
      @NotNull SchemaIdentity schemaIdentity,
      TableIdentity tableIdentity, long expectVersion,
      TableOperationType futureType, Map<MetaKey, byte[]> tableMetas, Map<String, Map<MetaKey, byte[]>> columnMetas
  ) {
    // Column metas arrive keyed by column name strings and are passed on that way, together with
    // the expected version and future operation type.
    transactionSnapTableMetadataStatus.addTableMeta(schemaIdentity, tableIdentity, expectVersion, futureType, tableMetas, columnMetas);
  }

  @Override
  public void deleteTableMetaHook(
      @NotNull SchemaIdentity schemaIdentity,
      TableIdentity tableIdentity, long expectVersion,
      TableOperationType futureType, Set<MetaKey> tableMetas, Map<String, Set<MetaKey>> columnMetas
  ) {
    // Same forwarding for deletions: table keys as a set, column keys as a set per column name.
    transactionSnapTableMetadataStatus.deleteTableMeta(
        schemaIdentity,
        tableIdentity,
        expectVersion, futureType,
        tableMetas, columnMetas
    );
  }


  @Override
  public void close() {

  }
}
