package com.lorbenex.polars.hihidata;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.lake.AppendLakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.cluster.mini.MiniClusterSunFlowerTest;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.DataPipelineConsumerTool;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * RunCluster in a JVM of its own, as its cluster lives until that JVM exits: the master on
 * the fixed port 12701 answers SQL with a filter, a group by and two aggregates; with enableLake,
 * a lake table's appends commit and read back, and Spark answers its properties under the lake
 * table's three-part name. The JVM is stopped and waited for before each test ends, as
 * MiniClusterSunFlowerTest takes the same ports.
 */
class RunClusterTest {

    @Test
    void clusterAnswersSql(@TempDir Path home) throws Exception {
        // Without lake options, start checks 12701 to 12703 are free and waits for the log line of
        // port 12703.
        Process process = start(home, "12703");
        try {
            // Direct mode to the master's fixed port; the driver is stopped in finally even if the
            // session or the assertions fail.
            Driver driver = Driver.createInstance(Config.newBuilder().setDirectMode().setServerIP("127.0.0.1").setServerPreferPort(12701).build());
            try (Session session = driver.apply()) {
                // Table creation and the SQL check are shared with MiniClusterSunFlowerTest, so
                // both clusters answer the same data and assertions.
                MiniClusterSunFlowerTest.createSales(session);
                MiniClusterSunFlowerTest.assertSqlFilterGroupAndTwoAggregates(session);
            } finally {
                driver.stop();
            }
        } finally {
            stop(process);
        }
    }

    @Test
    void lakeTableCommitsAndAnswersItsProperties(@TempDir Path home) throws Exception {
        // Lake mode needs one more port, 12704, plus Spark options: a memory ratio, UI off, and
        // loopback for the driver host and bind address.
        Process process = start(home, "12704", "-DenableLake=true", "-Dpolars.spark.memory.ratio=0.51",
                "-Dpolars.spark.ui.enabled=false", "-Dpolars.spark.driver.host=127.0.0.1", "-Dpolars.spark.driver.bindAddress=127.0.0.1");
        int clientPort;
        // Binding port 0 lets the OS choose a free port; the socket is closed before the number
        // goes to the driver as the client gRPC port.
        try (ServerSocket socket = new ServerSocket(0)) {
            clientPort = socket.getLocalPort();
        }
        try {
            Driver driver = Driver.createInstance(Config.newBuilder().setDirectMode().setServerIP("127.0.0.1")
                    .setServerPreferPort(12701).setClientGrpcServerPort(clientPort).build());
            try (Session session = driver.apply()) {
                TableIdentifier table = TableIdentifier.create("default_db", "default_schema", "commits");
                ColumnInfo[] columns = {ColumnInfo.column("id", DataTypes.LONG), ColumnInfo.column("name", DataTypes.STRING)};
                LakeBaseOperation lake = session.getLakeBaseOperation();
                lake.start(5000L);
                lake.createTableIfNotExisted(table, columns, new PartitionField[0], new HashMap<>());
                // Two appends of 30 and 20 rows, each with its own writer, init and commit; the
                // read below expects their sum, 50.
                for (int rows : new int[]{30, 20}) {
                    LakeWriter writer = lake.createWriter(table, new AppendLakeWriteInfo(), new HashMap<>());
                    writer.init();
                    BlockBuilder block = BlockBuilder.create(BlockMeta.create(columns));
                    for (long i = 0; i < rows; i++) {
                        // Ids run from 0 in both batches, so they repeat; the expected count of 50
                        // shows that append keeps both batches.
                        block.appendRow(new Object[]{i, "n" + i});
                    }
                    // append returns a future; get() waits for the write, and its result must be
                    // ok before commit is called.
                    assertTrue(writer.append(block.build()).get().isOk());
                    writer.commit("-1");
                }
                // The lake operation is closed once the writes are committed, before the table is
                // read back.
                lake.close();

                TableInfo tableInfo = session.getLakeBaseOperation().getTableInfo(table).get();
                // The table info is wrapped as a relation data source and queried in table space
                // default_ts.
                DataPipeline query = Space.create(session).begin("default_ts")
                        .query(RelationBuilder.create(new TableDataSource(RelationTable.create(tableInfo))).build(), "readCommits");
                AtomicLong read = new AtomicLong();
                // Sums the row size of every block the pipeline delivers.
                DataPipelineConsumerTool.consumerDataPipeline(query, block -> read.addAndGet(block.getRowSize()));
                assertEquals(50, read.get());

                // The statement takes the table's three-part name from the identifier's string
                // form.
                StatementResult properties = session.getLakeBaseOperation().executeSql("SHOW TBLPROPERTIES " + table, "showCommits");
                assertTrue(properties.ok(), () -> String.valueOf(properties.getFailedException()));
                StringBuilder printed = new StringBuilder();
                DataPipelineConsumerTool.consumerDataPipeline(properties.getDataPileLine(), block -> printed.append(BlockConstructPrinter.print(block)));
                // The message supplier prints the collected blocks only if the check fails.
                assertTrue(printed.toString().contains("iceberg/parquet"), printed::toString);
            } finally {
                driver.stop();
            }
        } finally {
            stop(process);
        }
    }

    /**
     * Starts RunCluster with the given options and waits until the port named last has started.
     */
    private static Process start(Path home, String lastPort, String... options) throws Exception {
        // Every port from 12701 to lastPort must bind; if one is held, the test fails before
        // launching anything.
        for (int port = 12701; port <= Integer.parseInt(lastPort); port++) {
            try (ServerSocket ignored = new ServerSocket(port)) {
                // free
            } catch (IOException e) {
                fail("port " + port + ", which RunCluster names, is taken: " + e);
            }
        }
        // The child runs the same java binary with a 2 GB heap and the temp directory as its home
        // property.
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx2g", "-Dhome=" + home));
        command.addAll(Arrays.asList(options));
        // Only --add- options are copied from this JVM, so the child gets the same module access
        // and no other flags.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).collect(Collectors.toList()));
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), RunCluster.class.getName()));
        Path log = home.resolve("run-cluster.log");
        // Output and error go to one log file in home, which the loop below polls.
        Process process = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // The child gets 120 seconds to report that the last port has started.
        long end = System.currentTimeMillis() + 120_000;
        // ISO-8859-1 maps every byte to a character, so reading a log that is only partly written
        // never throws.
        while (!new String(Files.readAllBytes(log), StandardCharsets.ISO_8859_1).contains("SubProcess started, port is " + lastPort)) {
            // A dead child or a passed deadline stops the process before the test fails, so no JVM
            // is left running.
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                stop(process);
                fail("RunCluster did not start, see " + log);
            }
            Thread.sleep(500);
        }
        return process;
    }

    private static void stop(Process process) throws InterruptedException {
        // the shutdown hook RunCluster adds closes the cluster
        process.destroy();
        // destroy asks for a normal exit; if the JVM is still running after a minute it is killed
        // and waited for, so the ports are free for the next test.
        if (!process.waitFor(1, TimeUnit.MINUTES)) {
            process.destroyForcibly().waitFor();
        }
    }
}
