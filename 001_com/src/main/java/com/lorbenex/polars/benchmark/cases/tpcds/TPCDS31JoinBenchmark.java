/*
 * Benchmarks a three-table inner join of store_sales with date_dim and customer_address, followed
 * by nine column counts in one global row. main starts a local database manager from the
 * configured home and wraps it for the benchmark. It supplies default options and a
 * processor-sized thread pool and prints results to the console. runOnce fetches all three
 * snapshots in a single transaction, chains two scan-and-join steps and an aggregate on one
 * builder, and executes the built plan.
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
public class TPCDS31JoinBenchmark extends AbstractDBBenchmark {
    
    public static final String UUID = "25a22231-9002-4453-8688-696357aa1b13";
    public static final String NAME = TPCDS31JoinBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS31JoinBenchmark.class);
    
    
    public TPCDS31JoinBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        // The benchmark is registered under the suite label TPC-DS and the class's simple name,
        // the same name later passed to executeAll.
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }
    
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            // A configuration path is read only when exactly one argument is given; with none or
            // several, BenchmarkConf is used without init.
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS31JoinBenchmark benchmark = new TPCDS31JoinBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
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
        // All three snapshots are taken before the one commit, and each lookup result is unwrapped
        // with get() without a check.
        SnapTable store_sales = txn.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
        SnapTable date_dim = txn.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
        SnapTable customer_address = txn.getLatestSnapTableByTableIdentifier4Test("customer_address").get();
        txn.commit();
        // The joins apply in order: first store_sales with date_dim on the sale date key, then
        // that result with customer_address, whose pair names the store_sales column ss_addr_sk on
        // its left side. Because both are inner joins, a sale row with no matching date or no
        // matching address is dropped before counting. The nine COUNT calls follow the column
        // order of the SQL above. The empty grouping keys make the result a single row.
        PlanNodeBuilder builder = PlanNodeBuilder.create(store_sales);
        //        SELECT COUNT("STORE_SALES"."SS_WHOLESALE_COST"), COUNT("STORE_SALES"."SS_EXT_DISCOUNT_AMT"),
        //        COUNT("STORE_SALES"."SS_CUSTOMER_SK"), COUNT("STORE_SALES"."SS_SOLD_TIME_SK"),
        //        COUNT("STORE_SALES"."SS_SOLD_DATE_SK"), COUNT("DATE_DIM"."D_FY_QUARTER_SEQ"),
        //        COUNT("DATE_DIM"."D_MOY"), COUNT("DATE_DIM"."D_MONTH_SEQ"), COUNT("CUSTOMER_ADDRESS"."CA_GMT_OFFSET") FROM "STORE_SALES"
        //        INNER JOIN "DATE_DIM" ON "STORE_SALES"."SS_SOLD_DATE_SK" = "DATE_DIM"."D_DATE_SK" INNER JOIN "CUSTOMER_ADDRESS" ON
        //        "STORE_SALES"."SS_ADDR_SK" = "CUSTOMER_ADDRESS"."CA_ADDRESS_SK";

        builder
                .tableScan(date_dim)
                .join(JoinNode.JoinType.INNER, new Pair<String, String>("ss_sold_date_sk", "d_date_sk"))
                .tableScan(customer_address)
                .join(JoinNode.JoinType.INNER, new Pair<String, String>("ss_addr_sk", "ca_address_sk"))
                .aggregate(
                        builder.groupingKeys(),
                        builder.aggregateCallBuilder()
                                .add("ss_wholesale_cost", AggregateSignature.Aggregation.COUNT)
                                .add("ss_ext_discount_amt", AggregateSignature.Aggregation.COUNT)
                                .add("ss_customer_sk", AggregateSignature.Aggregation.COUNT)
                                .add("ss_sold_time_sk", AggregateSignature.Aggregation.COUNT)
                                .add("ss_sold_date_sk", AggregateSignature.Aggregation.COUNT)
                                .add("d_fy_quarter_seq", AggregateSignature.Aggregation.COUNT)
                                .add("d_moy", AggregateSignature.Aggregation.COUNT)
                                .add("d_month_seq", AggregateSignature.Aggregation.COUNT)
                                .add("ca_gmt_offset", AggregateSignature.Aggregation.COUNT)
                                .build()
                );
        // executeAll receives this object's probe, name and tablespace together with the plan
        // built from the full chain above.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The returned map is always empty; no per-run values are reported from here.
        return ImmutableMap.of();
    }
}
