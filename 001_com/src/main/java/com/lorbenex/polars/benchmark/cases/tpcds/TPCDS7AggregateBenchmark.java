/*
 * Times a single-table aggregation over store_sales as a benchmark case. main starts a local
 * server, configures the environment and calls runBenchmark. Each runOnce reads the latest
 * store_sales snapshot, groups it by item key with four averages, and executes the plan. Only the
 * aggregation from the SQL inside runOnce is built, with no joins and no date or demographic
 * filters, so every store_sales row feeds the groups.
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
 * 测试tpcds 7的简化版, 该版本用于测试简单聚合算子的表现
 */
@BenchmarkCase
public class TPCDS7AggregateBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "6ee9369a-8a3d-4e59-9717-9c4f87ad2bd1";
    public static final String NAME = TPCDS7AggregateBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS7AggregateBenchmark.class);


    public TPCDS7AggregateBenchmark(XDBCross probe, String tableSpace, String runnerIp) {
        super(probe, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Exactly one argument is loaded as the config; otherwise BenchmarkConf keeps its current
        // state.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // The server is closed when the try block ends, whether the run succeeds or throws.
        try (DBManagerService server = new DBManagerServer(options)) {
            server.start();
            // run benchmark
            TPCDS7AggregateBenchmark benchmark = new TPCDS7AggregateBenchmark(XDBCross.wrapXDB(server), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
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
         * SELECT i_item_id,
         *        AVG(ss_quantity) agg1,
         *        AVG(ss_list_price) agg2,
         *        AVG(ss_coupon_amt) agg3,
         *        AVG(ss_sales_price) agg4
         * FROM store_sales,date_dim,item, Customer_demographics
         * WHERE ss_sold_date_sk=d_date_sk AND
         *       ss_item_sk = i_item_sk AND
         *       ss_cdemo_sk = cd_demo_sk AND
         *       cd_gender = 'M' AND
         *       cd_marital_status = 'S' AND
         *       d_year = 2000 GROUP BY i_item_id ORDER BY i_item_id;
         */
        ProbeTransaction txn = probe.begin();
        // The snapshot is taken inside the transaction, which is committed at once; the plan below
        // reads this version.
        SnapTable snapTable = txn.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
        txn.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // The plan groups by ss_item_sk because item is not joined, so i_item_id is not available.
        // Each distinct key yields one row of averages: two rows under one key with ss_quantity 3
        // and 5 give an average of 4 for that column.
        builder.aggregate(builder.groupingKeys("ss_item_sk"),
                builder.aggregateCallBuilder()
                        .add("ss_quantity", AggregateSignature.Aggregation.AVG)
                        .add("ss_list_price", AggregateSignature.Aggregation.AVG)
                        .add("ss_coupon_amt", AggregateSignature.Aggregation.AVG)
                        .add("ss_sales_price", AggregateSignature.Aggregation.AVG)
                        .build());
        // executeAll runs the built plan under this case's name and tablespace.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // No extra named figures come from this run.
        return ImmutableMap.of();
    }


}
