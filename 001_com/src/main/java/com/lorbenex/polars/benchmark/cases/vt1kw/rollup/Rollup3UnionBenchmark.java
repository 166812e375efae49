/*
 * Runs the same rollup query as the grouping-set variant, but spelled out as six separate
 * aggregate branches joined with unionAll. Each branch projects the same twenty columns from the
 * latest snapshot of VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL, groups on a shorter
 * prefix of the five keys, and computes fifteen DISTINCT_COUNT measures. Every branch after the
 * first is re-projected so that the keys it dropped come back as typed null string columns,
 * followed by the measures in a fixed order. The union result is then sorted on the five keys and
 * limited to 20 rows. main starts a local database manager and runs the case once.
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
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

@BenchmarkCase
public class Rollup3UnionBenchmark extends CaseRunnerBenchmark {
    /**
     * Used as the case name passed to the superclass and as the label that
     * BenchmarkTools.executeAll gets on each run.
     */
    public static final String NAME = "去重计数-1kw行-40w分组Union";

    /**
     * Binds the case to the given database wrapper and table space, with the runner IP from
     * BenchmarkConf and the fixed group label "VT1KW".
     */
    public Rollup3UnionBenchmark(XDBCross xdb, String tableSpace) {
        super(xdb, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Leaves all inherited state unset, so an instance built here is not ready to run until that
     * state is supplied.
     */
    public Rollup3UnionBenchmark() {
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup3UnionBenchmark();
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
            Rollup3UnionBenchmark benchmark = new Rollup3UnionBenchmark(XDBCross.wrapXDB(dbManager), "VT1KW");
            // Properties, options, a processor-sized pool and run info must be set before
            // runBenchmark is called.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                                Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    /**
     * Keeps the five keys followed by the fifteen measures; each branch calls this on its own
     * builder before aggregating.
     */
    private PlanNodeBuilder project(PlanNodeBuilder builder) {
        return builder.project(builder.assignment("startdt"), builder.assignment("gender"), builder.assignment("text1_5"), builder.assignment("text3_5"), builder.assignment("message2_1w"),
                               builder.assignment("int1"), builder.assignment("int2"), builder.assignment("int3"), builder.assignment("int4"), builder.assignment("int5")
                , builder.assignment("int6"), builder.assignment("dec17"), builder.assignment("dec18"), builder.assignment("dec19"), builder.assignment("dec20"), builder.assignment("dec21")
                , builder.assignment("dec22"), builder.assignment("dec23"), builder.assignment("dec24"), builder.assignment("dec25"));
    }

    /**
     * Appends the fifteen measure assignments to the caller's list and returns that same list. The
     * list must therefore be mutable, and the measures always come after whatever key assignments
     * the caller put in first. The order int1 to int6, then dec17 to dec25, matches aggregate().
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
     * Adds the same fifteen DISTINCT_COUNT calls to the given builder, each output named after its
     * input column, and returns it unbuilt so the caller can call build().
     */
    AggregateCallBuilder aggregate(AggregateCallBuilder aggregateCallBuilder) {
        return aggregateCallBuilder.add("int1", AggregateSignature.Aggregation.DISTINCT_COUNT, "int1")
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
                                   .add("dec25", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec25");
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only covers the snapshot lookup and is committed before the plan is
        // built or run.
        ProbeTransaction p = this.probe.begin();
        SnapTable snapTable = p.getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL).orElse(null);
        p.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(snapTable);
        // The first branch groups on all five keys and, unlike the others, gets no re-projection
        // afterwards.
        project(builder).aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text3_5", "message2_1w"),
                aggregate(builder.aggregateCallBuilder()).build()
        );
        // Each later branch starts a fresh tableScan of the same snapshot. The key list is wrapped
        // in an ArrayList because project2 appends to it. Here message2_1w is dropped from
        // grouping and refilled with a NULLABLE_STRING null, so this branch has the same five key
        // names in the same order as the first one.
        project(builder.tableScan(snapTable)).aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text3_5"),
                aggregate(builder.aggregateCallBuilder()).build())
                .project(project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"), builder.assignment("gender"), builder.assignment("text1_5"), builder.assignment("text3_5")
                        , builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "message2_1w"))
                )));

        // Grouping on three keys; text3_5 and message2_1w become null string columns.
        project(builder.tableScan(snapTable)).aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5"),
                aggregate(builder.aggregateCallBuilder()).build())
                .project(project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"), builder.assignment("gender"), builder.assignment("text1_5")
                        , builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text3_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "message2_1w"))
                )));
        // Grouping on two keys; the last three key columns are nulls.
        project(builder.tableScan(snapTable)).aggregate(
                builder.groupingKeys("startdt", "gender"),
                aggregate(builder.aggregateCallBuilder()).build())
                .project(project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"), builder.assignment("gender"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text3_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "message2_1w"))
                )));
        // Grouping on startdt only; the other four keys are nulls.
        project(builder.tableScan(snapTable)).aggregate(
                builder.groupingKeys("startdt"),
                aggregate(builder.aggregateCallBuilder()).build())
                .project(project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment("startdt"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "gender"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text3_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "message2_1w"))
                )));
        // Empty grouping keys give a single total row for the whole table, with all five key
        // columns null, startdt included, typed as NULLABLE_STRING like the rest.
        project(builder.tableScan(snapTable)).aggregate(
                builder.groupingKeys(),
                aggregate(builder.aggregateCallBuilder()).build())
                .project(project2(builder, new ArrayList<>(ImmutableList.of(
                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "startdt"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "gender"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text3_5"), builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "message2_1w"))
                )));
        // unionAll is called only after all six branches have been added to the builder, and the
        // sort and limit below are applied to its result.
        builder.unionAll();
        // With ASC_NULLS_LAST on every key, the null-filled rows from coarser branches sort after
        // the detailed rows that share their leading key values. For example, the total row from
        // the last branch sorts after all others.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text3_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("message2_1w", SortOrder.ASC_NULLS_LAST));
        // Only the first 20 rows of the sorted union are kept.
        builder.limit(20);
        BenchmarkTools.executeAll(this.probe, NAME, tableSpace, builder.build());
        // The case reports no metrics of its own and returns an empty map.
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        // Returns a constructor reference as the factory; which constructor it binds depends on
        // the signature of BenchmarkCreator's method.
        return Rollup3UnionBenchmark::new;
    }
}
