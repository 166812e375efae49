/*
 * Times a compound row filter followed by a count on customer_demographics. main boots a local
 * server and drives runBenchmark. Each runOnce snapshots the table, keeps rows matching one of
 * three marital-status and education pairs, counts the survivors and runs the plan. Unlike the SQL
 * inside runOnce, the plan has no grouping key, so it yields one count across all three pairs
 * rather than one count per status.
 */
package com.lorbenex.polars.benchmark.cases.tpcds;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试tpcds 85 的简化版, 该版本用于测试简单表达式的表现
 */
@BenchmarkCase
public class TPCDS85FilterBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "186b1bca-cff8-4f6a-86f6-06656d8d1c24";
    public static final String NAME = TPCDS85FilterBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS85FilterBenchmark.class);


    public TPCDS85FilterBenchmark(XDBCross probe, String tableSpace, String runnerIp) {
        super(probe, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // A single argument is loaded as the config; any other argument count leaves BenchmarkConf
        // as it is.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // try-with-resources closes the server after the benchmark returns or throws.
        try (DBManagerService server = new DBManagerServer(options)) {
            server.start();
            // run benchmark
            TPCDS85FilterBenchmark benchmark = new TPCDS85FilterBenchmark(XDBCross.wrapXDB(server), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // Empty properties, default options and a pool sized to the host's cores are supplied
            // before the run starts.
            benchmark.updateEnv(
                    new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        /**
         * SELECT cd_marital_status, COUNT(cd_marital_status)
         *        FROM Customer_demographics
         *        WHERE (cd_marital_status = 'M' AND cd_education_status = '4 yr Degree') OR
         *              (cd_marital_status = 'D' AND cd_education_status = 'Primary') OR
         *              (cd_marital_status = 'U' AND cd_education_status = 'Advanced Degree')
         *        GROUP BY cd_marital_status;
         */
        ProbeTransaction txn = probe.begin();
        // Only this one table is read; committing right away fixes the snapshot the filter will
        // scan.
        SnapTable snapTable = txn.getLatestSnapTableByTableIdentifier4Test("customer_demographics").get();
        txn.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // The three branches are nested as or(A, or(B, C)) since or here takes two operands, and a
        // row passes if any AND pair holds. Status 'D' with 'Primary' passes through the second
        // branch. Status 'M' with 'Primary' fails all three, because each status is tied to
        // exactly one education value.
        builder.filter(RowExpressions.or(
                RowExpressions.and(RowExpressions.eq(builder.field("cd_marital_status"), RowExpressions.constant("M")),
                        RowExpressions.eq(builder.field("cd_education_status"), RowExpressions.constant("4 yr Degree"))),
                RowExpressions.or(
                        RowExpressions.and(
                        RowExpressions.eq(builder.field("cd_marital_status"), RowExpressions.constant("D")),
                        RowExpressions.eq(builder.field("cd_education_status"), RowExpressions.constant("Primary"))),
                        RowExpressions.and(
                        RowExpressions.eq(builder.field("cd_marital_status"), RowExpressions.constant("U")),
                        RowExpressions.eq(builder.field("cd_education_status"), RowExpressions.constant("Advanced Degree")))
                )));
        // Empty grouping keys turn this into one total over the filtered rows, counted on
        // cd_marital_status.
        builder.aggregate(builder.groupingKeys(), builder.aggregateCallBuilder()
                .add("cd_marital_status", AggregateSignature.Aggregation.COUNT).build());
        // The plan runs under this case's name and tablespace.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is empty, so this run reports no figures of its own.
        return ImmutableMap.of();
    }


}
