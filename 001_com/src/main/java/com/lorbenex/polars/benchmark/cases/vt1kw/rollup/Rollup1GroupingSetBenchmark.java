/*
 * Measures a rollup-style distinct-count query on the VT1KW 20-column table, written as one
 * aggregate with grouping sets. runOnce looks up the latest snapshot of the table in a short probe
 * transaction. It then builds a project, aggregate, sort and limit plan on a single
 * PlanNodeBuilder and passes the built plan to executeAll with NAME and the table space. The
 * no-argument constructor and init give the framework fresh instances. main can run the case alone
 * against a server whose home comes from BenchmarkConf.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw.rollup;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.CaseRunnerBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import static com.lorbenex.polars.benchmark.tools.BenchmarkTools.executeAll;
import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.DISTINCT_COUNT;

@BenchmarkCase
public class Rollup1GroupingSetBenchmark extends CaseRunnerBenchmark {
    /**
     * Binds the case to the given cross wrapper and table space and labels it with the runner IP
     * from BenchmarkConf, the VT1KW group and NAME.
     */
    public Rollup1GroupingSetBenchmark(XDBCross xdbCross, String tableSpace) {
        super(xdbCross, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    public Rollup1GroupingSetBenchmark() {
    }

    /**
     * Returns a new unbound instance on each call instead of reusing this one.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup1GroupingSetBenchmark();
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // A single argument names the benchmark properties file; with any other count,
        // BenchmarkConf is not initialised here.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }

        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Rollup1GroupingSetBenchmark benchmark = new Rollup1GroupingSetBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Runs with empty properties and default options, using a thread pool sized to the
            // available processors, and writes results to the console.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    public static final String NAME = "去重计数-1kw行-100分组GroupingSet";

    @Override
    protected Map<String, Long> runOnce() {
        // The probe transaction covers only the table lookup and is committed before any plan is
        // built; when no snapshot is found, vt becomes null and is passed on as is.
        ProbeTransaction txn = probe.begin();
        SnapTable vt = txn.getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL).orElse(null);
        txn.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt);
        // Keeps 20 columns: the five grouping keys, the six int columns and the nine dec columns
        // that are counted below.
        builder.project(
                builder.assignment("startdt"),
                builder.assignment("gender"),
                builder.assignment("text1_5"),
                builder.assignment("text2_5"),
                builder.assignment("text3_5"),
                builder.assignment("int1"),
                builder.assignment("int2"),
                builder.assignment("int3"),
                builder.assignment("int4"),
                builder.assignment("int5"),
                builder.assignment("int6"),
                builder.assignment("dec17"),
                builder.assignment("dec18"),
                builder.assignment("dec19"),
                builder.assignment("dec20"),
                builder.assignment("dec21"),
                builder.assignment("dec22"),
                builder.assignment("dec23"),
                builder.assignment("dec24"),
                builder.assignment("dec25")
        );

        // The first argument lists all five keys, and the grouping sets drop the rightmost key one
        // at a time down to the empty set, giving six levels. Each input row therefore feeds six
        // groups, for example one with all five key values, one with only startdt and gender, and
        // one grand total. Each of the 15 measures is a distinct count written back under its own
        // column name.
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3_5"),
                ImmutableList.of(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3_5"),
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5"),
                        builder.groupingKeys("startdt", "gender", "text1_5"),
                        builder.groupingKeys("startdt", "gender"),
                        builder.groupingKeys("startdt"),
                        builder.groupingKeys()
                ),
                builder.aggregateCallBuilder()
                        .add("int1", DISTINCT_COUNT, "int1")
                        .add("int2", DISTINCT_COUNT, "int2")
                        .add("int3", DISTINCT_COUNT, "int3")
                        .add("int4", DISTINCT_COUNT, "int4")
                        .add("int5", DISTINCT_COUNT, "int5")
                        .add("int6", DISTINCT_COUNT, "int6")
                        .add("dec17", DISTINCT_COUNT, "dec17")
                        .add("dec18", DISTINCT_COUNT, "dec18")
                        .add("dec19", DISTINCT_COUNT, "dec19")
                        .add("dec20", DISTINCT_COUNT, "dec20")
                        .add("dec21", DISTINCT_COUNT, "dec21")
                        .add("dec22", DISTINCT_COUNT, "dec22")
                        .add("dec23", DISTINCT_COUNT, "dec23")
                        .add("dec24", DISTINCT_COUNT, "dec24")
                        .add("dec25", DISTINCT_COUNT, "dec25")
                        .build()
        );
        // Sorts on all five keys ascending with nulls last, so where the leading keys are equal,
        // null values come after non-null ones.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text3_5", SortOrder.ASC_NULLS_LAST)
        );
        // Only the first 20 rows of the sorted result are kept.
        builder.limit(20);

        // The value of executeAll is not used, and runOnce always returns an empty map.
        executeAll(probe, NAME, tableSpace, builder.build());
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        // The creator is the two-argument constructor, which takes a cross wrapper and a table
        // space.
        return Rollup1GroupingSetBenchmark::new;
    }

}
