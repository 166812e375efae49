package com.lorbenex.polars.hihidata;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.cluster.mini.MiniClusterJobsTest;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * RunCluster (F6) in a JVM of its own, as its cluster lives until that JVM exits: the master on
 * the fixed port 12701 answers SQL with a filter, a group by and two aggregates. The JVM is
 * stopped and waited for before the test ends, as MiniClusterJobsTest takes the same ports.
 */
class RunClusterTest {

    @Test
    void clusterAnswersSql(@TempDir Path home) throws Exception {
        for (int port = 12701; port <= 12703; port++) {
            try (ServerSocket ignored = new ServerSocket(port)) {
                // free
            } catch (IOException e) {
                fail("port " + port + ", which RunCluster names, is taken: " + e);
            }
        }
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx2g", "-Dhome=" + home));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).collect(Collectors.toList()));
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), RunCluster.class.getName()));
        Path log = home.resolve("run-cluster.log");
        Process process = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            long end = System.currentTimeMillis() + 120_000;
            while (!new String(Files.readAllBytes(log), StandardCharsets.ISO_8859_1).contains("SubProcess started, port is 12703")) {
                assertTrue(process.isAlive() && System.currentTimeMillis() < end, "RunCluster did not start, see " + log);
                Thread.sleep(500);
            }
            Driver driver = Driver.createInstance(Config.newBuilder().setDirectMode().setServerIP("127.0.0.1").setServerPreferPort(12701).build());
            try (Session session = driver.apply()) {
                MiniClusterJobsTest.createSales(session);
                MiniClusterJobsTest.assertSqlFilterGroupAndTwoAggregates(session);
            } finally {
                driver.stop();
            }
        } finally {
            // the shutdown hook RunCluster adds closes the cluster
            process.destroy();
            if (!process.waitFor(1, TimeUnit.MINUTES)) {
                process.destroyForcibly().waitFor();
            }
        }
    }
}
