/*
 * Benchmarks a grouped sum of catalog sales amounts per week and day name by joining catalog_sales
 * with date_dim and keeping at most 100 result rows. main starts a local database manager,
 * configures the benchmark with default options and a processor-sized thread pool, and prints
 * results to the console. runOnce reads both snapshots in one transaction, chains a scan, join,
 * aggregate and limit on one builder, and executes the built plan.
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

@BenchmarkCase
public class TPCDS2Benchmark extends AbstractDBBenchmark {
    
    
    public static final String UUID = "a1ca3d3a-395a-4474-9e16-41e703b5122d";
    public static final String NAME = TPCDS2Benchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS2Benchmark.class);
    
    
    public TPCDS2Benchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }
    
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            // A configuration path is read only when exactly one argument is given; otherwise
            // BenchmarkConf is used without init.
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS2Benchmark benchmark = new TPCDS2Benchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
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
        // Both lookups run before the single commit, and each result is unwrapped with get()
        // without a presence check.
        SnapTable catalog_sales = txn.getLatestSnapTableByTableIdentifier4Test("catalog_sales").get();
        SnapTable date_dim = txn.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
        txn.commit();
        // The join pair lists the catalog_sales column first and the date_dim column second,
        // matching the order in which the inputs are added. Because the limit follows the
        // aggregate, it caps groups, not joined rows. For example, 10 weeks of 7 day names give 70
        // groups, all kept, while 20 weeks give 140 groups, cut to 100. No sort precedes the
        // limit.
        PlanNodeBuilder builder = PlanNodeBuilder.create(catalog_sales);
        //        select sum(cs_ext_sales_price) from catalog_sales join date_dim on
        //        catalog_sales.cs_sold_date_sk = date_dim.d_date_sk group by d_week_seq, d_day_name limit 100
        builder
                .tableScan(date_dim)
                .join(JoinNode.JoinType.INNER, new Pair<String, String>("cs_sold_date_sk", "d_date_sk"))
                .aggregate(
                        builder.groupingKeys("d_week_seq", "d_day_name"),
                        builder.aggregateCallBuilder()
                                .add("cs_ext_sales_price", AggregateSignature.Aggregation.SUM)
                                .build()
                )
                .limit(100);
        // executeAll receives this object's probe, name and tablespace along with the plan built
        // from the full chain above.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is always empty.
        return ImmutableMap.of();
    }
}
