/*
 * Drives a DBManagerService within one tablespace by executing begin, commit and rollback
 * statements in the auto-transaction context, parsing SQL through a probe transaction bound to a
 * transaction id, and running statements, ETL jobs and queries. The auto-transaction helpers begin
 * a transaction, do their work, then commit, rolling back when it fails. The transaction id
 * returned by beginTxn is what run, runETL, runQuery, registerTxnCommitCallback, commitTxn and
 * rollbackTxn need. The build helpers wrap blocks in checksum brackets for import or append under
 * the fixed schema "default_schema".
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.bracket.ChecksumAppendDataBracket;
import com.lorbenex.polars.bracket.ChecksumImportDataBracket;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.io.BlockQueue;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.HandlerResult;
import com.lorbenex.polars.model.QueryStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.BeginTransactionStatement;
import com.lorbenex.polars.model.commands.CommitTransactionStatement;
import com.lorbenex.polars.model.commands.CreateTableSpaceStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.model.commands.RollbackTransactionStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.sql.ParserInterface;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public class XDBCommonUtils {

    public static final String TABLE_SPACE = "default_ts";

    /**
     * The transaction is begun before parsing because the parser's probe transaction is bound to
     * its id. A parse failure is rolled back and returned as a StatementErrorResult instead of
     * thrown, while a runtime failure during execution is rolled back and rethrown; commit happens
     * only after both succeed.
     */
    @VisibleForTesting
    public static StatementResult runAutoTxn(DBManagerService service,
                                             String tablespace, String sql) {
        long txnId = beginTxn(service, tablespace);
        ParserInterface parser = ParserInterface.createParser(ProbeTransaction.create(service, tablespace, txnId), tablespace);
        Statement statement;
        try {
            statement = parser.parse(sql);
        } catch (Exception e) {
            rollbackTxn(service, tablespace, txnId);
            return new StatementErrorResult(txnId, e);
        }
        StatementResult statementResult;
        try {
            statementResult = run(service, tablespace, statement, txnId);
        } catch (RuntimeException e) {
            rollbackTxn(service, tablespace, txnId);
            throw e;
        }

        commitTxn(service, tablespace, txnId);
        return statementResult;
    }

    /**
     * Despite the name, no transaction is begun or committed here; the statement runs with
     * transaction id -1L.
     */
    public static StatementResult runAutoTxn(DBManagerService manager, String tablespace, Statement statement) {
        return run(manager, tablespace, statement, -1L);
    }

    /**
     * The given tablespace must equal the statement's own, otherwise the precondition fails with a
     * message naming both, e.g. "default_ts" against "ts1".
     */
    public static StatementResult run(DBManagerService dbManagerService,
                               String tablespace, Statement statement, long txnId) {
        Preconditions.checkArgument(Objects.equals(tablespace, statement.getTableSpace()),
                "expect tablespace is:[%s],but the statement provide is:[%s]",
                tablespace, statement.getTableSpace());
        return dbManagerService.execute(statement,
                StatementContext.DEFAULT(), new TxnContext(txnId));
    }

    /**
     * Parse errors are wrapped in RuntimeException, the execution result is discarded, and nothing
     * is rolled back because the caller owns the transaction.
     */
    public static void run(DBManagerService dbManagerService,
                           String tablespace, String sql, long txnId) {
        ParserInterface parser = ParserInterface.createParser(ProbeTransaction.create(dbManagerService, tablespace, txnId), tablespace);
        Statement statement;
        try {
            statement = parser.parse(sql);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        run(dbManagerService, tablespace, statement, txnId);
    }

    /**
     * Creates the table under its own schemaName in the auto-transaction context.
     */
    public static void createTable(DBManagerService dbManagerService, SnapTable snapTable) {
        dbManagerService.execute(
                new CreateTableStatement(snapTable.schemaName, snapTable, true),
                StatementContext.DEFAULT(), TxnContext.AUTO_TXN);
    }

    /**
     * Although the parameter is named table it is used as a tablespace name; the create statement
     * is executed only when the lookup returns null.
     */
    public static void ensureTableSpace(DBManagerService dbManagerService, String table) {
        CreateTableSpaceStatement createTableSpaceStatement = Statements.createTableSpaceStatement(table);
        if (dbManagerService.getTableSpace(table) == null) {
            runAutoTxn(dbManagerService, table, createTableSpaceStatement);
        }
    }

    /**
     * Runs the ETL statement in a transaction of its own: it pulls one block from the handler and
     * closes the handler whether or not that succeeds. An IOException from either step is rolled
     * back and rethrown wrapped, a runtime failure is rolled back and rethrown, and commit follows
     * only on success.
     */
    public static void runETL(DBManagerService dbManagerService,
                              String tablespace, ETLStatement etlStatement) {
        Preconditions.checkArgument(Objects.equals(etlStatement.getTableSpace(), tablespace));
        long txnId = beginTxn(dbManagerService, tablespace);
        HandlerResult result = (HandlerResult) dbManagerService.execute(etlStatement,
                StatementContext.DEFAULT(), new TxnContext(txnId));


        try {
            try {
                result.getHandler().nextBlock();
            } finally {
                result.getHandler().close();
            }
        } catch (IOException e) {
            rollbackTxn(dbManagerService, tablespace, txnId);
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            rollbackTxn(dbManagerService, tablespace, txnId);
            throw e;
        }
        commitTxn(dbManagerService, tablespace, txnId);
    }

    /**
     * Wraps the iterator in an import bracket under "default_schema", passing null and two empty
     * optionals for the remaining arguments.
     */
    @VisibleForTesting
    public static BlockIterator buildInsert(String tablespace, String table, BlockIterator blockIterator) {
        return new ChecksumImportDataBracket(tablespace, "default_schema",
                table, null, blockIterator,
                Optional.empty(), Optional.empty());
    }

    /**
     * Works inside the caller's transaction, so it neither commits nor rolls back; an IOException
     * from closing the handler is rethrown wrapped in RuntimeException.
     */
    public static void runETL(DBManagerService dbManagerService,
                              String tablespace, ETLStatement etlStatement, long txnId) {
        Preconditions.checkArgument(Objects.equals(etlStatement.getTableSpace(), tablespace));
        HandlerResult result = (HandlerResult) dbManagerService.execute(etlStatement,
                StatementContext.DEFAULT(), new TxnContext(txnId));

        try {
            result.getHandler().nextBlock();
        } finally {
            try {
                result.getHandler().close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The rollback is itself issued in the auto-transaction context and names the target
     * transaction by id.
     */
    public static void rollbackTxn(DBManagerService dbManagerService,
                                   String tablespace, long txnId) {
        dbManagerService.execute(
                new RollbackTransactionStatement(tablespace, txnId),
                StatementContext.DEFAULT(),
                TxnContext.AUTO_TXN);
    }

    /**
     * Looks up the live transaction, requires it to be active, and registers the consumer to run
     * before the transaction closes.
     */
    public static void registerTxnCommitCallback(DBManagerService dbManagerService,
                                                 String tablespace, long txnId,
                                                 Consumer<TransactionNut> commit) {
        Transaction txn = dbManagerService.getTableSpace(tablespace).getTxn(txnId);
        Preconditions.checkState(txn.isActive());
        txn.registerCallbackBeforeClose(commit);
    }

    /**
     * The probe transaction runs the SQL under the given transaction id, and the block pipeline is
     * taken from the query result.
     */
    public static BlockPipeline runQuery(DBManagerService dbManagerService,
                                         String tablespace, String sql, long txnId) {
        ProbeTransaction begin = ProbeTransaction.create(dbManagerService, tablespace, txnId);
        // The cast assumes sql is a query; anything else throws ClassCastException.
        QueryStatementResult statementResult = (QueryStatementResult) begin.execute(sql);

        return statementResult.getResult().blockData().get();

    }

    /**
     * The begin statement runs in the auto-transaction context, and its result is cast to
     * TransactionResult to read the new id.
     */
    public static long beginTxn(DBManagerService dbManagerService, String tablespace) {
        TransactionResult transaction = (TransactionResult) dbManagerService.execute(new BeginTransactionStatement(tablespace),
                StatementContext.DEFAULT(), TxnContext.AUTO_TXN);
        return transaction.getTransactionId();
    }

    @Deprecated
    public static Transaction getTxn(DBManagerService dbManagerService,
                              String tablespace, long txn) {
        // Reads the transaction straight from the tablespace instead of going through a statement.
        return dbManagerService.getTableSpace(tablespace).getTxn(txn);
    }

    /**
     * Executed in the auto-transaction context and names the transaction to commit by id.
     */
    public static void commitTxn(DBManagerService dbManagerService,
                                 String tablespace, long txn) {
        dbManagerService.execute(
                new CommitTransactionStatement(tablespace, txn),
                StatementContext.DEFAULT(), TxnContext.AUTO_TXN);
    }

    /**
     * Blocks are queued in argument order, so the insert sees them in that order; no blocks gives
     * an empty iterator.
     */
    public static BlockIterator<Context> buildInsert(String tablespace, String table, Block... datas) {
        BlockQueue q = new BlockQueue();
        Arrays.stream(datas).forEach(x -> q.add(x));
        return buildInsert(tablespace, table, q.iterator());
    }

    /**
     * Wraps the iterator in an append bracket under "default_schema", with null for the fourth
     * argument.
     */
    public static BlockIterator<Context> buildUpdate(String tablespace, String table,
                                                     BlockIterator<Context> iterator) {
        ChecksumAppendDataBracket dataStage = new ChecksumAppendDataBracket(tablespace, "default_schema",
                table, null, iterator);
        return dataStage;
    }
    /**
     * Queues the blocks in argument order and delegates to the iterator overload.
     */
    public static BlockIterator<Context> buildUpdate(String tablespace, String table, Block... datas) {
        BlockQueue q = new BlockQueue();
        Arrays.stream(datas).forEach(x -> q.add(x));
        return buildUpdate(tablespace, table, q.iterator());
    }
}
