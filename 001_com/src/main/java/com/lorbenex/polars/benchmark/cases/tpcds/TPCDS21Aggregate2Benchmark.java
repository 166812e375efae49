/*
 * Runs one TPC-DS style grouped aggregation over the inventory table as a benchmark case. main
 * starts a local database manager from the configured home directory, wraps it for the benchmark,
 * and supplies default options and a thread pool. It then runs the benchmark and prints the
 * results to the console. Each call to runOnce fetches the latest inventory snapshot in a short
 * transaction, builds an aggregate plan on it, and hands the plan to BenchmarkTools.executeAll.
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

@BenchmarkCase
public class TPCDS21Aggregate2Benchmark extends AbstractDBBenchmark {
    
    public static final String UUID = "6744ecee-57a7-41a1-a72e-7c043f6951bb";
    public static final String NAME = TPCDS21Aggregate2Benchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS21Aggregate2Benchmark.class);
    
    
    public TPCDS21Aggregate2Benchmark(XDBCross cross, String tableSpace, String runnerIp) {
        // The benchmark is registered under the suite label TPC-DS and the class's simple name,
        // the same name later passed to executeAll.
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }
    
    public static void main(String[] args) throws MetadataStorageManagerException {
        // A configuration path is read only when exactly one argument is given; with no arguments
        // or several, BenchmarkConf is used without calling init.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        
        // The manager is closed when this block exits, whether the run completes or throws.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS21Aggregate2Benchmark benchmark = new TPCDS21Aggregate2Benchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            benchmark.updateEnv(new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            
            //To write benchmark result in console
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }
    
    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction txn = probe.begin();
        // The lookup result is unwrapped with get() without a presence check, and the transaction
        // is committed right after, so the plan below works only from the SnapTable object.
        SnapTable inventory = txn.getLatestSnapTableByTableIdentifier(TableIdentifier.create("inventory")).get();
        txn.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(inventory);
        //        select inv_item_sk, sum(inv_quantity_on_hand), sum(inv_date_sk)
        //        from inventory
        //        group by inv_item_sk;
        builder
                .aggregate(
                        builder.groupingKeys("inv_item_sk"),
                        builder.aggregateCallBuilder()
                                .add("inv_quantity_on_hand", AggregateSignature.Aggregation.SUM)
                                .add("inv_date_sk", AggregateSignature.Aggregation.SUM)
                                .build()
                );
        // The plan yields one output row per distinct inv_item_sk: two rows for item 7 with
        // quantities 3 and 4 give a quantity sum of 7, and their inv_date_sk values are summed the
        // same way.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // Nothing from the execution is passed back; the returned map is always empty.
        return ImmutableMap.of();
    }
}
