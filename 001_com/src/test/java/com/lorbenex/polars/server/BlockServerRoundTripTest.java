/*
 * Each test starts a fresh BlockServer in this JVM through connect, which hands back a Driver once
 * the server reports the port it is listening on. A session from that driver then drives the
 * engine's API. Rows go in through append or write, which each wait on the asynchronous write.
 * Queries come out through query, which opens the pipeline before returning it. Every test stops
 * the driver first and the server second, in a finally block, so a failed assertion still shuts
 * both down. connect and append are public because other test classes reuse them.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.mem.model.SizeOfEngineFactory;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.fr.third.org.apache.commons.lang3.exception.ContextedRuntimeException;
import io.grpc.StatusRuntimeException;

import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The block server, started in-process on a free localhost port, serves a client of the engine's
 * API: a table space and a table are created, rows the client makes are appended, and a query of
 * the table answers exactly those rows, and so does SQL grouping them; a query of a table that
 * does not exist answers the engine's error. A column stored with a dictionary is grouped by. An
 * error sent back in a server's trailer is read when it is the engine's and refused when it holds an
 * object of a class that no message carries.
 */
public class BlockServerRoundTripTest {

    /**
     * Shared by the orders table and by query(session, table), which builds a TableInfo with these
     * columns for whatever name it is given, including a table that does not exist.
     */
    private static final ColumnInfo[] COLUMNS = {ColumnInfo.column("id", DataTypes.LONG), ColumnInfo.column("name", DataTypes.STRING)};

    @Test
    void clientAppendsRowsAndQueriesThemBack(@TempDir Path home) throws Exception {
        BlockServer server = new BlockServer();
        Driver driver = connect(server, home);
        try (Session session = driver.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            assertTrue(session.createTable(TableInfo.create("ts", "orders", COLUMNS, 0L)).ok());

            Block rows = BlockBuilder.create(BlockMeta.create(new String[]{"id", "name"}, new DataType[]{DataTypes.LONG, DataTypes.STRING}))
                    .appendRows(new Object[][]{{1L, "a"}, {2L, "b"}, {3L, "c"}}).build();
            Transaction write = session.begin("ts");
            append(write, "orders", rows);
            assertTrue(write.commit().ok());

            DataPipeline answer = query(session, "orders");
            List<String> read = new ArrayList<>();
            // tryFetch can come back empty while the upstream still has data, so the loop keeps
            // polling until upstreamEmpty and the isPresent guard skips the empty fetches.
            while (!answer.upstreamEmpty()) {
                Optional<Block> block = answer.tryFetch();
                for (int row = 0; block.isPresent() && row < block.get().getRowSize(); row++) {
                    read.add(block.get().getLong(row, 0) + "," + block.get().getString(row, 1));
                }
            }
            // The state is checked only after draining, so a failure during the fetch loop shows
            // up here together with its message.
            assertTrue(answer.isCorrectState(), answer.getFailedMessage().orElse(""));
            assertEquals(Arrays.asList("1,a", "2,b", "3,c"), read);

            // SQL with a filter, a group by and two aggregates
            DataPipeline sql = ((StatementResult) session.begin("ts").execute(
                    "select name, count(id) as cnt, sum(id) as total from orders where id > 1 group by name order by name")).getDataPileLine();
            // The pipeline a statement returns is opened here by hand, as query does for relation
            // pipelines, before any fetch.
            sql.open();
            List<String> grouped = new ArrayList<>();
            while (!sql.upstreamEmpty()) {
                Optional<Block> block = sql.tryFetch();
                for (int row = 0; block.isPresent() && row < block.get().getRowSize(); row++) {
                    // count comes back as an int column and sum as a double, so sum(id) of 2 reads
                    // as 2.0.
                    grouped.add(block.get().getString(row, 0) + "," + block.get().getInt(row, 1) + "," + block.get().getDouble(row, 2));
                }
            }
            assertTrue(sql.isCorrectState(), sql.getFailedMessage().orElse(""));
            // With id > 1, rows (2,b) and (3,c) remain, each forming its own group. That gives
            // count 1 and sums 2.0 and 3.0, ordered by name.
            assertEquals(Arrays.asList("b,1,2.0", "c,1,3.0"), grouped);

            // Querying a missing table still gives back a pipeline that opens without throwing.
            // The error shows only through isCorrectState and the failed message, which names the
            // table as ts.nope.
            DataPipeline missing = query(session, "nope");
            assertFalse(missing.isCorrectState());
            assertTrue(missing.getFailedMessage().get().contains("the table:[ts.nope] not exist"), missing.getFailedMessage().get());
        } finally {
            // The driver is stopped before the server it is connected to.
            driver.stop();
            server.stop();
        }
    }

    /**
     * A string column stored with a dictionary, as the extraction engine stores the string columns
     * of a loaded table of 1000 rows or more: a group query scans it with the table's dictionary,
     * and the memory check measures the blocks that come back with it.
     */
    @Test
    void lowCardinalityColumnIsGroupedThroughItsDictionary(@TempDir Path home) throws Exception {
        BlockServer server = new BlockServer();
        Driver driver = connect(server, home);
        try (Session session = driver.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            TableInfo sales = TableInfo.create("ts", "sales", new ColumnInfo[]{ColumnInfo.column("id", DataTypes.LONG),
                    ColumnInfo.column("region", FieldTypes.createLowCard(DataTypes.STRING))}, 0L);
            assertTrue(session.createTable(sales).ok());
            Transaction write = session.begin("ts");
            write(write, "sales", BlockBuilder.create(BlockMeta.create(new String[]{"id", "region"}, new DataType[]{DataTypes.LONG, DataTypes.STRING}))
                    .appendRows(new Object[][]{{1L, "a"}, {2L, "b"}, {3L, "a"}}).build(), Destination.Type.WRITE);
            assertTrue(write.commit().ok());

            RelationBuilder group = RelationBuilder.create().scan(sales);
            // Groups by region and sums id into a column named total. Region a gets 1 + 3 = 4.0
            // and region b gets 2.0.
            group.aggregate(group.groupKey("region"), group.aggregateCall(Operators.AGGREGATE_SUM, group.field("id"), "total"));
            DataPipeline answer = query(session, group.build());
            List<String> grouped = new ArrayList<>();
            while (!answer.upstreamEmpty()) {
                Optional<Block> block = answer.tryFetch();
                // Each block that does arrive must measure as larger than zero through the size-of
                // engine.
                assertTrue(!block.isPresent() || SizeOfEngineFactory.buildSizeOfEngine().sizeOf(block.get()) > 0);
                for (int row = 0; block.isPresent() && row < block.get().getRowSize(); row++) {
                    grouped.add(block.get().getString(row, 0) + "," + block.get().getDouble(row, 1));
                }
            }
            assertTrue(answer.isCorrectState(), answer.getFailedMessage().orElse(""));
            // The query has no ordering, so the rows are sorted before they are compared.
            Collections.sort(grouped);
            assertEquals(Arrays.asList("a,4.0", "b,2.0"), grouped);
        } finally {
            driver.stop();
            server.stop();
        }
    }

    /**
     * A common table expression read by two references that keep different columns, joined on
     * its key (as a period comparison reads a table twice): each reference answers its own columns.
     */
    @Test
    void commonTableExpressionReferencesReadTheirOwnColumns(@TempDir Path home) throws Exception {
        BlockServer server = new BlockServer();
        Driver driver = connect(server, home);
        try (Session session = driver.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            TableInfo items = TableInfo.create("ts", "items", new ColumnInfo[]{ColumnInfo.column("id", DataTypes.LONG),
                    ColumnInfo.column("name", DataTypes.STRING), ColumnInfo.column("price", DataTypes.DOUBLE)}, 0L);
            assertTrue(session.createTable(items).ok());
            Transaction write = session.begin("ts");
            append(write, "items", BlockBuilder.create(BlockMeta.create(new String[]{"id", "name", "price"},
                    new DataType[]{DataTypes.LONG, DataTypes.STRING, DataTypes.DOUBLE}))
                    .appendRows(new Object[][]{{1L, "a", 1.5}, {2L, "b", 2.5}}).build());
            assertTrue(write.commit().ok());

            RelationBuilder twice = RelationBuilder.create();
            // Registers the whole items scan under the name c, so each withScan("c") below reads
            // the same expression.
            twice.withAS("c", RelationBuilder.create().scan(items).build());
            // The first reference keeps only id and name.
            twice.scan(twice.withScan("c")).project("id", "name");
            twice.scan(twice.withScan("c"));
            // The second reference keeps price and id, renamed to price2 and id2 so they do not
            // clash with the first reference's names.
            twice.project(twice.field("price", "price2"), twice.field("id", "id2"));
            // The equality compares id from the first reference with id2 from the second, so each
            // item joins only to itself.
            twice.join(JoinRelType.INNER, twice.equals(twice.field(2, 0, "id"), twice.field(2, 1, "id2")));
            // Item 1 gives 1,a,1.5 and item 2 gives 2,b,2.5.
            twice.project("id", "name", "price2");
            DataPipeline answer = query(session, twice.build());
            List<String> read = new ArrayList<>();
            while (!answer.upstreamEmpty()) {
                Optional<Block> block = answer.tryFetch();
                for (int row = 0; block.isPresent() && row < block.get().getRowSize(); row++) {
                    read.add(block.get().getLong(row, 0) + "," + block.get().getString(row, 1) + "," + block.get().getDouble(row, 2));
                }
            }
            assertTrue(answer.isCorrectState(), answer.getFailedMessage().orElse(""));
            Collections.sort(read);
            assertEquals(Arrays.asList("1,a,1.5", "2,b,2.5"), read);
        } finally {
            driver.stop();
            server.stop();
        }
    }

    /**
     * A query whose consumption is cancelled is then closed without an error.
     */
    @Test
    void cancelledQueryCloses(@TempDir Path home) throws Exception {
        // The table is created but never written, so the cancel and close act on an opened query
        // over an empty table. The test passes if neither call throws.
        BlockServer server = new BlockServer();
        Driver driver = connect(server, home);
        try (Session session = driver.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            assertTrue(session.createTable(TableInfo.create("ts", "orders", COLUMNS, 0L)).ok());
            DataPipeline answer = query(session, "orders");
            answer.consumeCancel("enough");
            answer.close();
        } finally {
            driver.stop();
            server.stop();
        }
    }

    @Test
    void serverErrorOfAClassNoMessageCarriesIsRefused() {
        // An IllegalArgumentException survives the encode and capture round trip with its class
        // and message intact.
        RuntimeException read = ProtoThrowableUtils.captureException(ProtoThrowableUtils.encodeServerException(new IllegalArgumentException("nope")));
        assertInstanceOf(IllegalArgumentException.class, read);
        assertEquals("nope", read.getMessage());
        // A ContextedRuntimeException is not a class the error message carries, so capturing it
        // throws an IllegalStateException caused by InvalidClassException.
        StatusRuntimeException other = ProtoThrowableUtils.encodeServerException(new ContextedRuntimeException("nope"));
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> ProtoThrowableUtils.captureException(other));
        assertInstanceOf(InvalidClassException.class, refused.getCause());
    }

    /**
     * Starts the server in this process on a free localhost port and answers a client of it.
     */
    public static Driver connect(BlockServer server, Path home) throws Exception {
        int port;
        // Binding port 0 on the loopback address lets the OS choose a free port, which is read and
        // then released so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("polars.core.home", home.toString());
        properties.setProperty("polars.server.ip", "127.0.0.1");
        properties.setProperty("polars.server.preferPort", String.valueOf(port));
        // The future is completed with the port the server reports once it has started. The driver
        // below uses that reported port rather than the preferred one.
        CompletableFuture<Integer> started = new CompletableFuture<>();
        server.addServerStartedCallBack(info -> started.complete(info.getPort()));
        // start runs on its own thread so a call that blocks does not hold up the test. Any
        // throwable fails the future, so started.get rethrows it instead of waiting out the
        // timeout.
        Thread thread = new Thread(() -> {
            try {
                server.start(ImmutableServerConfig.create(properties));
            } catch (Throwable t) {
                started.completeExceptionally(t);
            }
        }, "block-server");
        // As a daemon, this thread does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        // started.get waits at most two minutes. It throws an ExecutionException if start failed
        // and a TimeoutException if the server never reported a port.
        return Driver.createInstance(Config.newBuilder().setDirectStandaloneMode()
                .setServerIP("127.0.0.1").setServerPreferPort(started.get(2, TimeUnit.MINUTES)).build());
    }

    private static DataPipeline query(Session session, String table) {
        return query(session, RelationBuilder.create().scan(TableInfo.create("ts", table, COLUMNS, 0L)).build());
    }

    private static DataPipeline query(Session session, RelationNode relation) {
        // The result is cast to DataResult, and the pipeline is opened so callers can fetch from
        // it straight away.
        Result result = session.begin("ts").query(TaskBuilder.buildQueryTask(relation));
        DataPipeline pipeline = ((DataResult) result).getPipeline();
        pipeline.open();
        return pipeline;
    }

    /**
     * Appends the rows to the table in the transaction and waits for the engine to finish writing.
     */
    public static void append(Transaction write, String table, Block rows) throws Exception {
        write(write, table, rows, Destination.Type.APPEND);
    }

    /**
     * Writes the rows to the table in the transaction as the destination type says (an append
     * into a column stored with a dictionary needs one written first) and waits for the engine.
     */
    private static void write(Transaction write, String table, Block rows, Destination.Type type) throws Exception {
        // The rows are wrapped as a block source named rows and scanned into a destination on the
        // named table. The ETL task is called append whatever the destination type.
        AsyncResult appended = (AsyncResult) write.write(new ETLTask("append", DataFlow.create(
                RelationBuilder.create().scan(new BlockDataSource("rows", rows)).build(),
                Destination.create(table, 0L, type))));
        CompletableFuture<Void> written = new CompletableFuture<>();
        // The callback bridges the asynchronous result to a future: an error completes it
        // exceptionally, and completion completes it with null.
        appended.setCallback(new AsyncResultCallback() {
            @Override
            public void onError(Throwable e) {
                written.completeExceptionally(e);
            }

            @Override
            public void onCompleted() {
                written.complete(null);
            }
        });
        // Waits at most two minutes. A write error is rethrown here wrapped in an
        // ExecutionException, so the caller's commit never runs after a failed write.
        written.get(2, TimeUnit.MINUTES);
    }
}
