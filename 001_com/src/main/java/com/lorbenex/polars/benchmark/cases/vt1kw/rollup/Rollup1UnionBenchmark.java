/*
 * Measures the same rollup distinct-count query as the grouping-set case, written here as six
 * separate aggregations over the VT1KW 20-column table joined with unionAll. runOnce fetches the
 * latest table snapshot in a probe transaction and builds every branch on one PlanNodeBuilder. The
 * first branch starts from PlanNodeBuilder.create and the others from tableScan. Each branch
 * reuses project for the 20 input columns and aggregate for the 15 distinct counts, and all but
 * the first re-project so that rolled-up keys show up as typed nulls. The branches are unioned,
 * sorted on the five keys, limited to 20 rows and run through executeAll.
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
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import static com.lorbenex.polars.benchmark.tools.BenchmarkTools.executeAll;
import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.DISTINCT_COUNT;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constantNull;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_STRING;

@BenchmarkCase
public class Rollup1UnionBenchmark extends CaseRunnerBenchmark {
    /**
     * Binds the case to the given cross wrapper and table space and labels it with the runner IP
     * from BenchmarkConf, the VT1KW group and NAME.
     */
    public Rollup1UnionBenchmark(XDBCross xdbCross, String tableSpace) {
        super(xdbCross, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    public Rollup1UnionBenchmark() {
    }

    /**
     * Returns a new unbound instance on each call instead of reusing this one.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup1UnionBenchmark();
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
            Rollup1UnionBenchmark benchmark = new Rollup1UnionBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Runs with empty properties and default options, using a thread pool sized to the
            // available processors, and writes results to the console.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }


    public static final String NAME = "去重计数-1kw行-100分组Union";


    /**
     * Projects the five key columns followed by the 15 measure columns and returns the builder, so
     * callers can chain aggregate straight onto the result.
     */
    private PlanNodeBuilder project(PlanNodeBuilder builder) {
        return builder.project(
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
                builder.assignment("dec25"));
    }

    /**
     * Appends the 15 measure columns to the caller's list and returns that same list, so the list
     * must be mutable; that is why callers wrap ImmutableList.of in a new ArrayList. Because the
     * key assignments are already in the list, each re-projection ends up with the keys first and
     * the measures after.
     */
    private List<PlanNodeBuilder.Assignment> project2(PlanNodeBuilder builder, List<PlanNodeBuilder.Assignment> list) {
        list.add(builder.assignment("int1"));
        list.add(builder.assignment("int2"));
        list.add(builder.assignment("int3"));
        list.add(builder.assignment("int4"));
        list.add(builder.assignment("int5"));
        list.add(builder.assignment("int6"));
        list.add(builder.assignment("dec17"));
        list.add(builder.assignment("dec18"));
        list.add(builder.assignment("dec19"));
        list.add(builder.assignment("dec20"));
        list.add(builder.assignment("dec21"));
        list.add(builder.assignment("dec22"));
        list.add(builder.assignment("dec23"));
        list.add(builder.assignment("dec24"));
        list.add(builder.assignment("dec25"));
        return list;
    }

    /**
     * Adds the 15 distinct-count calls to the given call builder and returns it without building
     * it; each caller calls build itself on a builder taken fresh from aggregateCallBuilder.
     */
    AggregateCallBuilder aggregate(AggregateCallBuilder builder) {
        return builder.add("int1", DISTINCT_COUNT, "int1")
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
                .add("dec25", DISTINCT_COUNT, "dec25");
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The probe transaction covers only the table lookup and is committed before any branch is
        // built; when no snapshot is found, vt becomes null and is passed to every branch as is.
        ProbeTransaction txn = probe.begin();
        SnapTable vt = txn
                .getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL)
                .orElse(null);
        txn.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt);
        // First branch: it groups on all five keys, so no key is rolled up and no re-projection
        // follows; it starts from the scan made by PlanNodeBuilder.create rather than tableScan.
        project(builder).aggregate(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3_5"), aggregate(builder.aggregateCallBuilder()).build());
        // Second branch: text3_5 leaves the grouping keys and is re-projected as a null string, so
        // its rows carry the same five key names, then the 15 measures, as the other branches.
        project(builder.tableScan(vt)).aggregate(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5"), aggregate(builder.aggregateCallBuilder()).build()).project(
                project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"),
                        builder.assignment("gender"),
                        builder.assignment("text1_5"),
                        builder.assignment("text2_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text3_5")
                )))
        );
        // Third branch: text2_5 and text3_5 are rolled up and both come back as null strings.
        project(builder.tableScan(vt)).aggregate(builder.groupingKeys("startdt", "gender", "text1_5"), aggregate(builder.aggregateCallBuilder()).build()).project(
                project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"),
                        builder.assignment("gender"),
                        builder.assignment("text1_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text2_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text3_5")
                )))
        );
        // Fourth branch: only startdt and gender are kept, and the three text keys become null
        // strings.
        project(builder.tableScan(vt)).aggregate(builder.groupingKeys("startdt", "gender"), aggregate(builder.aggregateCallBuilder()).build()).project(
                project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"),
                        builder.assignment("gender"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text1_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text2_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text3_5")
                )))
        );
        // Fifth branch: only startdt is kept, so gender and the three text keys are null strings.
        project(builder.tableScan(vt)).aggregate(builder.groupingKeys("startdt"), aggregate(builder.aggregateCallBuilder()).build()).project(
                project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"),
                        builder.assignment(constantNull(NULLABLE_STRING), "gender"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text1_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text2_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text3_5")
                )))
        );
        // Last branch: it has no grouping keys, so it yields grand-total rows with all five keys
        // null and distinct counts taken over every scanned row.
        project(builder.tableScan(vt)).aggregate(builder.groupingKeys(), aggregate(builder.aggregateCallBuilder()).build()).project(
                project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment(constantNull(NULLABLE_STRING), "startdt"),
                        builder.assignment(constantNull(NULLABLE_STRING), "gender"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text1_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text2_5"),
                        builder.assignment(constantNull(NULLABLE_STRING), "text3_5")
                )))
        );
        // unionAll takes no arguments and is called only after all six branches are built; as a
        // union all, it keeps identical rows from different branches instead of merging them.
        builder.unionAll();
        // With nulls last, a startdt-and-gender subtotal, whose text1_5 is null, sorts after the
        // detail rows that have the same startdt and gender and a non-null text1_5.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text3_5", SortOrder.ASC_NULLS_LAST)
        );
        // Keeps the first 20 sorted rows, the same limit as the grouping-set variant.
        builder.limit(20);
        // The value of executeAll is not used, and runOnce always returns an empty map.
        executeAll(probe, NAME, tableSpace, builder.build());
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        // The creator is the two-argument constructor, which takes a cross wrapper and a table
        // space.
        return Rollup1UnionBenchmark::new;
    }

}
