/*
 * Times a filtered count over store_sales. runOnce takes the latest snapshot of the table in a
 * probe transaction and builds a plan that keeps rows whose sales price and net profit both fall
 * inside inclusive ranges. The plan then counts ss_ext_wholesale_cost and is run through
 * BenchmarkTools.executeAll. main wires up a local engine and a console writer so the case can run
 * by itself.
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
 * SELECT  count(ss_ext_wholesale_cost)
 *  FROM store_sales
 *  WHERE (ss_sales_price BETWEEN 100 AND 150
 *          AND ss_net_profit BETWEEN 100 AND 200);
 * </pre>
 */
@BenchmarkCase
public class TPCDS13FilterBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "1c321bf5-cd38-4e6f-9942-d84c06e78119";
    public static final String NAME = TPCDS13FilterBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS13FilterBenchmark.class);

    /**
     * Passes the suite label and NAME to the base class, along with the cross handle, table space
     * and runner address.
     */
    public TPCDS13FilterBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // One argument selects the configuration source for BenchmarkConf; any other argument
        // count leaves the existing configuration in use.
        if (1 == args.length) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS13FilterBenchmark benchmark = new TPCDS13FilterBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // The pool size follows availableProcessors, and the properties start from an empty
            // Properties object.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction probeTransaction = probe.begin();
        SnapTable snapTable = probeTransaction.getLatestSnapTableByTableIdentifier(TableIdentifier.create("store_sales")).get();
        // Committed right after the snapshot lookup, before the plan is built or executed.
        probeTransaction.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // Each BETWEEN becomes two gte tests with the column on opposite sides, so both bounds are
        // inclusive. A row with price 150 and profit 100 passes, while a row with price 120 and
        // profit 250 fails because 200 >= 250 is false.
        builder.filter(RowExpressions.and(
                RowExpressions.and(
                        RowExpressions.gte(builder.field("ss_sales_price"), RowExpressions.constant(100)),
                        RowExpressions.gte(RowExpressions.constant(150), builder.field("ss_sales_price"))
                ),
                RowExpressions.and(
                        RowExpressions.gte(builder.field("ss_net_profit"), RowExpressions.constant(100)),
                        RowExpressions.gte(RowExpressions.constant(200), builder.field("ss_net_profit"))
                )
        ));
        // groupingKeys() gets no columns, matching the ungrouped count in the query above, so the
        // count covers all rows that pass the filter.
        builder.aggregate(builder.groupingKeys(), builder.aggregateCallBuilder()
                .add("ss_ext_wholesale_cost", AggregateSignature.Aggregation.COUNT)
                .build());
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // Nothing is added to the returned map.
        return ImmutableMap.of();
    }
}
