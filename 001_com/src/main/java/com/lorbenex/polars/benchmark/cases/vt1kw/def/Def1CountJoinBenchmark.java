/*
 * Defines a benchmark case that reports distinct counts over vt1kw20col by building separate
 * aggregates and joining them, with no grouping sets. The aggregates are: five-key distinct
 * counts, the distinct six-key combinations, a per-message2_1w count and per-elemsymbol_104
 * counts. runOnce reads the latest snapshot in a short transaction, builds every branch on one
 * PlanNodeBuilder, joins them with full outer joins, sorts, keeps 20 rows and passes the plan to
 * BenchmarkTools.executeAll. main starts a local database server so the case can run without the
 * framework.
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
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation;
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

/**
 * 去重计数 def-1w分组
 */
@BenchmarkCase
public class Def1CountJoinBenchmark extends CaseRunnerBenchmark {

    /**
     * Case name handed to executeAll; the constructor repeats the same text as a separate literal.
     */
    public static final String NAME = "去重计数静态度量def-1w分组";

    /**
     * Binds the case to the given probe and table space, with the runner address from
     * BenchmarkConf and the fixed group label VT1KW.
     */
    public Def1CountJoinBenchmark(XDBCross probe, String tableSpace) {
        super(probe, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", "去重计数静态度量def-1w分组");
    }

    public Def1CountJoinBenchmark() {
    }

    /**
     * Returns a fresh instance made with the no-argument constructor, which passes no probe or
     * table space upward.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Def1CountJoinBenchmark();
    }

    /**
     * A single argument is passed to BenchmarkConf.init; the server is closed by
     * try-with-resources once runBenchmark returns.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }

        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def1CountJoinBenchmark runner = new Def1CountJoinBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Uses BenchmarkOption.defaultOption, not options created from the configuration, with
            // one pool thread per available processor.
            runner.updateEnv(new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            runner.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The snapshot lookup is the transaction's only work, and it is committed before planning;
        // a missing table yields a null snapshot that is passed on unchanged.
        ProbeTransaction txn = probe.begin();
        SnapTable vt = txn.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").orElse(null);
        txn.commit();

        // The chain holds two branches. The first converts startdt to its year and takes four
        // distinct counts over the five keys. tableScan(vt) starts the second, which projects the
        // six keys and aggregates with no calls, yielding each distinct six-key combination once.
        PlanNodeBuilder planNodeBuilder = PlanNodeBuilder.create(vt);
        planNodeBuilder
                .project(planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                        planNodeBuilder.assignment("gender"),
                        planNodeBuilder.assignment("text1_5"),
                        planNodeBuilder.assignment("text2_5"),
                        planNodeBuilder.assignment("elemsymbol_104"),
                        planNodeBuilder.assignment("dec17"),
                        planNodeBuilder.assignment("dec18"),
                        planNodeBuilder.assignment("int1"),
                        planNodeBuilder.assignment("int2"))
                .aggregate(
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        planNodeBuilder.aggregateCallBuilder()
                                .add("dec17", Aggregation.DISTINCT_COUNT, "dec17")
                                .add("dec18", Aggregation.DISTINCT_COUNT, "dec18")
                                .add("int1", Aggregation.DISTINCT_COUNT, "int1")
                                .add("int2", Aggregation.DISTINCT_COUNT, "int2")
                                .build()
                )
                .tableScan(vt)
                .project(planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                        planNodeBuilder.assignment("gender"),
                        planNodeBuilder.assignment("text1_5"),
                        planNodeBuilder.assignment("text2_5"),
                        planNodeBuilder.assignment("message2_1w"),
                        planNodeBuilder.assignment("elemsymbol_104"))
                .aggregate(
                        planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                        planNodeBuilder.aggregateCallBuilder().build()
                );
        // Distinct dec18 per message2_1w, named def11. This scan groups the raw table directly
        // because startdt is not needed here.
        planNodeBuilder
                .tableScan(vt)
                .aggregate(
                        planNodeBuilder.groupingKeys("message2_1w"),
                        planNodeBuilder
                                .aggregateCallBuilder()
                                .add("dec18", Aggregation.DISTINCT_COUNT, "def11")
                                .build()
                );
        // Renames the key so both sides of the next join have distinct column names.
        planNodeBuilder.project(
                planNodeBuilder.alias("message2_1w", "message2_1wdef11"),
                planNodeBuilder.assignment("def11")
        );
        // As a FULL join, six-key combinations and message counts that find no partner are kept
        // with nulls on the missing side.
        planNodeBuilder.join(JoinNode.JoinType.FULL, Pair.create("message2_1w", "message2_1wdef11"));
        // Summing def11 over the five keys totals the per-message counts of every message in a
        // group. For example, messages with counts 2 and 5 under one group give 7.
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

        // Renames the five keys so the join with the first branch can name both sides.
        planNodeBuilder.project(
                planNodeBuilder.alias("startdt", "startdtdef11"),
                planNodeBuilder.alias("gender", "genderdef11"),
                planNodeBuilder.alias("text1_5", "text1_5def11"),
                planNodeBuilder.alias("text2_5", "text2_5ef11"),
                planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104def11"),
                planNodeBuilder.assignment("def11"));
        // Attaches def11 to the five-key distinct counts; groups found on only one side keep nulls
        // in the other side's columns.
        planNodeBuilder.join(JoinNode.JoinType.FULL,
                Pair.create("startdt", "startdtdef11"),
                Pair.create("gender", "genderdef11"),
                Pair.create("text1_5", "text1_5def11"),
                Pair.create("text2_5", "text2_5ef11"),
                Pair.create("elemsymbol_104", "elemsymbol_104def11"));
        planNodeBuilder.project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104",
                "dec17", "dec18", "int1", "int2", "def11");

        // Distinct dec17 and int1 per elemsymbol_104, named def4 and def22, are joined on that one
        // key, so all rows sharing an elemsymbol_104 get the same values.
        planNodeBuilder
                .tableScan(vt)
                .aggregate(planNodeBuilder.groupingKeys("elemsymbol_104"),
                        planNodeBuilder
                                .aggregateCallBuilder()
                                .add("dec17", Aggregation.DISTINCT_COUNT, "def4")
                                .add("int1", Aggregation.DISTINCT_COUNT, "def22")
                                .build()
        ).project(planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104def4def22"),
                        planNodeBuilder.assignment("def4"),
                        planNodeBuilder.assignment("def22")
        );
        planNodeBuilder.join(JoinNode.JoinType.FULL, Pair.create("elemsymbol_104", "elemsymbol_104def4def22"));
        planNodeBuilder.project(
                "startdt", "gender", "text1_5", "text2_5", "elemsymbol_104",
                "dec17", "dec18", "int1", "int2", "def4", "def11", "def22");
        // Ordering is on the five keys with nulls last, and only the first 20 rows are kept.
        planNodeBuilder.sort(
                planNodeBuilder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("gender", SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text1_5",  SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("text2_5",  SortOrder.ASC_NULLS_LAST),
                planNodeBuilder.sortSchema("elemsymbol_104",  SortOrder.ASC_NULLS_LAST));
        planNodeBuilder.limit(20);

        // The plan runs through executeAll under NAME; the empty map means no measurements are
        // returned from runOnce itself.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, planNodeBuilder.build());
        return ImmutableMap.of();

    }

    /**
     * Constructor reference the framework uses to create instances.
     */
    @Override
    public BenchmarkCreator create() {
        return Def1CountJoinBenchmark::new;
    }
}
