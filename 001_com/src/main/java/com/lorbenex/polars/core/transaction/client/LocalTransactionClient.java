/*
 * Implements TransactionClient by forwarding every call to one TransactionNut given at
 * construction, adding no checks, caching or state of its own. Most methods call the nut's method
 * of the same name and return its result unchanged. getTransactionId, getCommitLock, isFinished
 * and finish instead read or write the nut's fields directly, and getSnapTableMetadataManager
 * calls getSnapTableMetadataStatus. Because all state lives in the nut, clients sharing one nut,
 * and code reaching it through getTransactionNut, see the same lock, reference count and finished
 * flag.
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

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * This is transaction service implement by TransactionNut. It is supposed to be used local.
 */
public class LocalTransactionClient implements TransactionClient {

    /**
     * The only field, and it is final, so a client stays bound to one nut for its whole life.
     */
    private final TransactionNut transactionNut;

    /**
     * The nut is stored as given. A null argument is not rejected here and would show up as a
     * NullPointerException on the first forwarded call.
     */
    public LocalTransactionClient(TransactionNut transactionNut) {
        this.transactionNut = transactionNut;
    }

    @Override
    public boolean isActive() {
        return transactionNut.isActive();
    }

    @Override
    public Optional<SnapTable> getLatestTableByTableName(TableIdentifier tableIdentifier) {
        return transactionNut.getLatestTableByTableName(tableIdentifier);
    }

    /**
     * Not one of the TransactionClient overrides. It hands out the wrapped nut itself, so anything
     * callers change on it is seen by every method of this client.
     */
    public TransactionNut getTransactionNut() {
        return transactionNut;
    }

    /**
     * The callback receives the nut rather than this client, as its type is
     * Consumer<TransactionNut>, and it is passed on unwrapped.
     */
    @Override
    public void registerCallbackBeforeClose(Consumer<TransactionNut> callback) {
        transactionNut.registerCallbackBeforeClose(callback);
    }

    @Override
    public String getTableSpaceName() {
        return transactionNut.getTableSpaceName();
    }

    @Override
    public long getTransactionId() {
        // Reads the nut's transactionId field directly instead of calling a getter.
        return transactionNut.transactionId;
    }

    /**
     * Two schema lookups are forwarded side by side: this one returns a SchemaIdentity directly,
     * while getSchemaIdentity returns an Optional. How an unknown name is treated in each is
     * decided by the nut, not here.
     */
    @Override
    public SchemaIdentity getSchemaIdentity0(String schemaName) {
        return transactionNut.getSchemaIdentity0(schemaName);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return transactionNut.getSchemaIdentity(schemaName);
    }

    /**
     * Overload of the TableIdentifier lookup that names the table by schema identity and table
     * name. Neither form is translated into the other before forwarding.
     */
    @Override
    public Optional<SnapTable> getLatestTableByTableName(@NotNull SchemaIdentity identity, String tableName) {
        return transactionNut.getLatestTableByTableName(identity, tableName);
    }

    /**
     * The version is passed through as given; this class makes no range check on it.
     */
    @Override
    public Optional<SnapTable> getSpecificSnapTable(TableIdentifier tableIdentifier, long version) {
        return transactionNut.getSpecificSnapTable(tableIdentifier, version);
    }

    @Override
    public Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity identity, String tableName, long version) {
        return transactionNut.getSpecificSnapTable(identity, tableName, version);
    }

    @Override
    public Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version) {
        return transactionNut.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, version);
    }

    @Override
    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return transactionNut.getDictionaryCenter();
    }

    @Override
    public TableSpaceIndexCenter getIndexCenter() {
        return transactionNut.getIndexCenter();
    }

    @Override
    public SystemServicePill getPill() {
        return transactionNut.getPill();
    }

    @Override
    public SnapTable getLatestTableByUuid(SchemaIdentity identity, String uuid) {
        return transactionNut.getLatestTableByUuid(identity, uuid);
    }

    @Override
    public StorageIOService getStorageService(SchemaIdentity schemaIdentity) {
        return transactionNut.getStorageService(schemaIdentity);
    }

    /**
     * The interface name differs from the nut's: the manager returned here comes from
     * getSnapTableMetadataStatus.
     */
    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        return transactionNut.getSnapTableMetadataStatus();
    }

    @Override
    public void registerTablePlanNode(TableIdentity identity, PlanNode node) {
        transactionNut.registerTablePlanNode(identity, node);
    }

    @Override
    public String getTableSpaceUuid() {
        return transactionNut.getTableSpaceUuid();
    }

    @Override
    public TableDataLockManager getTableLockManager() {
        return transactionNut.getTableLockManager();
    }

    @Override
    public BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity, @NotNull SnapTable target,
                                              Column[] columns, @NotNull Consumer<Storage> prepareAndCheck,
                                              TaskInfo taskInfo) throws OutputStreamException {
        // Any OutputStreamException from the nut propagates unchanged. The prepareAndCheck
        // consumer is handed over without being invoked here.
        return transactionNut.openOutputStream(schemaIdentity, target, columns, prepareAndCheck, taskInfo);
    }

    /**
     * Takes a stream back with its schema and table identity. Nothing here checks that the stream
     * came from openOutputStream on this client.
     */
    @Override
    public void releaseOutputStream(SchemaIdentity schemaIdentity, @NotNull TableIdentity tableIdentity,
                                    @NotNull BlockOutputStream outputStream) {
        transactionNut.releaseOutputStream(schemaIdentity, tableIdentity, outputStream);
    }

    @Override
    public boolean checkResourceLeak() {
        return transactionNut.checkResourceLeak();
    }

    @Override
    public void init(Transaction transaction) {
        // The Transaction is given to the nut as is; this client keeps no reference of its own to
        // it.
        transactionNut.init(transaction);
    }

    /**
     * store and releasePool both pass the TransactionPool through, and this class records nothing
     * about which pool was used.
     */
    @Override
    public void store(TransactionPool transactionPool) {
        transactionNut.store(transactionPool);
    }

    @Override
    public void releasePool(TransactionPool transactionPool) {
        transactionNut.releasePool(transactionPool);
    }

    @Override
    public void close() {
        // There is no closed flag in this class, so every call to close reaches the nut.
        transactionNut.close();
    }

    @Override
    public void touch() {
        transactionNut.touch();
    }

    @Override
    public void sync(OperationSequenceNumber sequenceNumber) {
        transactionNut.sync(sequenceNumber);
    }

    /**
     * The count lives in the nut, so increments and decrements through any client sharing that nut
     * change the one value getReferenceCount reports.
     */
    @Override
    public void increaseReferenceCount() {
        transactionNut.increaseReferenceCount();
    }

    @Override
    public void decreaseReferenceCount() {
        transactionNut.decreaseReferenceCount();
    }

    @Override
    public int getReferenceCount() {
        return transactionNut.getReferenceCount();
    }

    @Override
    public boolean hasPendingActivities() {
        return transactionNut.hasPendingActivities();
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        return transactionNut.getTable(tableIdentifier);
    }

    @Override
    public boolean tableExists(TableIdentifier tableIdentifier) {
        return transactionNut.tableExists(tableIdentifier);
    }


    @Override
    public SpaceCenter getTableSpace() {
        return transactionNut.getTableSpace();
    }

    /**
     * Schema managers, schemas and space storage can be requested by schema name. The first two
     * can also be requested by SchemaIdentity, and each overload forwards to the nut's matching
     * overload.
     */
    @Override
    public SchemaTableManager getSchemaTableManager(String schemaName) {
        return transactionNut.getSchemaTableManager(schemaName);
    }

    @Override
    public SchemaTableManager getSchemaTableManager(SchemaIdentity identity) {
        return transactionNut.getSchemaTableManager(identity);
    }

    @Override
    public Schema getSchema0(String schemaName) {
        return transactionNut.getSchema0(schemaName);
    }

    @Override
    public Schema getSchema0(SchemaIdentity identity) {
        return transactionNut.getSchema0(identity);
    }

    @Override
    public SpaceStorageManager getSpaceStorage(String schemaName) {
        return transactionNut.getSpaceStorage(schemaName);
    }

    @Override
    public TransactionTableResource getTransactionTableResource() {
        return transactionNut.getTransactionTableResource();
    }

    @Override
    public TransactionTableStatus getTableStatus() {
        return transactionNut.getTableStatus();
    }

    @Override
    public Optional<PlanNode> getTablePlanNode(TableIdentity identity) {
        return transactionNut.getTablePlanNode(identity);
    }

    /**
     * Each record and register call below forwards a SchemaIdentity, a table name and the current
     * OperationSequenceNumber, plus what changed. That is column names with a block id, a source
     * and own block pair, columns with a block position, or only the columns.
     */
    @Override
    public void recordNewBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId,
                               OperationSequenceNumber currentSequence) {
        transactionNut.recordNewBlock(identity, tableName, targetColumn, blockId, currentSequence);
    }

    @Override
    public void recordNewBlockMap(@NotNull SchemaIdentity identity, String tableName, long src, long self,
                                  OperationSequenceNumber currentSequence) {
        transactionNut.recordNewBlockMap(identity, tableName, src, self, currentSequence);
    }

    @Override
    public void recordAppendBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn,
                                  long blockId, OperationSequenceNumber currentSequence) {
        transactionNut.recordAppendBlock(identity, tableName, targetColumn, blockId, currentSequence);
    }

    @Override
    public void registerDeleteOnTable(@NotNull SchemaIdentity identity, String tableName, String[] columns, int blockPos,
                                      OperationSequenceNumber currentSequence) {
        transactionNut.registerDeleteOnTable(identity, tableName, columns, blockPos, currentSequence);
    }

    @Override
    public void registerDeleteRow(@NotNull SchemaIdentity identity, String tableName, String[] columns,
                                  OperationSequenceNumber currentSequence) {
        transactionNut.registerDeleteRow(identity, tableName, columns, currentSequence);
    }

    /**
     * Two overloads prepare block status. This one carries a dependVersion, the next a
     * Destination.Type and DataVersionMode instead, and the client does not choose between them.
     */
    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns,
                                        long dependVersion) {
        transactionNut.prepareTableBlockStatus(identity, tableName, targetColumns, dependVersion);
    }

    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn,
                                        Destination.Type type, TransactionTableStatus.DataVersionMode mode) {
        transactionNut.prepareTableBlockStatus(identity, tableName, targetColumn, type, mode);
    }

    @Override
    public void registerAlterTable(@NotNull SchemaIdentity identity, @NotNull String tableName,
                                   @NotNull OperationSequenceNumber currentSequence, long dependVersion,
                                   @NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames,
                                   @NotNull Map<Integer, Column> addColumns,
                                   @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                                   @NotNull List<String> dropColumns) {
        // The rename, add and drop collections are passed as the same references the caller
        // supplied; this class makes no copy.
        transactionNut.registerAlterTable(identity, tableName, currentSequence, dependVersion, modifyTableName,
                modifyColumnNames, addColumns, addAccessoryColumns, dropColumns);
    }

    @Override
    public void registerCreateTable(@NotNull SchemaIdentity identity, SnapTable snapTable,
                                    @NotNull OperationSequenceNumber currentSequence) {
        transactionNut.registerCreateTable(identity, snapTable, currentSequence);
    }

    @Override
    public void prepareTableModifyBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName,
                                              Column[] targetColumns, long dependVersion) {
        transactionNut.prepareTableModifyBlockStatus(identity, tableName, targetColumns, dependVersion);
    }

    @Override
    public void prepareMappedTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, PlanNode planNode,
                                              long selfDependVersion, long srcDependVersion) {
        // The two dependency versions and the PlanNode are forwarded in the order received, with
        // the own version before the source version.
        transactionNut.prepareMappedTableBlockStatus(identity, tableName, planNode, selfDependVersion, srcDependVersion);
    }

    @Override
    public Lock getCommitLock() {
        // Returns the nut's commitLock field itself, so locking through this client and through
        // any other holder of the nut uses one lock.
        return transactionNut.commitLock;
    }

    @Override
    public Optional<BlockOutputStream> getOutputStream(String tableName) {
        // Looks up a stream by table name alone, with no schema argument, unlike openOutputStream.
        return transactionNut.getOutputStream(tableName);
    }

    @Override
    public boolean isFinished() {
        // Reads the same isFinished field that finish writes, so the two agree through one nut.
        return transactionNut.isFinished;
    }

    @Override
    public void finish() {
        // Sets the nut's flag with a plain assignment, without taking the commit lock or checking
        // the earlier state, so a repeated call leaves it true.
        transactionNut.isFinished = true;
    }

}
