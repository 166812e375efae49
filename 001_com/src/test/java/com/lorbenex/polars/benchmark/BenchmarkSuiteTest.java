/*
 * Three tests cover the benchmark pipeline. The first writes a properties file and initialises
 * BenchmarkConf from it. It then starts an engine in this process under the configured home,
 * registers the import case and runs the suite. It reads the CSV back through CsvResultParser. The
 * second writes two result items directly to a BenchmarkCsvWriter and parses them again. The third
 * drives an anonymous AbstractBenchmark whose setUp throws. Each test writes into its own
 * temporary folder.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.cases.base.RandomSameDataImportBenchmark;
import com.lorbenex.polars.benchmark.compare.Case;
import com.lorbenex.polars.benchmark.compare.CsvResultParser;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItemBuilder;
import com.lorbenex.polars.benchmark.writer.BenchmarkCsvWriter;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A benchmark suite as its runners run it on an in-process engine: the registered import
 * case creates, loads and drops its table in each of its rounds, and its one result line reaches
 * the CSV writer named in the settings, where the result parser finds the case without error.
 */
class BenchmarkSuiteTest {

    @Test
    void suiteRunsImportCaseAndWritesItsResultLine(@TempDir Path root) throws Exception {
        Path csv = root.resolve("result.csv");
        // resultHook lists Console and CSV, so the case's result is expected in the file named by
        // csvPath.
        Path conf = Files.write(root.resolve("benchmark.properties"), Arrays.asList(
                "home=" + root.resolve("home"), "runnerIp=127.0.0.1", "resultHook=Console,CSV",
                "csvPath=" + csv, "isForceGc=false"));
        BenchmarkConf.init(conf.toString());
        // try-with-resources stops the engine before the CSV is read below.
        try (DBManagerService manager = new DBManagerServer(new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome())))) {
            manager.start();
            BenchmarkSuite suite = new BenchmarkSuite(XDBCross.wrapXDB(manager), "DEFAULT_TS",
                    new BenchmarkProperties(BenchmarkConf.getProperties()), "base");
            suite.register((cross, tableSpace) -> new RandomSameDataImportBenchmark(cross, tableSpace, BenchmarkConf.getRunnerIp()));
            suite.runAllBenchmarks();
        }

        List<String> lines = Files.readAllLines(csv);
        // One header line plus exactly one result line for the single registered case.
        assertEquals(2, lines.size(), lines.toString());
        // The -1 limit keeps trailing empty fields, so column indexes stay fixed even when the
        // last fields are blank.
        String[] row = lines.get(1).split(",", -1);
        // The row is expected to name the case RandomDataImportBenchmark, even though the
        // registered class is RandomSameDataImportBenchmark.
        assertEquals(Arrays.asList("127.0.0.1", "base", "RandomDataImportBenchmark", "8"),
                Arrays.asList(row[0], row[1], row[2], row[13]), lines.get(1));
        // The parser takes its column names from the header and keys cases as ip_category_case.
        Case result = new CsvResultParser(Arrays.asList(lines.get(0).split(","))).parseCSV(csv.toString())
                .get("127.0.0.1_base_RandomDataImportBenchmark");
        // An empty error field means the case ran without error.
        assertEquals("", result.getErrorInfo());
        assertTrue(result.getAvgMeasureTime() > 0, lines.get(1));
    }

    /**
     * A failed case's error text, commas and line breaks included, stays in its own field of the
     * CSV result, so the result parser reads one case per result line and that case's error.
     */
    @Test
    void errorTextStaysInItsCsvField(@TempDir Path root) throws Exception {
        Path csv = root.resolve("result.csv");
        BenchmarkCsvWriter writer = new BenchmarkCsvWriter(csv.toString());
        // The error text holds two commas and a line break, so the writer must keep it in one
        // field for the parser to read two cases rather than more.
        writer.addResult(new BenchmarkResultItemBuilder().setRunnerIp("127.0.0.1").setCategoryName("base")
                .setCaseName("failing").setSystemCpuCount(8)
                .setErrorInfo("error:IllegalStateException,info:table t, column c\nnot found").build());
        writer.addResult(new BenchmarkResultItemBuilder().setRunnerIp("127.0.0.1").setCategoryName("base")
                .setCaseName("passing").setSystemCpuCount(8).setMeasureCount(2).setMeasureTime(10).build());
        writer.finish();

        String header = Files.readAllLines(csv).get(0);
        Map<String, Case> cases = new CsvResultParser(Arrays.asList(header.split(","))).parseCSV(csv.toString());
        // The assertion expects the keys in the order the results were written.
        assertEquals(Arrays.asList("127.0.0.1_base_failing", "127.0.0.1_base_passing"), Arrays.asList(cases.keySet().toArray()));
        assertEquals("error:IllegalStateException,info:table t, column c\nnot found", cases.get("127.0.0.1_base_failing").getErrorInfo());
        assertEquals(8, cases.get("127.0.0.1_base_passing").getCpuCount());
        // The average is 10 / 2 = 5.0, from measureTime 10 over measureCount 2.
        assertEquals(5.0, cases.get("127.0.0.1_base_passing").getAvgMeasureTime());
    }

    /**
     * A case whose setUp fails is still torn down, and its result line carries setUp's error.
     */
    @Test
    void setUpFailureIsRecordedAndTornDown(@TempDir Path root) throws Exception {
        Path csv = root.resolve("result.csv");
        List<String> tornDown = new ArrayList<>();
        // Records each teardown, so the test can prove tearDown ran after setUp failed.
        AbstractBenchmark benchmark = new AbstractBenchmark("127.0.0.1", "base", "failing") {
            @Override
            protected void setUp() {
                throw new IllegalStateException("no table");
            }

            @Override
            protected Map<String, Long> runOnce() {
                return null;
            }

            @Override
            protected void tearDown() {
                tornDown.add(getCaseName());
            }
        };
        benchmark.updateEnv(null, BenchmarkOption.create(1, 1, false), null, BenchmarkInfo.create("xdb", "base", 0L));
        BenchmarkCsvWriter writer = new BenchmarkCsvWriter(csv.toString());
        benchmark.runBenchmark(writer);
        writer.finish();

        // Torn down exactly once, despite the failure in setUp.
        assertEquals(Arrays.asList("failing"), tornDown);
        String header = Files.readAllLines(csv).get(0);
        Map<String, Case> cases = new CsvResultParser(Arrays.asList(header.split(","))).parseCSV(csv.toString());
        // The error field takes the form "error:" plus the exception's simple class name, then
        // ",info:" and its message.
        assertEquals("error:IllegalStateException,info:no table", cases.get("127.0.0.1_base_failing").getErrorInfo());
    }
}
