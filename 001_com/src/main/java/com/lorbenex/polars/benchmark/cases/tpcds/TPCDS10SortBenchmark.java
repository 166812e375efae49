/*
 * Times a sort with a limit over customer_demographics. runOnce reads the latest snapshot of that
 * table inside a short probe transaction, builds a plan that sorts on eight columns and keeps 100
 * rows, and passes it to BenchmarkTools.executeAll under NAME and the table space. main starts a
 * local engine so the case can run on its own, writing results to the console.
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
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * SELECT  cd_gender,
 *     cd_marital_status,
 *     cd_education_status,
 *     cd_purchase_estimate,
 *     cd_credit_rating,
 *     cd_dep_count,
 *     cd_dep_employed_count,
 *     cd_dep_college_count
 *  FROM customer_demographics
 *  ORDER BY cd_gender,
 *       cd_marital_status,
 *       cd_education_status,
 *       cd_purchase_estimate,
 *       cd_credit_rating,
 *       cd_dep_count,
 *       cd_dep_employed_count,
 *       cd_dep_college_count
 *       LIMIT 100;
 * </pre>
 */
@BenchmarkCase
public class TPCDS10SortBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "df8b42de-8e24-47bb-9fb8-fa883f837ec0";
    /**
     * Taken from the class name, so renaming the class changes the name given to the base class
     * and to executeAll.
     */
    public static final String NAME = TPCDS10SortBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS10SortBenchmark.class);

    public TPCDS10SortBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Only a single argument is passed to BenchmarkConf.init; with none or several, getHome
        // and getRunnerIp read whatever configuration is already in place.
        if (1 == args.length) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            TPCDS10SortBenchmark benchmark = new TPCDS10SortBenchmark(XDBCross.wrapXDB(manager), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // The executor has one thread per available processor, for example 8 on an 8-core
            // machine; updateEnv is called before runBenchmark so the case has its environment
            // when it runs.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction probeTransaction = probe.begin();
        SnapTable snapTable = probeTransaction.getLatestSnapTableByTableIdentifier(TableIdentifier.create("customer_demographics")).get();
        // The transaction covers only the snapshot lookup and is committed before the plan is
        // built or executed.
        probeTransaction.commit();
        // Keys compare left to right: rows equal in gender and marital status are ordered by
        // education status, and so on down to cd_dep_college_count. ASC_NULLS_FIRST puts a row
        // with a null gender ahead of every row with a value. limit(100) follows the sort, so the
        // output is the first 100 rows in that order, or all rows if fewer exist.
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable).sort(
                new SortSchema("cd_gender", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_marital_status", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_education_status", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_purchase_estimate", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_credit_rating", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_dep_count", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_dep_employed_count", SortOrder.ASC_NULLS_FIRST),
                new SortSchema("cd_dep_college_count", SortOrder.ASC_NULLS_FIRST)
        ).limit(100);
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The map is empty; this case adds no named values.
        return ImmutableMap.of();
    }
}
