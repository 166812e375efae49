/*
 * Runs a join-heavy plan over catalog_sales as a repeatable benchmark case. main starts a local
 * database server, wraps it for the benchmark, sets up the environment and hands control to
 * runBenchmark. Each runOnce reads snapshots of seven tables inside a short transaction, chains
 * six joins onto catalog_sales, and sums one promotion column over the whole join result. It then
 * executes the plan through BenchmarkTools. All table reads finish before any plan is built, so
 * the plan only sees the snapshots fetched at the start of that run.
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
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试tpcds72的join
 */
@BenchmarkCase
public class TPCDS72JoinBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "0f85deb1-c31d-4e50-b34e-5bbc0a90f7e1";
    /**
     * getSimpleName yields "TPCDS72JoinBenchmark"; the same string goes both to the base
     * constructor and to executeAll.
     */
    public static final String NAME = TPCDS72JoinBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS72JoinBenchmark.class);


    public TPCDS72JoinBenchmark(XDBCross probe, String tableSpace, String runnerIp) {
        super(probe, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Exactly one argument is loaded as the config; with zero or several arguments this is
        // skipped and BenchmarkConf keeps the state it already has.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // try-with-resources closes the server once runBenchmark returns or throws.
        try (DBManagerService server = new DBManagerServer(options)) {
            server.start();
            // run benchmark
            TPCDS72JoinBenchmark benchmark = new TPCDS72JoinBenchmark(XDBCross.wrapXDB(server), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // The pool size follows the host, e.g. eight worker threads on an eight-core machine.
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
        // Snapshots are resolved and the transaction is committed before planning, so the joins
        // run against these fixed table versions.
        ProbeTransaction txn = probe.begin();
        SnapTable catalog_sales = txn.getLatestSnapTableByTableIdentifier4Test("catalog_sales").get();
        SnapTable item = txn.getLatestSnapTableByTableIdentifier4Test("item").get();
        SnapTable customer_demographics = txn.getLatestSnapTableByTableIdentifier4Test("customer_demographics").get();
        SnapTable household_demographics = txn.getLatestSnapTableByTableIdentifier4Test("household_demographics").get();
        SnapTable date_dim = txn.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
        SnapTable promotion = txn.getLatestSnapTableByTableIdentifier4Test("promotion").get();
        SnapTable catalog_returns = txn.getLatestSnapTableByTableIdentifier4Test("catalog_returns").get();
        txn.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(catalog_sales);
        // Each join pairs a column already in the plan with one from the table scanned just before
        // it. The four INNER joins drop catalog_sales rows that lack a matching item, demographic,
        // household or date row.
        builder.tableScan(item).join(JoinNode.JoinType.INNER,
                        new Pair<>("cs_item_sk", "i_item_sk"))
                .tableScan(customer_demographics).join(JoinNode.JoinType.INNER, new Pair<>("cs_bill_cdemo_sk", "cd_demo_sk"))
                .tableScan(household_demographics).join(JoinNode.JoinType.INNER, new Pair<>("cs_bill_hdemo_sk", "hd_demo_sk"))
                .tableScan(date_dim).join(JoinNode.JoinType.INNER, new Pair<>("cs_sold_date_sk", "d_date_sk"))
                .tableScan(promotion).join(JoinNode.JoinType.LEFT, new Pair<>("cs_promo_sk", "p_promo_sk"))
                .tableScan(catalog_returns).join(JoinNode.JoinType.LEFT,
                        new Pair<>("cs_item_sk", "cr_item_sk"), new Pair<>("cs_order_number", "cr_order_number"));

        // With no grouping keys, the sum runs over the whole joined result rather than per group.
        builder.aggregate(builder.groupingKeys(),
                builder.aggregateCallBuilder()
                        .add("p_promo_sk", AggregateSignature.Aggregation.SUM)
                        .build());

        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // An empty map means this run adds no extra named figures of its own.
        return ImmutableMap.of();
    }
}
