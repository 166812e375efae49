package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.cases.base.RandomSameDataImportBenchmark;
import com.lorbenex.polars.benchmark.compare.Case;
import com.lorbenex.polars.benchmark.compare.CsvResultParser;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A benchmark suite (job G1) as its runners run it on an in-process engine: the registered import
 * case creates, loads and drops its table in each of its rounds, and its one result line reaches
 * the CSV writer named in the settings, where the result parser finds the case without error.
 */
class BenchmarkSuiteTest {

    @Test
    void suiteRunsImportCaseAndWritesItsResultLine(@TempDir Path root) throws Exception {
        Path csv = root.resolve("result.csv");
        Path conf = Files.write(root.resolve("benchmark.properties"), Arrays.asList(
                "home=" + root.resolve("home"), "runnerIp=127.0.0.1", "resultHook=Console,CSV",
                "csvPath=" + csv, "isForceGc=false"));
        BenchmarkConf.init(conf.toString());
        try (DBManagerService manager = new DBManagerServer(new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome())))) {
            manager.start();
            BenchmarkSuite suite = new BenchmarkSuite(XDBCross.wrapXDB(manager), "DEFAULT_TS",
                    new BenchmarkProperties(BenchmarkConf.getProperties()), "base");
            suite.register((cross, tableSpace) -> new RandomSameDataImportBenchmark(cross, tableSpace, BenchmarkConf.getRunnerIp()));
            suite.runAllBenchmarks();
        }

        List<String> lines = Files.readAllLines(csv);
        assertEquals(2, lines.size(), lines.toString());
        String[] row = lines.get(1).split(",", -1);
        assertEquals(Arrays.asList("127.0.0.1", "base", "RandomDataImportBenchmark", "8"),
                Arrays.asList(row[0], row[1], row[2], row[13]), lines.get(1));
        Case result = new CsvResultParser(Arrays.asList(lines.get(0).split(","))).parseCSV(csv.toString())
                .get("127.0.0.1_base_RandomDataImportBenchmark");
        assertEquals("", result.getErrorInfo());
        assertTrue(result.getAvgMeasureTime() > 0, lines.get(1));
    }
}
