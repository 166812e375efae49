/*
 * Runs a suite of SQL query benchmarks against the vt1kw20col table, optionally preceded by the
 * CSV import case. main loads the suite configuration, registers extra planner rules on CoreRules,
 * starts a local database manager with join and cache options enabled, and registers one SQL
 * benchmark per statement in VT_SQLS. The nested Vt1kwSQL class offers the same statements to a
 * suite through register, under different benchmark names.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.SqlQueryBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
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

public class VT1KWSQLBenchMarkRunner {
    /**
     * Table space handed to the suite and therefore to every registered benchmark.
     */
    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "VT1KW";
    /**
     * Fifteen statements separated by semicolons, covering filters, group-by aggregates and sorts
     * over the import table's columns.
     */
    private static final String VT_SQLS = """
            select * from vt1kw20col where int3 + 100 > 5000;
            select * from vt1kw20col where dec17+1>7.0;
            select * from vt1kw20col where message2_1w = 'S-4184';
            select * from vt1kw20col where dec18 > int1;
            select sum(int1) from vt1kw20col group by text3;
            select sum(dec17) from vt1kw20col group by text3;
            select count(DISTINCT text1_5) from vt1kw20col group by text3;
            select sum(int1) from vt1kw20col group by message2_1w;
            select sum(dec17) from vt1kw20col group by message2_1w;
            select count(DISTINCT text1_5) from vt1kw20col group by message2_1w;
            select sum(int1),sum(int2),sum(int3),sum(int4),sum(int5),sum(dec17),sum(dec18),sum(dec19),sum(dec20),sum(dec21),sum(dec22),sum(dec23),sum(dec24),sum(dec25) from vt1kw20col group by text1_5,text2_5,text3_5,text2_12,text3,elemsymbol_104,message2_1w;
            select * from vt1kw20col order by int1;
            select * from vt1kw20col order by dec17;
            select * from vt1kw20col order by text1_5;
            select * from vt1kw20col order by text2_12,elemsymbol_104,message2_1w,startdt,int1,int2,int3,dec17,dec18,dec19;""";

    /**
     * Requires exactly one argument, the suite folder, and reads conf/benchmark.properties under
     * it.
     */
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

        // Engine settings passed to PolarsOptions; they take effect only because they are supplied
        // before the server is constructed.
        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        // Rules are added to CoreRules before the DBManagerServer is built, so they are in place
        // for every query the suite runs.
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
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE,
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    VT1KW20ColDataImportBenchmark.CATEGORY);

            // Same key that VT1KW20ColDataImportBenchmark.enabled checks; without it, only the
            // query benchmarks are registered.
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }
            // String.split drops the trailing empty piece after the final semicolon, so 15
            // statements remain; each after the first starts with a newline.
            String[] sqls = VT_SQLS.split(";");
            for (int i = 0; i < sqls.length; i++) {
                // Benchmarks are named query_1 to query_15, in text order.
                suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "query_" + (i + 1), sqls[i]));
            }
            suite.runAllBenchmarks();
        }

        // Ends the JVM explicitly once the manager is closed, so leftover non-daemon threads
        // cannot keep the process alive.
        System.exit(0);
    }

    /**
     * Shared by Vt1kwSQL.register; it splits the text the same way main does.
     */
    private static String[] sqls() {
        return VT_SQLS.split(";");
    }

    /**
     * Registers the VT1KW statements with a suite rather than running a query itself.
     */
    public static class Vt1kwSQL extends SqlQueryBenchmark {
        /**
         * Never meant to run directly; it always throws, and the work is done by the registered
         * benchmarks.
         */
        @Override
        protected Map<String, Long> runOnce() {
            throw new UnsupportedOperationException();
        }

        /**
         * Adds one SQLBenchmarkCreator per statement, named Vt1kwSQL_1 to Vt1kwSQL_15, all in
         * CATEGORY.
         */
        @Override
        public void register(BenchmarkSuite suite) {
            String[] sqls = sqls();
            for (int i = 0; i < sqls.length; i++) {
                suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "Vt1kwSQL_" + (i + 1), sqls[i]));
            }
        }
    }
}
