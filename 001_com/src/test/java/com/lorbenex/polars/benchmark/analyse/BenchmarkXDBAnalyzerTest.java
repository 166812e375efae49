/*
 * Starts a master, a monitor and a worker in this process on free loopback ports, all sharing one
 * NAS folder. Result rows for three cases go in through the XDB result hook, and then the
 * analyzer's main runs against the master. The test expects exactly one output file with the build
 * verdict and the counts.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItemBuilder;
import com.lorbenex.polars.benchmark.writer.BenchmarkResultXDBWriter;
import com.lorbenex.polars.cluster.mini.MiniCluster;
import com.lorbenex.polars.cluster.mini.tool.ClusterTestSimpleData;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.server.ClusterServerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The analyzer's main against a cluster master in this process, on free ports: the rows a
 * benchmark run put into default_ts.T_POLARS through the XDB result hook are read once, each recent
 * error-free run is rated against its case's average, and the counts reach the CI result file.
 */
class BenchmarkXDBAnalyzerTest {

    @Test
    void analyzerWritesTheCountsOfTheRatedRuns(@TempDir Path root) throws Exception {
        // Each port is found by binding an ephemeral loopback port and then releasing it, so a
        // cluster role can take it.
        int[] ports = new int[3];
        for (int i = 0; i < ports.length; i++) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                ports[i] = socket.getLocalPort();
            }
        }
        Properties master = ClusterTestSimpleData.getMasterProWithoutHome();
        Properties monitor = ClusterTestSimpleData.getMonitor1Pro();
        Properties worker = ClusterTestSimpleData.getWorker1ProWithoutHome();
        master.setProperty(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(ports[0]));
        monitor.setProperty(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(ports[1]));
        worker.setProperty(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(ports[2]));
        for (Properties properties : Arrays.asList(master, monitor, worker)) {
            // All three roles point at the master's port.
            properties.setProperty(Keys.CLUSTER_MASTER_PORT.getName(), String.valueOf(ports[0]));
            properties.setProperty(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), root.resolve("nas").toString());
            properties.setProperty(Keys.FORMULA_SUPPORT_FUNCTION_AT.getName(), "true");
        }
        master.setProperty(Keys.CORE_HOME.getName(), root.resolve("master").toString());
        worker.setProperty(Keys.CORE_HOME.getName(), root.resolve("worker").toString());
        Files.createDirectories(root.resolve("nas"));
        Path out = Files.createDirectories(root.resolve("out"));
        // The analyzer reaches the master on ports[0] and reads only the rows of category ci.
        Path conf = Files.write(root.resolve("analyse.properties"),
                Arrays.asList("ip=127.0.0.1", "port=" + ports[0], "categoryName=ci"));

        // The cluster shuts down when the block ends, before the output folder is read.
        try (MiniCluster ignored = new MiniCluster(ClusterServerConfig.create(master),
                new ClusterServerConfig[]{ClusterServerConfig.create(monitor)},
                new ClusterServerConfig[]{ClusterServerConfig.create(worker)})) {
            BenchmarkResultXDBWriter hook = BenchmarkResultXDBWriter.create("127.0.0.1", ports[0]);
            // Every row shares one epoch and start time, and each ends time ms later, so a run's
            // length matches its measured time.
            long now = System.currentTimeMillis();
            // varying averages 2333 ms: 1000 twice is faster, 5000 slower; steady's two are the same;
            // the failed run counts in no average and is not rated
            long[][] times = {{1000, 1000, 5000}, {1000, 1100}, {9000}};
            String[] cases = {"varying", "steady", "failed"};
            for (int c = 0; c < cases.length; c++) {
                for (long time : times[c]) {
                    BenchmarkResultItemBuilder item = new BenchmarkResultItemBuilder().setRunnerIp("127.0.0.1")
                            .setCategoryName("ci").setCaseName(cases[c]).setCategoryEpoch(now).setStartTime(now)
                            .setEndTime(now + time).setMeasureCount(1).setMeasureTime(time);
                    // c == 2 is the "failed" case, the only one whose rows carry error info.
                    hook.addResult((c == 2 ? item.setErrorInfo("error:IllegalStateException") : item).build());
                }
            }
            // Flushes the rows into the cluster before the analyzer reads them.
            hook.finish();

            BenchmarkXDBAnalyzer.main(new String[]{conf.toString(), out.toString()});
        }

        File[] written = out.toFile().listFiles();
        assertEquals(1, written.length);
        // 5 is the number of error-free runs (three varying, two steady), and the other three
        // counts add up to those same 5.
        assertEquals("BUILD SUCCESS&5#2#2#1", new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));
    }
}
