/*
 * Defines a benchmark case that builds and runs one query plan over the snapshot table vt1kw20col.
 * A single grouping-sets aggregate computes every distinct count once and is registered as the
 * common table expression cteTable. That expression is then scanned four times under different
 * grouping_id filters, and the branches are stitched back together with full outer joins. runOnce
 * reads the snapshot in a short transaction, builds the whole plan on one PlanNodeBuilder and
 * hands it to BenchmarkTools.executeAll. main wires a local database server and a console writer
 * so the case can run by hand.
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
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.FormulaProperties;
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

/**
 * 去重计数 def-1w分组 GroupingSet
 */
@BenchmarkCase
public class Def1CountGroupingSetCTEBenchmark extends CaseRunnerBenchmark {

    /**
     * Case name passed to BenchmarkTools.executeAll; the constructor passes the same text as its
     * own literal, so the two must be changed together.
     */
    public static final String NAME = "去重计数静态度量def-1w分组CTE";

    /**
     * Binds the case to the given probe and table space, with the runner address taken from
     * BenchmarkConf and the fixed group label VT1KW.
     */
    public Def1CountGroupingSetCTEBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", "去重计数静态度量def-1w分组CTE");
    }

    /**
     * No-argument form returned by init; it passes no probe or table space to the superclass
     * constructor.
     */
    public Def1CountGroupingSetCTEBenchmark() {
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Def1CountGroupingSetCTEBenchmark();
    }

    /**
     * A single argument is passed to BenchmarkConf.init, and any other argument count keeps the
     * current configuration; the server lives under BenchmarkConf.getHome and is closed by
     * try-with-resources after runBenchmark returns.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def1CountGroupingSetCTEBenchmark runner = new Def1CountGroupingSetCTEBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Options are created from the loaded configuration, and the pool gets one thread per
            // available processor.
            runner.updateEnv(new BenchmarkProperties(new Properties()),
                    BenchmarkOption.createFromConf(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            runner.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction is only used to look up the latest snapshot of vt1kw20col and is
        // committed before any plan is built; a missing table yields null, which is passed on
        // unchanged.
        ProbeTransaction txn = probe.begin();
        SnapTable vt = txn.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").orElse(null);
        txn.commit();

        // grouping_id values that select each grouping set. Under the usual encoding, each of the
        // six grouping_id arguments is one bit, with startdt highest, and a bit is set when that
        // column is not grouped. The full set gives 0. The set without message2_1w gives 2. The
        // message2_1w-only set gives 32+16+8+4+1=61, and the elemsymbol_104-only set gives
        // 32+16+8+4+2=62.
        int mainId = 2;
        int def11id = 61;
        int def4def22id = 62;
        // The conditional function has a different name under each formula translator, so the
        // masking expressions below are built with the name the configured translator expects.
        String ifFuncName = FormulaProperties.FORMULA_TRANSLATOR.equals("std") ? "ifs" : "if";

        PlanNodeBuilder planNodeBuilder = PlanNodeBuilder.create(vt);
        // YEAR(startdt) replaces startdt, so every later startdt key is a year. The aggregate
        // evaluates four grouping sets: all six keys, the five keys without message2_1w,
        // elemsymbol_104 alone and message2_1w alone. dec17, dec18 and int1 are counted twice
        // under different names, so the last projection can keep one copy for the main set and one
        // for a def set. Each measure survives only on rows whose grouping_id matches its set and
        // is null elsewhere.
        planNodeBuilder
                .project(planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                        planNodeBuilder.assignment("gender"),
                        planNodeBuilder.assignment("text1_5"),
                        planNodeBuilder.assignment("text2_5"),
                        planNodeBuilder.assignment("message2_1w"),
                        planNodeBuilder.assignment("elemsymbol_104"),
                        planNodeBuilder.assignment("dec17"),
                        planNodeBuilder.assignment("dec18"),
                        planNodeBuilder.assignment("int1"),
                        planNodeBuilder.assignment("int2"))
                .aggregate(
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                        ImmutableList.of(
                                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                                planNodeBuilder.groupingKeys("elemsymbol_104"),
                                planNodeBuilder.groupingKeys("message2_1w")
                        ),
                        planNodeBuilder.aggregateCallBuilder()
                                .add("dec17", Aggregation.DISTINCT_COUNT, "dec17_")
                                .add("dec18", Aggregation.DISTINCT_COUNT, "dec18_")
                                .add("int1", Aggregation.DISTINCT_COUNT, "int1_")
                                .add("int2", Aggregation.DISTINCT_COUNT, "int2_")
                                .add("dec17", Aggregation.DISTINCT_COUNT, "def4_"       )
                                .add("dec18", Aggregation.DISTINCT_COUNT, "def11_"      )
                                .add("int1", Aggregation.DISTINCT_COUNT, "def22_"      )
                                .add(AggregateCall.create("grouping_id",
                                AggregateSignature.create(Aggregation.GROUPING_ID, null),
                                ImmutableList.of(
                                planNodeBuilder.field("startdt"),
                                planNodeBuilder.field("gender"),
                                planNodeBuilder.field("text1_5"),
                                planNodeBuilder.field("text2_5"),
                                planNodeBuilder.field("message2_1w"),
                                planNodeBuilder.field("elemsymbol_104")),
                                Optional.empty(),
                                ImmutableList.of(),
                                true, false, false, AggregatePeriod.NONE))
                                .build())
                .project(planNodeBuilder.assignment("startdt"),
                        planNodeBuilder.assignment("gender"),
                        planNodeBuilder.assignment("text1_5"),
                        planNodeBuilder.assignment("text2_5"),
                        planNodeBuilder.assignment("message2_1w"),
                        planNodeBuilder.assignment("elemsymbol_104"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+mainId+", dec17_, null)", "dec17"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+mainId+", dec18_, null)", "dec18"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+mainId+", int1_, null)", "int1"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+mainId+", int2_, null)", "int2"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+def4def22id+", def4_, null)", "def4"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+def11id+", def11_, null)", "def11"),
                        planNodeBuilder.assignment(ifFuncName+"(grouping_id="+def4def22id+", def22_, null)", "def22"),
                        planNodeBuilder.assignment("grouping_id")
                );

        // Registers everything built so far as cteTable; each following branch starts from
        // withScan on it, so the grouping-sets aggregate is defined once and referenced by four
        // scans.
        planNodeBuilder.withAS("cteTable",
                planNodeBuilder.build());
        // Main branch: the five-key rows with their four distinct counts; message2_1w is not a key
        // of that set, so it is dropped here.
        planNodeBuilder
                .dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + mainId)
                .project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104",
                        "dec17", "dec18", "int1", "int2");

        // Full six-key rows carry no measures; they only supply which message2_1w values occur
        // under each five-key group, so def11 can be spread over those groups.
        planNodeBuilder
                .dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=0")
                .project("startdt", "gender", "text1_5", "text2_5",
                        "message2_1w", "elemsymbol_104");
        // Per-message2_1w def11 rows; the key is renamed to message2_1wdef11 so the two sides of
        // the next join have distinct column names.
        planNodeBuilder
                .dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + def11id);
        planNodeBuilder.project(
                planNodeBuilder.alias("message2_1w", "message2_1wdef11"),
                planNodeBuilder.assignment("def11")
        );
        // Pairs each six-key row with the def11 of its message2_1w; as a FULL join, rows unmatched
        // on either side are kept with nulls on the other side.
        planNodeBuilder.join(JoinNode.JoinType.FULL, Pair.create("message2_1w", "message2_1wdef11"));
        // Summing def11 over the five keys gives each group the total of the per-message counts of
        // the messages it contains. For example, a group holding two messages with counts 3 and 4
        // gets 7.
        planNodeBuilder
                .project("startdt", "gender", "text1_5", "text2_5",
                        "message2_1w", "elemsymbol_104", "def11")
                .aggregate(
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        planNodeBuilder
                                .aggregateCallBuilder()
                                .add("def11", Aggregation.SUM, "def11")
                                .build()
                );

        // Renames the five keys so the next join can refer to both sides by distinct names.
        planNodeBuilder.project(
                planNodeBuilder.alias("startdt", "startdtdef11"),
                planNodeBuilder.alias("gender", "genderdef11"),
                planNodeBuilder.alias("text1_5", "text1_5def11"),
                planNodeBuilder.alias("text2_5", "text2_5ef11"),
                planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104def11"),
                planNodeBuilder.assignment("def11"));
        // Attaches def11 to the main-branch rows on all five keys; a group present on only one
        // side keeps nulls in the other side's columns.
        planNodeBuilder.join(JoinNode.JoinType.FULL,
                Pair.create("startdt", "startdtdef11"),
                Pair.create("gender", "genderdef11"),
                Pair.create("text1_5", "text1_5def11"),
                Pair.create("text2_5", "text2_5ef11"),
                Pair.create("elemsymbol_104", "elemsymbol_104def11"));
        planNodeBuilder.project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104",
                "dec17", "dec18", "int1", "int2", "def11");

        // def4 and def22 come from the elemsymbol_104-only set and are joined on elemsymbol_104
        // alone, so every row with the same elemsymbol_104 gets the same two values.
        planNodeBuilder
                .dataSource(planNodeBuilder.withScan("cteTable"))
                .filter("grouping_id=" + def4def22id)
                .project(planNodeBuilder.alias("elemsymbol_104","elemsymbol_104def4"),
                        planNodeBuilder.assignment("def4"),
                        planNodeBuilder.assignment("def22")
        );
        planNodeBuilder.join(JoinNode.JoinType.FULL, Pair.create("elemsymbol_104", "elemsymbol_104def4"));
        planNodeBuilder.project(
                "startdt", "gender", "text1_5", "text2_5", "elemsymbol_104",
                "dec17", "dec18", "int1", "int2", "def4", "def11", "def22");
        // Ordering is on the five keys with nulls last; the limit then keeps the first 20 rows of
        // that order.
        planNodeBuilder.sort(
                planNodeBuilder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text1_5",  SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text2_5",  SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("elemsymbol_104",  SortOrder.ASC_NULLS_LAST));
        planNodeBuilder.limit(20);

        // The finished plan is handed to executeAll under NAME and the table space; the empty map
        // means runOnce returns no measurements of its own.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, planNodeBuilder.build());
        return ImmutableMap.of();

    }

    /**
     * Constructor reference the framework uses to make instances; the constructor it resolves to
     * is the one matching BenchmarkCreator's method signature.
     */
    @Override
    public BenchmarkCreator create() {
        return Def1CountGroupingSetCTEBenchmark::new;
    }
}
