/*
 * Declares the contract for a client that works inside one transaction of one table space. It
 * covers the client's lifecycle (init, store, touch, sync, finish, close) and reference counting.
 * It gives lookups of tables, snapshots and schemas, and access to the table space's dictionary,
 * index, storage, lock and metadata services. It also records block writes, row deletes, and table
 * creation and alteration, keyed by schema identity and tagged with an operation sequence number.
 */
package com.lorbenex.polars.core.transaction.client;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.core.TransactionPool;
import com.lorbenex.polars.core.TransactionTableResource;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.exception.OutputStreamException;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Extending Closeable lets a client be used in try-with-resources. The close redeclared at the end
 * narrows the inherited signature, so callers need not catch IOException.
 */
public interface TransactionClient extends Closeable {
    void init(Transaction transaction);

    void store(TransactionPool pool);

    void touch();

    void sync(OperationSequenceNumber osn);

    void increaseReferenceCount();

    void decreaseReferenceCount();

    int getReferenceCount();

    boolean hasPendingActivities();

    void releasePool(TransactionPool pool);

    boolean checkResourceLeak();

    boolean isActive();

    Optional<SnapTable> getLatestTableByTableName(TableIdentifier tableIdentifier);

    Optional<Table> getTable(TableIdentifier tableIdentifier);

    boolean tableExists(TableIdentifier tableIdentifier);

    String getTableSpaceName();

    SpaceCenter getTableSpace();

    long getTransactionId();

    SchemaTableManager getSchemaTableManager(String schemaName);

    SchemaTableManager getSchemaTableManager(SchemaIdentity schemaIdentity);

    /**
     * The 0-suffixed schema lookups return plain values, while getSchemaIdentity returns an
     * Optional, so only the latter can express a missing schema in its type.
     */
    Schema getSchema0(String schemaName);

    Schema getSchema0(SchemaIdentity schemaIdentity);

    SchemaIdentity getSchemaIdentity0(String schemaName);

    Optional<SchemaIdentity> getSchemaIdentity(String schemaName);

    Optional<SnapTable> getLatestTableByTableName(@NotNull SchemaIdentity schemaIdentity, String tableName);

    Optional<SnapTable> getSpecificSnapTable(TableIdentifier tableIdentifier, long version);

    Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity schemaIdentity, String tableName, long version);

    Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version);

    /**
     * Unlike the name-based and version-based snapshot lookups, this uuid lookup returns a bare
     * SnapTable rather than an Optional.
     */
    SnapTable getLatestTableByUuid(SchemaIdentity schemaIdentity, String tableUuid);

    TableSpaceDictionaryCenter getDictionaryCenter();

    TableSpaceIndexCenter getIndexCenter();

    StorageIOService getStorageService(SchemaIdentity schemaIdentity);

    SpaceStorageManager getSpaceStorage(String spaceName);

    SnapTableMetadataManager getSnapTableMetadataManager();

    String getTableSpaceUuid();

    SystemServicePill getPill();

    TableDataLockManager getTableLockManager();

    TransactionTableResource getTransactionTableResource();

    TransactionTableStatus getTableStatus();

    Optional<PlanNode> getTablePlanNode(TableIdentity tableIdentity);

    BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity, @NotNull SnapTable snapTable, Column[] columns, @NotNull Consumer<Storage> storageConsumer, TaskInfo taskInfo) throws OutputStreamException;

    void releaseOutputStream(SchemaIdentity schemaIdentity, @NotNull TableIdentity tableIdentity, @NotNull BlockOutputStream outputStream);

    void registerTablePlanNode(TableIdentity tableIdentity, PlanNode planNode);

    void registerCallbackBeforeClose(Consumer<TransactionNut> callback);

    /**
     * recordNewBlock and recordAppendBlock take an array of block names, whereas recordNewBlockMap
     * identifies its block by a single long index. All three carry a row count and a sequence
     * number.
     */
    void recordNewBlock(@NotNull SchemaIdentity schemaIdentity, String tableName, String[] blockNames, long rowCount, OperationSequenceNumber osn);

    void recordNewBlockMap(@NotNull SchemaIdentity schemaIdentity, String tableName, long blockIndex, long rowCount, OperationSequenceNumber osn);

    void recordAppendBlock(@NotNull SchemaIdentity schemaIdentity, String tableName, String[] blockNames, long rowCount, OperationSequenceNumber osn);

    /**
     * registerDeleteOnTable carries an int count of deleted rows for the named blocks, while
     * registerDeleteRow passes only the block names and sequence number.
     */
    void registerDeleteOnTable(@NotNull SchemaIdentity schemaIdentity, String tableName, String[] blockNames, int deletedCount, OperationSequenceNumber osn);

    void registerDeleteRow(@NotNull SchemaIdentity schemaIdentity, String tableName, String[] blockNames, OperationSequenceNumber osn);

    /**
     * This overload fixes the data version as an explicit long. The next one instead takes a
     * destination type and a DataVersionMode.
     */
    void prepareTableBlockStatus(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, Column[] columns, long version);

    void prepareTableBlockStatus(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, Column[] columns, Destination.Type destinationType, TransactionTableStatus.DataVersionMode dataVersionMode);

    void registerAlterTable(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, @NotNull OperationSequenceNumber osn, long version, @NotNull String newTableName, @NotNull Map<String, String> properties, @NotNull Map<Integer, Column> columns, @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> accessoryColumns, @NotNull List<String> droppedColumns);

    void registerCreateTable(@NotNull SchemaIdentity schemaIdentity, SnapTable snapTable, @NotNull OperationSequenceNumber osn);

    void prepareTableModifyBlockStatus(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, Column[] columns, long version);

    void prepareMappedTableBlockStatus(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, PlanNode planNode, long version, long rowCount);

    Optional<BlockOutputStream> getOutputStream(String key);

    /**
     * The result is a java.util.concurrent.locks.Lock, so a holder must call unlock itself,
     * normally in a finally block, or other threads stay blocked.
     */
    Lock getCommitLock();

    boolean isFinished();

    void finish();

    /**
     * Redeclared without a throws clause, so close on this type throws no checked exception.
     */
    @Override
    void close();
}
