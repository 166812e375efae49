/*
 * Benchmark case that runs one distinct-count query over the 20-column test table named by
 * VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL, written as a single aggregate with six
 * grouping sets. runOnce reads the latest table snapshot and builds project, aggregate, sort and
 * limit steps on one PlanNodeBuilder. It then hands the built plan to BenchmarkTools.executeAll
 * under this case's NAME and tableSpace. main starts a local database manager, binds this case to
 * it and runs it with a console writer, while create and init give the framework new instances.
 * Rollup2UnionBenchmark builds the same six groupings as a union of separate aggregates.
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
public class Rollup2GroupingSetBenchmark extends CaseRunnerBenchmark {
    /**
     * Case name passed to the superclass and to BenchmarkTools.executeAll; the GroupingSet suffix
     * tells it apart from the Union variant's NAME.
     */
    public static final String NAME = "去重计数-1kw行-1w分组GroupingSet";

    /**
     * Binds the case to a data source and a table space, with the runner address taken from
     * BenchmarkConf and the fixed "VT1KW" tag.
     */
    public Rollup2GroupingSetBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Used by init; unlike the two-argument constructor it passes no data source, table space or
     * name to the superclass.
     */
    public Rollup2GroupingSetBenchmark() {
    }

    /**
     * Returns a fresh instance of this case.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Rollup2GroupingSetBenchmark();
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
        Rollup2GroupingSetBenchmark aggregate = null;
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            aggregate = new Rollup2GroupingSetBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Runs with empty properties, default options, a pool with one thread per available
            // processor and placeholder run info; try-with-resources closes the manager once
            // runBenchmark returns or throws.
            aggregate.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            aggregate.runBenchmark(new BenchmarkConsoleWriter());
        }
    }


    @Override
    protected Map<String, Long> runOnce() {
        // The transaction is opened only to look up the latest snapshot of the test table and is
        // committed before the plan is built; if no snapshot exists, vt is null.
        ProbeTransaction transaction = probe.begin();
        SnapTable vt = transaction.getLatestSnapTableByTableIdentifier4Test(VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL).orElse(null);
        transaction.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt);
        // Keeps the five grouping columns plus the fifteen measure columns (int1 to int6, dec17 to
        // dec25) that the aggregate below reads.
        builder.project(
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
        // The first argument names all five keys, and the list holds six grouping sets that drop
        // one trailing key at a time, from all five down to the empty set, which forms a single
        // grand-total group; each set uses the same fifteen DISTINCT_COUNT calls, each writing to
        // an output named after its input column.
        builder.aggregate(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        ImmutableList.of(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"), builder.groupingKeys("startdt", "gender", "text1_5", "text2_5"), builder.groupingKeys("startdt", "gender", "text1_5"), builder.groupingKeys("startdt", "gender"), builder.groupingKeys("startdt"), builder.groupingKeys()),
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
                                .add("dec25", AggregateSignature.Aggregation.DISTINCT_COUNT, "dec25")
                                .build()
                );
        // Orders rows by the five keys in the order the grouping sets drop them, each ascending
        // with nulls last.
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
        return Rollup2GroupingSetBenchmark::new;
    }
}
