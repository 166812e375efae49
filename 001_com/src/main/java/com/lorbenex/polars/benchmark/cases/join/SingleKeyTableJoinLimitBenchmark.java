/*
 * Runs a single SQL benchmark, a left self-join of vt1kw20col on id alone, limited to 100 rows.
 * Settings come from conf/benchmark.properties under the root given as the only argument, and a
 * local server is started from the configured home. When a data path is configured, the VT1KW20Col
 * import case is registered before the query, then the suite runs everything.
 */
package com.lorbenex.polars.benchmark.cases.join;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
import com.lorbenex.polars.benchmark.cases.vt1kw.VT1KW20ColDataImportBenchmark;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * 大表单键left join后加limit
 */
public class SingleKeyTableJoinLimitBenchmark {
    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "VT1KW";
    /**
     * The benchmark name string is the same as the one in BigTableJoinLimitBenchmark.
     */
    private static final String NAME = "BigTableJoinLimitBenchmark";


    /**
     * Joins on id only. The BigTableJoinLimitBenchmark queries also match orgid.
     */
    private static final String leftJoinLimit = "select * from vt1kw20col t1 left join (select * from vt1kw20col) t2 on t1.id = t2.id limit 100";

    public static void main(String[] args) throws Exception {
        // Exactly one argument, the suite folder, is required; otherwise a usage hint is printed
        // and nothing runs.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }

        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        Properties properties = new Properties();
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();

            XDBCross xdbCross = XDBCross.wrapXDB(manager);

            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY);

            // 配置了数据路径时先导入数据
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                // The import case is registered ahead of the join query.
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }

            // The query is registered under the fixed name "leftJoinLimit" in the VT1KW category.
            suite.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "leftJoinLimit", leftJoinLimit));

            suite.runAllBenchmarks();
        }
    }
}
