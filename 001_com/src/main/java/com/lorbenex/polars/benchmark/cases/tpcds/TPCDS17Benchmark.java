/*
 * Times a join followed by an aggregation. runOnce reads snapshots of store_sales and item in one
 * probe transaction and joins them on the item key. It groups by item id and description, computes
 * the count, average and standard deviation of ss_quantity, keeps 100 groups and runs the plan
 * through BenchmarkTools.executeAll. main starts a local engine so the case can run standalone.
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
 * <pre>
 * SELECT  i_item_id,
 *     i_item_desc,
 *     count(ss_quantity) as store_sales_quantitycount,
 *     avg(ss_quantity) as store_sales_quantityave,
 *     stddev(ss_quantity) as store_sales_quantitystdev
 *             FROM store_sales
 *             JOIN item ON ss_item_sk = i_item_sk
 *             GROUP BY i_item_id, i_item_desc
 *       LIMIT 100;
 * </pre>
 */
@BenchmarkCase
public class TPCDS17Benchmark extends AbstractDBBenchmark {
    public static final String UUID = "82cf436f-64d9-43be-abdb-a61a33874959";
    public static final String NAME = TPCDS17Benchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS17Benchmark.class);

    public TPCDS17Benchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Configuration is initialised from the command line only when exactly one argument is
        // given.
        if (1 == args.length) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS17Benchmark benchmark = new TPCDS17Benchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // One worker thread per available processor, for example 16 on a 16-core host.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction probeTransaction = probe.begin();
        // Both snapshots come from the same transaction. Unlike the other cases here, these
        // lookups pass a plain table name to getLatestSnapTableByTableIdentifier4Test rather than
        // a TableIdentifier.
        SnapTable first = probeTransaction.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
        SnapTable second = probeTransaction.getLatestSnapTableByTableIdentifier4Test("item").get();
        // Committed after both lookups, so the plan is built and run outside the transaction.
        probeTransaction.commit();
        // The builder starts from store_sales and tableScan(second) adds item; the key pair lists
        // the store_sales column first and the item column second.
        PlanNodeBuilder builder = PlanNodeBuilder.create(first);
        // INNER keeps only sales rows whose ss_item_sk matches an i_item_sk. All three aggregates
        // read ss_quantity: for a group with quantities 2, 4 and 6, COUNT is 3 and AVG is 4.
        // limit(100) is applied after the aggregation, so it caps groups rather than joined rows.
        builder.tableScan(second).join(JoinNode.JoinType.INNER, new Pair<>("ss_item_sk", "i_item_sk"))
                .aggregate(builder.groupingKeys("i_item_id", "i_item_desc"), builder.aggregateCallBuilder()
                        .add("ss_quantity", AggregateSignature.Aggregation.COUNT)
                        .add("ss_quantity", AggregateSignature.Aggregation.AVG)
                        .add("ss_quantity", AggregateSignature.Aggregation.STANDARD_DEVIATION).build()).limit(100);
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is empty.
        return ImmutableMap.of();
    }
}
