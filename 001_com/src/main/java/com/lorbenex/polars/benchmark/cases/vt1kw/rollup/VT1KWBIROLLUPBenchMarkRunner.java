/*
 * Runs the VT1KW rollup benchmark suite against a local server started from
 * conf/benchmark.properties under the given suite folder. Before the server is built, it fills a
 * Properties set with planner and cache flags and adds empty-removal and filter rules to
 * CoreRules. It optionally registers the data import and table rewrite cases from configuration,
 * then registers six rollup cases (union and grouping-set variants) and runs them all. When
 * rewrite is configured, it sets both static table-name fields to vt1kw20col1 before registration.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw.rollup;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.vt1kw.VT1KW20ColDataImportBenchmark;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyAggregate;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyFilter;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyJoin;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyProject;
import com.lorbenex.polars.block.planner.rule.remove.SimpleRowExpressionFilter;
import com.lorbenex.polars.block.planner.rule.remove.UnionRemoveEmptySource;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class VT1KWBIROLLUPBenchMarkRunner {

    /**
     * Mirrors the table name held in VT1KW20ColDataRewriteBenchmark. Both are switched together
     * when rewrite is configured.
     */
    public static String TABLE_NAME_VT1KW20COL = "vt1kw20col";

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        // These flags reach the server only through the PolarsOptions built below.
        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        properties.put("polars.formula.parser.support_column_name_ref", "true");

        // The rules are added to the global CoreRules before the server and suite exist, so they
        // are in place for every case that runs.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());


        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();

            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross,
                    "VT1KW", new BenchmarkProperties(BenchmarkConf.getProperties()), "VT1KW");


            // The import case is registered only when a data path is configured.
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }


            String rewrite = BenchmarkConf.getProperties().getProperty("VT1KW20ColDataImportBenchmark.rewrite");
            // Any rewrite value renames the table, but registration needs exactly the lowercase
            // string "true". For example, "TRUE" renames the table without registering the rewrite
            // case.
            if (rewrite != null) {
                VT1KW20ColDataRewriteBenchmark.TABLE_NAME_VT1KW20COL = "vt1kw20col1";
                TABLE_NAME_VT1KW20COL = "vt1kw20col1";
                if (rewrite.equals("true")) {
                    suite.register(new VT1KW20ColDataRewriteBenchmark.T1KV20ColDataRewriteCreator());
                }
            }

            // The rollup cases are registered after the optional import and rewrite cases.
            suite.register(Rollup1UnionBenchmark::new);
            suite.register(Rollup1GroupingSetBenchmark::new);
            suite.register(Rollup2UnionBenchmark::new);
            suite.register(Rollup2GroupingSetBenchmark::new);
            suite.register(Rollup3UnionBenchmark::new);
            suite.register(Rollup3GroupingSetBenchmark::new);
            suite.runAllBenchmarks();
        }
        // Ends the JVM explicitly once the manager is closed, even if non-daemon threads are still
        // running.
        System.exit(0);
    }
}
