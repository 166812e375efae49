/*
 * Implements the Transaction contract as a thin wrapper. Every interface method except
 * getMemTrackingManager and getCreateTime passes its arguments unchanged to one TransactionClient
 * and returns that client's result. Lookups, block bookkeeping, output streams, locks and
 * lifecycle state therefore all live in the client. The wrapper holds only a memory tracking
 * manager and a creation timestamp, both fixed at construction. init hands the wrapper itself to
 * the client, so the client gets a reference to the same Transaction object that callers hold.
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
import com.lorbenex.polars.core.transaction.client.TransactionClient;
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
 * Behaviour, exceptions and null results all come from the client, because no forwarded method
 * adds checks, retries or state of its own.
 */
public class SimpleTransaction implements Transaction {

    /**
     * The single delegate for every forwarded call. It is final, so one wrapper stays bound to one
     * client for its lifetime. It is not null-checked here, so a null client fails only at the
     * first forwarded call, with a NullPointerException.
     */
    private final TransactionClient transactionClient;

    /**
     * Returned directly by getMemTrackingManager and never fetched from the client. Callers
     * therefore see exactly the instance the constructor received.
     */
    private final MemoryTrackingManager memoryTrackingManager;

    /**
     * Creation timestamp in epoch milliseconds when the two-argument constructor is used. With the
     * three-argument constructor it is whatever value the caller passed, stored with no unit or
     * range check.
     */
    private final long createTime;

    private boolean isStart = false;

    public SimpleTransaction(TransactionClient transactionClient, MemoryTrackingManager memoryTrackingManager) {
        // Reads the wall clock once, at construction. The stored time therefore reflects when the
        // wrapper was built, not when init or the first operation ran.
        this(transactionClient, memoryTrackingManager, System.currentTimeMillis());
    }

    /**
     * Lets the caller fix the creation time, for example to give several wrappers one shared
     * timestamp or to pass a known value in a test. The value is kept exactly as given.
     */
    public SimpleTransaction(TransactionClient transactionClient, MemoryTrackingManager memoryTrackingManager, long createTime) {
        this.transactionClient = transactionClient;
        this.memoryTrackingManager = memoryTrackingManager;
        this.createTime = createTime;
    }

    @Override
    public void init() {
        // Passes this wrapper, not the client, into the client's init, so the client receives the
        // Transaction view that the rest of the code uses. Calling the client's init directly
        // would not give it that back-reference.
        transactionClient.init(this);
    }

    @Override
    public void store(TransactionPool transactionPool) {
        // Pool handling is left to the client; pair it with releasePool below, which also forwards
        // unchanged.
        transactionClient.store(transactionPool);
    }

    @Override
    public void touch() {
        transactionClient.touch();
    }

    @Override
    public void sync(OperationSequenceNumber sequenceNumber) {
        // The sequence number is forwarded as is, and any ordering or duplicate-number handling is
        // up to the client.
        transactionClient.sync(sequenceNumber);
    }

    @Override
    public void increaseReferenceCount() {
        // Reference counting happens entirely in the client. The wrapper adds no guard, so
        // unbalanced increase and decrease calls show up only in the value getReferenceCount
        // returns.
        transactionClient.increaseReferenceCount();
    }

    @Override
    public void decreaseReferenceCount() {
        transactionClient.decreaseReferenceCount();
    }

    @Override
    public int getReferenceCount() {
        return transactionClient.getReferenceCount();
    }

    @Override
    public boolean hasPendingActivities() {
        // The answer comes straight from the client; the wrapper tracks no activities of its own
        // that could change it.
        return transactionClient.hasPendingActivities();
    }

    @Override
    public void releasePool(TransactionPool transactionPool) {
        transactionClient.releasePool(transactionPool);
    }

    @Override
    public boolean checkResourceLeak() {
        // Leak detection is whatever the client reports; this class holds no streams or pools that
        // it could inspect itself.
        return transactionClient.checkResourceLeak();
    }

    @Override
    public boolean isActive() {
        return transactionClient.isActive();
    }

    @Override
    public Optional<SnapTable> getLatestTableByTableName(final TableIdentifier tableIdentifier) {
        return transactionClient.getLatestTableByTableName(tableIdentifier);
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        return transactionClient.getTable(tableIdentifier);
    }

    @Override
    public boolean tableExists(final TableIdentifier tableIdentifier) {
        return transactionClient.tableExists(tableIdentifier);
    }

    @Override
    public String getTableSpaceName() {
        return transactionClient.getTableSpaceName();
    }

    @Override
    public SpaceCenter getTableSpace() {
        return transactionClient.getTableSpace();
    }

    @Override
    public long getTransactionId() {
        return transactionClient.getTransactionId();
    }

    @Override
    public SchemaTableManager getSchemaTableManager(final String schemaName) {
        return transactionClient.getSchemaTableManager(schemaName);
    }

    @Override
    public SchemaTableManager getSchemaTableManager(SchemaIdentity identity) {
        return transactionClient.getSchemaTableManager(identity);
    }

    @Override
    public Schema getSchema0(final String schemaName) {
        return transactionClient.getSchema0(schemaName);
    }

    @Override
    public Schema getSchema0(SchemaIdentity identity) {
        return transactionClient.getSchema0(identity);
    }

    @Override
    public SchemaIdentity getSchemaIdentity0(final String schemaName) {
        return transactionClient.getSchemaIdentity0(schemaName);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return transactionClient.getSchemaIdentity(schemaName);
    }

    @Override
    public Optional<SnapTable> getLatestTableByTableName(@NotNull final SchemaIdentity identity, final String tableName) {
        return transactionClient.getLatestTableByTableName(identity, tableName);
    }

    @Override
    public Optional<SnapTable> getSpecificSnapTable(final TableIdentifier tableIdentifier, final long version) {
        return transactionClient.getSpecificSnapTable(tableIdentifier, version);
    }

    @Override
    public Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity identity, String tableName, long version) {
        return transactionClient.getSpecificSnapTable(identity, tableName, version);
    }

    @Override
    public Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version) {
        return transactionClient.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, version);
    }

    @Override
    public SnapTable getLatestTableByUuid(SchemaIdentity identity, String uuid) {
        // Unlike the name-based lookups, this returns a bare SnapTable rather than an Optional, so
        // a missing table is signalled however the client chooses.
        return transactionClient.getLatestTableByUuid(identity, uuid);
    }

    @Override
    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return transactionClient.getDictionaryCenter();
    }

    @Override
    public TableSpaceIndexCenter getIndexCenter() {
        return transactionClient.getIndexCenter();
    }

    @Override
    public StorageIOService getStorageService(SchemaIdentity schemaIdentity) {
        return transactionClient.getStorageService(schemaIdentity);
    }

    @Override
    public SpaceStorageManager getSpaceStorage(String schemaName) {
        return transactionClient.getSpaceStorage(schemaName);
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        return transactionClient.getSnapTableMetadataManager();
    }

    @Override
    public String getTableSpaceUuid() {
        return transactionClient.getTableSpaceUuid();
    }

    @Override
    public SystemServicePill getPill() {
        return transactionClient.getPill();
    }

    @Override
    public TableDataLockManager getTableLockManager() {
        return transactionClient.getTableLockManager();
    }

    @Override
    public TransactionTableResource getTransactionTableResource() {
        return transactionClient.getTransactionTableResource();
    }

    @Override
    public TransactionTableStatus getTableStatus() {
        return transactionClient.getTableStatus();
    }

    @Override
    public Optional<PlanNode> getTablePlanNode(final TableIdentity identity) {
        return transactionClient.getTablePlanNode(identity);
    }

    @Override
    public BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity, @NotNull final SnapTable target, Column[] columns, @NotNull final Consumer<Storage> prepareAndCheck, TaskInfo taskInfo) throws OutputStreamException {
        // Any OutputStreamException from the client propagates unchanged. The prepareAndCheck
        // consumer and taskInfo are only passed along and never invoked here.
        return transactionClient.openOutputStream(schemaIdentity, target, columns, prepareAndCheck, taskInfo);
    }

    @Override
    public void releaseOutputStream(SchemaIdentity identity, @NotNull final TableIdentity tableIdentity, @NotNull final BlockOutputStream outputStream) {
        // Pairs with openOutputStream. The wrapper does not track open streams, so only the client
        // knows which streams are still held.
        transactionClient.releaseOutputStream(identity, tableIdentity, outputStream);
    }

    @Override
    public void registerTablePlanNode(final TableIdentity identity, final PlanNode node) {
        transactionClient.registerTablePlanNode(identity, node);
    }

    @Override
    public void registerCallbackBeforeClose(Consumer<TransactionNut> callback) {
        // The callback is only handed to the client. Nothing in this class invokes it, and close
        // simply forwards.
        transactionClient.registerCallbackBeforeClose(callback);
    }

    @Override
    public void recordNewBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence) {
        transactionClient.recordNewBlock(identity, tableName, targetColumn, blockId, currentSequence);
    }

    @Override
    public void recordNewBlockMap(@NotNull SchemaIdentity identity, String tableName, long src, long self, OperationSequenceNumber currentSequence) {
        transactionClient.recordNewBlockMap(identity, tableName, src, self, currentSequence);
    }

    @Override
    public void recordAppendBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence) {
        transactionClient.recordAppendBlock(identity, tableName, targetColumn, blockId, currentSequence);
    }

    @Override
    public void registerDeleteOnTable(@NotNull SchemaIdentity identity, String tableName, String[] columns, int blockPos, OperationSequenceNumber currentSequence) {
        transactionClient.registerDeleteOnTable(identity, tableName, columns, blockPos, currentSequence);
    }

    @Override
    public void registerDeleteRow(@NotNull SchemaIdentity identity, String tableName, String[] columns, OperationSequenceNumber currentSequence) {
        transactionClient.registerDeleteRow(identity, tableName, columns, currentSequence);
    }

    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion) {
        transactionClient.prepareTableBlockStatus(identity, tableName, targetColumns, dependVersion);
    }

    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn, Destination.Type type, TransactionTableStatus.DataVersionMode mode) {
        transactionClient.prepareTableBlockStatus(identity, tableName, targetColumn, type, mode);
    }

    @Override
    public void registerAlterTable(@NotNull SchemaIdentity identity, @NotNull final String tableName, @NotNull final OperationSequenceNumber currentSequence, long dependVersion,
                                   @NotNull final String modifyTableName, @NotNull final Map<String, String> modifyColumnNames, @NotNull final Map<Integer, Column> addColumns,
                                   @NotNull final Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns, @NotNull List<String> dropColumns) {
        transactionClient.registerAlterTable(identity, tableName, currentSequence, dependVersion, modifyTableName, modifyColumnNames, addColumns, addAccessoryColumns, dropColumns);
    }

    @Override
    public void registerCreateTable(@NotNull SchemaIdentity identity, SnapTable snapTable, @NotNull final OperationSequenceNumber currentSequence) {
        transactionClient.registerCreateTable(identity, snapTable, currentSequence);
    }

    @Override
    public void prepareTableModifyBlockStatus(@NotNull SchemaIdentity identity, @NotNull final String tableName, final Column[] targetColumns, final long dependVersion) {
        transactionClient.prepareTableModifyBlockStatus(identity, tableName, targetColumns, dependVersion);
    }

    @Override
    public void prepareMappedTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull final String tableName, final PlanNode planNode, final long selfDependVersion, final long srcDependVersion) {
        transactionClient.prepareMappedTableBlockStatus(identity, tableName, planNode, selfDependVersion, srcDependVersion);
    }

    @Override
    public Optional<BlockOutputStream> getOutputStream(String tableName) {
        return transactionClient.getOutputStream(tableName);
    }

    @Override
    public Lock getCommitLock() {
        // Returns whatever Lock the client hands out. This class neither acquires nor releases it,
        // so callers must lock and unlock it themselves.
        return transactionClient.getCommitLock();
    }

    @Override
    public boolean isFinished() {
        return transactionClient.isFinished();
    }

    @Override
    public void finish() {
        // finish and close are forwarded independently. No order between them, and no guard
        // against calling either one twice, is enforced in this class.
        transactionClient.finish();
    }

    @Override
    public void close() {
        transactionClient.close();
    }

    @Override
    public MemoryTrackingManager getMemTrackingManager() {
        // Served from the field set at construction; it is the only accessor besides getCreateTime
        // that does not go through the client.
        return this.memoryTrackingManager;
    }


    /**
     * Not part of Transaction. It gives code holding the concrete SimpleTransaction direct access
     * to the delegate, bypassing the wrapper entirely.
     */
    public TransactionClient getTransactionClient() {
        return transactionClient;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }
}
