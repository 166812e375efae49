/*
 * Runs SQL benchmarks that self-join vt1kw20col on id and orgid and stop after 100 rows. Settings
 * come from conf/benchmark.properties under the root given as the only argument. A local server is
 * started from the configured home, each query is registered in a BenchmarkSuite under a generated
 * name, and the suite runs everything before the JVM exits.
 */
package com.lorbenex.polars.benchmark.cases.join;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * 大表在join后加limit的左右join
 */
public class BigTableJoinLimitBenchmark {
    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "VT1KW";
    private static final String NAME = "BigTableJoinLimitBenchmark";

    private static final String leftJoinLimit = "select * from vt1kw20col t1 left join (select * from vt1kw20col) t2 on t1.id = t2.id and t1.orgid = t2.orgid limit 100";
    private static final String rightJoinLimit = "select * from vt1kw20col t1 right join (select * from vt1kw20col) t2 on t1.id = t2.id and t1.orgid = t2.orgid limit 100";
    private static final String innerJoinLimit = "select * from vt1kw20col t1 inner join (select * from vt1kw20col) t2 on t1.id = t2.id and t1.orgid = t2.orgid limit 100";
    private static final String fullJoinLimit = "select * from vt1kw20col t1 full join (select * from vt1kw20col) t2 on t1.id = t2.id and t1.orgid = t2.orgid limit 100";

    /**
     * The queries are joined with ';' here and split again in main, so no query text may contain
     * ';'. The left join becomes query_1 and the right join query_2.
     */
    private static final String VT_SQLS = leftJoinLimit + ";" + rightJoinLimit;

    public static void main(String[] args) throws Exception {
        // Without exactly one argument the usage hint is printed and nothing runs.
        if (args.length != 1) {
            System.out.println("提供benchmark.properties，在{args[0]}/conf下");
            return;
        }

        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        Properties properties = new Properties();
        // An empty Properties is passed, so the server uses only the configured home and its own
        // defaults.
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        // The server is wrapped in LocalDBManagerClient, and the try block closes it after the
        // suite finishes.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();

            XDBCross xdbCross = XDBCross.wrapXDB(manager);

            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY);

            String[] sqls = VT_SQLS.split(";");
            for (int i = 0; i < sqls.length; i++) {
                // Query names are one-based: index i gives "query_" + (i + 1).
                suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "query_" + (i + 1), sqls[i]));
            }


            suite.runAllBenchmarks();
        }

        // System.exit runs after the manager has been closed and ends the JVM even if non-daemon
        // threads are still alive.
        System.exit(0);
    }
}
