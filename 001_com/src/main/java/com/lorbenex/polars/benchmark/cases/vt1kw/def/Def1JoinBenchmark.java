/*
 * Builds and runs a benchmark query over vt1kw20col whose output columns match the grouping-set
 * case in this package, but each part is computed from its own scan of the base table. runOnce
 * takes the latest snapshot in a short transaction and builds a main aggregate of four sums by
 * five keys. It adds a distinct-key aggregate that also keeps message2_1w, plus separate
 * aggregates for def11 by message2_1w and for def4 and def22 by elemsymbol_104. These branches are
 * combined by full outer joins on renamed keys, re-aggregated where a key is dropped, then sorted
 * and limited to 20 rows before BenchmarkTools.executeAll runs the plan.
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
public class Def1JoinBenchmark extends CaseRunnerBenchmark {

    public static final String UUID = "79829326-4bed-4eb7-958b-de5f7b46f639";
    /**
     * Display name, passed to the superclass constructor and to BenchmarkTools.executeAll.
     */
    public static final String NAME = "静态度量def-1w分组";

    private static final Logger LOGGER = LoggerFactory.getLogger(Def1JoinBenchmark.class);

    /**
     * Passes the runner address and the fixed label "VT1KW" to the superclass; runOnce reads the
     * table space back as this.tableSpace.
     */
    public Def1JoinBenchmark(XDBCross db, String tableSpace) {
        super(db, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    public Def1JoinBenchmark() {
    }

    @Override
    protected CaseRunnerBenchmark init() {
        return new Def1JoinBenchmark();
    }

    /**
     * With exactly one argument it is handed to BenchmarkConf.init. The started manager is closed
     * by try-with-resources once runBenchmark returns or throws.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def1JoinBenchmark benchmark = new Def1JoinBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only fetches the newest snapshot and is committed before planning; get()
        // throws NoSuchElementException if the table is absent.
        ProbeTransaction txn = this.probe.begin();
        SnapTable vt1kw = txn.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        txn.commit();

        PlanNodeBuilder builder = PlanNodeBuilder.create(vt1kw);
        // YEAR(startdt) replaces startdt, so the main branch groups by year; message2_1w is left
        // out because it is not a key of the main result.
        builder.project(builder.assignment("YEAR(startdt)", "startdt"), builder.assignment("gender"),
                builder.assignment("text1_5"), builder.assignment("text2_5"), builder.assignment("elemsymbol_104"),
                builder.assignment("dec17"), builder.assignment("dec18"), builder.assignment("int1"), builder.assignment("int2"));
        builder.aggregate(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                builder.aggregateCallBuilder()
                .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                .build());

        // tableScan starts a new branch on the same snapshot. With no aggregate calls, this
        // aggregate yields only the distinct combinations of the six keys.
        builder.tableScan(vt1kw);
        builder.project(builder.assignment("YEAR(startdt)", "startdt"), builder.assignment("gender"),
                builder.assignment("text1_5"), builder.assignment("text2_5"), builder.assignment("message2_1w"), builder.assignment("elemsymbol_104"));
        builder.aggregate(builder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
            builder.aggregateCallBuilder().build());

        // The def11 branch groups only on message2_1w, so the base table is aggregated directly
        // without the YEAR projection.
        builder.tableScan(vt1kw).aggregate(builder.groupingKeys("message2_1w"),
            builder.aggregateCallBuilder().add("dec18", AggregateSignature.Aggregation.SUM, "def11").build());
        builder.project(builder.alias("message2_1w","message2_1wdef11"), builder.assignment("def11"));

        // Full join of the key combinations with def11 on message2_1w; keys present on one side
        // only keep nulls in the other side's columns.
        builder.join(JoinNode.JoinType.FULL, Pair.create("message2_1w","message2_1wdef11"));
        // Dropping message2_1w and grouping again sums def11 across all message2_1w values of each
        // five-key combination.
        builder.project("startdt","gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104", "def11").
                aggregate(builder.groupingKeys("startdt","gender", "text1_5", "text2_5", "elemsymbol_104"),
                        builder.aggregateCallBuilder().add("def11", AggregateSignature.Aggregation.SUM, "def11").build());

        // Renaming the five keys gives the next join distinct column names on each side; text2_5
        // becomes text2_5ef11 as spelled.
        builder.project(builder.alias("startdt","startdtdef11"), builder.alias("gender", "genderdef11"),
                builder.alias("text1_5", "text1_5def11"), builder.alias("text2_5", "text2_5ef11"),
                builder.alias("elemsymbol_104", "elemsymbol_104def11"), builder.assignment("def11"));

        // Full join with the main branch on the five key pairs, so combinations missing from
        // either side still appear, with nulls for the missing measures.
        builder.join(JoinNode.JoinType.FULL, Pair.create("startdt","startdtdef11"),
                Pair.create("gender", "genderdef11"),
                Pair.create("text1_5","text1_5def11"),
                Pair.create("text2_5","text2_5ef11"), Pair.create("elemsymbol_104","elemsymbol_104def11"));
        builder.project("startdt","gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2","def11");

        // This branch sums dec17 as def4 and int1 as def22 per elemsymbol_104. Joined on that key,
        // every row with the same elemsymbol_104 receives the same two values.
        builder.tableScan(vt1kw).aggregate(builder.groupingKeys("elemsymbol_104"),
            builder.aggregateCallBuilder().add("dec17", AggregateSignature.Aggregation.SUM, "def4")
                .add("int1", AggregateSignature.Aggregation.SUM, "def22")
                .build());
        builder.project(builder.alias("elemsymbol_104","elemsymbol_104def4def22"), builder.assignment("def4"),builder.assignment("def22"));
        builder.join(JoinNode.JoinType.FULL, Pair.create("elemsymbol_104","elemsymbol_104def4def22"));

        // Final column order puts def4, def11 and def22 after the four main measures.
        builder.project("startdt","gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2","def4","def11","def22");

        // Sorted on the five keys ascending with nulls last, then cut to 20 rows.
        builder.sort(builder.sortSchema("startdt", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("gender",SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text1_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("text2_5", SortOrder.ASC_NULLS_LAST),
                builder.sortSchema("elemsymbol_104", SortOrder.ASC_NULLS_LAST));
        builder.limit(20);
        // The plan is executed under this case's name and table space; no metrics are returned,
        // only an empty map.
        BenchmarkTools.executeAll(this.probe, NAME, this.tableSpace, builder.build());
        return ImmutableMap.of();
    }

    @Override
    public BenchmarkCreator create() {
        return Def1JoinBenchmark::new;
    }
}
