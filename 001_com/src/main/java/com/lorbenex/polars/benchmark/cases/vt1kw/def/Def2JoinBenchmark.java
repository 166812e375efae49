/*
 * Benchmarks the nested-indicator query in the class comment, built from separate scans of the
 * vt1kw20col snapshot rather than one shared aggregation. runOnce builds the main five-key totals
 * and full joins them with per-elemsymbol_104 view2/view11 totals. It then derives def7/def14 from
 * distinct (message2_1w, elemsymbol_104) pairs, rolls them up through the distinct six-column
 * combinations, and full joins them back on five keys. The result is projected to 13 columns,
 * sorted, limited to 20 rows and run through BenchmarkTools.executeAll. main starts a local
 * database manager and runs the case with console output.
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

/**
 * def指标嵌套2层 1w分组(是指def的group by条件)下的加工查询
 *      select year(startdt),gender,text1_5,text2_5,elemsymbol_104,sum(dec17),sum(dec18),sum(int1),sum(int2),view2,def7,view11,def14
 *      from (
 *          select year(startdt),gender,text1_5,text2_5,elemsymbol_104,sum(dec17),sum(dec18),sum(int1),sum(int2)
 *          from vt1kw
 *          group by year(startdt),gender,text1_5,text2_5,elemsymbol_104
 *      ) t
 *      full join (
 *          select elemsymbol_104,sum(dec17) view2,sum(int1) view11
 *          from vt1kw
 *          group by elemsymbol_104
 *      ) t0 on t.elemsymbol_104 = t0.elemsymbol_104
 *      full join (
 *          select year(startdt),gender,text1_5,text2_5,elemsymbol_104,sum(def7) def7,sum(def14) def14
 *          from (
 *              select message2_1w, sum(view2) def7, sum(view11) def14
 *              from (
 *                  select message2_1w,elemsymbol_104
 *                  from vt1kw
 *                  group by message2_1w,elemsymbol_104
 *              ) d
 *              full join (
 *                  select elemsymbol_104,sum(dec17) view2,sum(int1) view11
 *                  from vt1kw
 *                  group by elemsymbol_104
 *              ) t0 on d.elemsymbol_104 = t0.elemsymbol_104
 *              group by message2_1w
 *          ) t1
 *          full join (
 *              select year(startdt),gender,text1_5,text2_5,message2_1w,elemsymbol_104
 *              from vt1kw
 *              group by year(startdt),gender,text1_5,text2_5,message2_1w,elemsymbol_104
 *          ) g on t1.message2_1w = g.message2_1w
 *          group by year(startdt),gender,text1_5,text2_5,elemsymbol_104
 *      ) t2 on year(startdt),gender,text1_5,text2_5,elemsymbol_104 = t2.year(startdt),gender,text1_5,text2_5,elemsymbol_104
 *      order by 1,2,3,4,5
 *      limit 20
 */
@BenchmarkCase
public class Def2JoinBenchmark extends CaseRunnerBenchmark {

    public static final String UUID = "35216a84-b1ca-4840-a45e-be76c7be69af";
    /**
     * Display name given to the superclass and reused as the label for BenchmarkTools.executeAll.
     */
    public static final String NAME = "def指标嵌套一层-1w分组";
    private static final Logger LOGGER = LoggerFactory.getLogger(Def2JoinBenchmark.class);

    /**
     * Binds the case to a database wrapper and tablespace; the runner IP comes from BenchmarkConf,
     * and "VT1KW" and NAME are fixed.
     */
    public Def2JoinBenchmark(XDBCross cross, String tableSpace) {
        super(cross, tableSpace, BenchmarkConf.getRunnerIp(), "VT1KW", NAME);
    }

    /**
     * Leaves every superclass field at its default; init() builds instances this way.
     */
    public Def2JoinBenchmark() {
    }

    /**
     * Returns a fresh instance from the no-argument constructor, not a copy of this one.
     */
    @Override
    protected CaseRunnerBenchmark init() {
        return new Def2JoinBenchmark();
    }

    /**
     * Only a single argument is read, as the BenchmarkConf source; otherwise the current
     * configuration is kept. The manager is closed by try-with-resources when the run ends or
     * throws.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            Def2JoinBenchmark benchmark = new Def2JoinBenchmark(XDBCross.wrapXDB(manager), "VT1KW");
            // Sets empty properties, default options, a processor-sized thread pool and run info
            // stamped with the current time, all before runBenchmark is called.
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
     * Builds and executes one plan and returns an empty map, so no timings are reported through
     * the return value.
     */
    @Override
    protected Map<String, Long> runOnce() {
        // The snapshot is looked up in a short probe transaction committed before planning, and
        // every tableScan below reuses this same SnapTable.
        ProbeTransaction transactionCallback = probe.begin();
        SnapTable vt = transactionCallback.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").get();
        transactionCallback.commit();

        PlanNodeBuilder planNodeBuilder = PlanNodeBuilder.create(vt);
        // YEAR(startdt) is stored under the name startdt, so the later startdt keys hold the year.
        planNodeBuilder.project(
                planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                planNodeBuilder.assignment("gender"),
                planNodeBuilder.assignment("text1_5"),
                planNodeBuilder.assignment("text2_5"),
                planNodeBuilder.assignment("elemsymbol_104"),
                planNodeBuilder.assignment("dec17"),
                planNodeBuilder.assignment("dec18"),
                planNodeBuilder.assignment("int1"),
                planNodeBuilder.assignment("int2")
        );
        // The main grain: one row per year, gender, text1_5, text2_5 and elemsymbol_104, with the
        // four measures summed under their own names.
        planNodeBuilder.aggregate(
                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "dec17")
                        .add("dec18", AggregateSignature.Aggregation.SUM, "dec18")
                        .add("int1", AggregateSignature.Aggregation.SUM, "int1")
                        .add("int2", AggregateSignature.Aggregation.SUM, "int2")
                        .build()
        );

        // tableScan starts a new branch from the raw table. dec17 and int1 are summed per
        // elemsymbol_104 into view2 and view11, and the key is renamed so the join sees distinct
        // names.
        planNodeBuilder.tableScan(vt).aggregate(
                planNodeBuilder.groupingKeys("elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "view2")
                        .add("int1", AggregateSignature.Aggregation.SUM, "view11")
                        .build()
        ).project(
                planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104view2view11"),
                planNodeBuilder.assignment("view2"),
                planNodeBuilder.assignment("view11")
        );

        // The full join pairs this branch with the main one, left key first, and keeps unmatched
        // rows on both sides. The projection drops the renamed key and keeps the left
        // elemsymbol_104.
        planNodeBuilder.join(
                JoinNode.JoinType.FULL,
                Pair.create("elemsymbol_104", "elemsymbol_104view2view11")
        ).project("startdt", "gender", "text1_5", "text2_5", "elemsymbol_104", "dec17", "dec18", "int1", "int2", "view2", "view11");

        // Each tableScan(vt) in this chain opens a new branch, and each join pairs the two most
        // recent branches, left key first. An aggregate with no calls only yields distinct keys:
        // here distinct (message2_1w, elemsymbol_104) pairs, which are joined to
        // per-elemsymbol_104 totals and summed per message2_1w into def7 and def14. The distinct
        // six-column combinations then spread these over message2_1w. A five-key sum and a full
        // join attach them to the main result before the 13-column projection, nulls-last sort and
        // limit.
        planNodeBuilder.tableScan(vt).aggregate(
                planNodeBuilder.groupingKeys("message2_1w", "elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder().build()
        ).tableScan(vt).aggregate(
                planNodeBuilder.groupingKeys("elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder()
                        .add("dec17", AggregateSignature.Aggregation.SUM, "view2")
                        .add("int1", AggregateSignature.Aggregation.SUM, "view11")
                        .build()
        ).project(
                planNodeBuilder.alias("elemsymbol_104", "elemsymbol_104view2view11"),
                planNodeBuilder.assignment("view2"),
                planNodeBuilder.assignment("view11")
        ).join(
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
        ).tableScan(vt).project(
                planNodeBuilder.assignment("YEAR(startdt)", "startdt"),
                planNodeBuilder.assignment("gender"),
                planNodeBuilder.assignment("text1_5"),
                planNodeBuilder.assignment("text2_5"),
                planNodeBuilder.assignment("message2_1w"),
                planNodeBuilder.assignment("elemsymbol_104")
        ).aggregate(
                planNodeBuilder.groupingKeys("startdt", "gender", "text1_5", "text2_5", "message2_1w", "elemsymbol_104"),
                planNodeBuilder.aggregateCallBuilder().build()
        ).join(
                JoinNode.JoinType.FULL,
                Pair.create("message2_1wdef7def14", "message2_1w")
        ).aggregate(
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

        // build() is called once the final limit is in place; the plan is run through the probe
        // under NAME in this tablespace.
        BenchmarkTools.executeAll(probe, NAME, tableSpace, planNodeBuilder.build());
        return ImmutableMap.of();
    }

    /**
     * Supplies a constructor reference as the factory; the constructor it binds follows from
     * BenchmarkCreator's parameter list.
     */
    @Override
    public BenchmarkCreator create() {
        return Def2JoinBenchmark::new;
    }

}
