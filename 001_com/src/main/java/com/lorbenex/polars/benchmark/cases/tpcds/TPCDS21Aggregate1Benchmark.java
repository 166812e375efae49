/*
 * Times a grouped sum over inventory. runOnce reads the latest inventory snapshot in a probe
 * transaction and builds a plan that groups by inv_warehouse_sk with sums of inv_quantity_on_hand
 * and inv_date_sk. It runs that plan through BenchmarkTools.executeAll under NAME. main starts a
 * local engine and runs the case with a console writer.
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
 * SELECT  inv_warehouse_sk , sum(inv_quantity_on_hand) , sum(inv_date_sk)
 *  FROM inventory
 *  GROUP BY inv_warehouse_sk;
 * </pre>
 */
@BenchmarkCase
public class TPCDS21Aggregate1Benchmark extends AbstractDBBenchmark {
    public static final String UUID = "123e937a-003a-4e93-9d10-c5aa0337ea65";
    /**
     * Derived from the class name and reused as the case name for the base class and for
     * executeAll.
     */
    public static final String NAME = TPCDS21Aggregate1Benchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS21Aggregate1Benchmark.class);

    public TPCDS21Aggregate1Benchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // A lone argument initialises BenchmarkConf; with no arguments or more than one, the
        // configuration already loaded is used.
        if (1 == args.length) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS21Aggregate1Benchmark benchmark = new TPCDS21Aggregate1Benchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // Properties start empty and the options are the defaults. The pool is sized by
            // availableProcessors, for example 4 threads on a 4-core machine.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction probeTransaction = probe.begin();
        SnapTable snapTable = probeTransaction.getLatestSnapTableByTableIdentifier(TableIdentifier.create("inventory")).get();
        // The transaction ends once the snapshot is in hand; the plan is built and executed
        // afterwards.
        probeTransaction.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // Each warehouse key yields one group. The rows (warehouse 1, quantity 5, date 10) and
        // (warehouse 1, quantity 3, date 11) give sums of 8 and 21. inv_date_sk is summed as a
        // plain number, just like the quantity.
        builder.aggregate(builder.groupingKeys("inv_warehouse_sk"), builder.aggregateCallBuilder()
                .add("inv_quantity_on_hand", AggregateSignature.Aggregation.SUM)
                .add("inv_date_sk", AggregateSignature.Aggregation.SUM)
                .build());
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // No named values are reported back from this case.
        return ImmutableMap.of();
    }
}
