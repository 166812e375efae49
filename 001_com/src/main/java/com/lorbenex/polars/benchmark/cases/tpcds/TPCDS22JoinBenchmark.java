/*
 * Benchmarks an inner join of inventory with item, followed by a single global count, using the
 * same launcher shape as the other TPC-DS cases. main starts a local database manager, configures
 * the benchmark and prints results to the console. runOnce reads both table snapshots in one
 * transaction, then chains a scan, a join and an aggregate on one builder. It passes the built
 * plan to BenchmarkTools.executeAll.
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
public class TPCDS22JoinBenchmark extends AbstractDBBenchmark {
    
    public static final String UUID = "2e90be15-6cac-4ef4-a491-b1560f2471c2";
    public static final String NAME = TPCDS22JoinBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS22JoinBenchmark.class);
    
    
    public TPCDS22JoinBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }
    
    public static void main(String[] args) throws MetadataStorageManagerException {
        // A configuration path is read only when exactly one argument is given; otherwise
        // BenchmarkConf is used without init.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS22JoinBenchmark benchmark = new TPCDS22JoinBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // The executor gets one thread per processor available at launch time.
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
        // Both snapshots come from the same transaction and are read before its single commit;
        // each lookup result is unwrapped with get() without a check.
        SnapTable inventory = txn.getLatestSnapTableByTableIdentifier4Test("inventory").get();
        SnapTable item = txn.getLatestSnapTableByTableIdentifier4Test("item").get();
        txn.commit();
        // The builder starts from inventory, and tableScan(item) adds the second input. The join
        // pair lists the inventory column first and the item column second, matching that order.
        // The empty groupingKeys() makes the count global, so the result is a single row.
        PlanNodeBuilder builder = PlanNodeBuilder.create(inventory);
        //        select count(inv_quantity_on_hand)
        //        from inventory join item
        //        on inventory.inv_item_sk = item.i_item_sk;
        builder
                .tableScan(item)
                .join(JoinNode.JoinType.INNER, new Pair<String, String>("inv_item_sk", "i_item_sk"))
                .aggregate(
                        builder.groupingKeys(),
                        builder.aggregateCallBuilder()
                                .add("inv_quantity_on_hand", AggregateSignature.Aggregation.COUNT)
                                .build()
                );
        // executeAll receives this object's probe, name and tablespace together with the finished
        // plan, which is built only after the whole chain above.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is always empty; no per-run values are reported here.
        return ImmutableMap.of();
    }
}
