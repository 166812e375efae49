/*
 * Benchmark case that computes the same distinct counts as Rollup2GroupingSetBenchmark over the
 * same test table, but builds the six grouping levels as separate aggregates joined by a union.
 * runOnce reads the latest table snapshot, then adds six branches to one PlanNodeBuilder: each
 * projects the same twenty columns and aggregates with a grouping key list one trailing key
 * shorter than the previous one. Every branch after the first re-projects its output so all six
 * expose the same five key names followed by the fifteen measures, with typed null constants
 * standing in for the keys that branch did not group by. The branches are then combined with
 * unionAll, sorted, limited and passed to BenchmarkTools.executeAll. The helpers project, project2
 * and aggregate hold the column and call lists so all six branches share them.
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
public class Rollup2UnionBenchmark extends CaseRunnerBenchmark {
    /**
     * Case name passed to the superclass and to BenchmarkTools.executeAll; the Union suffix tells
     * it apart from the grouping-set variant.
     */
    public static final String NAME = "去重计数-1kw行-1w分组Union";

    /**
     * Binds the case to a data source and a table space, with the runner address taken from
     * BenchmarkConf and the fixed "VT1KW" tag.
     */
    public Rollup2UnionBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Used by init; unlike the two-argument constructor it passes no data source, table space or
     * name to the superclass.
     */
    public Rollup2UnionBenchmark() {
    }

    /**
     * Returns a fresh instance of this case.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup2UnionBenchmark();
    }

    /**
     * Standalone entry point: exactly one argument is handed to BenchmarkConf.init, any other
     * argument count keeps the current configuration, and the database home comes from
     * BenchmarkConf.getHome.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        Rollup2UnionBenchmark aggregate = null;
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            aggregate = new Rollup2UnionBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Runs with empty properties, default options, a pool with one thread per available
            // processor and placeholder run info; try-with-resources closes the manager once
            // runBenchmark returns or throws.
            aggregate.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            aggregate.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    /**
     * Applies the projection every branch starts with: the five grouping columns and the fifteen
     * measure columns, on whichever builder is passed in, and returns what that builder's project
     * returns so the aggregate can be chained onto it.
     */
    private PlanNodeBuilder project(PlanNodeBuilder builder) {
        return builder.project(
                builder.assignment("startdt"),
                builder.assignment("gender"),
                builder.assignment("text1_5"),
                builder.assignment("text2_5"),
                builder.assignment("elemsymbol_104"),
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
    }

    /**
     * Appends the fifteen measure assignments after whatever the caller already put in the list
     * and returns that same list, so the caller's five key assignments stay first; the list is
     * changed in place, so it must accept add.
     */
    private List<PlanNodeBuilder.Assignment> project2(PlanNodeBuilder builder, List<PlanNodeBuilder.Assignment> assignments) {
        assignments.add(builder.assignment("int1"));
        assignments.add(builder.assignment("int2"));
        assignments.add(builder.assignment("int3"));
        assignments.add(builder.assignment("int4"));
        assignments.add(builder.assignment("int5"));
        assignments.add(builder.assignment("int6"));
        assignments.add(builder.assignment("dec17"));
        assignments.add(builder.assignment("dec18"));
        assignments.add(builder.assignment("dec19"));
        assignments.add(builder.assignment("dec20"));
        assignments.add(builder.assignment("dec21"));
        assignments.add(builder.assignment("dec22"));
        assignments.add(builder.assignment("dec23"));
        assignments.add(builder.assignment("dec24"));
        assignments.add(builder.assignment("dec25"));
        return assignments;
    }

    /**
     * Adds the fifteen DISTINCT_COUNT calls to the given call builder, each output named after its
     * input column, and returns it unbuilt so each branch calls build on a fresh builder from
     * aggregateCallBuilder.
     */
    AggregateCallBuilder aggregate(AggregateCallBuilder builder) {
        return builder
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
                .add("dec25", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec25");
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction is opened only to look up the latest snapshot of the test table and is
        // committed before the plan is built; if no snapshot exists, vt is null.
        ProbeTransaction transaction = probe.begin();
        SnapTable vt = transaction.getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL).orElse(null);
        transaction.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt);
        // First branch, grouped by all five keys; it starts from the builder created over vt and
        // needs no re-projection, because every key column is a real grouping column.
        project(builder)
                .aggregate(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        aggregate(builder.aggregateCallBuilder()).build()
                );
        // Second branch starts from builder.tableScan(vt) and groups by four keys; the projection
        // after it outputs elemsymbol_104 as a null constant so its columns line up with the first
        // branch, and the key list is copied into an ArrayList so project2 can append to it.
        project(builder.tableScan(vt))
                .aggregate(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5"),
                        aggregate(builder.aggregateCallBuilder()).build()
                )
                .project(
                        project2(
                                builder,
                                new ArrayList<>(ImmutableList.of(
                                        builder.assignment("startdt"),
                                        builder.assignment("gender"),
                                        builder.assignment("text1_5"),
                                        builder.assignment("text2_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "elemsymbol_104")
                                ))
                        )
                );
        // Third branch groups by three keys, so both text2_5 and elemsymbol_104 are filled with
        // nulls.
        project(builder.tableScan(vt))
                .aggregate(
                        builder.groupingKeys("startdt", "gender", "text1_5"),
                        aggregate(builder.aggregateCallBuilder()).build()
                )
                .project(
                        project2(
                                builder,
                                new ArrayList<>(ImmutableList.of(
                                        builder.assignment("startdt"),
                                        builder.assignment("gender"),
                                        builder.assignment("text1_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text2_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "elemsymbol_104")
                                ))
                        )
                );
        // Fourth branch groups by startdt and gender only; the other three key columns become
        // nulls.
        project(builder.tableScan(vt))
                .aggregate(
                        builder.groupingKeys("startdt", "gender"),
                        aggregate(builder.aggregateCallBuilder()).build()
                )
                .project(
                        project2(
                                builder,
                                new ArrayList<>(ImmutableList.of(
                                        builder.assignment("startdt"),
                                        builder.assignment("gender"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text2_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "elemsymbol_104")
                                ))
                        )
                );
        // Fifth branch groups by startdt alone, with the remaining four keys emitted as nulls.
        project(builder.tableScan(vt))
                .aggregate(
                        builder.groupingKeys("startdt"),
                        aggregate(builder.aggregateCallBuilder()).build()
                )
                .project(
                        project2(
                                builder,
                                new ArrayList<>(ImmutableList.of(
                                        builder.assignment("startdt"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "gender"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text2_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "elemsymbol_104")
                                ))
                        )
                );
        // Sixth branch has an empty grouping key list, so it yields one grand-total group, and all
        // five key columns are emitted as nulls.
        project(builder.tableScan(vt))
                .aggregate(
                        builder.groupingKeys(),
                        aggregate(builder.aggregateCallBuilder()).build()
                )
                .project(
                        project2(
                                builder,
                                new ArrayList<>(ImmutableList.of(
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "startdt"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "gender"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text1_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "text2_5"),
                                        builder.assignment(RowExpressions.constantNull(DataTypes.NULLABLE_STRING), "elemsymbol_104")
                                ))
                        )
                );
        // Combines the branches built above into one input; because each branch exposes the same
        // twenty column names in the same order, the sort below can name the key columns.
        builder.unionAll();
        // Orders the combined rows by the five keys ascending with nulls last, so within a shared
        // key prefix the rows whose trailing keys were filled with nulls come after rows with real
        // values there.
        builder.sort(
                        builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                        builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                        builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                        builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                        builder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST)
                );
        // Keeps only the first 20 rows of the sorted output.
        builder.limit(20);

        // Runs the finished plan under this case's name and table space; the returned map is
        // always empty.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        // Supplies the constructor as the BenchmarkCreator the framework uses to make new
        // instances of this case.
        return Rollup2UnionBenchmark::new;
    }
}
