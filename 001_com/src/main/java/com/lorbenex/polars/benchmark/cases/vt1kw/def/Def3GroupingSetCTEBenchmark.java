/*
 * Builds and runs one query plan over the latest snapshot of table vt1kw20col, timing a four-level
 * roll-up of sums. One grouping-set aggregation is computed once and registered under the name
 * cteTable. Every later branch reads it back with withScan and uses a grouping_id filter to pick
 * the rows of one grouping set. buildviewFrom0to2 chains three such branches, summing
 * view00/view000 up through elemsymbol_104, message2_1w and text2_5. runOnce joins that chain into
 * the main rows, builds it a second time to roll on up through text3, then full-joins everything
 * on five keys, sorts and keeps 20 rows.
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

@BenchmarkCase
public class Def3GroupingSetCTEBenchmark extends CaseRunnerBenchmark {
    public static final String UUID = "dc2e38ea-45b1-40b8-b1bf-de72212370bc";
    public static final String NAME = "def指标嵌套四层-1w分组CTE";
    private static final Logger LOGGER = LoggerFactory.getLogger(Def3GroupingSetCTEBenchmark.class);

    /**
     * Binds the case to a probe and a table space; the runner address comes from BenchmarkConf and
     * the dataset label is fixed to VT1KW.
     */
    public Def3GroupingSetCTEBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Leaves every superclass field unset; init and create use it to make blank instances that
     * receive their environment later.
     */
    public Def3GroupingSetCTEBenchmark() {
        // 用于实例化
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Def3GroupingSetCTEBenchmark();
    }

    /**
     * Runs this case alone against a local database service. A single argument is handed to
     * BenchmarkConf.init, and any other argument count keeps the current configuration. The
     * try-with-resources block closes the service once runBenchmark returns or throws.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService dbService = new DBManagerServer(options)) {
            dbService.start();
            Def3GroupingSetCTEBenchmark bm = new Def3GroupingSetCTEBenchmark(XDBCross.wrapXDB(dbService), "VT1KW");
            // Supplies an empty property set, the default options and a thread pool with one
            // thread per available processor before the run.
            bm.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            bm.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only serves to look up the current snapshot of vt1kw20col and is
        // committed right away; the whole plan is then built on that snapshot.
        ProbeTransaction transaction = probe.begin();
        SnapTable table = transaction.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        transaction.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(table);
        // Replaces startdt with YEAR(startdt) under the same name, so every later grouping, join
        // and sort on startdt works on years. The aggregate below groups by several grouping sets
        // at once and adds grouping_id so each output row can be traced to its set. dec17 and int1
        // are summed twice, and the copies named view00 and view000 feed the roll-up branches.
        builder.project(
                builder.assignment("YEAR(startdt)", "startdt"),
                builder.assignment("gender"),
                builder.assignment("text1_5"),
                builder.assignment("text2_5"),
                builder.assignment("text3"),
                builder.assignment("message2_1w"),
                builder.assignment("elemsymbol_104"),
                // 下面聚合使用的字段
                builder.assignment("dec17"),
                builder.assignment("dec18"),
                builder.assignment("int1"),
                builder.assignment("int2")
        );
        // group by 0
        builder.aggregate(
                builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3", "message2_1w", "elemsymbol_104"),
                ImmutableList.of(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "text3", "elemsymbol_104"),
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        builder.groupingKeys("elemsymbol_104", "message2_1w"),
                        builder.groupingKeys("message2_1w", "text2_5"),
                        builder.groupingKeys("text2_5", "text3"),
                        builder.groupingKeys("elemsymbol_104")
                ),
                builder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                        .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                        .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                        .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                        .add("dec17", AggregateSignature.Aggregation.SUM, "view00")
                        .add("int1", AggregateSignature.Aggregation.SUM, "view000")
                        // grouping_id 标识每行所属的分组集合，后续按它过滤
                        .add(AggregateCall.create(
                                "grouping_id",
                                AggregateSignature.create(AggregateSignature.Aggregation.GROUPING_ID, null),
                                ImmutableList.of(
                                        builder.field("startdt"),
                                        builder.field("gender"),
                                        builder.field("text1_5"),
                                        builder.field("text2_5"),
                                        builder.field("text3"),
                                        builder.field("message2_1w"),
                                        builder.field("elemsymbol_104")),
                                Optional.empty(),
                                ImmutableList.of(),
                                true,
                                false,
                                false,
                                AggregatePeriod.NONE))
                        .build()
        );
        // Registers the finished aggregation as cteTable, so each withScan below reads its rows
        // instead of scanning and grouping the table again.
        builder.withAS("cteTable", builder.build());
        // Each grouping_id constant in this class selects the rows of one grouping set of
        // cteTable. If the grouping sets above change, these numbers have to be kept in step with
        // the ids those sets receive.
        int mainId = 6;

        // Main branch: rows of one grouping set, keeping five keys and the four detail sums.
        builder.dataSource(builder.withScan("cteTable"))
                // group by 6
                .filter("grouping_id=" + mainId)
                .project(
                        "startdt",
                        "gender",
                        "text1_5",
                        "text2_5",
                        "elemsymbol_104",
                        // 下面是聚合使用的字段
                        "dec17",
                        "dec18",
                        "int1",
                        "int2"
                );
        // Appends the three-level roll-up whose output columns are text2_5view02view002, view02
        // and view002.
        buildviewFrom0to2(builder);

        // Full join on text2_5: a text2_5 value found on only one side still yields a row, with
        // nulls in the other side's columns.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text2_5", "text2_5view02view002"));
        // Drops text2_5view02view002, which after the join only repeats text2_5 on matched rows.
        builder.project(
                // from group by 0
                "startdt",
                "gender",
                "text1_5",
                "text2_5",
                "elemsymbol_104",
                // from group by 6
                "dec17",
                "dec18",
                "int1",
                "int2",
                "view02",
                "view002"
        );
        // Builds the same roll-up a second time as a fresh input, because the first copy was
        // already consumed by the join into the main branch.
        buildviewFrom0to2(builder);
        int view03id = 115;

        // Pairs of text3 and text2_5 from one grouping set, used to lift the per-text2_5 totals up
        // to text3.
        builder.dataSource(builder.withScan("cteTable"))
                .filter("grouping_id=" + view03id)
                .project(
                        builder.assignment("text3"),
                        builder.assignment("text2_5")
                );
        // Each pair row picks up the view02/view002 of its text2_5; a text2_5 that appears under
        // two text3 values counts toward both.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text2_5view02view002", "text2_5"));
        // Example: text3 t linked to text2_5 a (view02 7) and b (view02 3) gives view03 10;
        // view003 is built the same way from view002.
        builder.aggregate(
                builder.groupingKeys("text3"),
                builder.aggregateCallBuilder()
                        .add("view02", AggregateSignature.Aggregation.SUM, "view03")
                        .add("view002", AggregateSignature.Aggregation.SUM, "view003")
                        .build()
        );
        // Renames text3 so it does not clash with the text3 column of the branch joined next.
        builder.project(
                builder.alias("text3", "text3view03view003"),
                builder.assignment("view03"),
                builder.assignment("view003"));
        // Rows carrying six keys, text3 included, link each text3 total back to the five main
        // keys.
        int view03toBigid = 2;
        builder.dataSource(builder.withScan("cteTable"))
                .filter("grouping_id=" + view03toBigid)
                .project(
                        "startdt",
                        "gender",
                        "text1_5",
                        "text2_5",
                        "text3",
                        "elemsymbol_104"
                );
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("text3view03view003", "text3"));
        // Drops text3 and sums again, so a five-key group whose rows span several text3 values
        // gets the total of all of them.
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

        // The renamed keys from the projection above are matched to the main columns; all five
        // must be equal for two rows to pair.
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("startdt", "startdtview03view003"),
                Pair.create("gender", "genderview03view003"),
                Pair.create("text1_5", "text1_5view03view003"),
                Pair.create("text2_5", "text2_5view03view003"),
                Pair.create("elemsymbol_104", "elemsymbol_104view03view003"));
        // Keeps the main keys, the four detail sums and the two totals from each of the two
        // roll-up levels.
        builder.project(
                "startdt",
                "gender",
                "text1_5",
                "text2_5",
                "elemsymbol_104",
                // from group by 6
                "dec17",
                "dec18",
                "int1",
                "int2",
                "view02",
                "view03",
                "view002",
                "view003"
        );

        // Nulls produced by the full joins sort after all real key values.
        builder.sort(
                builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST)
        );
        // Keeps the first 20 rows of that order.
        builder.limit(20);

        // Hands the finished plan to BenchmarkTools.executeAll; runOnce itself reports no named
        // values.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        return ImmutableMap.of();
    }

    // 逐层汇总: elemsymbol_104 -> message2_1w -> text2_5
    private static void buildviewFrom0to2(PlanNodeBuilder builder) {

        // Each call appends a new, independent copy of a three-branch chain: totals per
        // elemsymbol_104 are summed per message2_1w, then per text2_5. The renamed output key
        // text2_5view02view002 lets the caller join on text2_5 without a name clash.
        int view00id = 126;
        // The alias keeps this key apart from the elemsymbol_104 of the pair branch joined next.
        builder.dataSource(builder.withScan("cteTable"))
                .filter("grouping_id=" + view00id)
                .project(
                        builder.alias("elemsymbol_104", "elemsymbol_104view00view000"),
                        builder.assignment("view00"),
                        builder.assignment("view000")
                );

        int view01id = 124;

        // Pairs of message2_1w and elemsymbol_104 map each elemsymbol_104 total to its
        // message2_1w.
        builder.dataSource(builder.withScan("cteTable"))
                .filter("grouping_id=" + view01id)
                .project(
                        builder.assignment("message2_1w"),
                        builder.assignment("elemsymbol_104")
                );
        builder.join(JoinNode.JoinType.FULL,
                Pair.create("elemsymbol_104view00view000", "elemsymbol_104"));

        // Example: message2_1w m paired with elemsymbol_104 values e1 (view00 4) and e2 (view00 6)
        // yields view01 10.
        builder.aggregate(
                builder.groupingKeys("message2_1w"),
                builder.aggregateCallBuilder()
                        .add("view00", AggregateSignature.Aggregation.SUM, "view01")
                        .add("view000", AggregateSignature.Aggregation.SUM, "view001")
                        .build()
        );

        // The rename avoids a clash with message2_1w in the next branch.
        builder.project(
                builder.alias("message2_1w", "message2_1wview01view001"),
                builder.assignment("view01"),
                builder.assignment("view001")
        );

        int view02id = 117;

        // Pairs of message2_1w and text2_5 carry the message2_1w totals over to text2_5.
        builder.dataSource(builder.withScan("cteTable"))
                .filter("grouping_id=" + view02id)
                .project(
                        builder.assignment("message2_1w"),
                        builder.assignment("text2_5")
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
        builder.project(
                builder.alias("text2_5", "text2_5view02view002"),
                builder.assignment("view02"),
                builder.assignment("view002")
        );
    }

    /**
     * Supplies the constructor reference; which constructor it binds is decided by the method
     * signature of BenchmarkCreator.
     */
    @Override
    public BenchmarkCreator create() {
        return Def3GroupingSetCTEBenchmark::new;
    }
}
