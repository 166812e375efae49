/*
 * Starts one mini cluster under a temporary home before any test, opens a direct-mode driver and
 * session on it, creates the rc.sales table with five rows, and records a filtered query of it to
 * disk. Every test then works through that shared static session. Most tests carry no @Order, so
 * they run in no set order among themselves but all run ahead of the one marked Integer.MAX_VALUE.
 * That last test stops the cluster itself and replays the recorded query on the same home, so it
 * needs the home folder and the recorded path that setup leaves behind. Tests that drive a tool's
 * main method pass host and port through system properties and clear them in finally blocks.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.server.BlockServerRoundTripTest;
import com.lorbenex.polars.server.ServerUtils;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.hihidata.operation.JsyFormulaColNameProcessor;
import com.lorbenex.polars.hihidata.tool.SlowQueryNotify;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.operation.analyse.MemoryTaskInfoAnalyser;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mini cluster MiniClusterSunFlower starts (master, monitor and worker on the ports its code
 * names, 12701-12704) serves a client: SQL with a filter, a group by and two aggregates, a
 * table named with its schema, the direct-mode demo's read of the system tables, the task
 * analyses of the shell OperationProcessor, and the slow-query notifier's post to a webhook;
 * MiniClusterSunFlower then replays a recorded query on the same home.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MiniClusterSunFlowerTest {

    /**
     * Table space name used when creating sales and for every transaction the tests begin,
     * including the replay.
     */
    private static final String TS = "rc";
    /**
     * Schema of sales; the block written in createSales lists the same three names and types in
     * the same order, and the SQL below reads the columns by these names.
     */
    private static final ColumnInfo[] COLUMNS = {ColumnInfo.column("id", DataTypes.LONG),
            ColumnInfo.column("city", DataTypes.STRING), ColumnInfo.column("amount", DataTypes.DOUBLE)};

    /**
     * Static, so one temporary folder serves the whole class: the cluster home and the recorded
     * query under it must outlive each single test for the final replay.
     */
    @TempDir
    static Path root;
    private static MiniCluster cluster;
    private static Driver driver;
    private static Session session;
    private static Path recorded;

    @BeforeAll
    static void startClusterWithSales() throws Exception {
        // Home is root/home, the same folder the final test passes to printQuery.
        cluster = MiniClusterSunFlower.getMiniCluster(root.resolve("home").toString());
        // Direct mode to the loopback address with preferred port 12701, the port every other
        // client in this class is pointed at too.
        driver = Driver.createInstance(Config.newBuilder().setDirectMode().setServerIP("127.0.0.1").setServerPreferPort(12701).build());
        session = driver.apply();
        // The filter keeps rows with amount above 5.0: 10.5, 20.0, 7.25 and 100.0 pass and 3.5
        // drops, so the recorded query yields four rows, which the last test expects as size:4.
        RelationBuilder query = RelationBuilder.create().scan(createSales(session));
        query.filter(query.col("amount").gt(5.0));
        // Creates root/pls first, then stores the built query task there; the returned path is
        // what the replay reads.
        recorded = new TaskRecord(Files.createDirectories(root.resolve("pls"))).recordQuery(TaskBuilder.buildQueryTask(query.build()));
    }

    @AfterAll
    static void stopCluster() throws Exception {
        // Skips everything when the cluster was already stopped, so the session and driver are not
        // closed a second time.
        if (cluster != null) {
            // Closes the client side before the cluster it talks to.
            session.close();
            driver.stop();
            cluster.close();
            cluster = null;
        }
    }

    @Test
    void sqlFilterGroupAndTwoAggregates() {
        // The check lives in a public static helper so it can be run against another session as
        // well.
        assertSqlFilterGroupAndTwoAggregates(session);
    }

    /**
     * A table named by SQL with its schema, parsed on the worker.
     */
    @Test
    void sqlNameOfSchemaAndTable() {
        // No filter here, so all five rows count: Berlin 20.0 + 3.5 = 23.5, Paris 10.5 + 7.25 =
        // 17.75, Rome 100.0.
        DataResult sum = (DataResult) session.begin(TS).executeSql("select city, sum(amount) from default_schema.sales group by city order by city");
        assertEquals(Arrays.asList("Berlin,23.5", "Paris,17.75", "Rome,100.0"), rows(sum.getPipeline(), (b, r) -> b.getString(r, 0) + "," + b.getDouble(r, 1)));
    }

    /**
     * The cluster's table of tables in sys_ts, read by the direct-mode demo's SQL: a row for
     * each of the seven system tables and one for each version of sales kept.
     */
    @Test
    void serverUtilsReadsTheTablesTable() throws Exception {
        // ServerUtils.main takes no arguments, so the server address reaches it only through these
        // properties; they are removed in finally so later tests never see them.
        System.setProperty("polars.server.ip", "127.0.0.1");
        System.setProperty("polars.server.preferPort", "12701");
        // Output goes to a buffer so the printed table can be checked after the tool returns; the
        // original stream is restored even when main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            ServerUtils.main(new String[0]);
        } finally {
            System.setOut(old);
            System.clearProperty("polars.server.ip");
            System.clearProperty("polars.server.preferPort");
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Keeps only lines made entirely of digits and sums them; for example, counts of 7 for the
        // system tables and 1 for sales give 8, and each extra version of sales kept raises the
        // sum, hence >= rather than equality. The printed text serves as the failure message.
        assertTrue(Arrays.stream(printed.split("\\R")).filter(line -> line.matches("\\d+")).mapToInt(Integer::parseInt).sum() >= 8, printed);
    }

    /**
     * Table space rc with the table sales of five rows, in the cluster's storage.
     */
    public static TableInfo createSales(Session session) throws Exception {
        // An XDB table stored in the cluster, in table space rc with the COLUMNS schema.
        TableInfo sales = TableInfo.create(TS, "sales", COLUMNS, 0L, System.currentTimeMillis(), TableInfo.TableType.XDB, TableInfo.StorageType.CLUSTER);
        // The table space must exist before createTable; if either call is not ok, setup fails and
        // no test runs.
        assertTrue(session.ensureTableSpace(TS).ok());
        assertTrue(session.createTable(sales).ok());
        // Rows in the column order of COLUMNS: ids 1 to 5 in Paris, Berlin, Paris, Rome, Berlin.
        Block rows = BlockBuilder.create(BlockMeta.create(new String[]{"id", "city", "amount"}, new DataType[]{DataTypes.LONG, DataTypes.STRING, DataTypes.DOUBLE}))
                .appendRows(new Object[][]{{1L, "Paris", 10.5}, {2L, "Berlin", 20.0}, {3L, "Paris", 7.25}, {4L, "Rome", 100.0}, {5L, "Berlin", 3.5}}).build();
        // The rows go in through one transaction, whose commit must succeed before sales is
        // returned to callers.
        Transaction write = session.begin(TS);
        BlockServerRoundTripTest.append(write, "sales", rows);
        assertTrue(write.commit().ok());
        return sales;
    }

    /**
     * SQL with a filter, a group by and two aggregates on the sales of createSales.
     */
    public static void assertSqlFilterGroupAndTwoAggregates(Session session) {
        // The where clause drops Berlin's 3.5 before grouping: Berlin 20.0 with one row, Paris
        // 10.5 + 7.25 = 17.75 with two, Rome 100.0 with one, sorted by city.
        StatementResult result = (StatementResult) session.begin(TS).execute(
                "select city, sum(amount) as total, count(id) as cnt from sales where amount > 5 group by city order by city");
        // execute yields a StatementResult read through getDataPileLine, unlike executeSql's
        // DataResult read through getPipeline; column 2 is read as an int.
        assertEquals(Arrays.asList("Berlin,20.0,1", "Paris,17.75,2", "Rome,100.0,1"), rows(result.getDataPileLine(), (b, r) -> b.getString(r, 0) + "," + b.getDouble(r, 1) + "," + b.getInt(r, 2)));
    }

    @Test
    void operationProcessorAnalysesTheTasksTheEngineRan() {
        // Runs a query first so the engine holds at least one task for the analyser to find,
        // whatever order the tests ran in.
        countSales();
        // Analyses the tasks of this session's space; the second argument maps column names and
        // here leaves them as they are.
        MemoryTaskInfoAnalyser analyser = new MemoryTaskInfoAnalyser(Space.create(session), name -> name);
        // Window from time 0 to a minute ahead, wide enough to take in every task run so far.
        long end = System.currentTimeMillis() + 60_000;
        Map<String, Integer> counts = analyser.getTasksNumberInEachWorkerNode(0, end);
        // Exactly one entry, keyed by worker node, with a positive task count.
        assertEquals(1, counts.size(), counts.toString());
        assertTrue(counts.values().iterator().next() > 0, counts.toString());
        assertEquals(1, analyser.getQueryTaskAvgQueueTime(0, end).size());
        // A threshold of -1 makes each query task count as over time, so at least one name
        // starting with sqlTask must come back.
        assertTrue(analyser.overTimeQueryTask(0, end, -1).stream().anyMatch(name -> name.startsWith("sqlTask")));
        // the jsy column form names the same columns
        assertEquals(counts.keySet(), new MemoryTaskInfoAnalyser(Space.create(session), new JsyFormulaColNameProcessor()).getTasksNumberInEachWorkerNode(0, end).keySet());
    }

    @Test
    void slowQueryNotifyPostsToWebhook() throws Exception {
        // Guarantees a sql task exists for the notifier to report.
        countSales();
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back for the URL.
        HttpServer webhook = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request body is queued as text and answered with status 200 and no body (length
        // -1).
        webhook.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        webhook.start();
        String url = "http://127.0.0.1:" + webhook.getAddress().getPort() + "/";
        // SlowQueryNotify.main reads its master address, both webhook URLs and the threshold from
        // these properties; a threshold of 0 ms makes any query slow enough to report.
        System.setProperty("polars.cluster.single.master.host", "127.0.0.1");
        System.setProperty("polars.cluster.single.master.port", "12701");
        System.setProperty("slow_query.webhook", url);
        System.setProperty("history.task.analyse.webhook", url);
        System.setProperty("slow_query.threshold_mills", "0");
        try {
            SlowQueryNotify.main(new String[0]);
            // Waits up to two minutes for the first post; poll returns null on timeout, which
            // assertNotNull catches.
            String post = posts.poll(2, TimeUnit.MINUTES);
            assertNotNull(post);
            // The body must carry a text message type and name a sqlTask.
            assertTrue(post.contains("\"msgtype\":\"text\"") && post.contains("sqlTask"), post);
        } finally {
            // Stops the server at once, resets the driver and clears all five properties, whether
            // or not the post arrived.
            webhook.stop(0);
            Driver.reset();
            for (String key : new String[]{"polars.cluster.single.master.host", "polars.cluster.single.master.port",
                    "slow_query.webhook", "history.task.analyse.webhook", "slow_query.threshold_mills"}) {
                System.clearProperty(key);
            }
        }
    }

    /**
     * Last, on the cluster's home once it stopped: the tool starts its own mini cluster there.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void miniClusterSunFlowerReplaysRecordedQuery() throws Exception {
        // Stops the shared cluster first, as printQuery starts its own mini cluster on the same
        // home; cluster is null afterwards, so @AfterAll does nothing.
        stopCluster();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // Replays the query recorded in setup against table space rc and prints its rows,
            // captured here.
            MiniClusterSunFlower.printQuery(root.resolve("home").toString(), TS, recorded.toString());
        } finally {
            System.setOut(old);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Row 4 (Rome, 100.0) must appear in the printed table, and the size must be the four rows
        // above amount 5.0.
        assertTrue(printed.contains("| 4  | Rome   | 100.0  |") && printed.contains(" size:4"), printed);
    }

    /**
     * A count of 5 and a max of 100.0 confirm that all five rows of sales are present.
     */
    private static void countSales() {
        DataResult count = (DataResult) session.begin(TS).executeSql("select count(id) as cnt, max(amount) as top from sales");
        assertEquals(Arrays.asList("5,100.0"), rows(count.getPipeline(), (b, r) -> b.getInt(r, 0) + "," + b.getDouble(r, 1)));
    }

    /**
     * Drains a pipeline into strings, one per row, each built by the caller's function from a
     * block and a row index.
     */
    private static List<String> rows(DataPipeline pipeline, BiFunction<Block, Integer, String> row) {
        pipeline.open();
        List<String> read = new ArrayList<>();
        // Keeps fetching until upstream is empty; tryFetch can return no block, in which case that
        // pass adds nothing and the loop asks again.
        while (!pipeline.upstreamEmpty()) {
            Optional<Block> block = pipeline.tryFetch();
            for (int r = 0; block.isPresent() && r < block.get().getRowSize(); r++) {
                read.add(row.apply(block.get(), r));
            }
        }
        // After draining, the pipeline must be in a correct state; otherwise its failure message
        // becomes the assertion message.
        assertTrue(pipeline.isCorrectState(), pipeline.getFailedMessage().orElse(""));
        return read;
    }
}
