/*
 * Launches HostExample once, in in-process mode, in a child JVM before all tests, keeping each
 * line it prints with the [host] prefix. Each test then checks that given answers occur among
 * those lines. runHostExample builds the java command from this JVM's home, class path and --add-
 * options, passes the mode, a working folder and the first of seven free ports, then waits for a
 * zero exit. freePorts finds that run of ports. The static answers and folder are written only in
 * runExample, so the tests just read them and can run in any order.
 */
package com.solberix.spider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host example with the engine in its process, in a JVM of its own as the engine keeps
 * process-wide state: the engine's services answer, two tables are loaded and one updated,
 * queries give exactly the rows put in, a local table moves into the polars master
 * and the resource collector logs the engine's resources.
 */
class HostExampleTest {

    private static List<String> answers;
    private static File folder;

    @BeforeAll
    static void runExample() throws Exception {
        // The folder is both the child's working directory and one of its arguments, so the
        // resource log read in resourceCollectorRuns is written under it.
        folder = Files.createTempDirectory("host").toFile();
        answers = runHostExample("inproc", folder);
    }

    @Test
    void engineStartsAndItsServicesAnswer() {
        assertAnswers("engine start (inproc): SUCCESS", "modify property spider_log_level=DEBUG: true", "register formula TWICE: true",
                "detail of orders with TWICE(amount): [1, 21.0][2, 40.0][3, 9.0][4, 14.0][5, 2.0]", "engine destroyed: DESTROYED");
    }

    @Test
    void tablesAreLoadedUpdatedCountedAndStored() {
        assertAnswers("full load orders: rows=3 appended=0 columns=3", "increase orders: rows=3 appended=2 columns=3",
                "orders rows: 5", "table people exists: true", "table missing exists: false");
        // The space used is not a fixed number, so any whole number of at least 1, with no leading
        // zero, is accepted.
        assertTrue(answers.stream().anyMatch(answer -> answer.matches("orders space used: [1-9][0-9]*")), answers::toString);
    }

    @Test
    void queriesGiveTheRowsPutIn() {
        assertAnswers("group orders by region, sum of amount: east=7.0 north=15.0 south=21.0",
                "detail of orders: [1, north, 10.5][2, south, 20.0][3, north, 4.5][4, east, 7.0][5, south, 1.0]",
                "ETL preview of people: [ann, 31][bob, 42]",
                "group query cancelled while running, ended with: java.util.concurrent.CancellationException",
                "detail of missing: com.solberix.adapt.polars.exception.PolarsTableNotExistException: BI-Spider_Exception_DsTable_Data_NotExist");
    }

    @Test
    void localTableMigratesIntoThePolarsMaster() {
        assertAnswers("local table sales rows: 3", "sales in the polars master: [1, paris, 3.5][2, rome, 4.0][3, oslo, 1.5]");
    }

    @Test
    void resourceCollectorRuns() throws Exception {
        assertTrue(answers.stream().anyMatch(answer -> answer.startsWith("resources collected: [BIResourceBean{sourceID=polars_off_heap_memory")),
                answers::toString);
        // The log handler writes each run's resources as a JSON line in the example's working folder.
        String log = new String(Files.readAllBytes(new File(folder, "logs/bi_resource.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains(" INFO  {\"BI_polars_module\":[{\"sourceID\":\"polars_off_heap_memory\""), log);
    }

    /**
     * Checks only that each expected line is present, not its position or how often it appears, so
     * extra lines from the example do not fail a test.
     */
    private static void assertAnswers(String... expected) {
        for (String answer : expected) {
            assertTrue(answers.contains(answer), () -> "no answer " + answer + " in " + answers);
        }
    }

    /**
     * The [host] lines, without the prefix, that the example prints in the given mode.
     */
    static List<String> runHostExample(String mode) throws Exception {
        return runHostExample(mode, Files.createTempDirectory("host").toFile());
    }

    static List<String> runHostExample(String mode, File folder) throws Exception {
        // Uses the java binary of the JVM running the test and caps the child's heap at 2 GB.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Xmx2g"));
        // Only this JVM's input arguments that start with --add- are carried over to the child.
        // All other arguments are dropped.
        command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).collect(Collectors.toList()));
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), HostExample.class.getName(), mode,
                folder.getPath(), String.valueOf(freePorts(7))));
        // The engine's processes write their logs in their working folder.
        Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        List<String> lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            // stderr is merged into this stream, so the engine's own output arrives here too.
            // Filtering on the prefix drops it, and substring(7) removes the seven characters of
            // "[host] ", including the space.
            lines = reader.lines().filter(line -> line.startsWith("[host] ")).map(line -> line.substring(7)).collect(Collectors.toList());
        }
        // The stream has been read to its end before waitFor is called. The child must exit within
        // two minutes before exitValue is read.
        assertTrue(process.waitFor(2, TimeUnit.MINUTES));
        assertEquals(0, process.exitValue(), lines::toString);
        return lines;
    }

    /**
     * The first of count consecutive ports that are free on 127.0.0.1.
     */
    static int freePorts(int count) throws Exception {
        // Up to 100 attempts. Each one binds port 0 so the OS picks a free port, closes it, then
        // probes the whole run that starts there.
        for (int attempt = 0; attempt < 100; attempt++) {
            int first;
            try (ServerSocket socket = new ServerSocket(0)) {
                first = socket.getLocalPort();
            }
            // Rejects a run that would go past 65535. For example, first 65530 with count 7 gives
            // 65537, above 65535, so that attempt is skipped and another start is drawn.
            boolean free = first + count <= 65535;
            for (int port = first; port < first + count && free; port++) {
                try (ServerSocket ignored = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                    free = true;
                } catch (java.io.IOException e) {
                    free = false;
                }
            }
            if (free) {
                return first;
            }
        }
        throw new IllegalStateException("no free ports");
    }
}
