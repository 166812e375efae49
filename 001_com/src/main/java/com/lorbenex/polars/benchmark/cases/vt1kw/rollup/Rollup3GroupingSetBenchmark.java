/*
 * Runs one benchmark query against the latest snapshot of
 * VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL. The query keeps five dimension columns and
 * fifteen measure columns, then computes a DISTINCT_COUNT of each measure over six grouping sets
 * in a single aggregate node. The grouping sets form a rollup chain that drops the last key at
 * each step, from all five keys down to the empty set. The output is sorted on the five keys and
 * cut to 20 rows. main starts a local database manager and runs the case once through the
 * inherited benchmark machinery.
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
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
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

@BenchmarkCase
public class Rollup3GroupingSetBenchmark extends CaseRunnerBenchmark {
    /**
     * Used as the case name passed to the superclass and as the label that
     * BenchmarkTools.executeAll gets on each run.
     */
    public static final String NAME = "去重计数-1kw行-40w分组GroupingSet";
    /**
     * Binds the case to the given database wrapper and table space, with the runner IP from
     * BenchmarkConf and the fixed group label "VT1KW".
     */
    public Rollup3GroupingSetBenchmark(XDBCross xdb, String tableSpace) {
        super(xdb, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }
    /**
     * Leaves all inherited state unset, so an instance built here is not ready to run until that
     * state is supplied.
     */
    public Rollup3GroupingSetBenchmark() {
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup3GroupingSetBenchmark();
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // A single argument is handed to BenchmarkConf.init; with zero or several arguments that
        // call is skipped.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }

        final PolarsOptions options = new PolarsOptions("xdb",
                                                        Paths.get(BenchmarkConf.getHome()));
        // The try-with-resources closes the database manager once runBenchmark returns or throws.
        try (DBManagerService dbManager = new DBManagerServer(options)) {
            dbManager.start();
            Rollup3GroupingSetBenchmark benchmark = new Rollup3GroupingSetBenchmark(XDBCross.wrapXDB(dbManager), "VT1KW");
            // Empty properties, default options and a pool sized to the available processors form
            // the environment, and they must be set before runBenchmark.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                                Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }
    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only covers the snapshot lookup and is committed before the plan is
        // built or run.
        ProbeTransaction p = this.probe.begin();
        SnapTable snapTable = p.getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL).orElse(null);
        p.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // The projection keeps the five grouping keys followed by the fifteen measures that are
        // aggregated below.
        builder.project(builder.assignment("startdt"), builder.assignment("gender"), builder.assignment("text1_5"), builder.assignment("text3_5"), builder.assignment("message2_1w"),
                        builder.assignment("int1"), builder.assignment("int2"), builder.assignment("int3"), builder.assignment("int4"), builder.assignment("int5")
                , builder.assignment("int6"), builder.assignment("dec17"), builder.assignment("dec18"), builder.assignment("dec19"), builder.assignment("dec20"), builder.assignment("dec21")
                , builder.assignment("dec22"), builder.assignment("dec23"), builder.assignment("dec24"), builder.assignment("dec25"));
        // The first argument lists all five keys, and the list that follows gives the six grouping
        // sets, each a prefix of it: five, four, three, two, one and zero keys. Every set gets the
        // same fifteen DISTINCT_COUNT calls, each output named after its input column.
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text3_5", "message2_1w"),
                ImmutableList.of(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text3_5", "message2_1w"),
                        builder.groupingKeys("startdt", "gender", "text1_5", "text3_5"),
                        builder.groupingKeys("startdt", "gender", "text1_5"),
                        builder.groupingKeys("startdt", "gender"),
                        builder.groupingKeys("startdt"),
                        builder.groupingKeys()),
                builder.aggregateCallBuilder()
                        .add("int1", AggregateSignature.Aggregation.DISTINCT_COUNT, "int1")
                        .add("int2", AggregateSignature.Aggregation.DISTINCT_COUNT, "int2")
                        .add("int3", AggregateSignature.Aggregation.DISTINCT_COUNT, "int3")
                        .add("int4", AggregateSignature.Aggregation.DISTINCT_COUNT, "int4")
                        .add("int5", AggregateSignature.Aggregation.DISTINCT_COUNT, "int5")
                        .add("int6", AggregateSignature.Aggregation.DISTINCT_COUNT, "int6")
                        .add("dec17", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec17")
                        .add("dec18", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec18")
                        .add("dec19", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec19")
                        .add("dec20", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec20")
                        .add("dec21", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec21")
                        .add("dec22", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec22")
                        .add("dec23", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec23")
                        .add("dec24", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec24")
                        .add("dec25", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec25").build());
        // With ASC_NULLS_LAST on every key, the rows from coarser grouping sets sort after the
        // detailed rows that share the same leading key values, provided those coarser rows hold
        // null in the keys they do not group on.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text3_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("message2_1w", SortOrder.ASC_NULLS_LAST));
        // Only the first 20 rows of the sorted output are kept.
        builder.limit(20);
        BenchmarkTools.executeAll(this.probe, NAME, tableSpace, builder.build());
        // The case reports no metrics of its own and returns an empty map.
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        // Returns a constructor reference as the factory; which constructor it binds depends on
        // the signature of BenchmarkCreator's method.
        return Rollup3GroupingSetBenchmark::new;
    }
}
