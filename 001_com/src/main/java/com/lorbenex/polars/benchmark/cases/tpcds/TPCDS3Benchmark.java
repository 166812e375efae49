/*
 * Reads the latest store_sales and item snapshots in one probe transaction. It then builds a plan
 * that inner-joins the two tables, sums ss_ext_sales_price per brand and keeps 100 rows, and hands
 * the plan to BenchmarkTools.executeAll. Snapshot lookup and commit finish before planning starts.
 * main starts a local service, wires this case to it and runs it with console output.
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
public class TPCDS3Benchmark extends AbstractDBBenchmark {
	
	public static final String UUID = "bc635c43-fe58-461b-a450-cb635ff168ce";
	
	/**
	 * Taken from the class name, so renaming the class changes the name given to both the
	 * superclass and executeAll.
	 */
	public static final String NAME = TPCDS3Benchmark.class.getSimpleName();
  private static final Logger LOGGER = LoggerFactory
      .getLogger(TPCDS3Benchmark.class);

  public TPCDS3Benchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
    super(xdbCross, tableSpace, runnerIp, "TPC-DS", NAME);
  }

  @Override
  protected Map<String, Long> runOnce() {

    // Both lookups share one transaction, which is committed before any plan node exists; get()
    // unwraps each lookup result.
    ProbeTransaction transaction = probe.begin();
    SnapTable SS = transaction.getLatestSnapTableByTableIdentifier4Test("store_sales").get();
    SnapTable I = transaction.getLatestSnapTableByTableIdentifier4Test("item").get();
    transaction.commit();

    // store_sales is the starting input; in the join below the Pair names the key from the
    // starting side first and the newly scanned table's key second.
    PlanNodeBuilder stod = PlanNodeBuilder.create(SS);

    // store_sales joined with item, sales summed per brand, first 100 rows
    stod.tableScan(I).join(JoinNode.JoinType.INNER, new Pair<>("ss_item_sk", "i_item_sk")).aggregate(
            stod.groupingKeys("i_brand", "i_brand_id"),
            stod.aggregateCallBuilder().add("ss_ext_sales_price", AggregateSignature.Aggregation.SUM).build()
    ).limit(100);

    // build() takes every node chained onto the builder above, so it must run after limit(100).
    BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, stod.build());
    
    // An empty map means this case reports no named values of its own.
    return ImmutableMap.of();

  }

  /**
   * Exactly one argument initialises BenchmarkConf from it; with none or several, no init happens
   * here.
   */
  public static void main(String[] args) throws MetadataStorageManagerException {
    if(args.length == 1) {
      BenchmarkConf.init(args[0]);
    }
    PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
    // try-with-resources closes the service after runBenchmark returns or throws.
    try (DBManagerService service = new DBManagerServer(options)) {
      service.start();
      TPCDS3Benchmark tpcds3 = new TPCDS3Benchmark(XDBCross.wrapXDB(service), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
      tpcds3.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
      tpcds3.runBenchmark(new BenchmarkConsoleWriter());
    }
  }
}
