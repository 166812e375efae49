/*
 * Runs a transaction's table work on a worker. Snapshot and table lookups are forwarded to a
 * Worker2MasterTransaction, while schema, dictionary, index and storage lookups are answered by
 * the local SpaceCenter. Output streams are tracked per table name in a TransactionTableResource.
 * That resource is fetched on demand from the resource manager under this client's transaction id,
 * so openOutputStream, getOutputStream and releaseOutputStream all share one registry. A second
 * open for the same table name fails until releaseOutputStream unregisters the first stream. Block
 * recording, table-status preparation, reference counting, commit locking and pool handling throw
 * UnsupportedOperationException on this client.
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
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.GrpcLimitSnapTableMetadataManager;
import com.lorbenex.polars.core.meta.GrpcSnapTableMetaSupplier;
import com.lorbenex.polars.core.meta.SimpleSnapTableMetaExpImpClient;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.WorkerTractionTableResourceManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * worker 的 transaction，执行环境会在 worker 上
 */
public class WorkerTransactionClient implements TransactionClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerTransactionClient.class);

    protected final Lock innerLock = new ReentrantLock();

    /**
     * Identifies this transaction to the master in snapshot lookups and keys the per-transaction
     * table resource in tableResourceManager.
     */
    private final long transactionId;
    /**
     * Remote side of the transaction; every snapshot and table lookup below goes through it rather
     * than through local metadata.
     */
    private final Worker2MasterTransaction transaction;
    private final SpaceCenter tableSpace;
    private final TableDataLockManager tableDataLockManager;
    /**
     * Closed by close(), which turns its IOException into a RuntimeException.
     */
    private final Closer closer = Closer.create();
    private final GrpcLimitSnapTableMetadataManager grpcLimitSnapTableMetadataManager;
    private final WorkerTractionTableResourceManager tableResourceManager;

    public WorkerTransactionClient(long transactionId, Worker2MasterTransaction transaction, SpaceCenter tableSpace, TableDataLockManager tableDataLockManager, WorkerTractionTableResourceManager tableResourceManager) {
        this.transactionId = transactionId;
        this.transaction = transaction;
        this.tableSpace = tableSpace;
        this.tableDataLockManager = tableDataLockManager;
        // Built once per client from the master transaction and its client. The same client feeds
        // both the metadata supplier and the export/import client, so all metadata access shares
        // that connection.
        this.grpcLimitSnapTableMetadataManager = new GrpcLimitSnapTableMetadataManager(transaction.getTransaction(), new GrpcSnapTableMetaSupplier(transaction.getClient()), new SimpleSnapTableMetaExpImpClient(transaction.getClient()));
        this.tableResourceManager = tableResourceManager;
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<SnapTable> getLatestTableByTableName(TableIdentifier tableIdentifier) {
        // Optional.of means a null reply from the master raises NullPointerException instead of
        // giving an empty Optional. Callers get a present value or an exception, never an empty
        // result, from this path.
        return Optional.of(transaction.getLatestSnapTable(tableIdentifier.getSchemaName(), tableIdentifier.getTableName()));
    }

    @Override
    public void registerCallbackBeforeClose(Consumer<TransactionNut> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableSpaceName() {
        return this.tableSpace.getTableSpaceName();
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public SchemaIdentity getSchemaIdentity0(String schemaName) {
        return this.tableSpace.getSchemaIdentity0(schemaName);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return this.tableSpace.getSchemaIdentity(schemaName);
    }

    @Override
    public Optional<SnapTable> getLatestTableByTableName(@NotNull SchemaIdentity identity, String tableName) {
        // Only the schema name and table name of the built identifier are read by the overload
        // above, so the table space name set here does not reach the master.
        return this.getLatestTableByTableName(TableIdentifier.create(this.tableSpace.getTableSpaceName(), identity.getSchemaName(), tableName));
    }

    @Override
    public Optional<SnapTable> getSpecificSnapTable(TableIdentifier tableIdentifier, long version) {
        // The table space name and transaction id come from this client, not from the identifier,
        // so an identifier naming another table space is still resolved in this one.
        return transaction.getSpecificSnapTable(this.tableSpace.getTableSpaceName(), this.transactionId, tableIdentifier.getSchemaName(), tableIdentifier.getTableName(), version);
    }

    @Override
    public Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version) {
        // Sends both names and uuids, so the master can match the persisted snapshot by identity
        // even if a name has changed.
        return transaction.getSpecificPersistSnapTable(this.tableSpace.getTableSpaceName(), this.transactionId, schemaIdentity.getSchemaName(), schemaIdentity.getUuid(), tableIdentity.name, tableIdentity.uuid, version);
    }

    @Override
    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return this.tableSpace.getDictionaryCenter();
    }

    @Override
    public TableSpaceIndexCenter getIndexCenter() {
        return this.tableSpace.getIndexCenter();
    }

    @Override
    public SystemServicePill getPill() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SnapTable getLatestTableByUuid(SchemaIdentity identity, String uuid) {
        // The master call takes the schema uuid first, then the schema name, then the table uuid.
        return this.transaction.getLatestSnapTableByUuid(identity.getUuid(), identity.getSchemaName(), uuid);
    }

    @Override
    public StorageIOService getStorageService(SchemaIdentity schemaIdentity) {
        // Resolves the schema through the table space directly, not through this class's
        // getSchema0, so the not-found check below does not apply here.
        return this.tableSpace.getSchema0(schemaIdentity).getStorageService();
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        return this.grpcLimitSnapTableMetadataManager;
    }


    @Override
    public String getTableSpaceUuid() {
        return this.tableSpace.getTableSpaceUUID();
    }


    @Override
    public TableDataLockManager getTableLockManager() {
        return tableDataLockManager;
    }

    @Override
    public BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity, @NotNull SnapTable target, Column[] columns, @NotNull Consumer<Storage> prepareAndCheck, TaskInfo taskInfo) throws OutputStreamException {
        // Looks the table up by name in the shared registry. A stream already registered under
        // target.name means an earlier open has not been released yet.
        Optional<BlockOutputStream> outputStreamOptional = this.getOutputStream(target.name);
        if (outputStreamOptional.isPresent()) {
            throw new OutputStreamException("can't open table:" + target.name + " block output more than time");
        }
        try {
            // Runs the caller's prepareAndCheck against the table's storage before any stream
            // exists. Any exception it throws is wrapped, and because this happens before opening,
            // nothing gets registered on failure.
            this.getStorageService(schemaIdentity).storageApply(schemaIdentity.getSchemaName(), target, prepareAndCheck);
        } catch (Exception e) {
            throw new OutputStreamException("prepare and check storage got error", e);
        }

        LOGGER.info("open table:" + target.name + " block output stream");
        BlockOutputStream stream = null;
        try {
            // Opens the stream through the same schema's storage service. Only
            // OutputStreamExistsException is translated into OutputStreamException; the caller
            // sees one exception type for both the duplicate case and this one.
            stream = this.getStorageService(schemaIdentity).openBlockOutputStream(schemaIdentity.getSchemaName(), target, columns, taskInfo);
        } catch (OutputStreamExistsException e) {
            throw new OutputStreamException(e);
        }
        // Registering the stream makes the duplicate check above reject a second open for this
        // table. It also gives releaseOutputStream an entry to unregister.
        this.putOutputStream(target.name, stream);
        return stream;
    }

    /**
     * Registers a stream under a table name without the duplicate check or storage preparation
     * that openOutputStream performs.
     */
    public void putOutputStream(String tableName, BlockOutputStream outputStream) {
        this.getTransactionTableResource().registerOutput(tableName, outputStream);
    }


    @Override
    public void releaseOutputStream(SchemaIdentity schemaIdentity, @NotNull TableIdentity tableIdentity, @NotNull BlockOutputStream outputStream) {
        // Removes the registry entry first, then hands the stream back to storage. After this
        // call, openOutputStream for the same table name can succeed again. The name used is
        // tableIdentity.name, which must match the target.name used at open.
        this.getTransactionTableResource().unregisterOutput(tableIdentity.name, outputStream);
        this.getStorageService(schemaIdentity).releaseOutput(tableIdentity, outputStream);
    }

    @Override
    public void registerTablePlanNode(TableIdentity identity, PlanNode node) {

    }

    @Override
    public void init(Transaction transaction) {

    }

    @Override
    public void store(TransactionPool transactionPool) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releasePool(TransactionPool transactionPool) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkResourceLeak() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        try {
            // Closes everything the closer holds. A failure is logged with its stack trace and
            // rethrown unchecked, because close() declares no checked exceptions.
            this.closer.close();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(this.getClass().getSimpleName() + "close failed", e);
        }
    }

    @Override
    public void touch() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sync(OperationSequenceNumber sequenceNumber) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void increaseReferenceCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void decreaseReferenceCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getReferenceCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPendingActivities() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        // The master resolves the table by schema name and table name only; the table space part
        // of the identifier is not sent.
        return transaction.getTable(tableIdentifier.getSchemaName(), tableIdentifier.getTableName());
    }

    @Override
    public Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity identity, String tableName, long version) {
        // Builds an identifier in this client's table space and delegates, so the lookup ends in
        // the master call of the identifier-based overload.
        return this.getSpecificSnapTable(TableIdentifier.create(this.tableSpace.getTableSpaceName(), identity.getSchemaName(), tableName), version);
    }

    @Override
    public boolean tableExists(TableIdentifier tableIdentifier) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpaceCenter getTableSpace() {
        return this.tableSpace;
    }

    @Override
    public SchemaTableManager getSchemaTableManager(String schemaName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemaTableManager getSchemaTableManager(SchemaIdentity identity) {
        // Goes through getSchema0, so an unknown schema raises SchemaNotFoundException rather than
        // returning null.
        return this.getSchema0(identity).getTableManager();
    }

    @Override
    public Schema getSchema0(String schemaName) {
        // Looks the schema up by name in the local table space. An absent schema is turned into
        // SchemaNotFoundException carrying the name, so callers never see an empty result.
        Optional<Schema> schema = this.tableSpace.getSchema(schemaName);
        if (!schema.isPresent()) {
            throw new SchemaNotFoundException(schemaName);
        }
        return schema.get();
    }

    @Override
    public Schema getSchema0(SchemaIdentity identity) {
        // Same as the name-based lookup but keyed by identity. The exception message uses
        // identity.toString() because no single name field is used here.
        Optional<Schema> schema = this.tableSpace.getSchema(identity);
        if (!schema.isPresent()) {
            throw new SchemaNotFoundException(identity.toString());
        }
        return schema.get();
    }

    @Override
    public SpaceStorageManager getSpaceStorage(String schemaName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TransactionTableResource getTransactionTableResource() {
        // Fetched from the resource manager by this transaction's id, or created there on first
        // use. The output-stream methods all reach the registry through this call.
        return this.tableResourceManager.getIfAbsentThenCreate(this.transactionId);
    }

    @Override
    public TransactionTableStatus getTableStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<PlanNode> getTablePlanNode(TableIdentity identity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void recordNewBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void recordNewBlockMap(@NotNull SchemaIdentity identity, String tableName, long src, long self, OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void recordAppendBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId, OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerDeleteOnTable(@NotNull SchemaIdentity identity, String tableName, String[] columns, int blockPos, OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerDeleteRow(@NotNull SchemaIdentity identity, String tableName, String[] columns, OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn, Destination.Type type, TransactionTableStatus.DataVersionMode mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerAlterTable(@NotNull SchemaIdentity identity, @NotNull String tableName, @NotNull OperationSequenceNumber currentSequence, long dependVersion, @NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames, @NotNull Map<Integer, Column> addColumns, @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns, @NotNull List<String> dropColumns) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerCreateTable(@NotNull SchemaIdentity identity, SnapTable snapTable, @NotNull OperationSequenceNumber currentSequence) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void prepareTableModifyBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void prepareMappedTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, PlanNode planNode, long selfDependVersion, long srcDependVersion) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Lock getCommitLock() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<BlockOutputStream> getOutputStream(String tableName) {
        // Reads the stream registered under this table name in the transaction's resource; it is
        // empty when nothing is open or the stream was released.
        return this.getTransactionTableResource().getOutputStream(tableName);
    }

    @Override
    public boolean isFinished() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void finish() {
        throw new UnsupportedOperationException();
    }
}
