/*
 * Routes every statement aimed at one tablespace to the code that runs it. executeStatement is the
 * public entry. A statement with transaction id -1 that allows it is wrapped in an implicit
 * transaction: begin, run, then commit, or roll back on any throwable. Everything else goes
 * straight to executeStatementInternal, which resolves the pooled transaction, adjusts its
 * reference count and dispatches on the statement's runtime type. Schema-scoped DDL and DML
 * handlers get their DDLSupport or DMLSupport through the schema manager, stamp a fresh
 * OperationSequenceNumber and publish an Events record after the work succeeds. setSchemaManager
 * must run before any such statement.
 */
package com.lorbenex.polars.core.ts.server;

import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.cost.ExplainPlanner;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.ExecutorCenter;
import com.lorbenex.polars.core.RouterInterruptException;
import com.lorbenex.polars.core.SimpleTableSpaceDDL;
import com.lorbenex.polars.core.SimpleTableSpaceDML;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableSpaceDDL;
import com.lorbenex.polars.core.TableSpaceDML;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.core.TransactionPool;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.stats.TableSpaceManagerStats;
import com.lorbenex.polars.core.transaction.client.LocalTransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.SimpleContext;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.DDLStatementResult;
import com.lorbenex.polars.model.DMLStatementResult;
import com.lorbenex.polars.model.ExplainResult;
import com.lorbenex.polars.model.HandlerResult;
import com.lorbenex.polars.model.InspectStatementResult;
import com.lorbenex.polars.model.SchemaStatement;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.model.StorageConstructionStatement;
import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.model.TableAwareStatement;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.BeginTransactionStatement;
import com.lorbenex.polars.model.commands.BindTableStatement;
import com.lorbenex.polars.model.commands.CommitTransactionStatement;
import com.lorbenex.polars.model.commands.CreateSchemaStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.CustomSnapTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.DescribeTableStatement;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.DropSchemaStatement;
import com.lorbenex.polars.model.commands.DropSnapTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.model.commands.ExplainQueryStatement;
import com.lorbenex.polars.model.commands.ExternalOperatorsStatement;
import com.lorbenex.polars.model.commands.GetTableInfoStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.InsertStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.RollbackTransactionStatement;
import com.lorbenex.polars.model.commands.SQLPlannedOperationStatement;
import com.lorbenex.polars.model.commands.SnapTableUpdateVersionStatement;
import com.lorbenex.polars.model.commands.UnbindTableStatement;
import com.lorbenex.polars.model.commands.UnloadSchemaStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.operator.ImportHandler;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.service.SchemaManagerService;
import com.lorbenex.polars.server.ServerConfiguration;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.storage.DataStorageManagerException;
import com.lorbenex.polars.storage.VirtualFileStorage;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.display.ASCIITable;
import com.lorbenex.polars.utils.TransactionCommitResult;
import com.lorbenex.polars.utils.TransactionIdGenerator;
import com.lorbenex.polars.utils.UUID;
import com.lorbenex.polars.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one SpaceCenter. close marks the router closed and closes its transaction
 * pool, so transactions are looked up through this router only while it is open.
 */
public class TableSpaceRouter implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceRouter.class);
    /**
     * Static and shared by every router in the JVM; within this class it only feeds toString.
     */
    protected static String nodeName = "localhost";
    /**
     * Passed as the uuid argument of most Events calls below. Those handlers do not look up the
     * snapshot uuid; bindTable and unbindTable pass the real latest-snapshot uuid instead.
     */
    static String NO_UUID_INFO = "no_uuid_info";

    /**
     * inmemory container
     */
    protected final SpaceCenter tableSpace;

    /**
     * Taken from ExecutorCenter.get() at construction and only handed out by getCallbacksExecutor;
     * nothing in this class submits work to it.
     */
    protected final ExecutorService callbacksExecutor;
    /**
     * Created as an empty anonymous subclass and only handed out by getStats; no method here
     * updates it.
     */
    protected final TableSpaceManagerStats stats = new TableSpaceManagerStats() {
    };
    /**
     * Holds the open transactions of this tablespace, keyed by transaction id. Every id-based
     * lookup here (dispatch, commit, rollback, handler contexts) goes through it, and commit and
     * rollback release their entry from it.
     */
    protected final TransactionPool transactionPool;
    /**
     * Injected into the SimpleContext given to BaseHandler and ImportHandler, and passed into
     * every transaction built by beginTxn or getTxn.
     */
    private final SystemServicePill pill;
    private final TableDataLockManager tableDataLockManager;
    private final SpaceAttributeFastTrack fastTrack;
    /**
     * Tablespace-level begin, commit and rollback bookkeeping. It is separate from the per-schema
     * DDLSupport that getDdlSupport returns for individual DDL statements.
     */
    private final TableSpaceDDL tableSpaceDDL;
    /**
     * Tablespace-level commit and rollback for data changes. commitTxn and rollbackTxn run it
     * after tableSpaceDDL, inside the commit lock.
     */
    private final TableSpaceDML tableSpaceDML;
    private final MemoryTrackingManager memoryTrackingManager;
    /**
     * One planner per router, used only by explainQuery to turn a logical plan into JSON.
     */
    private final ExplainPlanner explainPlanner = ExplainPlanner.planner();
    /**
     * Set by close; volatile so a thread that did not call close still sees the flag.
     */
    protected volatile boolean closed;
    protected volatile boolean failed;
    /**
     * Not final and not set by the constructor. getDdlSupport and getDmlSupport dereference it, so
     * every schema-scoped DDL or DML statement needs setSchemaManager to have run first.
     */
    private SchemaManagerService schemaManager;

    /**
     * Builds the tablespace-level DDL and DML helpers and a fresh transaction pool. The lock
     * manager, fast track and memory tracker are kept to hand to each transaction created later.
     */
    public TableSpaceRouter(SpaceCenter tableSpace, SystemServicePill pill, TableDataLockManager tableDataLockManager, SpaceAttributeFastTrack fastTrack, MemoryTrackingManager memoryTrackingManager) {
        this.tableSpace = tableSpace;
        this.callbacksExecutor = ExecutorCenter.get();
        this.pill = pill;
        this.tableSpaceDDL = new SimpleTableSpaceDDL(tableSpace);
        this.tableSpaceDML = new SimpleTableSpaceDML();
        // The pool name joins the tablespace name with a process-wide increasing id, so two
        // routers for the same tablespace get different names: tablespace "ts1" with id 7 gives
        // "TxnPool_ts1_7". The name appears in the "not found in txnPool" error.
        this.transactionPool = new TransactionPool("TxnPool_" + tableSpace.getTableSpaceName() + "_" + Ids.permanentIncreaseId());
        this.tableDataLockManager = tableDataLockManager;
        this.fastTrack = fastTrack;
        this.memoryTrackingManager = memoryTrackingManager;
    }

    public String getTableSpaceName() {
        return tableSpace.getTableSpaceName();
    }

    public String getTableSpaceUUID() {
        return tableSpace.getTableSpaceUUID();
    }

    /**
     * Package-private setter; the body only assigns the field, although the signature declares
     * storage, log and DDL exceptions.
     */
    void setSchemaManager(SchemaManagerService schemaManager) throws DataStorageManagerException, LogNotAvailableException, DDLException {
        this.schemaManager = schemaManager;
    }

    /**
     * Core dispatcher that every public path reaches. It first validates the transaction, then
     * picks exactly one handler by instanceof in a fixed order and returns that handler's result.
     * The reference count it raises is lowered in the finally block on both success and failure.
     */
    protected StatementResult executeStatementInternal(Statement statement, StatementContext context, TxnContext txnContext, boolean rollbackOnError) throws StatementExecutionException {
        // Everything below depends on this lookup: a non-null result means the statement joins an
        // open transaction, and null means it runs without one.
        Transaction transaction = transactionPool.get(txnContext.transactionId);
        // A transaction is bound to the tablespace that created it. Running its statements through
        // another router is rejected before any work starts.
        if (transaction != null && !transaction.getTableSpaceName().equals(getTableSpaceName())) {
            throw new StatementExecutionException("transaction " + transaction.getTransactionId() + " is in tablespace " + transaction.getTableSpaceName() + ", but try to execute in " + getTableSpaceName());
        }
        // A positive id must name a live pooled transaction; an unknown or already released id
        // fails here. Non-positive ids with no pool entry continue with a null transaction.
        if (txnContext.transactionId > 0 && transaction == null) {
            throw new StatementExecutionException("Txn:[" + txnContext.transactionId + "] not found in txnPool:" + transactionPool.getName() + " statement:[" + statement.getClass().getSimpleName() + "]");
        }

        // Commit and rollback are not counted. validateTransactionBeforeTxCommand reports the
        // reference count when it rejects a transaction with pending activities, so the finishing
        // command itself stays out of that count.
        boolean isTransactionCommand = statement instanceof CommitTransactionStatement || statement instanceof RollbackTransactionStatement;
        if (transaction != null) {
            //touch the transaction id
            transaction.touch();
            if (!isTransactionCommand) {
                transaction.increaseReferenceCount();
            }
        }
        StatementResult res = null;
        try {
            // TableAwareStatement is tested first, so a statement that also matches a later type
            // takes the table-aware path. The three schema statements run only for their effect,
            // so res stays null for them.
            if (statement instanceof TableAwareStatement) {
                // executeTableAwareStatement dereferences the transaction, so table-aware
                // statements need a positive transaction id that is present in the pool.
                res = executeTableAwareStatement(statement, transaction, context);
            } else if (statement instanceof SQLPlannedOperationStatement) {
                res = executePlannedOperationStatement(statement, txnContext, context);
            } else if (statement instanceof CreateSchemaStatement) {
                createSchema((CreateSchemaStatement) statement, context);
            } else if (statement instanceof UnloadSchemaStatement) {
                unloadSchema((UnloadSchemaStatement) statement, context);
            } else if (statement instanceof DropSchemaStatement) {
                dropSchema((DropSchemaStatement) statement, context);
            } else if (statement instanceof ETLStatement) {
                res = executeETLOperationStatement((ETLStatement) statement, txnContext, context);
            } else if (statement instanceof BeginTransactionStatement) {
                // An id that already resolves to a transaction cannot open a nested one. BEGIN
                // only runs for ids with no pool entry.
                if (transaction != null) {
                    throw new StatementExecutionException("transaction already started");
                }
                res = beginTransaction((BeginTransactionStatement) statement, context, true);
            } else if (statement instanceof CommitTransactionStatement) {
                res = commitTransaction((CommitTransactionStatement) statement, context);
            } else if (statement instanceof RollbackTransactionStatement) {
                res = rollbackTransaction((RollbackTransactionStatement) statement, context);
            } else if (statement instanceof CreateTableStatement) {
                res = createTable((CreateTableStatement) statement, transaction, context);
            } else if (statement instanceof CustomSnapTableStatement) {
                res = customSnapTable((CustomSnapTableStatement) statement, transaction, context);
            } else if (statement instanceof DropTableStatement) {
                res = dropTable((DropTableStatement) statement, transaction, context);
            } else if (statement instanceof DropSnapTableStatement) {
                res = dropSnapTable((DropSnapTableStatement) statement, transaction, context);
            } else if (statement instanceof AlterTableStatement) {
                res = alterTable((AlterTableStatement) statement, transaction, context);
            } else if (statement instanceof GetTableInfoStatement) {
                res = inspectTable((GetTableInfoStatement) statement, txnContext, context);
            } else if (statement instanceof UnbindTableStatement) {
                res = unbindTable((UnbindTableStatement) statement, transaction, context);
            } else if (statement instanceof BindTableStatement) {
                res = bindTable((BindTableStatement) statement, transaction, context);
            } else if (statement instanceof StorageConstructionStatement) {
                res = storageConstruction((StorageConstructionStatement) statement, transaction, context);
            } else if (statement instanceof AddSnapTableMetaStatement) {
                res = addSnapTableMeta((AddSnapTableMetaStatement) statement, transaction, context);
            } else if (statement instanceof DeleteSnapTableMetaStatement) {
                res = deleteSnapTableMeta((DeleteSnapTableMetaStatement) statement, transaction, context);
            } else if (statement instanceof ExplainQueryStatement) {
                res = explainQuery((ExplainQueryStatement) statement, transaction);
            } else if (statement instanceof DescribeTableStatement) {
                res = describeTable((DescribeTableStatement) statement, transaction);
            } else {
                // Any statement type not listed above is rejected here, with no side effects
                // beyond touch and the reference count bump.
                throw new StatementExecutionException("unsupported statement " + statement);
            }
        } finally {
            // Mirrors the increment above, skipped for the same commit and rollback statements.
            // Because it sits in finally, a handler that throws still leaves the count balanced.
            if (transaction != null && !isTransactionCommand) {
                transaction.decreaseReferenceCount();
            }
        }

        return res;
    }

    /**
     * a statement that happens on a specific table, create, remove, commit all are statements, but be not table awarder
     *
     * @param statement for a table
     * @param transaction of table
     * @param context statement context
     * @return result of table
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult executeTableAwareStatement(Statement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Checks once that the target table has a snapshot visible to the transaction and then
        // dispatches on the DML subtype. Each handler below can therefore assume the table exists.
        // The transaction must be non-null.
        TableAwareStatement tableAwareStatement = (TableAwareStatement) statement;
        //find table space information by table name
        TableIdentifier tableName = tableAwareStatement.getTableIdentifier();
        // The lookup goes through the transaction rather than the SpaceCenter, so existence is
        // judged by that transaction's view of the table.
        Optional<SnapTable> optionalTable = transaction.getLatestTableByTableName(tableName);
        if (!optionalTable.isPresent()) {
            throw new TableDoesNotExistException("No such table:[" + tableName + "] in tablespace:[" + getTableSpaceName() + "]");
        }
        StatementResult res;
        if (statement instanceof UpdateBlockIdStatement) {
            res = executeUpdateBlockId((UpdateBlockIdStatement) statement, transaction, context);
        } else if (statement instanceof InsertStatement) {
            res = executeInsert((InsertStatement) statement, transaction, context);
        } else if (statement instanceof PrepareTableBlockStatement) {
            res = executePrepareBlockWrite((PrepareTableBlockStatement) statement, transaction, context);
        } else if (statement instanceof InsertBlockIdStatement) {
            res = executeInsertBlockId((InsertBlockIdStatement) statement, transaction, context);
        } else if (statement instanceof InsertBlockIdMapStatement) {
            res = executeInsertBlockIdMap((InsertBlockIdMapStatement) statement, transaction, context);
        } else if (statement instanceof SnapTableUpdateVersionStatement) {
            res = executeSnapTableUpdateVersion((SnapTableUpdateVersionStatement) statement, transaction, context);
        } else if (statement instanceof DropBlockIdsStatement) {
            res = executeDeleteBlockId((DropBlockIdsStatement) statement, transaction, context);
        } else {
            // Table-aware statements other than the seven handled subtypes fail here, after the
            // existence check has passed.
            throw new StatementExecutionException("not implemented " + statement.getClass());
        }
        return res;
    }

    /**
     * Resolves the transaction that commit or rollback will finish. A positive id must be pooled,
     * or an UnsupportedOperationException is thrown. A non-positive id gets a standalone
     * SimpleTransaction starting at START_OF_TIME, initialised here and not added to the pool.
     */
    private Transaction getTxn(long txnId) {
        if (txnId > 0) {
            Transaction txn = transactionPool.get(txnId);
            if (txn != null) return txn;
            throw new UnsupportedOperationException();
        } else {
            // Uses the same collaborators as pooled transactions: space, pill, lock manager, fast
            // track and memory tracker. Only the id and the START_OF_TIME start position come from
            // this call.
            Transaction transaction = new SimpleTransaction(new LocalTransactionClient(new TransactionNut(txnId, tableSpace, pill, OperationSequenceNumber.START_OF_TIME, tableDataLockManager, fastTrack)), memoryTrackingManager);
            transaction.init();
            return transaction;
        }
    }

    /**
     * Creates the transaction for txnId through the pool, then records its start in the tablespace
     * DDL log at the given position. The recovery flag is passed through unchanged.
     */
    private void beginTxn(BeginTransactionStatement statement, OperationSequenceNumber position, long txnId, TableDataLockManager tableDataLockManager, SpaceAttributeFastTrack fastTrack, boolean recovery) {
        Transaction transaction = transactionPool.apply(txnId, tableSpace, pill, position, tableDataLockManager, fastTrack, memoryTrackingManager);
        tableSpaceDDL.beginTxn(transaction, position, txnId, recovery);
        LOGGER.info("TableSpace:{},begin txnId:[{}],start seq no:{}", tableSpace.getTableSpaceName(), txnId, position);
    }

    private void rollbackTxn(RollbackTransactionStatement statement, OperationSequenceNumber position, Transaction transaction, boolean recovery, TransactionCommitResult helper) {
        // Commit and rollback share this lock, so at most one of them finishes a given transaction
        // at a time.
        transaction.getCommitLock().lock();

        try {
            // finish() is called under the lock before any undo work, so a second rollback or a
            // racing commit sees isFinished and only logs a warning. DDL rollback runs before DML
            // rollback, and both report into the same helper.
            if (!transaction.isFinished()) {
                transaction.finish();
                tableSpaceDDL.rollbackTxn(transaction, position, recovery, helper);
                tableSpaceDML.rollbackTxn(transaction, position, recovery, helper);
            } else {
                LOGGER.warn("Txn:[{}] rollback already", transaction.getTransactionId());
            }
        } finally {
            transaction.getCommitLock().unlock();
        }

    }

    /**
     * Finishes a transaction once. Block data is synced first, outside the lock; then, under the
     * commit lock, the transaction is marked finished and the DDL and DML commits run in that
     * order, both writing per-table outcomes and any internal exception into helper.
     */
    private void commitTxn(CommitTransactionStatement statement, OperationSequenceNumber position, Transaction transaction, boolean recovery, TransactionCommitResult helper) {
        Preconditions.checkNotNull(transaction);
        //sync the data blocks before taking the commit lock
        transaction.sync(position);
        transaction.getCommitLock().lock();
        try {
            // The isFinished guard makes a repeated commit, or a commit after rollback, a logged
            // no-op instead of a second apply. helper is then left empty.
            if (!transaction.isFinished()) {
                transaction.finish();
                tableSpaceDDL.commitTxn(transaction, position, recovery, helper);
                tableSpaceDML.commitTxn(transaction, position, recovery, helper);
            } else {
                LOGGER.warn("Txn:[{}] committed already", transaction.getTransactionId());
            }
        } finally {
            transaction.getCommitLock().unlock();
        }
    }

    /**
     * add handler for Block Iterator
     *
     * @param statement for a table
     * @param txnContext transaction context
     * @param context not used
     * @return HandlerResult specify
     */
    protected StatementResult executePlannedOperationStatement(Statement statement, TxnContext txnContext, StatementContext context) {
        // Reached for SQLPlannedOperationStatement, and the cast requires the statement to also be
        // an ExternalOperatorsStatement. No blocks are read here: the iterator is only wrapped.
        ExternalOperatorsStatement planned = (ExternalOperatorsStatement) statement;
        LOGGER.info("txn:{} is compiled query {}", txnContext.transactionId, planned.toString());
        BlockIterator blockIterator = planned.getIterator();
        // The handler gets the iterator plus a SimpleContext over the pooled transaction for this
        // id, passed through pill.inject. The result carries the caller's transaction id.
        return new HandlerResult(txnContext.transactionId, new BaseHandler(blockIterator, pill.inject(new SimpleContext(transactionPool.get(txnContext.transactionId)))));
    }

    /**
     * add handler for Block Iterator
     *
     * @param statement for a table
     * @param txnContext transaction context
     * @param context not used
     * @return HandlerResult specify
     */
    @VisibleForTesting
    protected StatementResult executeETLOperationStatement(ETLStatement statement, TxnContext txnContext, StatementContext context) {
        LOGGER.info("txn:{} query {}", txnContext.transactionId, statement.getBlockIterator());
        // Same wrapping as for planned operations, but with ImportHandler and the iterator taken
        // from the ETL statement itself.
        return new HandlerResult(txnContext.transactionId, new ImportHandler(statement.getBlockIterator(), pill.inject(new SimpleContext(transactionPool.get(txnContext.transactionId)))));
    }

    /**
     * Inspect table information: lists all snap tables of the table
     *
     * @param statement for a table
     * @param txnContext not used
     * @param context statement context
     * @return InspectStatementResult specify
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult inspectTable(GetTableInfoStatement statement, TxnContext txnContext, StatementContext context) throws StatementExecutionException {
        // Reads the table from the SpaceCenter, not through a transaction, so it lists the
        // snapshots currently held by the tablespace whatever transaction the caller is in.
        Optional<Table> optionalTable = tableSpace.getTable(statement.getTableIdentifier());
        if (optionalTable.isPresent()) {
            List<SnapTable> snapTables = optionalTable.get().getTableGallery().getAllTable();
            StringBuilder tableInformation = new StringBuilder();
            // One row per snapshot, numbered from 1. The pattern "\\s*" strips every whitespace
            // character, so a snapshot string such as "Snap [a, b]" becomes "Snap[a,b]".
            String[][] infos = new String[snapTables.size()][];
            for (int i = 0; i < snapTables.size(); i++) {
                //rid spaces character
                infos[i] = new String[]{String.valueOf(i + 1), snapTables.get(i).toString().replaceAll("\\s*", "")};
            }
            // The result id comes from the statement context's transaction, not from the
            // txnContext argument.
            return new InspectStatementResult(context.getTxnContext().transactionId, ASCIITable.getInstance().getTable(new String[]{"No.", "table info"}, infos));
        }
        throw new TableDoesNotExistException("table:" + statement.getTable());
    }

    /**
     * Providing the statement for DDL
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult alterTable(AlterTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Both checks run before any schema or DDL work. Here alter needs a non-null transaction
        // with a positive id.
        Preconditions.checkNotNull(transaction, "statement:" + statement + "try to alter table can't be executed with null txn");
        Preconditions.checkArgument(transaction.getTransactionId() > 0, "ALTER TABLE cannot be executed inside a transaction (txid=" + transaction.getTransactionId() + ")");
        try {
            // The event is published only after the schema DDL returned, so a failed alter emits
            // nothing. Every exception, checked or not, is wrapped in StatementExecutionException.
            getDdlSupport(statement).alterTable(transaction, createSequenceNumber(), statement, false);
            Events.alterTableEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTable(), NO_UUID_INFO, statement.getNewTableName(), statement.getAddColumns(), statement.getAddAccessoryColumns(), statement.getModifyColumnNames(), statement.getDropColumns(), statement.getDependVersion());
        } catch (Exception err) {
            //FIXME: rollback is in charge of the caller
            throw new StatementExecutionException(err);
        }
        return new DDLStatementResult(transaction.getTransactionId());
    }

    /**
     * Providing the statement for DDL
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult createTable(CreateTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        try {
            // Existence is checked in the transaction's table manager for the schema named by the
            // statement, using the definition's name.
            if (transaction.getSchema0(statement.getSchemaName()).getTableManager().getTable(statement.getSnapTableDefinition().name).isPresent()) {
                //support if not exist
                if (statement.isIfExistsClause()) {

                    return new DDLStatementResult(transaction != null ? transaction.getTransactionId() : 0);
                } else {
                    throw new TableAlreadyExistsException(statement.getSnapTableDefinition().name);
                }
            } else {
                // The table is created by the schema's DDLSupport at a fresh sequence number, and
                // the event carries the full snapshot definition.
                getDdlSupport(statement).createTable(transaction, createSequenceNumber(), statement, false);
                Events.createTableEvent(transaction.getTransactionId(), statement.getSnapTableDefinition());
                return new DDLStatementResult(transaction.getTransactionId());
            }
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Providing the statement for correct version
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult customSnapTable(CustomSnapTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        try {
            // The reverse of createTable: a custom snapshot needs the table to exist already, and
            // a missing table is an error with no clause to skip it.
            if (!transaction.getSchema0(statement.getSchemaName()).getTableManager().getTable(statement.getSnapTableDefinition().name).isPresent()) {
                throw new TableDoesNotExistException(statement.getSnapTableDefinition().name);
            } else {
                getDdlSupport(statement).customSnapTable(transaction, createSequenceNumber(), statement, false);
                Events.customSnapTableEvent(transaction.getTransactionId(), statement.getSnapTableDefinition());
                return new DDLStatementResult(transaction.getTransactionId());
            }
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Unbind table block
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult unbindTable(UnbindTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // The table is resolved before the DDL call; a missing table fails the precondition and no
        // DDL runs.
        Optional<Table> table = transaction.getTable(statement.getTableIdentifier());
        Preconditions.checkArgument(table.isPresent(), "table space:[%s] expect table:[%s]", getTableSpaceName(), statement.getTableIdentifier());
        try {
            getDdlSupport(statement).unbindTable(transaction, createSequenceNumber(), statement, false);
            // getLatestSnap is read after unbindTable has run, so the event carries the uuid of
            // whichever snapshot is latest at that point.
            Events.unbindTableBlockEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTableIdentifier().getTableName(), table.get().getLatestSnap().uuid);
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            //FIXME: rollback is in charge of the caller
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Rebind table block
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult bindTable(BindTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        Optional<Table> table = transaction.getTable(statement.getTableIdentifier());
        Preconditions.checkArgument(table.isPresent(), "table space:[%s] expect table:[%s]", getTableSpaceName(), statement.getTableIdentifier());
        try {
            getDdlSupport(statement).bindTable(transaction, createSequenceNumber(), statement, false);
            // As in unbindTable, the uuid is read after the bind has run, and the event also
            // carries the statement's new table name.
            Events.bindTableBlockEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTableIdentifier().getTableName(), table.get().getLatestSnap().uuid, statement.getNewTableName());
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * DDL SnapTable Storage Construction
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult storageConstruction(StorageConstructionStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Two checks guard the rebuild: the table must be visible to the transaction, and it must
        // have a latest snapshot.
        Preconditions.checkArgument(transaction.getTable(statement.getTableIdentifier()).isPresent(), "table space:[%s] expect table:[%s]", getTableSpaceName(), statement.getTable());
        try {
            //find latest version
            Optional<SnapTable> table = transaction.getLatestTableByTableName(statement.getTableIdentifier());
            if (!table.isPresent()) {
                throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTable());
            }
            // Storage is resolved for that latest snapshot within the statement's schema.
            Optional<Storage> latestTableStorage = transaction.getSpaceStorage(statement.getSchemaName()).getLatestTableStorage(table.get());
            //trigger storage construction
            latestTableStorage.ifPresent(storage -> ((VirtualFileStorage) storage).reconstruction());
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Providing the statement for DDL
     *
     * @param statement for a table
     * @param transaction of table
     * @param context not used
     * @return Statement Result
     * @throws StatementExecutionException the exception has been happened during executing
     */
    protected StatementResult dropSnapTable(DropSnapTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Both the transaction and its tablespace must be non-null before anything is looked up.
        Preconditions.checkNotNull(transaction);
        Preconditions.checkNotNull(transaction.getTableSpace());
        try {
            // Two separate existence checks, first getTable and then tableExists, and a failure of
            // either one gives the same error. Only then does the schema DDL drop the snapshot
            // version named by the statement.
            if (!transaction.getTable(statement.getTableIdentifier()).isPresent()) {
                throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTableName());
            }
            if (!transaction.tableExists(statement.getTableIdentifier())) {
                throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTableName());
            }
            getDdlSupport(statement).dropSnapTable(transaction, createSequenceNumber(), statement, true);
            Events.dropSnapTableEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTableName(), NO_UUID_INFO, statement.getVersion());
            //all good
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Providing the statement for DDL
     *
     * @return Statement Result
     */
    protected StatementResult addSnapTableMeta(AddSnapTableMetaStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Unlike dropSnapTable, no table-existence check is made here; only the transaction and
        // its tablespace are required before the schema DDL call.
        Preconditions.checkNotNull(transaction);
        Preconditions.checkNotNull(transaction.getTableSpace());
        try {
            // The event repeats the statement's target version, expected future type, table metas
            // and column meta, and is published only after the DDL returns.
            getDdlSupport(statement).addSnapTableMeta(transaction, createSequenceNumber(), statement, true);
            Events.addSnapTableMetaEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTable(), NO_UUID_INFO, statement.getTargetVersion(), statement.getExpectFutureType(), statement.getTableMetas(), statement.getColumnMeta());
            //all good
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Providing the statement for DDL
     *
     * @return Statement Result
     */
    protected StatementResult deleteSnapTableMeta(DeleteSnapTableMetaStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Mirror of addSnapTableMeta with the same preconditions and event fields, calling
        // deleteSnapTableMeta on the schema's DDLSupport.
        Preconditions.checkNotNull(transaction);
        Preconditions.checkNotNull(transaction.getTableSpace());
        try {
            getDdlSupport(statement).deleteSnapTableMeta(transaction, createSequenceNumber(), statement, true);
            Events.deleteSnapTableMetaEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTable(), NO_UUID_INFO, statement.getTargetVersion(), statement.getExpectFutureType(), statement.getTableMetas(), statement.getColumnMeta());
            //all good
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Providing the statement for DDL
     *
     * @return Statement Result
     */
    protected StatementResult dropTable(DropTableStatement statement, Transaction transaction, StatementContext context) throws StatementExecutionException {
        // Both existence checks honour the if-exists flag. A missing table then returns success
        // with no DDL call and no event.
        try {
            if (!transaction.getTable(statement.getTableIdentifier()).isPresent()) {
                if (statement.isIfExists()) {
                    return new DDLStatementResult(transaction.getTransactionId());
                }
                throw new TableDoesNotExistException("table does not exist " + statement.getTableIdentifier());
            }

            if (!transaction.tableExists(statement.getTableIdentifier())) {
                if (statement.isIfExists()) {
                    return new DDLStatementResult(transaction.getTransactionId());
                }
                throw new TableDoesNotExistException("table does not exist " + statement.getTableIdentifier() + " on tableSpace " + statement.getTableSpace());
            }

            // Only dropTable passes the statement context on to the schema DDL.
            getDdlSupport(statement).dropTable(transaction, createSequenceNumber(), statement, context, true);
            Events.dropTableEvent(transaction.getTransactionId(), getTableSpaceName(), statement.getTableIdentifier().getTableName(), NO_UUID_INFO);
            //all good
            return new DDLStatementResult(transaction.getTransactionId());
        } catch (DataStorageManagerException | LogNotAvailableException err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Plans the query and returns its explain output as json
     */
    private StatementResult explainQuery(ExplainQueryStatement statement, Transaction txn) throws StatementExecutionException {
        // The cost context is built from the given transaction and shared by planning and
        // explaining. The result uses -1 as its id, so it is not tied to the transaction, and any
        // failure is wrapped.
        try {
            CostContext context = CostContext.create(txn);
            return new ExplainResult(-1L, explainPlanner.explainJson(LogicalPlanners.getDefault().plan(statement.getRoot(), context), context));
        } catch (Exception e) {
            throw new StatementExecutionException(e);
        }
    }

    /**
     * 展示表结构, 元信息, 比如字段的encode,字段的统计信息, 某个版本拥有的block id
     * TODO 暂时只实现统计信息
     */
    private StatementResult describeTable(DescribeTableStatement statement, Transaction txn) throws StatementExecutionException {
        // Only the extended form is accepted. The SnapTable comes from the statement itself, while
        // its schema is checked through the SpaceCenter and its metadata through the transaction.
        Preconditions.checkArgument(statement.isExtended());
        SnapTable table = statement.getTable();
        Optional<Schema> schema = tableSpace.getSchema(table.schemaName);
        if (!schema.isPresent()) {
            throw new SchemaNotFoundException("Schema:[" + table.schemaName + "]");
        }
        Optional<SnapTableMetadata> meta = txn.getSnapTableMetadataManager().getTableBaseMeta(SnapTableIdentity.create(table));
        if (!meta.isPresent()) {
            throw new IllegalStateException(String.format("snap table[%s.%s.%s] metadata can' find", table.tablespace, table.schemaName, table.name));
        } else {
            Optional<byte[]> tableAttrBytes = meta.get().getTableAttrBytes(Metadata.MetaKey.STATISTIC);
            // With no table-level statistic, the result is empty even when columns were requested,
            // and the column names are not checked.
            if (!tableAttrBytes.isPresent()) {
                return new StatisticsResult(txn.getTransactionId(), Optional.empty(), ImmutableMap.of());
            } else {
                Map<String, byte[]> map = new HashMap<>();
                try {
                    // Each requested column must exist on the snapshot, otherwise the whole call
                    // fails wrapped as StatementExecutionException. Columns without a statistic
                    // are left out of the map: asking for a and b when only a has one gives a map
                    // with just a. A repeated name overwrites its own entry.
                    for (String name : statement.getColNames()) {
                        Preconditions.checkArgument(table.getColumn(name).isPresent(), "can't find col:%s in %s.%s.%s", name, txn.getTableSpace(), table.schemaName, table.name);
                        Optional<byte[]> bytes = meta.get().getColumnAttrBytes(table.getColumn(name).get(), Metadata.MetaKey.STATISTIC);
                        bytes.ifPresent(value -> {
                            byte[] bs = map.put(name, value);
                        });
                    }
                    return new StatisticsResult(txn.getTransactionId(), tableAttrBytes, map);
                } catch (Exception e) {
                    throw new StatementExecutionException(e);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {

        ServerConfiguration.getBoolean("server.jmx.enable", true);
        // The flag is set before the pool is closed, so a thread that reads closed as true may
        // still find the pool open for a moment.
        this.closed = true;
        transactionPool.close();
    }

    /**
     * Providing the statement for beginTransaction
     *
     * @return Statement Result
     */
    protected StatementResult beginTransaction(BeginTransactionStatement statement, StatementContext context, boolean releaseLock) throws StatementExecutionException {
        // The id comes from the global generator rather than the caller, so BEGIN never reuses a
        // client id. The new transaction is registered and logged before the event fires.
        long id = newTxnId();
        beginTxn(statement, createSequenceNumber(), id, tableDataLockManager, fastTrack, false);
        Events.beginTxnEvent(id);
        // The client must send this id in later TxnContexts; executeStatementInternal rejects a
        // positive id that is not in the pool.
        return new TransactionResult(id, TransactionResult.OutcomeType.BEGIN);
    }

    /**
     * @return a unique transaction id
     */
    private long newTxnId() {
        return TransactionIdGenerator.generate();
    }

    private OperationSequenceNumber createSequenceNumber() {
        return OperationSequenceNumber.create();
    }

    /**
     * Txn from client side
     *
     * @return rollback result of the transaction
     */
    protected StatementResult rollbackTransaction(RollbackTransactionStatement statement, StatementContext context) {
        // Validation runs before the try, so a rejected rollback leaves the transaction in the
        // pool. After that, the pool entry is released in finally even if rollbackTxn throws.
        long txnId = statement.getTransactionId();
        TransactionCommitResult helper = new TransactionCommitResult();
        validateTransactionBeforeTxCommand(txnId);
        try {
            rollbackTxn(statement, createSequenceNumber(), getTxn(txnId), false, helper);
            Events.rollbackTxnEvent(txnId);
            Optional<XDBInternalException> optional = helper.getInternalException();
            // A TransactionResult with ROLLBACK outcome and the per-table results; it also carries
            // the internal exception when the DDL or DML rollback recorded one.
            return optional
                    .map(e -> (StatementResult) new TransactionResult(txnId, TransactionResult.OutcomeType.ROLLBACK, helper.getTableCommitResult(), e))
                    .orElseGet(() -> new TransactionResult(txnId, TransactionResult.OutcomeType.ROLLBACK, helper.getTableCommitResult()));
        } finally {
            this.transactionPool.release(txnId);
        }

    }

    /**
     * Registers a new schema of the given schema type
     * StatementContext is unused
     *
     * @return DDL result without transaction
     */
    protected StatementResult createSchema(CreateSchemaStatement statement, StatementContext context) {
        // The schema type must already be known to the SpaceCenter. A new schema gets a random
        // UUID with its hyphens removed, so a 36-character UUID string becomes 32 characters.
        LOGGER.info("Table space:[{}] create schema:[{}]", tableSpace.getTableSpaceName(), statement.getSchemaName());
        Optional<SchemaTypeIdentity> schemaType = tableSpace.getSchemaType(statement.getSchemaTypeName());
        if (schemaType.isPresent()) {
            tableSpace.registerSchema(statement.getSchemaName(), UUID.randomUUID().toString().replace("-", ""), schemaType.get(), statement.getProperties());
            // -1 marks a result with no transaction; schema statements never touch the pool.
            return new DDLStatementResult(-1);
        } else {
            throw new IllegalArgumentException("Schema Type:" + statement.getSchemaTypeName() + " not exist");
        }
    }

    /**
     * StatementContext is unused
     *
     * @return DDL result without transaction
     */
    protected StatementResult unloadSchema(UnloadSchemaStatement statement, StatementContext context) {
        LOGGER.info("Table space:[{}] unload schema:[{}]", tableSpace.getTableSpaceName(), statement.getSchemaName());
        // Delegated to the SpaceCenter by name; no event is published and no transaction is
        // involved.
        tableSpace.unloadSchema(statement.getSchemaName());
        return new DDLStatementResult(-1);
    }

    protected StatementResult dropSchema(DropSchemaStatement statement, StatementContext context) {
        LOGGER.info("Table space:[{}] drop schema:[{}]", tableSpace.getTableSpaceName(), statement.getSchemaName());
        // As with unload, only the SpaceCenter is called; the result carries -1 as its transaction
        // id.
        tableSpace.dropSchema(statement.getSchemaName());
        return new DDLStatementResult(-1);
    }

    /**
     * Same flow as rollbackTransaction: validation first, then commit under the lock, an event and
     * a result carrying any internal exception. The pool entry is released in finally once
     * validation has passed.
     */
    protected StatementResult commitTransaction(CommitTransactionStatement statement, StatementContext context) {
        long txnId = statement.getTransactionId();
        validateTransactionBeforeTxCommand(txnId);
        TransactionCommitResult commitResult = new TransactionCommitResult();
        try {
            commitTxn(statement, createSequenceNumber(), getTxn(txnId), false, commitResult);

            // The event gets the filled commitResult, so listeners see the per-table outcomes as
            // well as the id.
            Events.commitTxnEvent(txnId, commitResult);
            Optional<XDBInternalException> optional = commitResult.getInternalException();
            return optional
                    .map(e -> (StatementResult) new TransactionResult(txnId, TransactionResult.OutcomeType.COMMIT, commitResult.getTableCommitResult(), e))
                    .orElseGet(() -> new TransactionResult(txnId, TransactionResult.OutcomeType.COMMIT, commitResult.getTableCommitResult()));
        } finally {
            //unreference
            this.transactionPool.release(txnId);
        }
    }

    /**
     * Gate for commit and rollback. The transaction must be in this router's pool and have no
     * pending activities; the second check throws RouterInterruptException, and its message
     * includes the current reference count.
     */
    protected void validateTransactionBeforeTxCommand(long txId) throws StatementExecutionException {
        Transaction tc = this.transactionPool.get(txId);
        if (tc == null) {
            throw new StatementExecutionException("no such transaction " + txId + " in tablespace " + getTableSpaceName());
        }
        if (tc.hasPendingActivities()) {
            throw new RouterInterruptException(Utils.format("Transaction {} ({}) has {} pending activities", txId, getTableSpaceName(), tc.getReferenceCount()));
        }
    }

    /**
     * DML handlers share one pattern: the schema's DMLSupport applies the change at a fresh
     * sequence number, the event follows, and the result reports a count of 1 with the block id.
     * Here the block is updated for the statement's columns.
     */
    protected StatementResult executeUpdateBlockId(UpdateBlockIdStatement statement, @NotNull Transaction transaction, StatementContext context) {
        getDmlSupport(statement).update(transaction, createSequenceNumber(), statement, false);
        Events.updateTableBlockEvent(transaction.getTransactionId(), tableSpace.getTableSpaceName(), statement.getTable(), statement.getColumns(), NO_UUID_INFO, statement.getBlockId());
        return new DMLStatementResult(transaction.getTransactionId(), 1, statement.getBlockId());
    }

    protected StatementResult executeDeleteBlockId(DropBlockIdsStatement statement, @NotNull Transaction transaction, StatementContext context) {
        getDmlSupport(statement).delete(transaction, createSequenceNumber(), statement, false);
        // The event and the result carry the statement's position value in the block-id slot.
        Events.dropTableBlockEvent(transaction.getTransactionId(), tableSpace.getTableSpaceName(), statement.getTable(), NO_UUID_INFO, statement.getPos());
        return new DMLStatementResult(transaction.getTransactionId(), 1, statement.getPos());
    }

    protected StatementResult executeInsert(InsertStatement insert, Transaction transaction, StatementContext context) {
        // Row inserts are not supported by this router and always throw.
        throw new UnsupportedOperationException("TODO:support insert row data");
    }

    protected StatementResult executeInsertBlockId(InsertBlockIdStatement statement, @NotNull Transaction transaction, StatementContext context) throws StatementExecutionException, DataStorageManagerException {
        // Inserts the block for the statement's columns; the event carries the columns and the
        // result reports the inserted block id.
        getDmlSupport(statement).insert(transaction, createSequenceNumber(), statement, false);
        Events.insertTableBlockEvent(transaction.getTransactionId(), tableSpace.getTableSpaceName(), statement.getTable(), statement.getColumns(), NO_UUID_INFO, statement.getBlockId());
        return new DMLStatementResult(transaction.getTransactionId(), 1, statement.getBlockId());
    }

    /**
     * Prepare a table block for writing
     *
     * @return Statement Result
     */
    protected StatementResult executePrepareBlockWrite(PrepareTableBlockStatement statement, @NotNull Transaction transaction, StatementContext context) throws StatementExecutionException, DataStorageManagerException {
        // Takes no recovery flag, unlike the other DML calls. The result reports the count of 1
        // with no block id.
        getDmlSupport(statement).prepareWrite(transaction, createSequenceNumber(), statement);
        Events.endPrepareTableBlockEvent(transaction.getTransactionId(), tableSpace.getTableSpaceName(), statement.getTable(), statement.getTargetColumn(), statement.getType(), statement.getMode());
        return new DMLStatementResult(transaction.getTransactionId(), 1);
    }

    /**
     * Refresh table version
     *
     * @return Statement Result
     */
    protected StatementResult executeSnapTableUpdateVersion(SnapTableUpdateVersionStatement statement, @NotNull Transaction transaction, StatementContext context) throws StatementExecutionException, DataStorageManagerException {
        // The table is looked up through the transaction's table manager for the schema; a missing
        // table raises TableDoesNotExistException.
        Optional<Table> tableOptional = transaction.getSchemaTableManager(statement.getSchemaName()).getTable(statement.getTable());
        if (tableOptional.isPresent()) {
            Table table = tableOptional.get();
            SnapTable latestSnap = table.getLatestSnap();
            // The refresh runs only when the statement names the current latest snapshot. A
            // statement with uuid u1 against a latest snapshot u2 throws IllegalStateException;
            // Objects.equals also treats two null uuids as a match.
            if (Objects.equals(latestSnap.uuid, statement.getUuid())) {
                try {
                    // Refreshes using the latest snapshot's own version; any failure is rethrown
                    // as XDBInternalException naming the table.
                    table.snapRefreshVersion(latestSnap.version);
                } catch (Exception e) {
                    throw new XDBInternalException("Table:" + statement.getTableSpace() + "." + statement.getTable(), e);
                }
                // The result reports one affected unit with 0 in the block-id slot.
                return new DMLStatementResult(transaction.getTransactionId(), 1, 0L);
            } else {
                throw new IllegalStateException("The table[" + statement.getTableSpace() + "." + statement.getTable() + "] uuid:" + statement.getUuid() + " specified by statement and the uuid:" + latestSnap.uuid + " in the space must be same");
            }
        } else {
            throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTable());
        }
    }

    /**
     * insert a mapping from a source block to this table's block
     *
     * @return Statement Result
     */
    protected StatementResult executeInsertBlockIdMap(InsertBlockIdMapStatement statement, @NotNull Transaction transaction, StatementContext context) throws StatementExecutionException, DataStorageManagerException {
        // The same DMLSupport insert entry as executeInsertBlockId, here with a mapping statement.
        // The result reports the source block id, not the table's own block id.
        getDmlSupport(statement).insert(transaction, createSequenceNumber(), statement, false);
        Events.insertTableBlockMapEvent(transaction.getTransactionId(), tableSpace.getTableSpaceName(), statement.getTable(), NO_UUID_INFO, statement.getSourceBlockId(), statement.getSelfBlockId());
        return new DMLStatementResult(transaction.getTransactionId(), 1, statement.getSourceBlockId());
    }

    public TableSpaceManagerStats getStats() {
        return stats;
    }

    public ExecutorService getCallbacksExecutor() {
        return callbacksExecutor;
    }

    @Override
    public String toString() {
        // The labels are fixed text, while the values come from the SpaceCenter and the static
        // node name.
        return "TableSpaceManager [nodeId=" + nodeName + ", tableSpaceMeta.getTableSpaceName()=" + getTableSpaceName() + ", tableSpaceMeta.getTableSpaceUUID()=" + getTableSpaceUUID() + "]";
    }

    /**
     * Runs the statement; without a transaction, a statement that supports it runs in an implicit
     * transaction that is committed on success and rolled back on failure
     */
    public StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) throws StatementExecutionException {
        // Only an id of exactly -1 triggers auto-commit; 0 and other ids go straight through.
        // Commit statements are excluded, and statements whose supportsTransactionAutoCreate is
        // false also pass through.
        if (txnContext.transactionId == -1L && statement.supportsTransactionAutoCreate() && !(statement instanceof CommitTransactionStatement)) {
            LOGGER.info("{} run auto transaction,stm:{}", getTableSpaceName(), statement);
            AtomicLong capturedTx = new AtomicLong();
            // The implicit transaction is created exactly like a client BEGIN, with a new
            // generated id and a begin event.
            StatementResult newTransaction = this.beginTransaction(new BeginTransactionStatement(statement.getTableSpace()), context, false);
            TxnContext newTxnContext = new TxnContext(newTransaction.transactionId);
            capturedTx.set(newTxnContext.transactionId);
            long txId = newTxnContext.transactionId;
            StatementResult finalResult;
            try {

                // Runs with the new id, so executeStatementInternal finds the transaction in the
                // pool and counts this statement as an activity.
                finalResult = this.executeStatementInternal(statement, context, newTxnContext, false);

            } catch (Throwable e) {
                LOGGER.warn(getTableSpaceName() + " force rollback of implicit transaction " + txId);
                this.rollbackTransaction(new RollbackTransactionStatement(getTableSpaceName(), txId), context);
                throw e;
            }
            // Commit sits outside the try, so a failing commit does not start a rollback here. The
            // commit's TransactionResult, including any internal exception in it, is not returned:
            // the caller gets the statement's own result.
            this.commitTransaction(new CommitTransactionStatement(getTableSpaceName(), txId), context);
            return finalResult;

        } else {
            return this.executeStatementInternal(statement, context, txnContext, false);
        }

    }

    public Optional<Transaction> getTransaction(long transactionId) {
        // Ids of zero or below never name a pooled transaction, so the pool is not consulted for
        // them.
        if (transactionId <= 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(transactionPool.get(transactionId));
    }

    public DDLSupport getDdlSupport(SchemaStatement statement) {

        // Resolved by the schema manager, not the SpaceCenter; a schema that manager does not know
        // raises SchemaNotFoundException before any DDL runs.
        Optional<Schema> schema = schemaManager.getSchema(statement.getSchemaName());
        if (schema.isPresent()) {
            return schema.get().getDDL();
        }

        throw new SchemaNotFoundException("Schema:[" + statement.getSchemaName() + "]");
    }

    public DMLSupport getDmlSupport(SchemaStatement statement) {
        // Same lookup as getDdlSupport, returning the schema's DML side.
        Optional<Schema> schema = schemaManager.getSchema(statement.getSchemaName());
        if (schema.isPresent()) {
            return schema.get().getDML();
        }
        throw new SchemaNotFoundException("Schema:[" + statement.getSchemaName() + "]");
    }

    public Set<Long> getAliveTransaction() {
        // Passes the pool's view through unchanged: the ids of currently alive transactions.
        return transactionPool.getAliveTransaction();
    }

    public Collection<Transaction> getAliveTransactionObject() {
        return transactionPool.getAliveTransactionObject();
    }
}
