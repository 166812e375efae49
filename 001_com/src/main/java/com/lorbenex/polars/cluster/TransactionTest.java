/*
 * Runs scenarios against a running server's transaction API, one scenario per public static
 * method. A scenario typically opens a direct-mode session, ensures a table space, creates and
 * loads a small cluster-storage table, begins a transaction, calls one transaction operation, then
 * ends with commit or rollback. Any result that differs from what is expected throws a
 * RuntimeException whose message repeats the failed condition. Scenarios share no fields, only the
 * server, and several of them recreate the same table name in the same table space. In most
 * scenarios the table is created before the transaction begins, because the transaction reads it
 * by name or via its TableInfo.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.BlockMetaResult;
import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.ExplainResult;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SortKeyResult;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.StatisticsResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.client.StreamInfoResult;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.grpc.ClientInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * Every check inside it fails by throwing, so a scenario stops at the first mismatch and leaves
 * its open transaction neither committed nor rolled back.
 */
public class TransactionTest extends ClusterDbTestUtils{
    protected File dataFolder;

    /**
     * Builds a direct-mode Config for a fixed local server address and preferred port, hands it
     * and the given interceptors to Driver.createInstance, and returns the Session from apply().
     * Each call creates a new Driver instance, so repeated calls do not share a connection object.
     */
    public static Session getSimpleSession(ClientInterceptor... clientInterceptors) {
        Config.Builder builder = Config.newBuilder()
                .setDirectMode()
                .setServerIP("127.0.0.1")
                .setServerPreferPort(12701);
        // The interceptors are forwarded as given; the no-argument callers in this class pass an
        // empty varargs array.
        final Driver instance = Driver.createInstance(builder.build(), clientInterceptors);
        return instance.apply();
    }

    /**
     * Opens a session and proves the server answers before anything else runs; only after the echo
     * succeeds is the session wrapped in a Space, so callers never receive a Space over an
     * unreachable server.
     */
    public static Space getSimpleSpaceAndCheck(ClientInterceptor... clientInterceptors) {
        Session session = getSimpleSession(clientInterceptors);
        // The echo reply is narrowed to OperationResult with unwrap; if the server returns any
        // other result type, the Optional is empty and the precondition below fails with its
        // connection-failure message.
        final Optional<OperationResult> ok = Commands.create(session).echo("OK").unwrap(OperationResult.class);
        Preconditions.checkArgument(ok.isPresent(), "与server端连接失败");
        return Space.create(session);
    }

    /**
     * Creates table data and loads two rows into it inside a transaction, committing the data
     * before it returns. The steps run in this order: create the table outside any transaction,
     * begin a transaction, run a synchronous ETL write, commit, and then verify that the task
     * ended as FINISH. Because the FINISH check runs after commit, a write that reports another
     * description has already been committed when the exception is thrown.
     */
    public static void createTable(Session session)  {
        // The in-memory block has three columns, name STRING, age INT and score FLOAT, and two
        // rows. Later scenarios depend on that shape when they expect three columns, three column
        // statistics or a non-empty scan.
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        // The table schema is derived from the block's own meta, so the destination columns match
        // the block's three columns in name, type and order.
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        // CLUSTER storage is what the transaction operations in this class run against; the later
        // alter-table scenarios leave the storage type unset.
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        // The transaction is opened only after createTable has returned, so the new table is
        // visible by the time the write starts.
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        // The flow reads the block through a relation built on BlockDataSource and sends its rows
        // to destination table data.
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        // The cast assumes the transactional write returns a StreamInfoResult; any other result
        // type fails here with a ClassCastException.
        final StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow));
        // The write is waited on before commit. The Optional carries a Throwable when the task
        // failed, and in that case the scenario throws instead of committing.
        final Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            throw new RuntimeException("throwable.isPresent()");
        }
        txn.commit();
        // FINISH is the task description expected once the synchronous wait has returned without
        // an error.
        if (!writeResult.taskDesc().equals("FINISH")) {
            throw new RuntimeException("!writeResult.taskDesc().equals(\"FINISH\")");
        }
    }

    /**
     * Same steps as createTable, but the table, the block source and the destination are all named
     * data1, so it produces a second, independent table with identical columns and rows.
     */
    public static void createTable1(Session session)  {
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data1");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data1", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data1", 0L));
        final StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow));
        final Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            throw new RuntimeException("throwable.isPresent()");
        }
        txn.commit();
        if (!writeResult.taskDesc().equals("FINISH")) {
            throw new RuntimeException("!writeResult.taskDesc().equals(\"FINISH\")");
        }
    }

    /**
     * Runs a SQL select through executeSql and counts the rows streamed back, which checks that
     * the commit done inside createTable made the rows visible to a new transaction.
     */
    public static void testExecuteSql() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The table space has to exist before createTable places the data table in it.
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        // The query names default_schema explicitly; the result is cast to DataResult, which
        // exposes the row pipeline.
        final DataResult queryResult = (DataResult) txn.executeSql("select * from `default_schema`.`data` limit 1");
        final DataPipeline pipeline = queryResult.getPipeline();
        // The pipeline is opened before any fetch and closed after draining, and every row-reading
        // scenario below follows the same open, drain, close order.
        pipeline.open();
        int row = 0;
        // The loop keeps polling until upstreamEmpty reports no more input. tryFetchBlock can
        // return an empty Optional while data is still on its way, and in that case the loop
        // simply polls again, so it busy-waits rather than blocking.
        while (!pipeline.upstreamEmpty()) {
            final Optional<Block> block = pipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                // Rows are summed block by block. With limit 1 over the two loaded rows, the
                // expected total is 1.
                row += blk.getRowSize();
            }
        }
        pipeline.close();
        // The check is only that the result is non-empty: any positive count passes, so the exact
        // limit is not verified.
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Reads the table descriptor through the schema-qualified getLatestTable and requires a
     * non-zero version; the table was created and written before the transaction began.
     */
    public static void testGetLatestTable() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final Result tableInfoResult = txn.getLatestTable(SimpleDataTools.SIMPLE_SCHEMA_NAME, "data");
        // The cast to TableInfoResult and the Optional.get both assume success; a missing table
        // surfaces as an exception here instead of the version check.
        long version = ((TableInfoResult) tableInfoResult).getTableInfo().get().getVersion();
        if (version == 0) {
            throw new RuntimeException("version == 0");
        }

    }

    /**
     * Same version check as testGetLatestTable, but through the overload that takes only the table
     * name and resolves the schema itself.
     */
    public static void testGetLatestTable1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final Result tableInfoResult = txn.getLatestTable("data");
        long version = ((TableInfoResult) tableInfoResult).getTableInfo().get().getVersion();
        if (version == 0) {
            throw new RuntimeException("version == 0");
        }
    }

    /**
     * Fetches the detailed descriptor by schema and table name and checks that it lists the three
     * columns createTable declared: name, age and score.
     */
    public static void testGetLatestDetailTable() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final Result tableInfoResult = txn.getLatestDetailTable(SimpleDataTools.SIMPLE_SCHEMA_NAME,"data");
        // unwrap narrows the Result to TableInfoResult; both Optional.get calls throw if either
        // the result type or the descriptor is absent.
        TableInfo tableInfo = tableInfoResult.unwrap(TableInfoResult.class).get().getTableInfo().get();
        //用TableInfoResult对象返回，可以通过tableInfo.getTableInfo()表名拿到TableInfo对象
        int columnsSize = tableInfo.columns.length;
        if (columnsSize != 3) {
            throw new RuntimeException("columnsSize != 3");
        }

    }

    /**
     * Same column-count check as testGetLatestDetailTable, but through the name-only overload of
     * getLatestDetailTable.
     */
    public static void testGetLatestDetailTable1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final Result tableInfoResult = txn.getLatestDetailTable("data");
        TableInfo tableInfo = tableInfoResult.unwrap(TableInfoResult.class).get().getTableInfo().get();
        //用TableInfoResult对象返回，可以通过tableInfo.getTableInfo()表名拿到TableInfo对象
        int columnsSize = tableInfo.columns.length;
        if (columnsSize != 3) {
            throw new RuntimeException("columnsSize != 3");
        }

    }

    /**
     * Runs the select through execute instead of executeSql; that path returns a StatementResult,
     * and rows are read from its pipeline with the same drain loop.
     */
    public static void testExecute() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Same as testExecute, but passes a second string argument, test, to the two-argument execute
     * overload.
     */
    public static void testExecute1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
              //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql,name);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Adds a NodeSelector that accepts any worker, which exercises the execute overload taking
     * sql, name and selector.
     */
    public static void testExecute2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        // createWorkerAnySelector is the selector every overload with a node choice in this class
        // receives.
        NodeSelector selector = NodeSelector.createWorkerAnySelector();
        //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql,name,selector);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Adds an explicit SqlExecuteModule.POLARS along with the any-worker selector, which exercises
     * the four-argument execute overload.
     */
    public static void testExecute3() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        SqlExecuteModule sqlExecuteModule = SqlExecuteModule.POLARS;
        NodeSelector selector = NodeSelector.createWorkerAnySelector();
        //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql,name,sqlExecuteModule,selector);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Same as testExecute3 plus an empty HashMap as the fifth argument, which exercises the
     * overload that takes an extra map.
     */
    public static void testExecute4() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        SqlExecuteModule sqlExecuteModule = SqlExecuteModule.POLARS;
        NodeSelector selector = NodeSelector.createWorkerAnySelector();
        //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql,name,sqlExecuteModule,selector,new HashMap<>());
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Passes the execute module without a node selector, which exercises the sql, name, module
     * overload.
     */
    public static void testExecute5() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        SqlExecuteModule sqlExecuteModule = SqlExecuteModule.POLARS;

        //执行
        final StatementResult statementResult = (StatementResult) txn.execute(sql,name,sqlExecuteModule);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = statementResult.getDataPileLine();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Uses the executeSql overload that takes a name; the result is a DataResult, so rows come
     * from getPipeline instead of getDataPileLine.
     */
    public static void testExecute6() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";

        //执行
        final DataResult dataResult = (DataResult) txn.executeSql(sql,name);
        //获取管道，可以用来读取
        final DataPipeline dataPipeline = dataResult.getPipeline();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Repeats the call sequence of testExecute6: executeSql with a name, then drains the
     * DataResult pipeline and requires at least one row.
     */
    public static void testExecuteSql1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        //执行
        final DataResult dataResult = (DataResult) txn.executeSql(sql,name);
        final DataPipeline dataPipeline = dataResult.getPipeline();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Exercises the executeSql overload that also takes the any-worker NodeSelector.
     */
    public static void testExecuteSql2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        //创建data表
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        String sql = "select * from `default_schema`.`data` limit 1";
        String name = "test";
        NodeSelector selector = NodeSelector.createWorkerAnySelector();
        //执行
        final DataResult dataResult = (DataResult) txn.executeSql(sql,name,selector);
        final DataPipeline dataPipeline = dataResult.getPipeline();
        dataPipeline.open();
        int row = 0;
        while (!dataPipeline.upstreamEmpty()) {
            final Optional<Block> block = dataPipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        dataPipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Expects explain without a node selector to fail. It passes only when the result is an
     * ErrorResult whose message contains the text about not supporting node lookup by transaction.
     * A successful explain returning another type would fail on the cast instead.
     */
    public static void testExplain() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // This scenario and the ones after it call ensureTableSpace on the session directly;
        // earlier scenarios went through the Space.
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        // The detailed descriptor supplies the TableInfo that the scan relation is built on, so
        // the table must exist before this call.
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        // The QueryTask wraps a plain full-table scan, with no filter or projection.
        ErrorResult result = (ErrorResult) txn.explain(new QueryTask(RelationBuilder.create().scan(tableInfo).build()));
        if (!result.getErrorMessage().toString().contains("can't support get node by transaction")) {
            throw new RuntimeException("!result.getErrorMessage().toString().contains(\"can't support get node by transaction\")");
        }

        txn.commit();
    }

    /**
     * Explains the same full scan with the any-worker selector and compares the plan text exactly.
     * The expected string is an Optional holding a two-level plan, an output node over a data
     * source node, each reporting NaN cpu and memory and zero rows. Any change in node names, cost
     * estimates, indentation or the Optional wrapper fails the comparison.
     */
    public static void testExplain2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        // Passing a NodeSelector is what makes explain succeed here, where testExplain expects the
        // overload without one to return an error.
        ExplainResult explainResult = (ExplainResult) txn.explain(new QueryTask(RelationBuilder.create().scan(tableInfo).build()),NodeSelector.createWorkerAnySelector());
        if (!explainResult.getObj().toString().equals("Optional[\tOutputNode(cpu:NaN,memory:NaN,rows:0)\n" +
                "\t·DataSourceNode(cpu:NaN,memory:NaN,rows:0)\n" +
                "]")) {
            throw new RuntimeException("!explainResult.getObj().toString().equals(\"Optional[\\tOutputNode(cpu:NaN,memory:NaN,rows:0)\\n\" +\n" +
                    "                \"\\t·DataSourceNode(cpu:NaN,memory:NaN,rows:0)\\n\" +\n" +
                    "                \"]\")");
        }
        txn.commit();
    }

    /**
     * Runs the scan as a query on any worker and drains the DataResult pipeline; a full scan of
     * the loaded table should return both rows, and the check accepts any positive count.
     */
    public static void testQuery() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        final DataResult dataResult = (DataResult) txn.query(new QueryTask(RelationBuilder.create().scan(tableInfo).build()),NodeSelector.createWorkerAnySelector());
        final DataPipeline pipeline = dataResult.getPipeline();
        pipeline.open();
        int row = 0;
        while (!pipeline.upstreamEmpty()) {
            final Optional<Block> block = pipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        pipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }


    /**
     * Same as testQuery, but passes a QueryTaskConfig built with only the builder's defaults,
     * which exercises the three-argument query overload.
     */
    public static void testQuery2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        QueryTaskConfig queryTaskConfig = QueryTaskConfig.newBuilder().build();
        final DataResult dataResult = (DataResult) txn.query(new QueryTask(RelationBuilder.create().scan(tableInfo).build()),queryTaskConfig,NodeSelector.createWorkerAnySelector());
        final DataPipeline pipeline = dataResult.getPipeline();
        pipeline.open();
        int row = 0;
        while (!pipeline.upstreamEmpty()) {
            final Optional<Block> block = pipeline.tryFetchBlock();
            if (block.isPresent()) {
                Block blk = block.get();
                row += blk.getRowSize();
            }
        }
        pipeline.close();
        if (row <= 0) {
            throw new RuntimeException("row <= 0");
        }
        txn.commit();
    }

    /**
     * Asks only for the output meta of the scan, not its rows, and requires three columns,
     * matching name, age and score.
     */
    public static void testExplainMeta() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        // explainMeta is called without a node selector and is cast straight to BlockMetaResult,
        // so an error result fails on the cast.
        BlockMetaResult blockMetaResult = (BlockMetaResult) txn.explainMeta(new QueryTask(RelationBuilder.create().scan(tableInfo).build()));
        BlockMeta blockMeta = blockMetaResult.getBlockMeta();
        if (blockMeta.size() != 3) {
            throw new RuntimeException("blockMeta.size() != 3");
        }
        txn.commit();
    }

    /**
     * The write itself is done and verified entirely inside createTable; this scenario adds
     * nothing beyond that call.
     */
    public static void testWrite() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
    }

    /**
     * Inlines createTable's steps so that it can pass a default DataFlowTaskConfig to the
     * two-argument write overload; the table name, data and the FINISH check after commit are
     * unchanged.
     */
    public static void testWrite1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        DataFlowTaskConfig dataFlowTaskConfig = DataFlowTaskConfig.newBuilder().build();
        final StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow),dataFlowTaskConfig);
        final Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            throw new RuntimeException("throwable.isPresent()");
        }
        txn.commit();
        if (!writeResult.taskDesc().equals("FINISH")) {
            throw new RuntimeException("!writeResult.taskDesc().equals(\"FINISH\")");
        }



    }

    /**
     * Writes asynchronously and waits on a CountDownLatch for the AsyncResultCallback. The outcome
     * lives in a one-element array because the anonymous class can only capture effectively final
     * locals, and the array lets it change the element.
     */
    public static void testWrite2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        DataFlowTaskConfig dataFlowTaskConfig = DataFlowTaskConfig.newBuilder().build();
        String[] res = {"Don't complete"};
        // A count of one means whichever callback fires first releases the waiting thread.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncResultCallback callback = new AsyncResultCallback() {
            @Override
            public void onError(Throwable t) {
                // The result is set before countDown, and the latch's happens-before edge makes
                // this write visible after await. So res[0] is either error or complete once await
                // returns, never the initial text.
                res[0] = "error";
                countDownLatch.countDown();
                // The stack trace prints after the latch is released, so it can interleave with
                // the main thread's output line.
                t.printStackTrace();
            }

            @Override
            public void onCompleted() {
                res[0] = "complete";
                countDownLatch.countDown();
            }
        };
        // The returned Result is ignored; success or failure is learned only through the callback.
        txn.write(new ETLTask(dataFlow),dataFlowTaskConfig,callback);
        // await has no timeout, so the scenario waits until one of the two callbacks runs.
        countDownLatch.await();
        System.out.println("res[0]:"+res[0]);
        if (!res[0].equals("complete")) {
            throw new RuntimeException("!res[0].equals(\"complete\")");
        }
        // The commit happens only after the callback has reported complete; on error the exception
        // above leaves the transaction open.
        txn.commit();

    }

    /**
     * Same synchronous write as createTable, but through the overload that takes a NodeSelector
     * instead of a task config.
     */
    public static void testWrite3() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        final StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow),NodeSelector.createWorkerAnySelector());
        final Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            throw new RuntimeException("throwable.isPresent()");
        }
        txn.commit();
        if (!writeResult.taskDesc().equals("FINISH")) {
            throw new RuntimeException("!writeResult.taskDesc().equals(\"FINISH\")");
        }
    }




    /**
     * Synchronous write that passes both a default DataFlowTaskConfig and the any-worker selector.
     */
    public static void testWrite4() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        DataFlowTaskConfig dataFlowTaskConfig = DataFlowTaskConfig.newBuilder().build();
        final StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow),dataFlowTaskConfig,NodeSelector.createWorkerAnySelector());
        final Optional<Throwable> throwable = Utils.syncTask(writeResult);
        if (throwable.isPresent()) {
            throw new RuntimeException("throwable.isPresent()");
        }
        txn.commit();
        if (!writeResult.taskDesc().equals("FINISH")) {
            throw new RuntimeException("!writeResult.taskDesc().equals(\"FINISH\")");
        }
    }


    /**
     * Asynchronous write like testWrite2, with the any-worker selector added after the callback,
     * and the same latch handling.
     */
    public static void testWrite5() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Block block = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.FLOAT)))
                .appendRows(new Object[][]{
                        {"张三", 10, 90.f},
                        {"李四", 15, 88.f}
                }).build();
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(block.getBlockMeta());
        tableInfoBuilder.name("data");
        tableInfoBuilder.setTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE)
                .setStorageType(TableInfo.StorageType.CLUSTER);
        TableInfo tableInfo = tableInfoBuilder.build();
        session.createTable(tableInfo);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        final RelationBuilder etl = RelationBuilder.create(new BlockDataSource("data", block));
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create("data", 0L));
        DataFlowTaskConfig dataFlowTaskConfig = DataFlowTaskConfig.newBuilder().build();
        String[] res = {"Don't complete"};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncResultCallback callback = new AsyncResultCallback() {
            @Override
            public void onError(Throwable t) {
                res[0] = "error";
                countDownLatch.countDown();
                t.printStackTrace();
            }

            @Override
            public void onCompleted() {
                res[0] = "complete";
                countDownLatch.countDown();
            }
        };
        // The order of arguments is task, config, callback, selector; the latch below is released
        // by whichever callback fires.
        txn.write(new ETLTask(dataFlow), dataFlowTaskConfig, callback,NodeSelector.createWorkerAnySelector());
        countDownLatch.await();
        System.out.println("res[0]:"+res[0]);
        if (!res[0].equals("complete")) {
            throw new RuntimeException("!res[0].equals(\"complete\")");
        }
        txn.commit();
    }

    /**
     * Reads the scan's output meta inside the transaction and then ends it with rollback instead
     * of commit. It requires that the InfoResult's text contains success.
     */
    public static void testRollback1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable("default_schema", "data")).getTableInfo().get();
        BlockMetaResult blockMetaResult = (BlockMetaResult) txn.explainMeta(new QueryTask(RelationBuilder.create().scan(tableInfo).build()));
        BlockMeta blockMeta = blockMetaResult.getBlockMeta();
        if (blockMeta.size() != 3) {
            throw new RuntimeException("blockMeta.size() != 3");
        }
        // The rollback result is cast to InfoResult, so a rollback that returns an error result
        // fails on the cast before the text check.
        InfoResult result = (InfoResult) txn.rollback();
        if (!result.getObj().contains("success")) {
            throw new RuntimeException("!result.getObj().contains(\"success\")");
        }
    }


    /**
     * Shows that getLatestTable returns a plain TableInfo while getLatestDetailTable returns a
     * PolarsTableInfo. Every column starts as ORIGINAL. An alterTable that adds one DROP_ROW
     * accessory column then grows the category array from 4 to 5, with the new category last.
     * Block A serves only as a schema source, and its four rows are never written.
     */
    public static void testAlterTable() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // Four columns are declared: name STRING and age, score and id as INT.
        Block A = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.INT),
                new ColumnMeta("id", DataTypes.INT)))
                .appendRows(new Object[][]{
                        {"二狗子", 18, 10,1},
                        {"张三", 16, 20,2},
                        {"李四", 19, 30,3},
                        {"王五", 20, 40,4}
                }).build();
        // This scenario uses the table space named default and sets no storage type, unlike
        // createTable.
        session.ensureTableSpace("default");
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(A.getBlockMeta());
        tableInfoBuilder.name("A");
        tableInfoBuilder.setTableSpace("default");
        session.createTable(tableInfoBuilder.build());
        Transaction txn = session.begin("default");
        TableInfoResult infoResult = txn.getLatestTable("A").unwrap(TableInfoResult.class).get();
        // getTableInfo returns an Optional, so this only catches a null reference; an empty
        // Optional would throw on the get in the next check.
        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        // The plain lookup must not produce the detailed subtype; the detailed call below must
        // produce it.
        if (infoResult.getTableInfo().get() instanceof PolarsTableInfo) {
            throw new RuntimeException("infoResult.getTableInfo().get() instanceof PolarsTableInfo");
        }
        infoResult = txn.getLatestDetailTable("A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        PolarsTableInfo tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        // Before the alter, each of the four categories has to be ORIGINAL.
        for(int i = 0;i< columnCategoryTypes.length;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }

        // The single accessory column, ac_drop_row of type BOOL with category DROP_ROW and an
        // empty String array, is passed in an ImmutableMap under key -1. The other change
        // collections are empty, and the version read above is passed as the last argument.
        txn.alterTable("A", "", new HashMap<>(),
                ImmutableMap.of(-1, new AccessoryColumnInfo(ColumnInfo.column("ac_drop_row", DataTypes.BOOL), PolarsTableInfo.ColumnCategoryType.DROP_ROW, new String[0])),
                new ArrayList<>(),new HashMap<>(),tableInfo.version);


        // The descriptor is read again because the one held locally still shows the pre-alter
        // columns.
        infoResult = txn.getLatestDetailTable("A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        // The loop stops one short of the end, because the last slot is checked separately for
        // DROP_ROW.
        for(int i = 0;i< columnCategoryTypes.length - 1;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }
        // The last element is read before the length check, so an empty array would throw
        // ArrayIndexOutOfBoundsException here rather than give the length message.
        if (columnCategoryTypes[columnCategoryTypes.length - 1] != PolarsTableInfo.ColumnCategoryType.DROP_ROW)
            throw new RuntimeException("columnCategoryTypes[columnCategoryTypes.length - 1] != PolarsTableInfo.ColumnCategoryType.DROP_ROW");
        // Worked count: four ORIGINAL columns plus the one accessory column gives 5.
        if (columnCategoryTypes.length != 5)
            throw new RuntimeException("columnCategoryTypes.length != 5");
        txn.commit();
    }

    /**
     * Same checks as testAlterTable, but the table A lives in a newly created schema ABC, and
     * every lookup and the alter use the schema-qualified overloads.
     */
    public static void testAlterTable1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        Block A = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.INT),
                new ColumnMeta("id", DataTypes.INT)))
                .appendRows(new Object[][]{
                        {"二狗子", 18, 10,1},
                        {"张三", 16, 20,2},
                        {"李四", 19, 30,3},
                        {"王五", 20, 40,4}
                }).build();
        session.ensureTableSpace("default");
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(A.getBlockMeta());
        // The schema is created in table space default before the table is assigned to it with
        // setSchemaName.
        session.createSchema(SchemaDescription.create("default","ABC","SimpleSchema",new HashMap<>()));
        tableInfoBuilder.name("A");
        tableInfoBuilder.setSchemaName("ABC");
        tableInfoBuilder.setTableSpace("default");
        session.createTable(tableInfoBuilder.build());
        Transaction txn = session.begin("default");
        // The two-argument lookups pass ABC explicitly; a name-only lookup is not relied on for
        // this table.
        TableInfoResult infoResult = txn.getLatestTable("ABC","A").unwrap(TableInfoResult.class).get();
        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (infoResult.getTableInfo().get() instanceof PolarsTableInfo) {
            throw new RuntimeException("infoResult.getTableInfo().get() instanceof PolarsTableInfo");
        }
        infoResult = txn.getLatestDetailTable("ABC","A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        PolarsTableInfo tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        for(int i = 0;i< columnCategoryTypes.length;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }

        // alterTable here takes the schema name first; the other arguments match those in
        // testAlterTable.
        txn.alterTable("ABC","A", "", new HashMap<>(),
                ImmutableMap.of(-1, new AccessoryColumnInfo(ColumnInfo.column("ac_drop_row", DataTypes.BOOL), PolarsTableInfo.ColumnCategoryType.DROP_ROW, new String[0])),
                new ArrayList<>(),new HashMap<>(),tableInfo.version);


        infoResult = txn.getLatestDetailTable("ABC","A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        for(int i = 0;i< columnCategoryTypes.length - 1;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }
        if (columnCategoryTypes[columnCategoryTypes.length - 1] != PolarsTableInfo.ColumnCategoryType.DROP_ROW)
            throw new RuntimeException("columnCategoryTypes[columnCategoryTypes.length - 1] != PolarsTableInfo.ColumnCategoryType.DROP_ROW");
        if (columnCategoryTypes.length != 5)
            throw new RuntimeException("columnCategoryTypes.length != 5");

        txn.commit();
    }

    /**
     * Calls the alterTable overload that has no accessory-column map, with empty changes and the
     * current version, and expects every category to stay ORIGINAL afterwards.
     */
    public static void testAlterTable2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        Block A = BlockBuilder.create(BlockMeta.create(new ColumnMeta("name", DataTypes.STRING),
                new ColumnMeta("age", DataTypes.INT),
                new ColumnMeta("score", DataTypes.INT),
                new ColumnMeta("id", DataTypes.INT)))
                .appendRows(new Object[][]{
                        {"二狗子", 18, 10,1},
                        {"张三", 16, 20,2},
                        {"李四", 19, 30,3},
                        {"王五", 20, 40,4}
                }).build();
        session.ensureTableSpace("default");
        TableInfo.Builder tableInfoBuilder = Utils.Table.create(A.getBlockMeta());
        tableInfoBuilder.name("A");
        tableInfoBuilder.setTableSpace("default");
        session.createTable(tableInfoBuilder.build());
        Transaction txn = session.begin("default");
        TableInfoResult infoResult = txn.getLatestTable("A").unwrap(TableInfoResult.class).get();
        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (infoResult.getTableInfo().get() instanceof PolarsTableInfo) {
            throw new RuntimeException("infoResult.getTableInfo().get() instanceof PolarsTableInfo");
        }
        infoResult = txn.getLatestDetailTable("A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        PolarsTableInfo tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        for(int i = 0;i< columnCategoryTypes.length;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }

        // Only the name, an empty string, an empty map, an empty list, another empty map and the
        // version are passed, so no column is added.
        txn.alterTable("A", "", new HashMap<>(),
                new ArrayList<>(),new HashMap<>(),tableInfo.version);


        infoResult = txn.getLatestDetailTable("A").unwrap(TableInfoResult.class).get();

        if (infoResult.getTableInfo() == null) {
            throw new RuntimeException("infoResult.getTableInfo() == null");
        }
        if (!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)) {
            throw new RuntimeException("!(infoResult.getTableInfo().get() instanceof PolarsTableInfo)");
        }

        tableInfo = (PolarsTableInfo) infoResult.getTableInfo().get();
        columnCategoryTypes = tableInfo.getColumnCategoryTypes();
        // The whole array is scanned this time; its length is not checked, only that no category
        // other than ORIGINAL appears.
        for(int i = 0;i< columnCategoryTypes.length;i++) {
            if (columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                throw new RuntimeException("columnCategoryTypes[i] != PolarsTableInfo.ColumnCategoryType.ORIGINAL");
        }
        txn.commit();
    }

    /**
     * Checks how isFinish changes over the transaction's life: it is false right after begin and
     * true once rollback has run. Both are compared through the string form of the BoolResult
     * value.
     */
    public static void testIsFinish() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        BoolResult boolResult = (BoolResult) txn.isFinish();
        if (!boolResult.getObj().toString().equals("false")) {
            throw new RuntimeException("!boolResult.getObj().toString().equals(\"false\")");
        }

        // The rollback result is not inspected here; the only effect checked is on isFinish.
        txn.rollback();
        boolResult = (BoolResult) txn.isFinish();
        if (!boolResult.getObj().toString().equals("true")) {
            throw new RuntimeException("!boolResult.getObj().toString().equals(\"true\")");
        }

    }

    /**
     * Requires that describeTable returns no statistics before analyzeTable runs and statistics
     * for all three columns afterwards. The same schema name, table name, column list and version
     * are passed to all three calls.
     */
    public static void testAnalyzeTableAndDescribeTable() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);

        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable(SimpleDataTools.SIMPLE_SCHEMA_NAME, "data")).getTableInfo().get();
        // The column names are collected in table order, giving name, age, score for the table
        // createTable builds.
        List<String> colNames = Arrays.stream(tableInfo.columns).map(c -> c.name).collect(Collectors.toList());
        StatisticsResult result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);
        // The empty-before check means the table must have no statistics already in place when the
        // scenario starts.
        if (result.getObj().isPresent()) {
            throw new RuntimeException("result.getObj().isPresent()");
        }

        txn.analyzeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);

        result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);
        if (!result.getObj().isPresent()) {
            throw new RuntimeException("!result.getObj().isPresent()");
        }
        Statistics statistics = result.getObj().get();
        // Worked count: three requested columns should give three entries in the column statistics
        // map, and the error message reports the actual size.
        if (statistics.getColStatsMap().size() != 3){
            throw new RuntimeException("statistics.getColStatsMap().size():"+statistics.getColStatsMap().size());
        }

    }

    /**
     * Same as testAnalyzeTableAndDescribeTable, but runs analyzeTable through the overload that
     * takes the any-worker NodeSelector; describeTable stays without a selector.
     */
    public static void testAnalyzeTableAndDescribeTable1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);

        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable(SimpleDataTools.SIMPLE_SCHEMA_NAME, "data")).getTableInfo().get();
        List<String> colNames = Arrays.stream(tableInfo.columns).map(c -> c.name).collect(Collectors.toList());
        StatisticsResult result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);
        if (result.getObj().isPresent()) {
            throw new RuntimeException("result.getObj().isPresent()");
        }

        txn.analyzeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version,NodeSelector.createWorkerAnySelector());

        result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);
        if (!result.getObj().isPresent()) {
            throw new RuntimeException("!result.getObj().isPresent()");
        }
        Statistics statistics = result.getObj().get();
        if (statistics.getColStatsMap().size() != 3){
            throw new RuntimeException("statistics.getColStatsMap().size():"+statistics.getColStatsMap().size());
        }

    }

    /**
     * Passes an explicit full-table scan relation and the selector to analyzeTable, and also runs
     * the second describeTable on any worker.
     */
    public static void testAnalyzeTableAndDescribeTable2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);

        TableInfo tableInfo = ((TableInfoResult) txn.getLatestDetailTable(SimpleDataTools.SIMPLE_SCHEMA_NAME, "data")).getTableInfo().get();
        List<String> colNames = Arrays.stream(tableInfo.columns).map(c -> c.name).collect(Collectors.toList());
        StatisticsResult result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version);
        if (result.getObj().isPresent()) {
            throw new RuntimeException("result.getObj().isPresent()");
        }

        // The relation scans the same TableInfo the statistics are requested for, so the analysis
        // input is the whole table.
        RelationBuilder builder = RelationBuilder.create().scan(tableInfo);
        txn.analyzeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version,builder.build(),NodeSelector.createWorkerAnySelector());

        result = (StatisticsResult) txn.describeTable(tableInfo.schemaName,tableInfo.name,colNames,tableInfo.version,NodeSelector.createWorkerAnySelector());
        if (!result.getObj().isPresent()) {
            throw new RuntimeException("!result.getObj().isPresent()");
        }
        Statistics statistics = result.getObj().get();
        if (statistics.getColStatsMap().size() != 3){
            throw new RuntimeException("statistics.getColStatsMap().size():"+statistics.getColStatsMap().size());
        }

    }


    /**
     * Creates a three-part sort key, reads it back, deletes it, and expects the next read to fail.
     * Unlike the other scenarios, the transaction begins before createTable, so the name-only
     * lookup has to see a table created after begin.
     */
    public static void testCreateSortKeyAndGetSortKeyAndDeleteSortKey() throws Exception{
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);

        Transaction txn = session.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(session);
        TableInfo table = txn.getLatestDetailTable("data").unwrap(TableInfoResult.class).get().getTableInfo().get();
        // The key orders by age, then name, then score, each ascending with nulls last.
        txn.createSortKey(table,ImmutableList.of( new SortSchema("age", SortOrder.ASC_NULLS_LAST),
                new SortSchema("name", SortOrder.ASC_NULLS_LAST),
                new SortSchema("score", SortOrder.ASC_NULLS_LAST)));

        // The descriptor is fetched again after createSortKey, and that newer TableInfo is what
        // getSortKey receives.
        table = txn.getLatestDetailTable("data").unwrap(TableInfoResult.class).get().getTableInfo().get();
        SortKeyResult sortKeyResult = (SortKeyResult) txn.getSortKey(table);
        // Three orders are expected, one for each SortSchema passed to createSortKey.
        if (sortKeyResult.getObj().get().getOrders().size() != 3){
            throw new RuntimeException("sortKeyResult.getObj().get().getOrders().size() != 3");
        }
        // The same descriptor is reused for delete and for the following read, without fetching it
        // again.
        txn.deleteSortKey(table);
        // After deletion, getSortKey is expected to return an ErrorResult whose message contains
        // the no-sort-key text; any other result type fails on the cast.
        ErrorResult result = (ErrorResult) txn.getSortKey(table);
        if (!result.getErrorMessage().toString().contains("No sort key value")) {
            throw new RuntimeException("!result.getErrorMessage().toString().contains(\"No sort key value\")");
        }
        txn.commit();
    }



}
