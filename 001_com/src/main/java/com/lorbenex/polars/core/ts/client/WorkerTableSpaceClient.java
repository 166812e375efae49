/*
 * Serves a table space that lives on another node. Table lookups and statement execution go over a
 * TableSpaceRpcClient, schema lookups go to a SchemaManagerService that has to be pushed in
 * through its setter, and transactions are kept in a local WorkerTransactionPool. Construction
 * registers a sync task built from the table resource manager and the remote client's
 * getAliveTransactions, and close removes that task through the Closer. start must run before
 * getTxn or executeStatement, because it creates the pool and stores the SpaceCenter they use.
 * Schema registration, loading, dropping, alive-transaction listing and the default-schema table
 * calls throw UnsupportedOperationException.
 */
package com.lorbenex.polars.core.ts.client;

import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.sys.SyncSysTaskManager;
import com.lorbenex.polars.core.transaction.WorkerTractionTableResourceManager;
import com.lorbenex.polars.core.transaction.WorkerTransactionPool;
import com.lorbenex.polars.core.transaction.WorkerTransactionResourceSync;
import com.lorbenex.polars.core.transaction.client.Worker2MasterTransaction;
import com.lorbenex.polars.core.transaction.client.WorkerTransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.schema.service.SchemaManagerService;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

/**
 * space 在集群模式下对应的client 透明化获取操作请求的路由
 */
public class WorkerTableSpaceClient implements TableSpaceClient {
    /**
     * Collects cleanup actions. The constructor registers removal of the sync task here so that
     * close can undo the registration.
     */
    protected final Closer closer = Closer.create();
    /**
     * Remote handle used for table lookups, statement execution, fetching per-transaction handles
     * and, inside the sync task, listing alive transactions.
     */
    private final TableSpaceRpcClient client;
    private final TableDataLockManager tableDataLockManager;
    private final TableSpaceIdentity tableSpaceIdentity;
    private final MemoryTrackingManager memoryManager;
    /**
     * One instance per client, named after the space. It is shared by the sync task, the pool and
     * every WorkerTransactionClient created here, so all of them track table resources in one
     * place.
     */
    private final WorkerTractionTableResourceManager tableResourceManager;
    /**
     * Null until start runs; getTxn and executeStatement dereference it, so calling either earlier
     * throws a NullPointerException.
     */
    private WorkerTransactionPool workerTransactionPool;
    // client 使用的以下组件无法主动从Master node获取最新的信息，需要主动push保证信息最新
    private SchemaManagerService schemaManagerService;
    /**
     * Also null until start runs; executeStatement passes it to each new WorkerTransactionClient.
     */
    private SpaceCenter tableSpaceService;

    public WorkerTableSpaceClient(TableSpaceRpcClient client, TableSpaceIdentity identity, TableDataLockManager tableDataLockManager, MemoryTrackingManager memoryManager, SyncSysTaskManager syncSysTaskManager) {
        this.client = client;
        this.tableSpaceIdentity = identity;
        this.tableDataLockManager = tableDataLockManager;
        this.memoryManager = memoryManager;
        this.tableResourceManager = new WorkerTractionTableResourceManager(identity.getTableSpaceName());
        // For a space named sales with uuid u1 this yields sales_u1_Transaction_Table_Resource.
        // The same string is captured for removal, so adding and removing always refer to the same
        // task.
        String taskName = String.format("%s_%s_Transaction_Table_Resource", identity.getTableSpaceName(), identity.getUuid());
        syncSysTaskManager.addSyncTask(taskName, new WorkerTransactionResourceSync(tableResourceManager, client::getAliveTransactions));
        // Ties the sync task to this client's lifetime; without this registration the task would
        // stay registered in the manager after close.
        closer.register(() -> syncSysTaskManager.removeSyncTask(taskName));
    }

    @Override
    public void start(SpaceCenter tableSpaceService) {
        this.tableSpaceService = tableSpaceService;
        // Each call builds a fresh pool and overwrites the field, so transactions registered in an
        // earlier pool can no longer be reached through getTxn.
        this.workerTransactionPool = new WorkerTransactionPool("GrpcTxnPool_" + tableSpaceIdentity.getTableSpaceName() + "_" + Ids.permanentIncreaseId(), tableSpaceService, client, tableDataLockManager, memoryManager, tableResourceManager);
    }

    @Override
    public Transaction getTxn(long transactionId) {
        // Lookup goes to the local pool, not to the remote client.
        return workerTransactionPool.get(transactionId);
    }

    @Override
    public String getTableSpaceName() {
        return tableSpaceIdentity.getTableSpaceName();
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        // The identifier is split into schema and table names for the remote call, and the
        // resulting Optional comes straight from the RPC client.
        return client.getTable(tableIdentifier.getSchemaName(), tableIdentifier.getTableName());
    }


    @Override
    public Optional<Table> getDefaultSchemaTable(String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableSpaceUUID() {
        return tableSpaceIdentity.uuid;
    }

    @Override
    public SchemaManagerService getSchemaManagerService() {
        return schemaManagerService;
    }

    @Override
    public void setSchemaManagerService(SchemaManagerService schemaManager) {
        // Nothing in this class fetches schemas from the master, so this must be called before any
        // schema lookup; until then getDefaultSchema, both getSchema overloads and
        // getSchemaIdentity throw a NullPointerException.
        this.schemaManagerService = schemaManager;
    }

    @Override
    public TableMetaSourceManager getDefaultSchemaTableMetaSourceManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.lorbenex.polars.schema.Schema getDefaultSchema() {
        // Looks up the fixed name default_schema through the manager's getSchema0 rather than the
        // Optional form, so no empty result is returned here.
        return schemaManagerService.getSchema0("default_schema");
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getSchema(String schemaName) {
        return schemaManagerService.getSchema(schemaName);
    }

    @Override
    public void loadSchema(Schema schema) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getLoadedSchema(String schemaName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getSchema(SchemaIdentity identity) {
        return schemaManagerService.getSchema(identity);
    }

    @Override
    public Optional<SchemaTypeIdentity> getSchemaType(String typeName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaIdentity, Properties config) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dropSchema(String uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unloadSchema(String uuid) {
        throw new UnsupportedOperationException();
    }


    @Override
    public StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) {
        // Query and ETL statements are rejected by checkState before any remote call is made;
        // every other statement is sent to the remote space.
        Preconditions.checkState(!(statement instanceof QueryStatement) && !(statement instanceof ETLStatement), "can't support query or etl statement");
        long transactionId = txnContext.transactionId;
        // The statement runs remotely first, and only then is the remote transaction handle for
        // the same id fetched for local registration.
        final StatementResult statementResult = client.executeStatement(statement, transactionId);
        final Worker2MasterTransaction transaction = client.getTransaction(transactionId);

        // Wraps the remote handle in a WorkerTransactionClient that shares this client's
        // SpaceCenter, lock manager and resource manager, and registers it under the transaction
        // id so that later getTxn calls can find it. This runs on every call, so several
        // statements in one transaction register again under the same id.
        workerTransactionPool.register(transactionId, new SimpleTransaction(
                new WorkerTransactionClient(transactionId, transaction, tableSpaceService, tableDataLockManager, tableResourceManager),
                this.memoryManager
        ));
        return statementResult;
    }

    @Override
    public TableSpaceIdentity getTableSpaceIdentity() {
        return tableSpaceIdentity;
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return schemaManagerService.getSchemaIdentity(schemaName);
    }

    @Override
    public Set<Long> getAliveTransaction() {
        // The worker keeps no listable set of alive transactions; the remote list is read inside
        // the sync task instead.
        throw new UnsupportedOperationException("WorkerTableSpace don't support getAliveTransaction");
    }

    @Override
    public Collection<Transaction> getAliveTransactionObject() {
        throw new UnsupportedOperationException("WorkerTableSpace don't support getAliveTransactionObject");
    }

    @Override
    public void close() throws IOException {
        // Runs the cleanup registered in the closer, including removal of the sync task.
        closer.close();
    }
}
