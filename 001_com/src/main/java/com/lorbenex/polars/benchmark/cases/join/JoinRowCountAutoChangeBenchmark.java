/*
 * Benchmarks a left join of a 1,000-row in-memory source onto a 10,000,000-row in-memory lookup
 * source, matching the double column l1 to r1. setUp builds both sources once, and each runOnce
 * builds a fresh plan over them and runs it through BenchmarkTools. updateEnv sets the run to one
 * warm-up and three measured runs with conSize 0. main can run the case on its own against
 * "default_ts", with results printed by a console writer.
 */
package com.lorbenex.polars.benchmark.cases.join;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.cases.dictionary.AbstractDictionaryBenchmark;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.etl.BlockDataSource;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@BenchmarkCase
public class JoinRowCountAutoChangeBenchmark extends AbstractDictionaryBenchmark {
    public static final String UUID = "181c06cd-1d74-413d-9382-a74c1578f820";
    public static final String NAME = JoinRowCountAutoChangeBenchmark.class.getSimpleName();


    /**
     * These are built in setUp and only read in runOnce, so setUp must run before any measured
     * run.
     */
    BlockDataSource sourceBlock;
    BlockDataSource lookupSourceBlock;

    public JoinRowCountAutoChangeBenchmark(XDBCross cross, String tableSpace) {
        super(cross, tableSpace, NAME, UUID);
    }

    public static void main(String[] args) {
        // The argument is optional. Without it, BenchmarkConf.getHome is used with no init call.
        if(args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            JoinRowCountAutoChangeBenchmark benchmark = new JoinRowCountAutoChangeBenchmark(XDBCross.wrapXDB(manager), "default_ts");
            BenchmarkInfo info = BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis());
            { benchmark.updateEnv(new BenchmarkProperties(new Properties()), BenchmarkOption.defaultOption(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), info); }
            // updateEnv is called before runBenchmark so the overridden counts and the thread pool
            // are in place when the runs start.
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // The counts are set after the base call, on the option object it leaves in this.option.
        this.option.setMeasureCount(3);
        this.option.setWarmUpCount(1);
        this.option.setConSize(0);
    }

    @Override
    protected void setUp() {
        super.setUp();
        ImmutableList<VariableReferenceExpression> srcMeta = ImmutableList.of(
                new VariableReferenceExpression("l1", DataTypes.DOUBLE)
                , new VariableReferenceExpression("l2", DataTypes.NULLABLE_STRING)
        );

        // The source has 1,000 rows with l1 from 0.0 to 999.0 and l2 holding the same numbers as
        // strings.
        sourceBlock = new BlockDataSource(srcMeta, genBlockList(srcMeta, 1000));

        ImmutableList<VariableReferenceExpression> lookupMeta = ImmutableList.of(
                new VariableReferenceExpression("r1", DataTypes.DOUBLE)
                , new VariableReferenceExpression("r2", DataTypes.NULLABLE_STRING)
        );

        // The lookup side has 10,000,000 rows, all in one block held in memory for the whole
        // benchmark.
        lookupSourceBlock = new BlockDataSource(lookupMeta, genBlockList(lookupMeta, 10000000));
    }


    /**
     * Both columns of row i hold i, as (double) i and String.valueOf(i); for example, row 42 is
     * 42.0 and "42". appendRow is positional, so the meta must list the double column before the
     * string column. The result is a single block with every row.
     */
    private List<Block> genBlockList(ImmutableList<VariableReferenceExpression> srcMeta, int rowCount) {
        BlockBuilder builder = BlockBuilder.create(BlockMeta.create(srcMeta));
        for (int i=0;i < rowCount; i++) {
            builder.appendRow(new Object[]{(double)i, String.valueOf(i)});
        }
        return ImmutableList.of(builder.build());
    }

    @Override
    protected Map<String, Long> runOnce() {
        probe.begin();
        PlanNodeBuilder builder = PlanNodeBuilder.create(sourceBlock);
        // The lookup source becomes the second input of the join, and the pair ("l1", "r1")
        // matches the first input's l1 to the second's r1. Each l1 value from 0 to 999 finds
        // exactly one r1 among 0 to 9,999,999, so the join yields 1,000 rows.
        builder.dataSource(lookupSourceBlock);
        builder.join(JoinNode.JoinType.LEFT, new Pair<String, String>("l1", "r1"));

        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());

        return ImmutableMap.of();
    }

}
