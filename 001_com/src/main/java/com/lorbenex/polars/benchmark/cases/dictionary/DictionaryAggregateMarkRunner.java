/*
 * Command-line runner that times two fixed SQL aggregations over vt1kw20col. main loads
 * conf/benchmark.properties under the project root given as the only argument. It then sets engine
 * properties, adds planner rules, starts a local database manager, and builds a suite. It may
 * register a data import, then registers one SQL case per entry of sqls and runs them all.
 * DicAggregate registers the same SQL strings under its own names.
 */
package com.lorbenex.polars.benchmark.cases.dictionary;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.SqlQueryBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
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
import java.util.Map;
import java.util.Properties;

public class DictionaryAggregateMarkRunner {
    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "VT1KW";
    /**
     * Same as lowCardAgg except for the filter on text3. It groups by text2_12 as well, though it
     * selects only text3 and elemsymbol_104.
     */
    private static String lowCardAggWithFilter = "select text3, elemsymbol_104, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col where text3 = 'C0030103' group by text2_12, text3 ,elemsymbol_104 limit 100;";
    private static String lowCardAgg = "select text3, elemsymbol_104, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text2_12, text3 ,elemsymbol_104 limit 100;";

    /**
     * Array order sets case names: index 0 becomes query_1 in main and DictionaryAggregate_1 in
     * DicAggregate.
     */
    public static String[] sqls = {lowCardAggWithFilter, lowCardAgg};

    public static void main(String[] args) throws Exception {
        // Anything other than exactly one argument prints usage text and returns before any
        // configuration or server is touched.
        if (args.length != 1) {
            System.out.println("必须提供polars工程目录");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        final Path conf = root.resolve("conf");
        String file = conf.resolve("benchmark.properties").toString();
        // This must run first, because getHome, getProperties and getRunnerIp are read from
        // BenchmarkConf below.
        BenchmarkConf.init(file);

        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        // These rules are added through a static registry before the server is created, so they
        // are in place before any query is planned.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());


        // The database home comes from the loaded benchmark configuration, not from the
        // command-line root.
        final PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        final DBManagerService dbManagerService = new LocalDBManagerClient(new DBManagerServer(options));
        // Try-with-resources closes the manager even if starting it or a benchmark throws.
        try (DBManagerService manager = dbManagerService) {
            manager.start();
            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY);
            // The import case is registered only when the configuration names a data path, and it
            // is registered before the queries. Without the key, the queries run on whatever data
            // already exists.
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }
            for (int i = 0; i < sqls.length; i++) {
                suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "query_" + (i + 1), sqls[i]));
            }
            suite.runAllBenchmarks();
        }
        // This ends the JVM after the manager has closed, whatever threads are still running.
        System.exit(0);
    }

    /**
     * Suite entry point that contributes the two SQL cases through register instead of running
     * queries itself.
     */
    public static class DicAggregate extends SqlQueryBenchmark {

        @Override
        protected Map<String, Long> runOnce() {
            // This type is never timed directly; calling runOnce on it throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void register(BenchmarkSuite benchmarkSuite) {
            // For sqls of length 2, this registers DictionaryAggregate_1 and
            // DictionaryAggregate_2.
            for (int i = 0; i < sqls.length; i++) {
                benchmarkSuite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "DictionaryAggregate_" + (i + 1), sqls[i]));
            }
        }
    }
}
