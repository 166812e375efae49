/*
 * Benchmarks one nested-indicator query that is answered from a single grouping-sets aggregation
 * over the vt1kw20col snapshot. runOnce aggregates the projected columns once under four grouping
 * sets, tags each row with grouping_id, and registers the result as cteTable. Each later branch
 * scans cteTable and filters one grouping_id to pull out one grouping set. Those slices are full
 * joined and re-aggregated into the 13-column result from the class comment, sorted on five keys,
 * cut to 20 rows and passed to BenchmarkTools.executeAll. main starts a local database manager and
 * runs the case with console output.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw.def;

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
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * def指标嵌套2层 1w分组(是指def的group by条件)下grouping sets查询
 *      select year(startdt),gender,text1_5,text2_5,message2_1w,elemsymbol_104,sum(dec17),sum(dec18),sum(int1),sum(int2)
 *      from vt1kw
 *      group by grouping sets(
 *          (year(startdt),gender,text1_5,text2_5,message2_1w,elemsymbol_104),
 *          (year(startdt),gender,text1_5,text2_5,elemsymbol_104),
 *          (elemsymbol_104,message2_1w),
 *          (elemsymbol_104)
 *      );
 */
@BenchmarkCase
public class Def2GroupingSetCTEBenchmark extends CaseRunnerBenchmark {
    public static final String UUID = "3538edc9-4a64-489e-92ba-729ecd72602b";
    /**
     * Display name passed to the superclass and reused as the label given to
     * BenchmarkTools.executeAll, so both refer to this case by the same string.
     */
    public static final String NAME = "def指标嵌套一层-1w分组CTE";
    private static final Logger LOGGER = LoggerFactory.getLogger(Def2GroupingSetCTEBenchmark.class);

    /**
     * Binds the case to a database wrapper and tablespace; the runner IP comes from BenchmarkConf,
     * and the label "VT1KW" and NAME are fixed here.
     */
    public Def2GroupingSetCTEBenchmark(XDBCross cross, String tableSpace) {
        super(cross, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Leaves every superclass field at its default; init() returns instances made this way.
     */
    public Def2GroupingSetCTEBenchmark() {
    }

    /**
     * Returns a fresh instance built by the no-argument constructor, not a copy of this one's
     * state.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Def2GroupingSetCTEBenchmark();
    }

    /**
     * Standalone entry point: exactly one argument is passed to BenchmarkConf.init, and any other
     * count keeps the current settings. The manager is started inside try-with-resources, so it is
     * closed once runBenchmark returns or throws.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def2GroupingSetCTEBenchmark benchmark = new Def2GroupingSetCTEBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Sets empty properties, default options, a thread pool sized to the available
            // processors and run info stamped with the current time, all before runBenchmark is
            // called.
            benchmark.updateEnv(
                    new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis())
            );
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    /**
     * Builds and executes one plan, then returns an empty map, so no per-step timings are reported
     * from here.
     */
    @Override
    protected Map<String, Long> runOnce() {
        // The snapshot is looked up inside a short probe transaction that is committed before
        // planning starts; the SnapTable is still used afterwards as the plan's source.
        ProbeTransaction transactionCallback = probe.begin();
        SnapTable vt = transactionCallback.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        transactionCallback.commit();

        PlanNodeBuilder planNodeBuilder = PlanNodeBuilder.create(vt);
        // YEAR(startdt) is stored under the name startdt, so every later key called startdt holds
        // the year, not the date.
        planNodeBuilder.project(
                planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                planNodeBuilder.assignment("gender"),
                planNodeBuilder.assignment("text1_5"),
                planNodeBuilder.assignment("text2_5"),
                planNodeBuilder.assignment("message2_1w"),
                planNodeBuilder.assignment("elemsymbol_104"),
                planNodeBuilder.assignment("dec17"),
                planNodeBuilder.assignment("dec18"),
                planNodeBuilder.assignment("int1"),
                planNodeBuilder.assignment("int2")
        );
        // The first argument lists all six grouping columns, and the list after it holds the four
        // grouping sets. Each add reads (input, function, output), so dec17 and int1 are each
        // summed twice: once under their own names and once as view2 and view11. Later branches
        // can then read the same totals by either name.
        planNodeBuilder.aggregate(
                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                ImmutableList.of(
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        planNodeBuilder.groupingKeys("elemsymbol_104", "message2_1w"),
                        planNodeBuilder.groupingKeys("elemsymbol_104")
                ),
                planNodeBuilder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                        .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                        .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                        .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                        .add("dec17", AggregateSignature.Aggregation.SUM, "view2")
                        .add("int1", AggregateSignature.Aggregation.SUM, "view11")
                        .add(AggregateCall.create(
                                "grouping_id",
                                AggregateSignature.create(AggregateSignature.Aggregation.GROUPING_ID, null),
                                ImmutableList.of(
                                        planNodeBuilder.field("startdt"),
                                        planNodeBuilder.field("gender"),
                                        planNodeBuilder.field("text1_5"),
                                        planNodeBuilder.field("text2_5"),
                                        planNodeBuilder.field("message2_1w"),
                                        planNodeBuilder.field("elemsymbol_104")
                                ),
                                Optional.empty(),
                                ImmutableList.of(),
                                true,
                                false,
                                false,
                                AggregatePeriod.NONE
                        ))
                        .build()
        );
        // The aggregation is registered as cteTable, so every withScan("cteTable") below reads
        // this one stored result instead of aggregating the base table again.
        planNodeBuilder.withAS("cteTable", planNodeBuilder.build());


        // grouping_id is taken over (startdt, gender, text1_5, text2_5, message2_1w,
        // elemsymbol_104). Under the usual GROUPING_ID encoding, the first column is the highest
        // of six bits and a bit is set when that column is absent from the row's set. That gives:
        // the full set 0; the five-key set without message2_1w 2 (bit 1); (elemsymbol_104,
        // message2_1w) 32+16+8+4 = 60; elemsymbol_104 alone 60+2 = 62. This branch therefore keeps
        // the five-key totals.
        int mainId = 2;
        planNodeBuilder.dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + mainId)
                .project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2");

        // With 62 the branch keeps the per-elemsymbol_104 totals, and the key is renamed so the
        // join below sees two distinct column names.
        int view2view11id = 62;
        planNodeBuilder.dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + view2view11id)
                .project(
                        planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104view2view11"),
                        planNodeBuilder.assignment("view2"),
                        planNodeBuilder.assignment("view11")
                );
        // The full join pairs this branch with the one built just before it, left key first, and
        // keeps unmatched rows from both sides. The projection then drops the renamed key and
        // keeps the left elemsymbol_104.
        planNodeBuilder.join(
                JoinNode.JoinType.FULL,
                Pair.create("elemsymbol_104", "elemsymbol_104view2view11")
        ).project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2", "view2", "view11");

        // With 60 the branch yields each distinct (elemsymbol_104, message2_1w) pair; only the two
        // keys are kept, since the sums on those rows are not needed.
        int def2dimensionId = 60;
        planNodeBuilder.dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + def2dimensionId);
        planNodeBuilder.project("elemsymbol_104", "message2_1w");

        // A second slice for grouping_id 62 is built the same way to feed this join.
        planNodeBuilder.dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + view2view11id)
                .project(
                        planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104view2view11"),
                        planNodeBuilder.assignment("view2"),
                        planNodeBuilder.assignment("view11")
                );
        // Joining pairs to totals attaches view2 and view11 to each message2_1w, and summing per
        // message2_1w gives def7 and def14. For example, if m appears with elemsymbol_104 values a
        // and b, whose view2 totals are 5 and 7, then def7 for m is 12. The key is renamed for the
        // next join.
        planNodeBuilder.join(
                JoinNode.JoinType.FULL,
                Pair.create("elemsymbol_104", "elemsymbol_104view2view11")
        ).aggregate(
                planNodeBuilder.groupingKeys("message2_1w"),
                planNodeBuilder.aggregateCallBuilder()
                        .add("view2", AggregateSignature.Aggregation.SUM, "def7")
                        .add("view11", AggregateSignature.Aggregation.SUM, "def14")
                        .build()
        ).project(
                planNodeBuilder.alias("message2_1w", "message2_1wdef7def14"),
                planNodeBuilder.assignment("def7"),
                planNodeBuilder.assignment("def14")
        );

        // With 0 the branch keeps the distinct six-column combinations. Joining them on
        // message2_1w copies each message2_1w's def7 and def14 onto every combination that carries
        // it.
        int def15id = 0;
        planNodeBuilder.dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + def15id)
                .join(
                        JoinNode.JoinType.FULL,
                        Pair.create("message2_1wdef7def14", "message2_1w")
                );
        // Summing again over the five non-message keys rolls def7 and def14 up to the main grain.
        // After the renames, the five-key full join attaches them to the earlier dec/view result.
        // The last projection fixes the 13-column order, and the nulls-last sort with limit(20)
        // keeps the first 20 rows in key order.
        planNodeBuilder.aggregate(
                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder()
                        .add("def7", AggregateSignature.Aggregation.SUM, "def7")
                        .add("def14", AggregateSignature.Aggregation.SUM, "def14")
                        .build()
        ).project(
                planNodeBuilder.alias("startdt", "startdtdef7def14"),
                planNodeBuilder.alias("gender", "genderdef7def14"),
                planNodeBuilder.alias("text1_5", "text1_5def7def14"),
                planNodeBuilder.alias("text2_5", "text2_5def7def14"),
                planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104def7def14"),
                planNodeBuilder.assignment("def7"),
                planNodeBuilder.assignment("def14")
        ).join(
                JoinNode.JoinType.FULL,
                Pair.create("startdt", "startdtdef7def14"),
                Pair.create("gender", "genderdef7def14"),
                Pair.create("text1_5", "text1_5def7def14"),
                Pair.create("text2_5", "text2_5def7def14"),
                Pair.create("elemsymbol_104", "elemsymbol_104def7def14")
        ).project(
                "startdt", "gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2", "view2", "def7", "view11", "def14"
        ).sort(
                planNodeBuilder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST)
        ).limit(20);

        // build() runs only after the last branch is added; the plan is run through the probe
        // under NAME in this tablespace.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, planNodeBuilder.build());
        return ImmutableMap.of();
    }

    /**
     * Supplies a constructor reference as the factory; which constructor it binds follows from
     * BenchmarkCreator's parameter list.
     */
    @Override
    public BenchmarkCreator create() {
        return Def2GroupingSetCTEBenchmark::new;
    }

}
