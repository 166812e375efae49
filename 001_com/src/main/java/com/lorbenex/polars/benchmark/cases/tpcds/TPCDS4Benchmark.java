/*
 * Reads the latest customer and store_sales snapshots in one probe transaction and joins
 * store_sales onto customer. It derives a per-row column named formula from four price columns,
 * sums it per customer and keeps 100 rows, then runs the plan through BenchmarkTools.executeAll.
 * The join and the assignment go onto the same builder in separate statements. Order matters:
 * formula must exist before aggregate refers to it.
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
 * type : JOIN
 **/
@BenchmarkCase
public class TPCDS4Benchmark extends AbstractDBBenchmark {
	
	public static final String UUID = "62a7ae53-be11-4d19-ae86-0bd844cc2a0c";
	
	/**
	 * Passed to the superclass and to executeAll; it follows the class name.
	 */
	public static final String NAME = TPCDS4Benchmark.class.getSimpleName();
  private static final Logger LOGGER = LoggerFactory
      .getLogger(TPCDS4Benchmark.class);

  public TPCDS4Benchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
    super(xdbCross, tableSpace, runnerIp, "TPC-DS", NAME);
  }

  @Override
  protected Map<String, Long> runOnce() {

    // The snapshots are fixed and the transaction committed before the builder is created.
    ProbeTransaction transaction = probe.begin();
    SnapTable C = transaction.getLatestSnapTableByTableIdentifier4Test("customer").get();
    SnapTable SS = transaction.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
    transaction.commit();

    // customer is the starting input here, so its key c_customer_sk comes first in the join Pair.
    PlanNodeBuilder ctos = PlanNodeBuilder.create(C);
    // The chain's return value is discarded and the next statement continues on ctos itself, after
    // the join, so the ss_ price columns are available to the expression. For example list 10,
    // wholesale 4, discount 2, sales 8 gives ((10-4-2)+8)/2 = 6.
    ctos.tableScan(SS).join(
            JoinNode.JoinType.INNER,
            new Pair<>("c_customer_sk", "ss_customer_sk"));
    // computed column "formula" is summed per customer
    ctos.addAssignment("((ss_ext_list_price-ss_ext_wholesale_cost-ss_ext_discount_amt)+ss_ext_sales_price)/2",
            "formula").aggregate(ctos.groupingKeys("c_customer_id", "c_first_name", "c_last_name", "c_preferred_cust_flag",
            "c_birth_country", "c_login", "c_email_address"),
            ctos.aggregateCallBuilder().add("formula", AggregateSignature.Aggregation.SUM).build()
    ).limit(100);

    // Runs the finished plan under this case's name in the configured table space.
    BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, ctos.build());
    return ImmutableMap.of();
  }

  /**
   * Only a single argument triggers BenchmarkConf.init with it; otherwise no init is done here.
   */
  public static void main(String[] args) throws MetadataStorageManagerException {
    if (args.length == 1) {
      BenchmarkConf.init(args[0]);
    }
    PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
    try (DBManagerService service = new DBManagerServer(options)) {
      service.start();
      TPCDS4Benchmark tpcds4 = new TPCDS4Benchmark(XDBCross.wrapXDB(service), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
      // Environment: empty properties, default options, a pool with one thread per available
      // processor, and run info stamped with the current time.
      tpcds4.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
      tpcds4.runBenchmark(new BenchmarkConsoleWriter());
    }
  }
}
