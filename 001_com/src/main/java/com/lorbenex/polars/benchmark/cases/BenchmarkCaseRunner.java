/*
 * Runs the whole benchmark suite against an embedded server. main takes the path of a properties
 * file, loads it into BenchmarkConf, starts a DBManagerServer under BenchmarkConf's home with two
 * cache options and one parser option switched on, and wraps the server for a BenchmarkSuite.
 * Benchmarks are registered in a fixed order, data imports, then cases, then SQL queries, and then
 * all are run. Each registration step finds implementations by scanning package
 * com.lorbenex.polars.benchmark with Reflections and creates them through their no-argument
 * constructors.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.CaseRunnerBenchmark;
import com.lorbenex.polars.benchmark.DataImporterBenchmark;
import com.lorbenex.polars.benchmark.SqlQueryBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;

import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.util.ConfigurationBuilder;

/**
 * 统一入口
 *
 */
public class BenchmarkCaseRunner {


    public static void main(String args[]) throws Exception {
        // Exactly one argument is accepted; with any other count main only prints a message and
        // ends without starting a server.
        if (args.length == 1){
            BenchmarkConf.init(args[0]);
            Properties properties = new Properties();

            properties.put("polars.core.super.cache.vfs.on", "true");
            properties.put("polars.core.super.cache.dc.on", "true");
            properties.put("polars.formula.parser.support_column_name_ref", "true");

            PolarsOptions polarsOptions = new PolarsOptions(
                    "xdb",
                    Paths.get(BenchmarkConf.getHome()),
                    properties);
            // try-with-resources closes the server once runAllBenchmarks returns or throws, before
            // System.exit below is reached.
            try (DBManagerService dbManagerService = new DBManagerServer(polarsOptions)) {
                dbManagerService.start();
                XDBCross xdbCross = XDBCross.wrapXDB(dbManagerService);

                BenchmarkSuite benchmarkSuite = new BenchmarkSuite(
                        xdbCross,
                        "VT1KW",
                        new BenchmarkProperties(BenchmarkConf.getProperties()),
                        "VT1KW");

                //添加任务 导入数据 -> 用例 -> sql
                registerDataImport(benchmarkSuite);
                registerCases(benchmarkSuite);
                registerSqls(benchmarkSuite);
                //运行
                benchmarkSuite.runAllBenchmarks();
            }

            System.exit(0);
        } else {
            System.out.println("需指定benchmark.properties路径");
        }
    }

    private static void registerDataImport(BenchmarkSuite benchmarkSuite) throws Exception {
        Reflections reflections = new Reflections(new ConfigurationBuilder().forPackages("com.lorbenex.polars.benchmark"));
        Set<Class<? extends DataImporterBenchmark>> subTypes = reflections.getSubTypesOf(DataImporterBenchmark.class);

        // Only importers whose enabled() is true are registered. A class whose no-argument
        // constructor is missing or fails makes newInstance throw, which ends main.
        for (Class<? extends DataImporterBenchmark> cc : subTypes) {
            DataImporterBenchmark dataImportBenchmark = cc.newInstance();
            if (dataImportBenchmark.enabled()){
                benchmarkSuite.register(dataImportBenchmark.create());
            }
        }
    }

    private static void registerCases(BenchmarkSuite benchmarkSuite) throws Exception {
        Reflections reflections = new Reflections(new ConfigurationBuilder().forPackages("com.lorbenex.polars.benchmark"));
        Set<Class<? extends CaseRunnerBenchmark>> subTypes = reflections.getSubTypesOf(CaseRunnerBenchmark.class);

        // Same scan as registerDataImport, but for case runners; each enabled one adds the
        // benchmark its create() returns.
        for (Class<? extends CaseRunnerBenchmark> cc : subTypes) {
            CaseRunnerBenchmark caseRunnerBenchmark = cc.newInstance();
            if (caseRunnerBenchmark.enabled()){
                benchmarkSuite.register(caseRunnerBenchmark.create());
            }
        }
    }

    private static void registerSqls(BenchmarkSuite benchmarkSuite) throws Exception {
        // withSqls holds SQL texts separated by semicolons, and each becomes its own benchmark
        // named by position: "q1;q2" registers withSql_1 for q1 and withSql_2 for q2. split drops
        // trailing empty pieces, so a final semicolon adds no extra benchmark.
        if (BenchmarkConf.getProperties().containsKey("withSqls")){
            String withSqlsStr = (String) BenchmarkConf.getProperties().get("withSqls");
            String[] withSqls = withSqlsStr.split(";");
            for (int i=0;i<withSqls.length;i++) {
                benchmarkSuite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(),
                        benchmarkSuite.getCategoryName(),
                        "withSql_" + (i+1),
                        withSqls[i]));
            }
        }

        // The SQL benchmarks found by the scan run when sqlsEnable is absent or parses as true.
        // parseBoolean treats any value other than a case-insensitive true, such as yes or 1, as
        // false.
        if (!BenchmarkConf.getProperties().containsKey("sqlsEnable") ||
                Boolean.parseBoolean(BenchmarkConf.getProperties().getProperty("sqlsEnable"))){
            Reflections reflections = new Reflections(new ConfigurationBuilder().forPackages("com.lorbenex.polars.benchmark"));
            Set<Class<? extends SqlQueryBenchmark>> subTypes = reflections.getSubTypesOf(SqlQueryBenchmark.class);

            for (Class<? extends SqlQueryBenchmark> cc : subTypes) {
                SqlQueryBenchmark sqlQueryBenchmark = cc.newInstance();
                // Unlike importers and cases there is no enabled() check here; each
                // SqlQueryBenchmark registers its own entries on the suite.
                sqlQueryBenchmark.register(benchmarkSuite);
            }
        }
    }
}
