/*
 * Builds two aggregate-then-window query plans over the detail table T_849F95 and runs them as
 * benchmarks under one category. main takes a root directory and loads conf/benchmark.properties
 * from it. It sets the system property polars.window.to.windowbi.enable to true before the driver
 * starts, then opens a session and makes sure the table space exists. Both plans are built inside
 * one transaction, registered with the suite, committed, and then run. Each plan scans the table,
 * renames ten dimension columns to __fcol_1 through __fcol_10, groups by them with sums, adds
 * window columns, orders by the ten dimensions and caps the output. RelationCreator hands a
 * prebuilt plan to the suite, and RelationBenchmark runs that plan in a new transaction on every
 * run.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.AggregateFunctions;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.expresion.WindowFrame;
import com.lorbenex.polars.api.relation.expresion.WindowFunctions;
import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.AbstractSessionBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.PLSBenchmark;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WindowAndWindowBIBenchmark {

    /**
     * Table space used by the session, by the transaction that builds the plans, and by every
     * benchmark run.
     */
    public static final String TABLE_SPACE = "default_ts";

    /**
     * Category label given to the suite and to every registered case.
     */
    public static final String CATEGORY = "WINDOW_TO_WINDOWBI";

    public static void main(String[] args) throws Exception {
        // Exactly one argument, the root directory, is required; with any other count a usage hint
        // is printed and nothing runs.
        if (args.length != 1) {
            System.out.println("提供benchmark.properties");
            return;
        }
        Path root = Paths.get(args[0]);
        // With root /data/bench, the properties path becomes
        // /data/bench/conf/benchmark.properties.
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();

        // Must run first, because getHome, getProperties and getRunnerIp are read below and in
        // registerQuery.
        BenchmarkConf.init(bmp);
        // Passed to the driver config as an empty extra property map.
        Map<String, String> map = new HashMap<>();
        // Set before Driver.init and before any plan is built or run.
        System.setProperty("polars.window.to.windowbi.enable", "true");
        Driver.init(Config.newBuilder()
                .setDebugMode()
                .setServerHomePath(BenchmarkConf.getHome())
                .setProperties(map)
                .build());
        // try-with-resources closes the session only after every benchmark has finished.
        try (Session session = Driver.create()) {
            session.ensureTableSpace(TABLE_SPACE);
            XDBCross cross = XDBCross.wrapAPI(session);
            BenchmarkSuite suite = new BenchmarkSuite(cross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY);
            // The plans read table metadata through this transaction, and it is committed before
            // the suite runs.
            Transaction begin = cross.chooseAPI().begin(TABLE_SPACE);
            registerQuery(suite, begin);
            begin.commit();
            suite.runAllBenchmarks();
        }
        // Ends the JVM explicitly once the session is closed, so leftover non-daemon threads
        // cannot keep the process alive.
        System.exit(0);

    }

    /**
     * Both plans are built here, once, so each creator reuses the same RelationNode for every run
     * of its case.
     */
    private static void registerQuery(BenchmarkSuite suite, Transaction transaction) {
        suite.register(new RelationCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "rank", rank(transaction)));
        suite.register(new RelationCreator(BenchmarkConf.getRunnerIp(), CATEGORY, "proportion", proportion(transaction)));
    }


    /**
     * Per group of ten dimensions, sums the measures and ranks groups by the dec17 sum within a
     * window partitioned by those same dimensions.
     */
    private static RelationNode rank(Transaction transaction) {
        RelationBuilder builder = RelationBuilder.create();
        // Looks up the latest detail table and unwraps its TableInfo for the scan.
        TableInfoResult result = transaction.getLatestDetailTable("T_849F95").unwrap(TableInfoResult.class).get();
        builder.scan(result.getTableInfo().get());
        // Measures keep their names, and the dimensions get positional aliases; the opening-date
        // column is also truncated to the day, so timestamps on one day fall into one group.
        builder.project(
                builder.col("int2"),
                builder.col("int1"),
                builder.col("dec17"),
                builder.col("dec18"),
                builder.col("dec19"),
                builder.col("other_value3"),
                builder.col("other_value2"),
                builder.col("dec20"),
                builder.col("dec21"),
                builder.col("other_value1"),
                builder.col("实际开业时间(年月日)").trunc(ScalarKind.TRUNC_DAY).alias("__fcol_1"),
                builder.col("大区域").alias("__fcol_2"),
                builder.col("机构性质").alias("__fcol_3"),
                builder.col("重要性级别").alias("__fcol_4"),
                builder.col("店群名称").alias("__fcol_5"),
                builder.col("小区域总监").alias("__fcol_6"),
                builder.col("采购员").alias("__fcol_7"),
                builder.col("单位").alias("__fcol_8"),
                builder.col("品牌类型").alias("__fcol_9"),
                builder.col("商品品牌").alias("__fcol_10")
        );
        // Only the dec17 sum gets an alias, __fcol_13, because the window ordering below refers to
        // it by that name.
        builder.group(
                ImmutableList.of(
                        builder.col("__fcol_1"),
                        builder.col("__fcol_2"),
                        builder.col("__fcol_3"),
                        builder.col("__fcol_4"),
                        builder.col("__fcol_5"),
                        builder.col("__fcol_6"),
                        builder.col("__fcol_7"),
                        builder.col("__fcol_8"),
                        builder.col("__fcol_9"),
                        builder.col("__fcol_10")
                ),
                ImmutableList.of(
                        AggregateFunctions.sum(builder.col("int2")),
                        AggregateFunctions.sum(builder.col("int1")),
                        AggregateFunctions.sum(builder.col("dec17")).alias("__fcol_13"),
                        AggregateFunctions.sum(builder.col("dec18")),
                        AggregateFunctions.sum(builder.col("dec19")),
                        AggregateFunctions.sum(builder.col("other_value3")),
                        AggregateFunctions.sum(builder.col("other_value2")),
                        AggregateFunctions.sum(builder.col("dec20")),
                        AggregateFunctions.sum(builder.col("dec21")),
                        AggregateFunctions.sum(builder.col("other_value3"))
                )
        );
        // The partition keys match the grouping keys, so each partition holds exactly one grouped
        // row. RANK is written to __fcol_14 with an ordered frame over dec17 sums, descending with
        // nulls last.
        builder.window(
                ImmutableList.of(
                        builder.field("__fcol_1"),
                        builder.field("__fcol_2"),
                        builder.field("__fcol_3"),
                        builder.field("__fcol_4"),
                        builder.field("__fcol_5"),
                        builder.field("__fcol_6"),
                        builder.field("__fcol_7"),
                        builder.field("__fcol_8"),
                        builder.field("__fcol_9"),
                        builder.field("__fcol_10")
                ),
                ImmutableList.of(
                        builder.col("__fcol_13").descNullLast().expr()
                ),
                ImmutableList.of(
                        WindowCall.create(
                                "__fcol_14"
                                , WindowFunctions.RANK
                                , ImmutableList.of()
                                , WindowFrame.ORDERED)
                )
        );

        // A sort on all ten dimensions makes the capped output deterministic across runs.
        builder.order(
                builder.col("__fcol_1").asc(),
                builder.col("__fcol_2").asc(),
                builder.col("__fcol_3").asc(),
                builder.col("__fcol_4").asc(),
                builder.col("__fcol_5").asc(),
                builder.col("__fcol_6").asc(),
                builder.col("__fcol_7").asc(),
                builder.col("__fcol_8").asc(),
                builder.col("__fcol_9").asc(),
                builder.col("__fcol_10").asc()
        );
        // Keeps the output small (start 0, size 20), so the timing mainly reflects grouping and
        // windowing rather than result transfer.
        builder.limit(0, 20);
        return builder.build();
    }

    /**
     * Computes each group's measure sums, then the grand totals of two of them across all groups,
     * and their ratio.
     */
    private static RelationNode proportion(Transaction transaction) {
        RelationBuilder builder = RelationBuilder.create();
        TableInfoResult result = transaction.getLatestDetailTable("T_849F95").unwrap(TableInfoResult.class).get();
        builder.scan(result.getTableInfo().get());
        builder.project(
                builder.col("int2"),
                builder.col("int1"),
                builder.col("dec17"),
                builder.col("dec18"),
                builder.col("dec19"),
                builder.col("other_value3"),
                builder.col("other_value2"),
                builder.col("dec20"),
                builder.col("dec21"),
                builder.col("other_value1"),
                builder.col("实际开业时间(年月日)").trunc(ScalarKind.TRUNC_DAY).alias("__fcol_1"),
                builder.col("大区域").alias("__fcol_2"),
                builder.col("机构性质").alias("__fcol_3"),
                builder.col("重要性级别").alias("__fcol_4"),
                builder.col("店群名称").alias("__fcol_5"),
                builder.col("小区域总监").alias("__fcol_6"),
                builder.col("采购员").alias("__fcol_7"),
                builder.col("单位").alias("__fcol_8"),
                builder.col("品牌类型").alias("__fcol_9"),
                builder.col("商品品牌").alias("__fcol_10")
        );
        // The int2 and int1 sums are named __fcol_11 and __fcol_12 so the window calls can
        // reference them.
        builder.group(
                ImmutableList.of(
                        builder.col("__fcol_1"),
                        builder.col("__fcol_2"),
                        builder.col("__fcol_3"),
                        builder.col("__fcol_4"),
                        builder.col("__fcol_5"),
                        builder.col("__fcol_6"),
                        builder.col("__fcol_7"),
                        builder.col("__fcol_8"),
                        builder.col("__fcol_9"),
                        builder.col("__fcol_10")
                ),
                ImmutableList.of(
                        AggregateFunctions.sum(builder.col("int2")).alias("__fcol_11"),
                        AggregateFunctions.sum(builder.col("int1")).alias("__fcol_12"),
                        AggregateFunctions.sum(builder.col("dec17")).alias("__fcol_13"),
                        AggregateFunctions.sum(builder.col("dec18")),
                        AggregateFunctions.sum(builder.col("dec19")),
                        AggregateFunctions.sum(builder.col("other_value3")),
                        AggregateFunctions.sum(builder.col("other_value2")),
                        AggregateFunctions.sum(builder.col("dec20")),
                        AggregateFunctions.sum(builder.col("dec21")),
                        AggregateFunctions.sum(builder.col("other_value3"))
                )
        );
        // With no partition or order keys, the OVER frame covers every grouped row, so __fcol_111
        // and __fcol_122 hold the same grand total on each row.
        builder.window(
                ImmutableList.of(),
                ImmutableList.of(),
                ImmutableList.of(
                        WindowCall.create(
                                "__fcol_111"
                                , WindowFunctions.SUM
                                , ImmutableList.of(builder.field("__fcol_11"))
                                , WindowFrame.OVER),
                        WindowCall.create(
                                "__fcol_122"
                                , WindowFunctions.SUM
                                , ImmutableList.of(builder.field("__fcol_12"))
                                , WindowFrame.OVER)
                )
        );
        // div is the int1 grand total over the int2 grand total. For example, two groups with int2
        // sums 10 and 30 and int1 sums 5 and 15 give 20 / 40 = 0.5 on both rows.
        builder.withColumn(
                builder.col("__fcol_122").divide(builder.col("__fcol_111")).alias("div")
        );
        // Same ordering as in rank, so both cases return the same 20 groups.
        builder.order(
                builder.col("__fcol_1").asc(),
                builder.col("__fcol_2").asc(),
                builder.col("__fcol_3").asc(),
                builder.col("__fcol_4").asc(),
                builder.col("__fcol_5").asc(),
                builder.col("__fcol_6").asc(),
                builder.col("__fcol_7").asc(),
                builder.col("__fcol_8").asc(),
                builder.col("__fcol_9").asc(),
                builder.col("__fcol_10").asc()
        );
        builder.limit(0, 20);
        return builder.build();
    }

    /**
     * Binds a prebuilt plan to its runner address, category and case name until the suite asks for
     * a benchmark instance.
     */
    private static class RelationCreator implements BenchmarkCreator {

        private final String runnerIp;
        private final String categoryName;
        private final String caseName;

        private final RelationNode root;

        protected RelationCreator(String runnerIp, String categoryName, String caseName, RelationNode root) {
            this.runnerIp = runnerIp;
            this.categoryName = categoryName;
            this.caseName = caseName;
            this.root = root;
        }

        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            // Each instance gets the shared plan along with the suite's cross wrapper and table
            // space.
            return new RelationBenchmark(cross, tableSpace, runnerIp, categoryName, caseName, root);
        }
    }

    /**
     * Executes one fixed plan per run and reports no extra metrics.
     */
    private static class RelationBenchmark extends AbstractSessionBenchmark {

        private final RelationNode root;

        protected RelationBenchmark(XDBCross cross, String tableSpace, String runnerIp, String categoryName, String caseName, RelationNode root) {
            // The session comes from cross.chooseAPI(); the session, tableSpace and caseName
            // fields used in runOnce are inherited.
            super(cross.chooseAPI(), tableSpace, runnerIp, categoryName, caseName);
            this.root = root;
        }

        @Override
        protected Map<String, Long> runOnce() {
            // Each run opens its own transaction, so runs do not share transactional state.
            Transaction transaction = this.session.begin(this.tableSpace);
            try {
                // A new task named after the case is created on every run, while the plan stays
                // the same.
                QueryTask task = QueryTask.createAutoUnique(this.caseName, this.root);
                // The result callback is empty, so rows are produced but not inspected.
                PLSBenchmark.query(transaction, QueryTaskConfig.defaultConfig(), task, b -> {
                });
                transaction.commit();
            } catch (Throwable t) {
                // Any failure rolls back the transaction before it propagates. Rethrowing a
                // Throwable compiles without a throws clause because t is effectively final and
                // the try body throws no checked exceptions.
                transaction.rollback();
                throw t;
            }
            // Returns an empty metric map; the benchmark adds nothing beyond its own timing.
            return ImmutableMap.of();
        }
    }


}
