/*
 * Reads the latest snapshots of store_sales and four dimension tables in one probe transaction. It
 * chains four inner joins onto store_sales: store, date_dim, customer_address and item. Rows are
 * grouped by nine product, store, address and year columns. Each group gets a count of ss_promo_sk
 * and sums of wholesale cost, list price and coupon amount, with no limit applied, and the plan
 * runs through BenchmarkTools.executeAll.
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
 * TPCDS64
 */
@BenchmarkCase
public class TPCDS64Benchmark extends AbstractDBBenchmark {
	
	/**
	 * Public identifier constant, distinct from the values in the other cases of this package.
	 */
	public static final String UUID = "db5a77cb-a73f-4367-a039-d16cb0093f34";
	
	public static final String NAME = TPCDS64Benchmark.class.getSimpleName();
  private static final Logger LOGGER = LoggerFactory
      .getLogger(TPCDS64Benchmark.class);

  /**
   * Suite label is fixed to "TPC-DS"; the caller supplies the table space and runner address.
   */
  public TPCDS64Benchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
    super(xdbCross, tableSpace, runnerIp, "TPC-DS", NAME);
  }

  @Override
  protected Map<String, Long> runOnce() {

    // All five lookups share this transaction; it commits before planning, so the plan works from
    // the snapshots resolved here.
    ProbeTransaction transaction = probe.begin();

    SnapTable SS = transaction.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
    SnapTable S = transaction.getLatestSnapTableByTableIdentifier4Test("store").get();
    SnapTable DD = transaction.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
    SnapTable CA = transaction.getLatestSnapTableByTableIdentifier4Test("customer_address").get();
    SnapTable I = transaction.getLatestSnapTableByTableIdentifier4Test("item").get();

    transaction.commit();

    // Each join Pair names a store_sales column first, so every dimension attaches through a
    // store_sales key rather than through a previously joined dimension. Because all four joins
    // are INNER, a sales row whose key finds no match in any one dimension is dropped.
    PlanNodeBuilder stod = PlanNodeBuilder.create(SS);

    // store_sales joined with store, date_dim, customer_address and item in turn
    stod.tableScan(S).join(
            JoinNode.JoinType.INNER, new Pair<>("ss_store_sk", "s_store_sk")
    ).tableScan(DD).join(
            JoinNode.JoinType.INNER, new Pair<>("ss_sold_date_sk", "d_date_sk")
    ).tableScan(CA).join(
            JoinNode.JoinType.INNER, new Pair<>("ss_addr_sk", "ca_address_sk")
    ).tableScan(I).join(
            JoinNode.JoinType.INNER, new Pair<>("ss_item_sk", "i_item_sk")
    ).aggregate(
            stod.groupingKeys("i_product_name", "i_item_sk", "s_store_name",
                    "s_zip", "ca_street_number", "ca_street_name", "ca_city", "ca_zip", "d_year"),
            stod.aggregateCallBuilder().add(
                    "ss_promo_sk", AggregateSignature.Aggregation.COUNT
            ).add(
                    "ss_wholesale_cost", AggregateSignature.Aggregation.SUM
            ).add(
                    "ss_list_price", AggregateSignature.Aggregation.SUM
            ).add(
                    "ss_coupon_amt", AggregateSignature.Aggregation.SUM
            ).build()
    );

    // The aggregate yields four values per group; e.g. a group of 3 rows with ss_promo_sk values
    // 5, 7 and 9 gives a count of 3.
    BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, stod.build());

    // An empty map: this case reports no named values itself.
    return ImmutableMap.of();

  }

  /**
   * Only a single argument triggers BenchmarkConf.init with it.
   */
  public static void main(String[] args) throws MetadataStorageManagerException {
    if (args.length == 1) {
      BenchmarkConf.init(args[0]);
    }
    PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
    try (DBManagerService service = new DBManagerServer(options)) {
      service.start();
      TPCDS64Benchmark tpcds64 = new TPCDS64Benchmark(XDBCross.wrapXDB(service), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
      // Empty properties, default options, one pool thread per available processor, and run info
      // stamped with the current time.
      tpcds64.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
      tpcds64.runBenchmark(new BenchmarkConsoleWriter());
    }
  }
}
