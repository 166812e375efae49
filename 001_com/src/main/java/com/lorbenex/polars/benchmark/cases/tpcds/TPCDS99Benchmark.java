/*
 * Defines TPC-DS query 99 as a benchmark that builds its plan by hand, not from SQL text. Each
 * measured run opens a probe transaction to pin the latest snapshots of five tables and commits
 * it. It then chains scans, inner joins, a month filter, a projection into shipping-delay flags, a
 * grouped sum, a sort and a limit on one PlanNodeBuilder, and runs the plan through
 * BenchmarkTools. A standalone main starts a local manager and runs the case once with console
 * output.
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
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TPC-DS第99个查询用例
 */
@BenchmarkCase
public class TPCDS99Benchmark extends AbstractDBBenchmark {

    /**
     * Holds the simple class name, "TPCDS99Benchmark", which the constructor passes to the parent
     * as the benchmark name.
     */
    public static final String NAME = TPCDS99Benchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS99Benchmark.class);

    public TPCDS99Benchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // With exactly one argument it is taken as the configuration path; otherwise BenchmarkConf
        // is used as it already stands.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS99Benchmark benchmark = new TPCDS99Benchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts",
                    BenchmarkConf.getRunnerIp());
            // Runs with empty properties, the default options and a new cached thread pool; the
            // warm-up and measure counts are then overridden in updateEnv.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newCachedThreadPool(), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis
                            ()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool,
                          BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // Set after super.updateEnv so these values replace whatever the caller's option carried:
        // no warm-up and two measured runs.
        this.option.setWarmUpCount(0);
        this.option.setMeasureCount(2);
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The snapshots are fetched and the transaction committed before planning, so the plan
        // scans these fixed snapshots.
        ProbeTransaction txn = probe.begin();
        SnapTable catalog_sales = txn.getLatestSnapTableByTableIdentifier4Test("catalog_sales").get();
        SnapTable warehouse = txn.getLatestSnapTableByTableIdentifier4Test("warehouse").get();
        SnapTable ship_mode = txn.getLatestSnapTableByTableIdentifier4Test("ship_mode").get();
        SnapTable call_center = txn.getLatestSnapTableByTableIdentifier4Test("call_center").get();
        SnapTable date_dim = txn.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
        txn.commit();
        PlanNodeBuilder builder = new PlanNodeBuilder();
        // The catalog_sales scan is added on its own first, so each later join matches a cs_ key
        // on catalog_sales against a key on the dimension table scanned just before it.
        builder.tableScan(catalog_sales);
        // Date, warehouse, ship mode and call center are joined in turn, and each join drops fact
        // rows that have no match.
        builder.tableScan(date_dim)
                .join(JoinNode.JoinType.INNER, new Pair<>("cs_ship_date_sk", "d_date_sk"))
                .tableScan(warehouse)
                .join(JoinNode.JoinType.INNER, new Pair<>("cs_warehouse_sk", "w_warehouse_sk"))
                .tableScan(ship_mode)
                .join(JoinNode.JoinType.INNER, new Pair<>("cs_ship_mode_sk", "sm_ship_mode_sk"))
                .tableScan(call_center)
                .join(JoinNode.JoinType.INNER, new Pair<>("cs_call_center_sk", "cc_call_center_sk"))
                .filter("d_month_seq>=1212&&d_month_seq<=(1212+11)")
                .project(new PlanNodeBuilder.Assignment[]{
                        builder.assignment("SUBSTRING(w_warehouse_name,1,20)", "wwh120"),
                        builder.assignment("sm_type"),
                        builder.assignment("cc_name"),
                        builder.assignment("if(cs_ship_date_sk - cs_sold_date_sk <= 30,1,0)", "day30"),
                        builder.assignment("if((cs_ship_date_sk - cs_sold_date_sk > 30)&&(cs_ship_date_sk - " +
                                "cs_sold_date_sk <= 60),1,0)", "day60"),
                        builder.assignment("if((cs_ship_date_sk - cs_sold_date_sk > 60)&&(cs_ship_date_sk - " +
                                "cs_sold_date_sk <= 90),1,0)", "day90"),
                        builder.assignment("if((cs_ship_date_sk - cs_sold_date_sk > 90)&&(cs_ship_date_sk - " +
                                "cs_sold_date_sk <= 120),1,0)", "day120"),
                        builder.assignment("if((cs_ship_date_sk - cs_sold_date_sk > 120),1,0)", "dayMax")
                })
                .aggregate(builder.groupingKeys("wwh120", "sm_type", "cc_name"),
                        builder.aggregateCallBuilder()
                                .add("day30", AggregateSignature.Aggregation.SUM)
                                .add("day60", AggregateSignature.Aggregation.SUM)
                                .add("day90", AggregateSignature.Aggregation.SUM)
                                .add("day120", AggregateSignature.Aggregation.SUM)
                                .add("dayMax", AggregateSignature.Aggregation.SUM)
                                .build())
                .sort(
                        builder.sortSchema("wwh120", SortOrder.ASC_NULLS_FIRST),
                        builder.sortSchema("sm_type", SortOrder.ASC_NULLS_FIRST),
                        builder.sortSchema("cc_name", SortOrder.ASC_NULLS_FIRST)
                )
                .limit(0, 100);
        // Prints the executed plan's row result under schema "tpcds" in this table space.
        System.out.println("row:" + BenchmarkTools.executeAll(probe, "tpcds", tableSpace, builder.build()));
        // An empty map means the run reports no extra named metrics beyond what the base class
        // measures.
        return ImmutableMap.of();

    }
}
