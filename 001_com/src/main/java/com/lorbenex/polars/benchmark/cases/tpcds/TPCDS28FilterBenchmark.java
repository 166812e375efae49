/*
 * Benchmarks a filtered global count over store_sales. Rows must pass a compound predicate on
 * quantity, list price, coupon amount and wholesale cost, and the list prices of the surviving
 * rows are counted. main launches a local database manager with settings from the benchmark
 * configuration and runs the case with console output. runOnce takes the latest store_sales
 * snapshot in a short transaction, adds a filter and then an aggregate to one builder, and
 * executes the built plan.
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

@BenchmarkCase
public class TPCDS28FilterBenchmark extends AbstractDBBenchmark {
    
    public static final String NAME = TPCDS28FilterBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS28FilterBenchmark.class);
    
    
    public TPCDS28FilterBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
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
            TPCDS28FilterBenchmark benchmark = new TPCDS28FilterBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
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
        // The lookup result is unwrapped with get() without a check, and the transaction commits
        // before any planning starts.
        SnapTable table = txn.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
        txn.commit();
        // The nested or below acts as a three-way OR behind the quantity test. A row with
        // ss_quantity 5, ss_list_price 0 and ss_coupon_amt 500 passes through the coupon test,
        // while any row with ss_quantity 0 is dropped whatever its prices.
        PlanNodeBuilder builder = PlanNodeBuilder.create(table);
//        SELECT COUNT("SS_LIST_PRICE")
//        FROM "STORE_SALES"
//        WHERE "SS_QUANTITY" > 0 AND ("SS_LIST_PRICE" > 1 or "SS_COUPON_AMT" > 460 or
//        "SS_WHOLESALE_COST" > 14)
        builder.filter(
                RowExpressions.and(
                        RowExpressions.gt(builder.field("ss_quantity"), RowExpressions.constant(0)),
                        RowExpressions.or(
                                RowExpressions.gt(builder.field("ss_list_price"), RowExpressions.constant(1)),
                                RowExpressions.or(
                                        RowExpressions.gt(builder.field("ss_coupon_amt"), RowExpressions.constant(460)),
                                        RowExpressions.gt(builder.field("ss_wholesale_cost"), RowExpressions.constant(14)))
                        )
                )
        );
        
        // The aggregate is added after the filter, so the count sees only rows that passed it, and
        // with no grouping keys it produces one global result.
        builder.aggregate(
                builder.groupingKeys(),
                builder.aggregateCallBuilder()
                        .add("ss_list_price", AggregateSignature.Aggregation.COUNT)
                        .build()
        );
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is always empty; execution output is not passed back from this method.
        return ImmutableMap.of();
    }
}
