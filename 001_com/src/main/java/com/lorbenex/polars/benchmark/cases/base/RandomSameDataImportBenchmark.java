/*
 * Measures a full create, load and drop cycle against the database. Each runOnce creates a table
 * under a random name, imports pre-generated blocks into it through a data flow, and drops it
 * again. The static BlockGod generates data from a column schema. setUp opens it and stores its
 * blocks in the static data array, which runOnce reuses for every import. runOnce works through
 * the inherited probe in three transactions, and each one commits before the next begins. main
 * starts a DBManagerServer, applies fixed options with updateEnv and calls runBenchmark.
 */
package com.lorbenex.polars.benchmark.cases.base;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.BlockGod;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.Utils;
import com.solberix.booster.analysis.fast.RandomGeneratorEx;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BenchmarkCase
public class RandomSameDataImportBenchmark extends AbstractDBBenchmark {
    public static final String NAME = "RandomDataImportBenchmark";
    private static final String CATEGORY = "base";

    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSameDataImportBenchmark.class);
    /**
     * Number of blocks pre-generated in setUp; it also sizes the data array when the class loads.
     */
    static int count = 1;

    /**
     * Static, so every instance shares these blocks and each setUp overwrites them.
     */
    static Block[] data = new Block[count];
    /**
     * The schema string declares seventeen int columns, and the integer array has seventeen
     * entries, the same count; both arrays and the 1024 are passed to BlockGod as they stand.
     */
    static BlockGod blockGod = BlockGod.create(
            "a#int,b#int,c#int,d#int,e#int,f#int,h#int,i#int,j#int,k#int,int1#int,int2#int,int3#int,int4#int,int5#int,a2#int,a3#int",
            1024,
            new int[]{10, 20, 20, 5, 5, 20, 50, 10, 50, 20, 10, 10, 10, 10, 10, 10, 2});

    public RandomSameDataImportBenchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
        super(xdbCross, tableSpace, runnerIp, CATEGORY, NAME);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        //check args
        Preconditions.checkArgument(
                args.length == 1,
                "请输入本地Ip");

        String runnerIp = args[0];
        PolarsOptions options = new PolarsOptions(
                "xdb",
                Paths.get(BenchmarkConf.getHome()));

        // Try-with-resources closes the server after runBenchmark returns or throws, so every
        // create and drop happens while it is running.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            final RandomSameDataImportBenchmark eventDispatch = new RandomSameDataImportBenchmark(
                    XDBCross.wrapXDB(manager),
                    "DEFAULT_TS",
                    runnerIp);
            eventDispatch.updateEnv(
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            eventDispatch.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected void setUp() {
        super.setUp();
        // open comes before any nextBlock or getCurrentBlock call. Each loop round advances the
        // generator and stores the current block, so with count 1 the array ends up holding a
        // single block.
        blockGod.open(new EmptyContext());
        for (int i = 0; i < count; i++) {
            blockGod.nextBlock(new EmptyContext());
            data[i] = blockGod.getCurrentBlock(new EmptyContext()).get().get();
        }
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        this.option.setMeasureCount(8);
        this.option.setWarmUpCount(8);
        // The measured and warm-up counts match the other settings, but the con size here is 1024.
        this.option.setConSize(1024);
    }

    @Override
    protected Map<String, Long> runOnce() {
        try {
            // A fresh random name per call means each call creates its own table instead of
            // reusing one from an earlier call.
            RandomGeneratorEx generatorEx = new RandomGeneratorEx();
            final String name = generatorEx.randomCCString_G10000000();
            // The table schema is taken from the generator's block meta, so the created table has
            // the same columns as the blocks in data.
            SnapTable snapTable = Utils.TableSnap.covert(blockGod.getBlockMeta().get())
                    .name(name)
                    .tablespace(tableSpace)
                    .build();
            ProbeTransaction txn = probe.begin();
            // If a table with this name is already there, it is dropped in the same transaction
            // before the new one is created.
            Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier(TableIdentifier.create(name));
            if (latestSnapTable.isPresent()) {
                // 如果之前有表，就删除
                txn.executeAutoThrown(Statements.dropTable(tableSpace, schemaName, name));
            }
            txn.createTable(snapTable);
            // The import runs in a new transaction that looks the table up by name and calls get()
            // directly, so it relies on this commit having made the table available.
            txn.commit();
            // 导数据
            txn = probe.begin();
            // The plan is built from the static data blocks, so every call imports the same
            // pre-generated rows.
            txn.executeAutoThrown(
                    Statements.createDataFlow(
                            PlanNodeBuilder.create(data).build(),
                            txn.getLatestSnapTableByTableIdentifier(TableIdentifier.create(name)).get()));
            txn.commit();

            txn = probe.begin();
            // Dropping in a third transaction means each call leaves no table behind, and the drop
            // is part of the work every call does.
            txn.executeAutoThrown(Statements.dropTable(tableSpace, schemaName, name));
            txn.commit();
        } catch (Exception e) {
            // Any failure in the three transactions is rethrown unchecked because runOnce declares
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
        return ImmutableMap.of();
    }

}
