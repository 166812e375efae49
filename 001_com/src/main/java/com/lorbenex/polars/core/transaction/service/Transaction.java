/*
 * Declares what a transaction offers its callers. The methods fall into several groups: lifecycle
 * calls (init, store, touch, sync, finish, close), reference counting and a leak check, and
 * lookups of schemas, tables and table snapshots by identifier, name, uuid or version. There are
 * also accessors for table-space wide services and locks, and a write path that opens and releases
 * block output streams and records block, delete, create and alter events against an operation
 * sequence number. SimpleTransaction implements it by forwarding nearly every call to a
 * TransactionClient.
 */
package com.lorbenex.polars.core.transaction.service;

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
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * 事务接口
 */
public interface Transaction {

    /**
     * In SimpleTransaction this passes the transaction object itself to its client, so
     * implementations may rely on init to link the two.
     */
    void init();

    void store(TransactionPool transactionPool);

    void touch();

    void sync(OperationSequenceNumber sequenceNumber);

    void increaseReferenceCount();

    void decreaseReferenceCount();

    /**
     * Reports the current count that increaseReferenceCount and decreaseReferenceCount adjust. The
     * interface places no floor or ceiling on it.
     */
    int getReferenceCount();

    boolean hasPendingActivities();

    void releasePool(TransactionPool transactionPool);

    boolean checkResourceLeak();

    boolean isActive();

    Optional<SnapTable> getLatestTableByTableName(final TableIdentifier tableIdentifier);

    /**
     * getTable returns Optional<Table>, while the snapshot lookups below return
     * Optional<SnapTable>; the two result types are not interchangeable.
     */
    Optional<Table> getTable(final TableIdentifier tableIdentifier);

    boolean tableExists(final TableIdentifier tableIdentifier);

    String getTableSpaceName();

    SpaceCenter getTableSpace();

    long getTransactionId();

    SchemaTableManager getSchemaTableManager(final String schemaName);

    SchemaTableManager getSchemaTableManager(SchemaIdentity identity);

    /**
     * The 0-suffixed lookups return a bare value, while getSchemaIdentity returns an Optional.
     * With the 0 variants, the absent case is left to the implementation rather than expressed in
     * the type.
     */
    Schema getSchema0(final String schemaName);

    Schema getSchema0(SchemaIdentity identity);

    SchemaIdentity getSchemaIdentity0(final String schemaName);

    Optional<SchemaIdentity> getSchemaIdentity(String schemaName);

    Optional<SnapTable> getLatestTableByTableName(@NotNull final SchemaIdentity identity, final String tableName);

    Optional<SnapTable> getSpecificSnapTable(final TableIdentifier tableIdentifier, final long version);

    Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity identity, String tableName, long version);

    Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version);

    /**
     * Returns a plain SnapTable, not an Optional, so callers cannot tell from the signature how a
     * missing uuid is reported.
     */
    SnapTable getLatestTableByUuid(SchemaIdentity identity, String uuid);

    TableSpaceDictionaryCenter getDictionaryCenter();

    TableSpaceIndexCenter getIndexCenter();

    StorageIOService getStorageService(SchemaIdentity schemaIdentity);

    SpaceStorageManager getSpaceStorage(String schemaName);

    SnapTableMetadataManager getSnapTableMetadataManager();

    String getTableSpaceUuid();

    SystemServicePill getPill();

    TableDataLockManager getTableLockManager();

    TransactionTableResource getTransactionTableResource();

    TransactionTableStatus getTableStatus();

    Optional<PlanNode> getTablePlanNode(final TableIdentity identity);

    BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity, @NotNull final SnapTable target, Column[] columns, @NotNull final Consumer<Storage> prepareAndCheck, TaskInfo taskInfo) throws OutputStreamException;

    /**
     * Counterpart to openOutputStream, identified by table identity plus the stream instance.
     */
    void releaseOutputStream(SchemaIdentity identity, @NotNull final TableIdentity tableIdentity, @NotNull final BlockOutputStream outputStream);

    void registerTablePlanNode(final TableIdentity identity, final PlanNode node);

    void registerCallbackBeforeClose(Consumer<TransactionNut> callback);

    void recordNewBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence);

    void recordNewBlockMap(@NotNull SchemaIdentity identity, String tableName, long src, long self, OperationSequenceNumber currentSequence);

    /**
     * Takes the same arguments as recordNewBlock. Which bookkeeping applies is chosen only by
     * which of the two methods is called.
     */
    void recordAppendBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence);

    void registerDeleteOnTable(@NotNull SchemaIdentity identity, String tableName, String[] columns, int blockPos, OperationSequenceNumber currentSequence);

    void registerDeleteRow(@NotNull SchemaIdentity identity, String tableName, String[] columns, OperationSequenceNumber currentSequence);

    /**
     * Overloaded with the next method. This one takes a dependency version, while the other takes
     * a destination type and a data-version mode instead.
     */
    void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion);

    void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn, Destination.Type type, TransactionTableStatus.DataVersionMode mode);

    void registerAlterTable(
            @NotNull SchemaIdentity identity, @NotNull final String tableName, @NotNull final OperationSequenceNumber currentSequence, long dependVersion, @NotNull final String modifyTableName,
            @NotNull final Map<String, String> modifyColumnNames, @NotNull final Map<Integer, Column> addColumns,
            @NotNull final Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
            @NotNull List<String> dropColumns
    );

    void registerCreateTable(@NotNull SchemaIdentity identity, SnapTable snapTable, @NotNull final OperationSequenceNumber currentSequence);

    void prepareTableModifyBlockStatus(@NotNull SchemaIdentity identity, @NotNull final String tableName, final Column[] targetColumns, final long dependVersion);

    /**
     * Takes two dependency versions, one for the table itself and one for its source, alongside
     * the plan node.
     */
    void prepareMappedTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull final String tableName, final PlanNode planNode, final long selfDependVersion, final long srcDependVersion);

    Optional<BlockOutputStream> getOutputStream(String tableName);

    /**
     * Returns a java.util.concurrent.locks.Lock. Callers are responsible for acquiring it and for
     * releasing it, normally in a finally block.
     */
    Lock getCommitLock();

    boolean isFinished();

    void finish();

    void close();

    MemoryTrackingManager getMemTrackingManager();

    /**
     * Returns a long timestamp. SimpleTransaction fills it with epoch milliseconds unless a value
     * is given to its constructor.
     */
    long getCreateTime();

}
