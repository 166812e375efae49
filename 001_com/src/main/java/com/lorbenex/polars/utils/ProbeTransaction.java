/*
 * ProbeTransaction binds one storage transaction in a named table space to the manager and routes
 * work through it. Statements, SQL text parsed by ParserInterface, DDL and metadata edits go
 * through ProbeTxnUtils.run with this transaction's id, mostly via execute or executeAutoThrown.
 * Table, schema and stored-metadata lookups read straight from the wrapped Transaction. Instances
 * made by create may commit or roll back. Instances from wrap borrow a caller's Transaction and
 * fail both operations. The active flag keeps commit from reaching ProbeTxnUtils more than once.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.BlockIteratorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatementResults;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProbeTransaction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeTransaction.class);
    private final DBManagerService manager;
    private final String tableSpace;
    private final Transaction txn;
    /**
     * True only for instances built by wrap. commit and rollback test it before anything else and
     * fail their state check when it is set.
     */
    private final boolean forbiddenCommit;
    /**
     * Cleared by the first commit, so later commits return an error result instead of committing
     * again. rollback neither reads nor changes it.
     */
    private boolean active = true;


    private ProbeTransaction(DBManagerService manager, String tableSpace, long txnId) {
        this.manager = manager;
        this.tableSpace = tableSpace;
        // Resolves the transaction by id inside the named space and fails at once if it is absent.
        // manager.getTableSpace(tableSpace) must return a space here; Probe.begin checks this
        // before calling.
        this.txn = Preconditions.checkNotNull(manager.getTableSpace(tableSpace).getTxn(txnId), "Txn:[%s] not exists", txnId);
        this.forbiddenCommit = false;
    }

    protected ProbeTransaction(DBManagerService manager, String tableSpace, Transaction transaction, boolean forbiddenCommit) {
        this.manager = manager;
        this.tableSpace = tableSpace;
        this.txn = transaction;
        this.forbiddenCommit = forbiddenCommit;
    }

    public static ProbeTransaction wrap(DBManagerService dbManager, Transaction transaction) {
        // The space name comes from the transaction itself. commit is marked forbidden, so ending
        // this transaction stays with whoever supplied it.
        return new ProbeTransaction(dbManager, transaction.getTableSpaceName(), transaction, true);
    }

    public static ProbeTransaction create(DBManagerService manager, String tableSpace, long txnId) {
        return new ProbeTransaction(manager, tableSpace, txnId);
    }

    public long getTxnId() {
        return txn.getTransactionId();
    }

    public String getTableSpace() {
        return tableSpace;
    }


    /**
     * Parses the text with TableIdentifier.parse4Test and resolves the latest snapshot. The
     * Optional is empty when no table matches.
     */
    public Optional<SnapTable> getLatestSnapTableByTableIdentifier4Test(String tableIdentifier) {
        return getLatestSnapTable(TableIdentifier.parse4Test(tableIdentifier));
    }

    /**
     * Turns an empty lookup into a failed state check that carries the identifier text, so callers
     * get either a table or an exception.
     */
    public SnapTable getLatestSnapTableByTableIdentifier4Test0(String tableIdentifier) {
        Optional<SnapTable> latestSnapTableByTableIdentifier4Test = getLatestSnapTableByTableIdentifier4Test(tableIdentifier);
        Preconditions.checkState(latestSnapTableByTableIdentifier4Test.isPresent(),"the table:[%s]not exist", tableIdentifier);
        return latestSnapTableByTableIdentifier4Test.get();
    }

    public Optional<SnapTable> getLatestSnapTableByTableIdentifier(TableIdentifier tableIdentifier) {
        return getLatestSnapTable(tableIdentifier);
    }

    public Optional<SnapTable> getLatestSnapTable(TableIdentifier tableIdentifier) {
        return txn.getLatestTableByTableName(tableIdentifier);
    }

    public SchemaIdentity getSchemaIdentity0(String schemaName) {
        return txn.getSchemaIdentity0(schemaName);
    }

    /**
     * Used by getDefaultSchemaIdentity and the two-argument rename. The metadata methods below
     * repeat the same literal instead of calling this.
     */
    public String getDefaultSchemaName() {
        return "default_schema";
    }

    public SchemaIdentity getDefaultSchemaIdentity() {
        return getSchemaIdentity0(getDefaultSchemaName());
    }

    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return txn.getSchemaIdentity(schemaName);
    }

    public Optional<SnapTable> getLatestSnapTable(SchemaIdentity schemaIdentity, String tableName) {
        return txn.getLatestTableByTableName(schemaIdentity, tableName);
    }

    /**
     * Like getLatestSnapTable, but an absent table becomes a failed state check that names the
     * schema and the table.
     */
    public SnapTable getLatestSnapTable0(SchemaIdentity schemaIdentity, String tableName) {
        Optional<SnapTable> latestSnapTable = getLatestSnapTable(schemaIdentity, tableName);
        Preconditions.checkState(latestSnapTable.isPresent(), "the table:[%s.%s]not exist", schemaIdentity, tableName);
        return latestSnapTable.get();
    }

    public Optional<SnapTable> getSpecificSnapTable(TableIdentifier tableIdentifier, long version) {
        return txn.getSpecificSnapTable(tableIdentifier, version);
    }

    /**
     * The three createTable overloads differ only in where the schema name comes from: the table's
     * own schemaName field, the identity, or the argument. Failures come back as a result rather
     * than being thrown; createTableThrown is the throwing form.
     */
    public StatementResult createTable(SnapTable table) {
        return ProbeTxnUtils.run(manager, tableSpace, new CreateTableStatement(table.schemaName, table, false), getTxnId());
    }

    public StatementResult createTable(SchemaIdentity schemaIdentity, SnapTable table) {
        return ProbeTxnUtils.run(manager, tableSpace, new CreateTableStatement(schemaIdentity.getSchemaName(), table, false), getTxnId());
    }

    public StatementResult createTable(String schemaName, SnapTable table) {
        return ProbeTxnUtils.run(manager, tableSpace, new CreateTableStatement(schemaName, table, false), getTxnId());
    }

    public void createTableThrown(SnapTable table) {
        executeAutoThrown(new CreateTableStatement(table.schemaName, table, false));
    }

    /**
     * synchronized so that two threads cannot both see active as true and commit twice. active is
     * cleared before commitTxn runs, so even a failed commit leaves this wrapper inactive. For
     * example, a first call commits, and a second call returns an error result naming the txn id.
     */
    public synchronized StatementResult commit() {
        Preconditions.checkState(!forbiddenCommit, "The txn :[%s] commit operation is forbidden");
        if (active) {
            active = false;
            return ProbeTxnUtils.commitTxn(manager, tableSpace, getTxnId());
        }

        return StatementResults.createErrorResult(getTxnId(), new IllegalStateException("Txn:[" + getTxn().getTransactionId() + "] not active already"));

    }

    /**
     * Has the same forbiddenCommit guard as commit, then passes this txn id directly to
     * ProbeTxnUtils.rollbackTxn.
     */
    public void rollback() {
        Preconditions.checkState(!forbiddenCommit, "The txn :[%s] commit operation is forbidden");
        ProbeTxnUtils.rollbackTxn(manager, tableSpace, getTxnId());
    }

    /**
     * Delegates to ProbeTxnUtils.deleteTable with the manager, space, schema and table name. This
     * call is handed no transaction id.
     */
    public StatementResult dropTable(String schemaName, String tableName) {
        return ProbeTxnUtils.deleteTable(manager, tableSpace, schemaName, tableName);
    }

    public BlockIteratorResult fetchQueryIterator(QueryStatement query) {
        throw new UnsupportedOperationException(" no covert");
    }

    /**
     * Uses the same path as execute and returns the StatementResult rather than an iterator.
     */
    public StatementResult executeQueryIterator2(QueryStatement query) {
        return ProbeTxnUtils.run(manager, tableSpace, query, getTxnId());
    }

    public StatementResult execute(Statement statement) {
        return ProbeTxnUtils.run(manager, tableSpace, statement, getTxnId());
    }

    /**
     * Same as execute, but hands the millisecond timeout to ProbeTxnUtils.run.
     */
    public StatementResult execute(Statement statement, long timeoutMillisecond) {
        return ProbeTxnUtils.run(manager, tableSpace, statement, getTxnId(), timeoutMillisecond);
    }


    /**
     * The cast requires run to return an ETLStatementResult for a DataFlowStatement. Any other
     * result type, such as a plain error result, raises ClassCastException here.
     */
    public ETLStatementResult executeETL(DataFlowStatement statement) {
        return (ETLStatementResult) ProbeTxnUtils.run(manager, tableSpace, statement, getTxnId());
    }

    /**
     * Error handling is left to ProbeTxnUtils.throwException. The timeout overload below checks
     * error results and ETL task exceptions itself.
     */
    public StatementResult executeAutoThrown(Statement statement) {
        return ProbeTxnUtils.throwException(execute(statement));
    }

    //返回具体的执行结果，用来排查失败原因
    public StatementResult executeAutoThrown(Statement statement, long timeoutMillisecond) {
        // Two failure checks follow. A StatementErrorResult is rethrown wrapped in
        // XDBInternalException. An ETL result can pass as a statement yet carry a task exception,
        // which is wrapped and thrown too. Any other result is returned unchanged.
        StatementResult result = execute(statement, timeoutMillisecond);

        if(result instanceof  StatementErrorResult){
            throw new XDBInternalException(((StatementErrorResult) result).getException());
        }

        if(result instanceof ETLStatementResult){
            //ETL结果中的任务异常需要单独检查
            TaskExecutorResult taskExecutorResult = ((ETLStatementResult) result).getResult();
            Optional<Throwable> exception = taskExecutorResult.exception();
            if(exception.isPresent()){
                throw new XDBInternalException(exception.get());
            }

        }

        return result;
    }

    /**
     * Parse failures become a StatementErrorResult carrying this txn id instead of being thrown,
     * so callers handle parse errors and execution errors the same way. The parser receives this
     * wrapper and the space name.
     */
    public StatementResult execute(String sql) {
        Statement statement;
        try {
            statement = ParserInterface.createParser(this, tableSpace).parse(sql);
        } catch (Exception e) {
            return new StatementErrorResult(txn.getTransactionId(), e);
        }
        return execute(statement);
    }

    /**
     * Returns a builder for a table in this space. The first blockMeta field becomes the primary
     * key, and every field, including the first, is added as a column in order. For example,
     * fields (id, name, score) give primary key id and columns id, name, score.
     */
    public SnapTable.Builder createSnapTable(String tableName, BlockMeta blockMeta) {
        SnapTable.Builder builder = SnapTable.builder();
        builder.name(tableName).tablespace(getTableSpace());
        builder.primaryKey(blockMeta.getName(0));
        for (int i = 0; i < blockMeta.size(); i++) {
            builder.column(blockMeta.getName(i), blockMeta.getFieldType(i));
        }
        return builder;
    }

    /**
     * The get*Metadata* readers share one pattern. Each fetches the table's base metadata from the
     * transaction's metadata manager and reads the key as the requested type. Each returns an
     * empty Optional when the table has no base metadata.
     */
    public Optional<Long> getTableMetadataLong(SnapTableIdentity table, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getTableAttrLong(key);
        }
        return Optional.empty();
    }

    /**
     * The long is encoded with Bytes.longToByteArray and stored through the byte-array path.
     */
    public void addTableMetadataLong(SnapTableIdentity table, Metadata.MetaKey key, long value) {
        addTableMetadataBytes(table, key, Bytes.longToByteArray(value));
    }

    /**
     * Resolves the name to its latest snapshot and pins the metadata to that snapshot's name and
     * version. An absent table fails the argument check before any statement runs.
     */
    public void addTableMetadataLong(String tableName, Metadata.MetaKey key, long value) {
        Optional<SnapTable> latestSnapTable = getLatestSnapTable(TableIdentifier.create(tableName));
        Preconditions.checkArgument(latestSnapTable.isPresent(), "the table:[%s]not exits", tableName);
        addTableMetadataBytes(SnapTableIdentity.create(latestSnapTable.get()), key, Bytes.longToByteArray(value));
    }

    /**
     * Writes into the fixed schema default_schema against one table version. The four-argument
     * overload below takes the schema name from the caller instead. Failures surface as exceptions
     * through executeAutoThrown.
     */
    public void addTableMetadataBytes(SnapTableIdentity table, Metadata.MetaKey key, byte[] value) {
        executeAutoThrown(Statements.addTableDataMeta(tableSpace, "default_schema", table.name, table.version, key, value));
    }

    /**
     * The future variants key the entry by table name and DDLSupport.TableOperationType.WILD_CARD
     * rather than by a snapshot version.
     */
    public void addTableMetadataFuture(SnapTableIdentity table, Metadata.MetaKey key, byte[] value) {
        executeAutoThrown(Statements.addFutureTableDataMeta(tableSpace, "default_schema", table.name, DDLSupport.TableOperationType.WILD_CARD, key, value));
    }

    public void addTableMetadataFuture(String tableName, Metadata.MetaKey key, long value){
        executeAutoThrown(Statements.addFutureTableDataMeta(tableSpace, "default_schema", tableName, DDLSupport.TableOperationType.WILD_CARD, key, Bytes.longToByteArray(value)));

    }

    public void deleteTableMetadataFuture(String tableName, Metadata.MetaKey key){
        executeAutoThrown(Statements.deleteFutureTableDataMeta(tableSpace, "default_schema", tableName, DDLSupport.TableOperationType.WILD_CARD,  key));
    }

    public void deleteTableMetadata(SnapTableIdentity table, Metadata.MetaKey key) {
        executeAutoThrown(Statements.deleteTableDataMeta(tableSpace, "default_schema", table.name, table.version, key));
    }

    /**
     * Column metadata is also bound to table.version and the fixed default_schema.
     */
    public void addColumnMetadata(SnapTableIdentity table, String columnName, Metadata.MetaKey key, byte[] value) {
        executeAutoThrown(Statements.addColumnMeta(tableSpace, "default_schema", table.name, table.version, columnName, key, value));
    }

    public void addColumnMetadata(SnapTableIdentity table, String columnName, Metadata.MetaKey key, long value) {
        addColumnMetadata(table, columnName, key, Bytes.longToByteArray(value));
    }

    public void deleteColumnMetadata(SnapTableIdentity table, String columnName, Metadata.MetaKey key) {
        executeAutoThrown(Statements.deleteColumnMeta(tableSpace, "default_schema", table.name, table.version, columnName, key));
    }


    public void addTableMetadataBytes(String schemaName, SnapTableIdentity table, Metadata.MetaKey key, byte[] value) {
        executeAutoThrown(Statements.addTableDataMeta(tableSpace, schemaName, table.name, table.version, key, value));
    }

    /**
     * Follows the same lookup pattern as getTableMetadataLong, returning raw bytes.
     */
    public Optional<byte[]> getTableMetadataBytes(SnapTableIdentity table, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getTableAttrBytes(key);
        }
        return Optional.empty();
    }

    public Optional<Double> getTableMetadataDouble(SnapTableIdentity table, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getTableAttrDouble(key);
        }
        return Optional.empty();
    }

    public Optional<Long> getColumnMetadataLong(SnapTableIdentity table, Column column, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getColumnAttrLong(column, key);
        }
        return Optional.empty();
    }

    public Optional<byte[]> getColumnMetadataBytes(SnapTableIdentity table, Column column, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getColumnAttrBytes(column, key);
        }
        return Optional.empty();
    }

    public Optional<Double> getColumnMetadataDouble(SnapTableIdentity table, Column column, Metadata.MetaKey key) {
        Optional<SnapTableMetadata> tableBaseMeta = getTxn().getSnapTableMetadataManager().getTableBaseMeta(table);
        if (tableBaseMeta.isPresent()) {
            return tableBaseMeta.get().getColumnAttrDouble(column, key);
        }
        return Optional.empty();
    }


    /**
     * Resolves the schema identity and the latest snapshot first, so a missing table fails before
     * the alter-name statement is built. The statement then runs through executeAutoThrown.
     */
    public void rename(String schemaName, String currentTableName, String newName) {
        executeAutoThrown(Statements.createAlterTableName(schemaName, getLatestSnapTable0(getSchemaIdentity0(schemaName), currentTableName), newName));
    }

    /**
     * Renames inside the fixed default_schema.
     */
    public void rename(String currentTableName, String newName) {
        rename("default_schema", currentTableName, newName);
    }


    /**
     * Exposes the raw Transaction. Work done directly on it skips the forbiddenCommit and active
     * checks of this wrapper.
     */
    public Transaction getTxn() {
        return txn;
    }
}
