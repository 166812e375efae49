/*
 * Command-line runner for ten group-by, order-by, limit-100 SQL queries over vt1kw20col, mixing
 * several text grouping columns with fixed sum, max, avg and count outputs. main checks for the
 * single project-root argument and loads conf/benchmark.properties. It enables engine options and
 * planner rules, starts a local database manager, and builds a suite. It optionally adds a data
 * import case, registers the ten queries in sqls order, and runs them. DicGroupOrderLimit offers
 * the same queries to another suite under different names.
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

public class DictionaryGroupOrderLimitBenchMarkRunner {
    /**
     * This groups on seven text columns and orders on all seven. Every key is descending except
     * text2_5, which is ascending.
     */
    private static String groupThenOrder115w = "select text1_5, text2_5, text3_5, text2_12, text3, elemsymbol_104, message2_1w, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text1_5, text2_5, text3_5, text2_12, text3, elemsymbol_104, message2_1w order by text1_5 desc , text2_5 asc, text3_5 desc, text2_12 desc, text3 desc, elemsymbol_104 desc, message2_1w desc limit 100;";
    /**
     * Same as groupThenOrder115w without elemsymbol_104 in select, group and order.
     */
    private static String groupThenOrder84w = "select text1_5, text2_5, text3_5, text2_12, text3, message2_1w, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text1_5, text2_5, text3_5, text2_12, text3, message2_1w order by text1_5 desc , text2_5 asc, text3_5 desc, text2_12 desc, text3 desc,  message2_1w desc limit 100;";
    /**
     * Same as groupThenOrder84w without text2_12, leaving five grouping columns.
     */
    private static String groupThenOrder15w = "select text1_5, text2_5, text3_5, text3, message2_1w, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text1_5, text2_5, text3_5,  text3, message2_1w order by text1_5 desc , text2_5 asc, text3_5 desc,  text3 desc,  message2_1w desc limit 100;";
    /**
     * Five grouping columns, with default ascending order on all of them.
     */
    private static String groupThenOrder180 = "select text1_5, text2_5, text3_5, text2_12, text3, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text1_5, text2_5, text3_5, text2_12, text3 order by text1_5, text2_5, text3_5, text2_12, text3 limit 100;";
    /**
     * Same keys as groupThenOrder180, plus six distinct counts over int1 to int6.
     */
    private static String groupThenOrder180DistinctCount = "select text1_5, text2_5, text3_5, text2_12, text3, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1), count (distinct int1) ,count (distinct int2) ,  count (distinct int3), count (distinct int4), count (distinct int5) ,count (distinct int6) from vt1kw20col group by text1_5, text2_5, text3_5, text2_12, text3 order by text1_5, text2_5, text3_5, text2_12, text3 limit 100;";
    /**
     * A single grouping column, message2_1w, so each output row is one message2_1w value.
     */
    private static String groupThenOrder1w = "select message2_1w , sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by message2_1w order by message2_1w limit 100;";
    /**
     * Two keys, text2_12 then message2_1w, ordered the same way.
     */
    private static String groupThenOrder118182 = "select text2_12, message2_1w , sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text2_12, message2_1w order by text2_12,  message2_1w limit 100;";
    /**
     * Two keys, text2_12 then elemsymbol_104.
     */
    private static String groupThenOrder1248 = "select text2_12, elemsymbol_104, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text2_12, elemsymbol_104 order by text2_12,  elemsymbol_104 limit 100;";
    /**
     * This groups and orders on three keys but selects only text3 and elemsymbol_104, so rows that
     * differ only in text2_12 show the same visible key.
     */
    private static String groupThenOrder3744 = "select text3, elemsymbol_104, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text2_12, text3 ,elemsymbol_104 order by text2_12, text3 ,elemsymbol_104 limit 100;";
    /**
     * Six keys in ascending order; this is groupThenOrder115w without message2_1w and with default
     * sort direction.
     */
    private static String GroupThenOrder18720 = "select text1_5, text2_5, text3_5, text2_12, text3, elemsymbol_104, sum(int1), sum(int2), max(int3), max(int4), max(int5), avg(dec17), avg(dec18), avg(dec19), avg(dec20), avg(dec21),max(dec22), max(dec23), max(dec24), max(dec25), count(int1) from vt1kw20col group by text1_5, text2_5, text3_5, text2_12, text3 ,elemsymbol_104 order by text1_5, text2_5, text3_5, text2_12, text3 ,elemsymbol_104 limit 100;";

    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "VT1KW";

    /**
     * The array order differs from the declaration order. query_1 is groupThenOrder15w, query_3 is
     * groupThenOrder115w, and query_10 is GroupThenOrder18720.
     */
    public static String[] sqls = {groupThenOrder15w, groupThenOrder84w, groupThenOrder115w, groupThenOrder180, groupThenOrder180DistinctCount, groupThenOrder1w, groupThenOrder118182, groupThenOrder1248, groupThenOrder3744, GroupThenOrder18720};

    public static void main(String[] args) throws Exception {
        // With zero or more than one argument, main prints usage text and does nothing else.
        if (args.length != 1) {
            System.out.println("必须提供polars工程目录");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        final Path conf = root.resolve("conf");
        String file = conf.resolve("benchmark.properties").toString();
        // This must come first, because later calls read home, properties and runner address from
        // BenchmarkConf.
        BenchmarkConf.init(file);

        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        // The rules are added to a static registry before the server exists, so they are in place
        // before any query is planned.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());


        // The database home is taken from the loaded configuration rather than from args[0].
        final PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        final DBManagerService dbManagerService = new LocalDBManagerClient(new DBManagerServer(options));
        // The manager is closed by try-with-resources whether or not the benchmarks succeed.
        try (DBManagerService manager = dbManagerService) {
            manager.start();
            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY);
            // The import is registered ahead of the queries and only when the data path key is
            // configured.
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }
            // Each query i is registered as query_(i+1), all under the VT1KW category.
            for (int i = 0; i < sqls.length; i++) {
                suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "query_" + (i + 1), sqls[i]));
            }
            suite.runAllBenchmarks();
        }
        // This forces the JVM to end after the manager has closed.
        System.exit(0);
    }

    /**
     * Suite-facing wrapper that supplies these ten queries through register and is never run
     * itself.
     */
    public static class DicGroupOrderLimit extends SqlQueryBenchmark {

        @Override
        protected Map<String, Long> runOnce() {
            // Calling runOnce directly always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void register(BenchmarkSuite benchmarkSuite) {
            // Names here run from DicGroupOrderLimit_1 to DicGroupOrderLimit_10 in the same order
            // as sqls.
            for (int i = 0; i < sqls.length; i++) {
                benchmarkSuite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "DicGroupOrderLimit_" + (i + 1), sqls[i]));
            }
        }
    }

}
