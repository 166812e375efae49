/*
 * Builds and runs the same four-level roll-up as a plan in which every branch scans table
 * vt1kw20col again and groups it on its own, with no shared intermediate result. An aggregation
 * with an empty call list yields the distinct key pairs that carry totals from one level to the
 * next. buildviewFrom0to2 produces per-text2_5 totals of dec17 and int1 by way of elemsymbol_104
 * and message2_1w. runOnce joins those totals to the five-key main sums, builds them again to
 * reach text3, maps text3 back to the five keys, then sorts and limits the result.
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
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BenchmarkCase
public class Def3JoinBenchmark extends CaseRunnerBenchmark {
    public static final String UUID = "5d0caf91-ee4e-4ee9-8e33-dfb0c31f092a";
    public static final String NAME = "def指标嵌套四层-1w分组";
    private static final Logger LOGGER = LoggerFactory.getLogger(Def3JoinBenchmark.class);

    /**
     * The runner address comes from BenchmarkConf and the dataset label is fixed to VT1KW.
     */
    public Def3JoinBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Leaves superclass fields unset; init and create use it for blank instances.
     */
    public Def3JoinBenchmark() {
        // 用于实例化
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Def3JoinBenchmark();
    }

    /**
     * A single argument is handed to BenchmarkConf.init, and any other argument count keeps the
     * current configuration. The database service is closed when the block exits.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService dbService = new DBManagerServer(options)) {
            dbService.start();
            Def3JoinBenchmark bm = new Def3JoinBenchmark(XDBCross.wrapXDB(dbService), "VT1KW");
            bm.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            bm.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only looks up the current snapshot of vt1kw20col and is committed before
        // the plan is built.
        ProbeTransaction transaction = probe.begin();
        SnapTable table = transaction.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        transaction.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(table);
        // startdt is replaced by its year under the same name, so every later key match on startdt
        // compares years.
        builder.project(
                builder.assignment("YEAR(startdt)", "startdt"),
                builder.assignment("gender"),
                builder.assignment("text1_5"),
                builder.assignment("text2_5"),
                builder.assignment("elemsymbol_104"),
                // 聚合使用的字段
                builder.assignment("dec17"),
                builder.assignment("dec18"),
                builder.assignment("int1"),
                builder.assignment("int2")
        );
        // group by 0
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                builder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                        .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                        .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                        .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                        .build()
        );
        // First roll-up copy; its text2_5 totals are joined to the main sums next.
        buildviewFrom0to2(table, builder);
        // Full join keeps text2_5 values present on only one side, filling the other side with
        // nulls.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text2_5", "text2_5view02view002"));
        // Leaves out text2_5view02view002, which on matched rows only repeats text2_5.
        builder.project(
                // from group by 0
                "startdt",
                "gender",
                "text1_5",
                "text2_5",
                "elemsymbol_104",
                "dec17",
                "dec18",
                "int1",
                "int2",
                "view02",
                "view002"
        );
        // A second, separate copy of the roll-up, because the first was consumed by the join
        // above.
        buildviewFrom0to2(table, builder);
        // Scans without a projection, so text2_5 is the raw column; grouping with no aggregate
        // calls leaves the distinct pairs of text3 and text2_5.
        builder.tableScan(table);
        builder.aggregate(
                builder.groupingKeys("text3", "text2_5"),
                builder.aggregateCallBuilder().build()
        );
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text2_5view02view002", "text2_5"));
        // Example: text3 t paired with text2_5 a (view02 7) and b (view02 3) gives view03 10.
        builder.aggregate(
                builder.groupingKeys("text3"),
                builder.aggregateCallBuilder()
                        .add("view02", AggregateSignature.Aggregation.SUM, "view03")
                        .add("view002", AggregateSignature.Aggregation.SUM, "view003")
                        .build()
        );
        // Renames text3 so it stays apart from the text3 of the branch joined next.
        builder.project(
                builder.alias("text3", "text3view03view003"),
                builder.assignment("view03"),
                builder.assignment("view003")
        );

        builder.tableScan(table);
        // This branch also projects YEAR(startdt); without it startdt would hold full values and
        // the five-key join below would not match the year-valued main rows.
        builder.project(
                builder.assignment("YEAR(startdt)", "startdt"),
                builder.assignment("gender"),
                builder.assignment("text1_5"),
                builder.assignment("text2_5"),
                builder.assignment("text3"),
                builder.assignment("elemsymbol_104")
        );
        // Distinct six-key rows that link each text3 to the five main keys.
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3", "elemsymbol_104"),
                builder.aggregateCallBuilder()
                        .build()
        );
        // After joining on text3, the aggregate below sums per five keys and drops text3, so a
        // group spanning several text3 values gets their combined total.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text3view03view003", "text3"));
        // group by 8
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                builder.aggregateCallBuilder()
                        .add("view03", AggregateSignature.Aggregation.SUM, "view03")
                        .add("view003", AggregateSignature.Aggregation.SUM, "view003")
                        .build()
        );
        // 最后一个有四个view
        builder.project(
                builder.alias("startdt", "startdtview03view003"),
                builder.alias("gender", "genderview03view003"),
                builder.alias( "text1_5", "text1_5view03view003"),
                builder.alias( "text2_5", "text2_5view03view003"),
                builder.alias( "elemsymbol_104", "elemsymbol_104view03view003"),
                builder.assignment("view03"),
                builder.assignment("view003"));

        // All five renamed keys must equal the main columns for two rows to pair.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("startdt", "startdtview03view003"),
                Pair.create("gender", "genderview03view003"),
                Pair.create("text1_5", "text1_5view03view003"),
                Pair.create("text2_5", "text2_5view03view003"),
                Pair.create("elemsymbol_104", "elemsymbol_104view03view003"));

        // Final columns: main keys, four detail sums and both roll-up levels.
        builder.project(
                "startdt",
                "gender",
                "text1_5",
                "text2_5",
                "elemsymbol_104",
                "dec17",
                "dec18",
                "int1",
                "int2",
                "view02",
                // from group by 8
                "view03",
                "view002",
                "view003"
        );

        // Nulls from the full joins sort after all real key values.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST)
        );
        // Keeps the first 20 rows of that order.
        builder.limit(20);

        // runOnce reports no named values itself; the plan is run by BenchmarkTools.executeAll.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        return ImmutableMap.of();
    }

    // 逐层汇总: elemsymbol_104 -> message2_1w -> text2_5
    private static void buildviewFrom0to2(SnapTable table, PlanNodeBuilder builder) {
        // Each call starts from fresh scans; here dec17 and int1 are summed per elemsymbol_104 as
        // view00 and view000.
        builder.tableScan(table)
                .aggregate(
                builder.groupingKeys("elemsymbol_104"),
                builder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "view00")
                        .add("int1", AggregateSignature.Aggregation.SUM, "view000")
                        .build()
        );
        // The alias avoids a clash with the elemsymbol_104 of the pair branch below.
        builder.project(
                builder.alias("elemsymbol_104", "elemsymbol_104view00view000"),
                builder.assignment("view00"),
                builder.assignment("view000")
        );
        builder.tableScan(table);
        // Distinct pairs of message2_1w and elemsymbol_104 carry each elemsymbol_104 total to its
        // message2_1w.
        builder.aggregate(
                builder.groupingKeys("message2_1w", "elemsymbol_104"),
                builder.aggregateCallBuilder()
                        .build()
        );
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("elemsymbol_104view00view000", "elemsymbol_104"));
        // Example: message2_1w m paired with e1 (view00 4) and e2 (view00 6) gives view01 10.
        builder.aggregate(
                builder.groupingKeys("message2_1w"),
                builder.aggregateCallBuilder()
                        .add("view00", AggregateSignature.Aggregation.SUM, "view01")
                        .add("view000", AggregateSignature.Aggregation.SUM, "view001")
                        .build()
        );
        // The rename keeps this key apart from the message2_1w of the next pair branch.
        builder.project(
                builder.alias("message2_1w", "message2_1wview01view001"),
                builder.assignment("view01"),
                builder.assignment("view001")
        );
        builder.tableScan(table);
        // Distinct pairs of message2_1w and text2_5 carry the totals on to text2_5.
        builder.aggregate(
                builder.groupingKeys("message2_1w", "text2_5"),
                builder.aggregateCallBuilder()
                        .build()
        );
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("message2_1wview01view001", "message2_1w"));

        // Sums view01 into view02 and view001 into view002 for each text2_5.
        builder.aggregate(
                builder.groupingKeys("text2_5"),
                builder.aggregateCallBuilder()
                        .add("view01", AggregateSignature.Aggregation.SUM, "view02")
                        .add("view001", AggregateSignature.Aggregation.SUM, "view002")
                        .build()
        );
        // The renamed key lets the caller join on text2_5 without a clash.
        builder.project(
                builder.alias("text2_5", "text2_5view02view002"),
                builder.assignment("view02"),
                builder.assignment("view002")
        );
    }

    /**
     * Supplies the constructor reference; which constructor it binds depends on the signature of
     * BenchmarkCreator.
     */
    @Override
    public BenchmarkCreator create() {
        return Def3JoinBenchmark::new;
    }
}
