/*
 * Times a grouped aggregation over catalog_sales. runOnce reads the latest snapshot in a probe
 * transaction and builds a plan that groups on cs_sold_date_sk with a distinct count and two sums.
 * It runs that plan with BenchmarkTools.executeAll under NAME. main starts a local engine and runs
 * the case through the console writer.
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
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * SELECT  cs_sold_date_sk,
 *     count(distinct cs_order_number) as order_count,
 *     sum(cs_ext_ship_cost) as total_shipping_cost,
 *     sum(cs_net_profit) as total_net_profit
 *  FROM      catalog_sales
 *  GROUP BY cs_sold_date_sk;
 * </pre>
 */
@BenchmarkCase
public class TPCDS16AggregateBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "93c90d3a-2c7e-424c-9b01-b3c9c2f543a1";
    public static final String NAME = TPCDS16AggregateBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS16AggregateBenchmark.class);

    public TPCDS16AggregateBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Only an argument count of exactly one triggers BenchmarkConf.init; otherwise the current
        // configuration supplies the home path and the runner address.
        if (1 == args.length) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // The try-with-resources block closes the manager after runBenchmark returns or throws.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            // The table space name is fixed here, while the runner address comes from
            // BenchmarkConf.
            TPCDS16AggregateBenchmark benchmark = new TPCDS16AggregateBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction probeTransaction = probe.begin();
        SnapTable snapTable = probeTransaction.getLatestSnapTableByTableIdentifier(TableIdentifier.create("catalog_sales")).get();
        // The probe transaction is committed as soon as the snapshot is obtained; the plan is
        // built and executed outside it.
        probeTransaction.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // Aggregates are computed per cs_sold_date_sk value. If one date has rows with order
        // numbers 7, 7 and 9, DISTINCT_COUNT gives 2, while both SUMs add up all three rows. The
        // three calls are listed in the same order as the columns in the query above.
        builder.aggregate(builder.groupingKeys("cs_sold_date_sk"), builder.aggregateCallBuilder()
                .add("cs_order_number", AggregateSignature.Aggregation.DISTINCT_COUNT)
                .add("cs_ext_ship_cost", AggregateSignature.Aggregation.SUM)
                .add("cs_net_profit", AggregateSignature.Aggregation.SUM)
                .build());
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // No named values are returned.
        return ImmutableMap.of();
    }
}
