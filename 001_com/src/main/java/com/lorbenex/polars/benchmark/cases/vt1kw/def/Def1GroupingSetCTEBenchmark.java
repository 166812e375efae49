/*
 * Builds and runs one benchmark query over the vt1kw20col table. A single aggregate with four
 * grouping sets is stored as the common table expression cteTable and then read back several
 * times. runOnce takes the latest snapshot in a short transaction and projects it. It aggregates
 * the rows with SUM calls plus a GROUPING_ID column and registers that plan under the CTE name.
 * Each later scan of cteTable keeps one grouping_id value, and the branches are combined by full
 * outer joins on renamed key columns, then sorted and cut to 20 rows before
 * BenchmarkTools.executeAll runs the plan.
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
 * init returns a new instance, and create returns a constructor reference as the creator, so
 * instances can be made without the two-argument constructor.
 */
@BenchmarkCase
public class Def1GroupingSetCTEBenchmark extends CaseRunnerBenchmark {

    /**
     * Fixed identifier of this case; the join-based case in the same package uses a different
     * value.
     */
    public static final String UUID = "2039289b-9bf1-47fb-882a-f9b86cfb7236";
    /**
     * Display name, passed both to the superclass constructor and to BenchmarkTools.executeAll in
     * runOnce.
     */
    public static final String NAME = "静态度量def-1w分组CTE";

    private static final Logger LOGGER = LoggerFactory.getLogger(Def1GroupingSetCTEBenchmark.class);

    /**
     * Passes the runner address from BenchmarkConf and the fixed label "VT1KW" to the superclass;
     * runOnce later reads the table space back as this.tableSpace.
     */
    public Def1GroupingSetCTEBenchmark(XDBCross db, String tableSpace) {
        super(db, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    public Def1GroupingSetCTEBenchmark() {
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Def1GroupingSetCTEBenchmark();
    }

    /**
     * Standalone entry point: with exactly one argument it is handed to BenchmarkConf.init, and
     * with none or several the configuration is left as it is. The DBManagerServer rooted at
     * BenchmarkConf.getHome() is closed by try-with-resources after the run.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def1GroupingSetCTEBenchmark benchmark = new Def1GroupingSetCTEBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Environment must be set before runBenchmark: empty properties, default options, a
            // pool with one thread per available processor, and info stamped with the current
            // time.
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }



    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only looks up the newest snapshot and is committed before any plan is
        // built; get() throws NoSuchElementException if no such table is found.
        ProbeTransaction txn = this.probe.begin();
        SnapTable vt1kw = txn.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        txn.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt1kw);
        // YEAR(startdt) is assigned back to the name startdt, so every later grouping on startdt
        // groups by year.
        builder.project(builder.assignment("YEAR(startdt)", "startdt"), builder.assignment("gender"),
                builder.assignment("text1_5"), builder.assignment("text2_5"), builder.assignment("message2_1w"), builder.assignment("elemsymbol_104"),
                builder.assignment("dec17"), builder.assignment("dec18"), builder.assignment("int1"), builder.assignment("int2"));
        // The first argument names all six keys, and the list gives the four grouping sets
        // actually computed. def4, def11 and def22 repeat the sums of dec17, dec18 and int1 under
        // other names. grouping_id is taken over the six keys in this order, so each row records
        // which set produced it.
        builder.aggregate(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                ImmutableList.of(
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                        builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                        builder.groupingKeys("elemsymbol_104"),
                        builder.groupingKeys("message2_1w")
                ),
                builder.aggregateCallBuilder()
                .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                .add("dec17", AggregateSignature.Aggregation.SUM, "def4")
                .add("dec18", AggregateSignature.Aggregation.SUM, "def11")
                .add("int1", AggregateSignature.Aggregation.SUM, "def22")
                .add(AggregateCall.create("grouping_id", AggregateSignature.create(AggregateSignature.Aggregation.GROUPING_ID, null),
                        ImmutableList.of(builder.field("startdt"), builder.field("gender"), builder.field("text1_5"), builder.field("text2_5"), builder.field("message2_1w"), builder.field("elemsymbol_104")),
                        Optional.empty(), ImmutableList.of(), true, false, false, AggregatePeriod.NONE))
                .build());
        // builder.build() here yields the aggregate plan, registered as cteTable; every
        // withScan("cteTable") below reads this one definition rather than the base table.
        builder.withAS("cteTable", builder.build());
        // Each scan of cteTable keeps the rows of a single grouping_id value; this first branch
        // keeps the nine columns of the main result.
        int mainId = 2;
        builder.dataSource(builder.withScan("cteTable")).filter("grouping_id=" + mainId).project("startdt","gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2");
        int def11id = 61;
        // This branch supplies the six key columns, including message2_1w, that the def11 rows are
        // matched against.
        builder.dataSource(builder.withScan("cteTable")).filter("grouping_id=" + 0).project("startdt","gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104");
        // Rows for def11id carry def11 per message2_1w; renaming the key to message2_1wdef11 gives
        // the two join sides distinct column names.
        builder.dataSource(builder.withScan("cteTable")).filter("grouping_id=" + def11id);
        builder.project(builder.alias("message2_1w","message2_1wdef11"), builder.assignment("def11"));
        // A full join keeps keys found on only one side, with nulls in the other side's columns.
        builder.join(JoinNode.JoinType.FULL, Pair.create("message2_1w","message2_1wdef11"));
        builder.project("startdt","gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104", "def11");
        // Grouping again without message2_1w sums def11 over all message2_1w values of each
        // five-key combination. The keys are then renamed for the next join.
        builder.aggregate(builder.groupingKeys("startdt","gender", "text1_5", "text2_5", "elemsymbol_104"),
                builder.aggregateCallBuilder().add("def11", AggregateSignature.Aggregation.SUM, "def11").build());
        builder.project(builder.alias("startdt","startdtdef11"), builder.alias("gender", "genderdef11"),
                builder.alias("text1_5", "text1_5def11"), builder.alias("text2_5", "text2_5ef11"),
                builder.alias("elemsymbol_104", "elemsymbol_104def11"), builder.assignment("def11"));

        // Full join with the main branch on all five keys, pairing each key with its renamed
        // counterpart; text2_5 joins to the alias text2_5ef11 as spelled above.
        builder.join(JoinNode.JoinType.FULL, Pair.create("startdt","startdtdef11"),
                Pair.create("gender", "genderdef11"),
                Pair.create("text1_5","text1_5def11"),
                Pair.create("text2_5","text2_5ef11"), Pair.create("elemsymbol_104","elemsymbol_104def11"));
        builder.project("startdt","gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2","def11");

        // The last branch gives def4 and def22 per elemsymbol_104. Joined on that one key, every
        // row with the same elemsymbol_104 receives the same def4 and def22.
        int def4def22id = 62;
        builder.dataSource(builder.withScan("cteTable")).filter("grouping_id=" + def4def22id).
                project(builder.alias("elemsymbol_104","elemsymbol_104def4"), builder.assignment("def4"),builder.assignment("def22"));
        builder.join(JoinNode.JoinType.FULL, Pair.create("elemsymbol_104","elemsymbol_104def4"));

        builder.project("startdt","gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2","def4","def11","def22");

        // Sorted on the five keys in ascending order with nulls last, then limited to 20 rows.
        builder.sort(builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender",SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST));
        builder.limit(20);
        // The whole plan is executed with this case's name and table space; runOnce reports no
        // metrics of its own and returns an empty map.
        BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, builder.build());
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        return Def1GroupingSetCTEBenchmark::new;
    }
}
