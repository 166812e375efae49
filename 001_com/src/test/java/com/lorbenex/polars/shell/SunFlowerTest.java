/*
 * Runs the recording tool's steps on in-process engines opened through debug-mode drivers and
 * DBManagerServer. writeOrders puts two rows into a fresh home. TaskRecord stores a query as a
 * .pls file, and AutoExpImpTool moves the tables it reads from one home to another through a suite
 * file. The explain test captures System.out to read what SunFlower.printExplain prints.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.server.BlockServerRoundTripTest;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.server.operation.cmd.AutoExpImpTool;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The recorded-workload tool's export and import, as its exp and imp types run them on an
 * in-process engine: the table a recorded query reads is exported from one engine home into a
 * suite beside the recording, imported into a fresh home, and the recorded query then answers
 * the same rows there; its explain type analyses the tables a recording reads and prints the
 * plan with row counts and costs.
 */
class SunFlowerTest {

    private static final ColumnInfo[] COLUMNS = {ColumnInfo.column("id", DataTypes.LONG), ColumnInfo.column("name", DataTypes.STRING)};

    @Test
    void exportedSuiteImportsIntoFreshHomeAndAnswersRecordedQuery(@TempDir Path root) throws Exception {
        Path source = Files.createDirectories(root.resolve("source"));
        Path target = Files.createDirectories(root.resolve("target"));
        Path recordings = Files.createDirectories(root.resolve("recordings"));
        TableInfo orders = TableInfo.create("ts", "orders", COLUMNS, 0L);

        // The source home gets rows (1,a) and (2,b), and the target home gets nothing but what the
        // import brings.
        writeOrders(source, orders);
        QueryTask recorded = TaskBuilder.buildQueryTask(RelationBuilder.create().scan(orders).build());
        // recordQuery writes the task to a .pls file under the recordings folder and returns its
        // path.
        Path pls = new TaskRecord(recordings).recordQuery(recorded);

        // The source server is closed by try-with-resources before the target home is opened for
        // the import.
        try (DBManagerServer server = new DBManagerServer(new PolarsOptions("xdb", source, new Properties()))) {
            server.start();
            AutoExpImpTool.exportFromQLS(server, "ts", pls.toString());
        }
        // split takes a regular expression and keeps the part before .pls. A recording named q.pls
        // gives q.suite in the same folder.
        Path suite = recordings.resolve(pls.getFileName().toString().split(".pls")[0] + ".suite");
        assertTrue(Files.isRegularFile(suite), suite.toString());

        try (DBManagerServer server = new DBManagerServer(new PolarsOptions("xdb", target, new Properties()))) {
            server.start();
            AutoExpImpTool.importFromQLS(server, "ts", suite.toString());
        }

        Driver reader = debugDriver(target);
        try (Session session = reader.apply()) {
            // The recorded task is read back from its JSON and run against the target home, whose
            // rows can come only from the import.
            QueryTask replay = (QueryTask) com.lorbenex.polars.api.utils.Utils.fromJson(TaskRecord.readJsonData(pls));
            DataPipeline answer = ((DataResult) session.begin("ts").query(replay)).getPipeline();
            answer.open();
            List<String> read = new ArrayList<>();
            while (!answer.upstreamEmpty()) {
                Optional<Block> block = answer.tryFetch();
                for (int row = 0; block.isPresent() && row < block.get().getRowSize(); row++) {
                    read.add(block.get().getLong(row, 0) + "," + block.get().getString(row, 1));
                }
            }
            assertTrue(answer.isCorrectState(), answer.getFailedMessage().orElse(""));
            // The imported table answers the same two rows in the order they were written.
            assertEquals(Arrays.asList("1,a", "2,b"), read);
        } finally {
            reader.stop();
        }
    }

    @Test
    void explainPrintsRowCountsAndCostsOfTheAnalysedTable(@TempDir Path root) throws Exception {
        Path home = Files.createDirectories(root.resolve("home"));
        TableInfo orders = TableInfo.create("ts", "orders", COLUMNS, 0L);
        writeOrders(home, orders);
        RelationBuilder query = RelationBuilder.create().scan(orders);
        // The filter keeps only id > 1, but the plan still scans the whole table.
        query.filter(query.col("id").gt(1L));
        Path pls = new TaskRecord(Files.createDirectories(root.resolve("recordings"))).recordQuery(TaskBuilder.buildQueryTask(query.build()));

        // System.out is swapped for a buffer so the printed plan can be read, and it is restored
        // in finally even if printExplain throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            SunFlower.printExplain(home.toString(), "ts", pls.toString());
        } finally {
            System.setOut(old);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // The data-source node must report 2 rows and a cpu cost of 2.0, matching the two rows
        // written.
        assertTrue(printed.contains("{\"name\":\"DATA_SOURCE\",\"rows\":2,\"cpu\":2.0,"), printed);
        // A rows value of -1 or a NaN cost would show the table's statistics were missing, so
        // neither may appear.
        assertFalse(printed.contains("\"rows\":-1") || printed.contains("NaN"), printed);
    }

    private static void writeOrders(Path home, TableInfo orders) throws Exception {
        // Each call opens its own debug engine on the home and stops it in finally, so the home is
        // free for the next engine that opens it.
        Driver writer = debugDriver(home);
        try (Session session = writer.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            assertTrue(session.createTable(orders).ok());
            Block rows = BlockBuilder.create(BlockMeta.create(new String[]{"id", "name"}, new DataType[]{DataTypes.LONG, DataTypes.STRING}))
                    .appendRows(new Object[][]{{1L, "a"}, {2L, "b"}}).build();
            Transaction write = session.begin("ts");
            BlockServerRoundTripTest.append(write, "orders", rows);
            assertTrue(write.commit().ok());
        } finally {
            writer.stop();
        }
    }

    private static Driver debugDriver(Path home) {
        // Debug mode with a home path gives an in-process engine on that folder.
        return Driver.createInstance(Config.newBuilder().setDebugMode().setServerHomePath(home.toString()).build());
    }
}
