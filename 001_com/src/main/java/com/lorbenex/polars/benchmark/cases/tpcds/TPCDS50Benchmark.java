/*
 * Reads the latest store_sales and store snapshots in one probe transaction and inner-joins sales
 * to store on the store key. It sums ss_sold_date_sk for each distinct combination of ten store
 * name and address columns. There is no limit step, so every group is produced, and the built plan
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

@BenchmarkCase
public class TPCDS50Benchmark extends AbstractDBBenchmark {
	
	/**
	 * Public identifier constant, distinct from the values in the other cases of this package.
	 */
	public static final String UUID = "c526842a-e21a-4b7e-b81e-4d28482ca1cb";
	
	public static final String NAME = TPCDS50Benchmark.class.getSimpleName();
  private static final Logger LOGGER = LoggerFactory
      .getLogger(TPCDS50Benchmark.class);

  /**
   * Suite label is fixed to "TPC-DS"; the table space and runner address come from the caller.
   */
  public TPCDS50Benchmark(XDBCross xdbCross, String tableSpace,  String runnerIp) {
    super(xdbCross, tableSpace, runnerIp, "TPC-DS", NAME);
  }

  @Override
  protected Map<String, Long> runOnce() {

    // Lookups and commit complete before the builder is created from the store_sales snapshot.
    ProbeTransaction transaction = probe.begin();

    SnapTable SS = transaction.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
    SnapTable S = transaction.getLatestSnapTableByTableIdentifier4Test("store").get();

    transaction.commit();

    // store_sales is the left input, so ss_store_sk precedes s_store_sk in the join Pair below.
    PlanNodeBuilder stots = PlanNodeBuilder.create(SS);

    // store_sales joined with store, grouped by the store's address columns
    stots.tableScan(S).join(
            JoinNode.JoinType.INNER, new Pair<>("ss_store_sk", "s_store_sk")
    ).aggregate(
            stots.groupingKeys(
                    "s_store_name", "s_company_id", "s_street_number", "s_street_name",
                    "s_street_type", "s_suite_number", "s_city", "s_county", "s_state", "s_zip"
            ),
            stots.aggregateCallBuilder().add(
                    "ss_sold_date_sk", AggregateSignature.Aggregation.SUM
            ).build()
    );

    // With no limit, the output has one row per distinct group; for example 12 stores with
    // all-different address values give 12 rows.
    BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, stots.build());

    // No named values are reported back from this run.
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
    // The service is closed automatically when the block ends.
    try (DBManagerService service = new DBManagerServer(options)) {
      service.start();
      TPCDS50Benchmark tpcds50 = new TPCDS50Benchmark(XDBCross.wrapXDB(service), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
      tpcds50.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
      tpcds50.runBenchmark(new BenchmarkConsoleWriter());
    }
  }
}
