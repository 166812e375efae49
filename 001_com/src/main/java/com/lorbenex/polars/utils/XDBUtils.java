/*
 * Fixes the tablespace to the "default_ts" constant and forwards each call to XDBCommonUtils, so
 * callers never pass a tablespace except to the insert, update, ensureTableSpace and two-argument
 * commit helpers. Transaction ids still come from beginTxn and must be passed back to run, runETL,
 * runQuery and commitTxn. Behaviour, including rollback on failure and the tablespace
 * precondition, is that of the matching XDBCommonUtils method.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.SchemaStatement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.CommitTransactionStatement;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

public class XDBUtils {

    public static final String TABLE_SPACE = "default_ts";

    /**
     * Parses and runs the SQL in a fresh transaction against the default tablespace, returning the
     * error result on a parse failure.
     */
    @VisibleForTesting
    public static StatementResult runAutoTxn(DBManagerService service,
                                             String sql) {
        return XDBCommonUtils.runAutoTxn(service, TABLE_SPACE, sql);
    }

    /**
     * The result is discarded; the statement runs with transaction id -1L rather than in a
     * transaction begun here.
     */
    public static void runAutoTxn(DBManagerService manager, SchemaStatement statement) {
        XDBCommonUtils.runAutoTxn(manager, TABLE_SPACE, statement);
    }

    /**
     * The statement's tablespace must be "default_ts" or the shared precondition fails.
     */
    public static void run(DBManagerService dbManagerService,
                           SchemaStatement statement, long txn) {
        XDBCommonUtils.run(dbManagerService, TABLE_SPACE, statement, txn);
    }

    public static void run(DBManagerService dbManagerService,
                           String sql, long txnId) {
        XDBCommonUtils.run(dbManagerService, TABLE_SPACE, sql, txnId);
    }

    public static void createTable(DBManagerService dbManagerService, SnapTable snapTable) {
        XDBCommonUtils.createTable(dbManagerService, snapTable);
    }

    /**
     * Creates the default tablespace only when it does not exist yet.
     */
    public static void ensureDefaultSpace(DBManagerService dbManagerService) {

        XDBCommonUtils.ensureTableSpace(dbManagerService, TABLE_SPACE);
    }

    public static void ensureTableSpace(DBManagerService dbManagerService, String table) {
        XDBCommonUtils.ensureTableSpace(dbManagerService, table);
    }

    /**
     * Begins, runs and commits its own transaction, rolling back on failure.
     */
    public static void runETL(DBManagerService dbManagerService,
                              ETLStatement etlStatement) {
        XDBCommonUtils.runETL(dbManagerService, TABLE_SPACE, etlStatement);
    }
    @Deprecated
    public static BlockIterator<Context> buildInsert(String ts, String table, BlockIterator<Context> iterator) {
        return XDBCommonUtils.buildInsert(ts, table, iterator);
    }

    /**
     * Runs inside the caller's transaction, which the caller must commit or roll back.
     */
    public static void runETL(DBManagerService dbManagerService,
                              ETLStatement etlStatement, long txnId) {
        XDBCommonUtils.runETL(dbManagerService, TABLE_SPACE, etlStatement, txnId);
    }

    /**
     * The SQL must be a query, because the shared helper casts its result to QueryStatementResult.
     */
    public static BlockPipeline runQuery(DBManagerService dbManagerService,
                                         String sql, long txnId) {
        return XDBCommonUtils.runQuery(dbManagerService, TABLE_SPACE, sql, txnId);
    }

    public static long beginTxn(DBManagerService dbManagerService) {
        return XDBCommonUtils.beginTxn(dbManagerService, TABLE_SPACE);
    }

    @Deprecated
    public static Transaction getTxn(DBManagerService dbManagerService,
                                     long txn) {
        return XDBCommonUtils.getTxn(dbManagerService, TABLE_SPACE, txn);
    }

    /**
     * Commits the given transaction in the default tablespace.
     */
    public static void commitTxn(DBManagerService dbManagerService,
                                 long txn) {
        XDBCommonUtils.commitTxn(dbManagerService, TABLE_SPACE, txn);
    }

    /**
     * Issues the same commit statement as the shared helper, but directly and against the given
     * tablespace.
     */
    public static void commitTxn(DBManagerService dbManagerService, String ts,
                                 long txn) {
        dbManagerService.execute(
                new CommitTransactionStatement(ts, txn),
                StatementContext.DEFAULT(), TxnContext.AUTO_TXN);
    }

    /**
     * Blocks are queued in argument order before being wrapped for import.
     */
    public static BlockIterator<Context> buildInsert(String ts, String table, Block... datas) {
        return XDBCommonUtils.buildInsert(ts, table, datas);
    }

    public static BlockIterator<Context> buildUpdate(String ts, String table,
                                                     BlockIterator<Context> iterator) {
        return XDBCommonUtils.buildUpdate(ts, table, iterator);
    }

    /**
     * Blocks are queued in argument order before being wrapped for append.
     */
    public static BlockIterator<Context> buildUpdate(String ts, String table,
                                                     Block... datas){
        return XDBCommonUtils.buildUpdate(ts, table, datas);
    }
}
