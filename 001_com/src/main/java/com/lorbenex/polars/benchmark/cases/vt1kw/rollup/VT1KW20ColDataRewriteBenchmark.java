/*
 * Creates a table named by TABLE_NAME_VT1KW20COL and fills it from the vt1kw20col table in a
 * single transaction. The fill uses a scan-and-project plan that keeps 27 columns and turns
 * startdt into YEAR(startdt). The static table name is shared with VT1KWBIROLLUPBenchMarkRunner,
 * and both classes switch it to vt1kw20col1 when the rewrite property is set. runOnce needs that
 * switch to happen first, through enabled() or the runner, or its precondition fails. updateEnv
 * limits the case to one measured run with no warm-up, since each run drops and rebuilds the
 * target.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw.rollup;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.DataImporterBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@BenchmarkCase
public class VT1KW20ColDataRewriteBenchmark extends DataImporterBenchmark {

    /**
     * Mutable, not final: it starts equal to the source table name and is reassigned to
     * vt1kw20col1 by enabled() and by the runner.
     */
    public static String TABLE_NAME_VT1KW20COL = "vt1kw20col";
    public static final String CATEGORY = "VT1KW";
    public static final String TABLE_SPACE = "VT1KW";
    private static final String NAME = "VT1KW20ColDataRewriteBenchmark";


    /**
     * The runner IP comes from BenchmarkConf, so BenchmarkConf.init must have been called before
     * this constructor runs.
     */
    public VT1KW20ColDataRewriteBenchmark(XDBCross xdbCross, String tableSpace) {
        super(xdbCross, tableSpace, BenchmarkConf.getRunnerIp(), CATEGORY, NAME);
    }

    /**
     * Creates an instance with no cross or tablespace passed in; init() returns one of these.
     */
    public VT1KW20ColDataRewriteBenchmark() {

    }

    /**
     * Standalone entry point that takes one argument, the suite folder, and reads
     * conf/benchmark.properties beneath it.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        // Any argument count other than one prints a usage hint in Chinese and exits without
        // starting a server.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // The try-with-resources closes the local manager after the benchmark, whether or not it
        // ran.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();
            VT1KW20ColDataRewriteBenchmark benchmark = new VT1KW20ColDataRewriteBenchmark(XDBCross.wrapXDB(manager), TABLE_SPACE);
            // enabled() is called here for its side effect as well: it renames the target table
            // before runOnce checks the name.
            if (benchmark.enabled()) {
                // The thread pool gets one thread per available processor.
                benchmark.updateEnv(new BenchmarkProperties(BenchmarkConf.getProperties()),
                        BenchmarkOption.defaultOption(),
                        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                        BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
                benchmark.runBenchmark(new BenchmarkConsoleWriter());
            }
        }
    }

    @Override
    protected DataImporterBenchmark init() {
        return new VT1KW20ColDataRewriteBenchmark();
    }


    /**
     * Runs the superclass setup first and then overrides the counts it set, so these values win.
     */
    @Override
    public void updateEnv(BenchmarkProperties properties,
                          BenchmarkOption option,
                          ExecutorService threadPool,
                          BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // One measured run and no warm-up, because each run drops and recreates the whole target
        // table.
        this.option.setMeasureCount(1);
        this.option.setWarmUpCount(0);
        this.option.setConSize(0);
    }

    @Override
    protected Map<String, Long> runOnce() {

        // the rewrite target must differ from the source table
        Preconditions.checkArgument(!"vt1kw20col".equals(TABLE_NAME_VT1KW20COL));

        try {
            ProbeTransaction txn = probe.begin();
            SnapTable copyTo = getSnapTable();
            // If the target table already exists it is dropped, so a re-run starts from an empty
            // table and createTable does not clash.
            Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier4Test(TABLE_NAME_VT1KW20COL);
            if (latestSnapTable.isPresent()) {
                txn.executeAutoThrown(Statements.dropTable(tableSpace, schemaName, TABLE_NAME_VT1KW20COL));
            }
            txn.createTable(copyTo);

            // The source is always the fixed vt1kw20col table. The target is looked up through the
            // static name.
            SnapTable copyFrom = txn.getLatestSnapTableByTableIdentifier4Test("vt1kw20col").orElse(null);
            PlanNodeBuilder builder = new PlanNodeBuilder().tableScan(copyFrom);
            // The projection lists the columns in the same order and with the same names as
            // getSnapTable, so each output column matches a target column. startdt is replaced by
            // its year, which fits the INT type of the target column.
            builder.project(new PlanNodeBuilder.Assignment[]{
                    builder.assignment("id"),
                    builder.assignment("orgid"),
                    builder.assignment("gender"),
                    builder.assignment("text1_5"),
                    builder.assignment("text2_5"),
                    builder.assignment("text3_5"),
                    builder.assignment("text2_12"),
                    builder.assignment("text3"),
                    builder.assignment("elemsymbol_104"),
                    builder.assignment("message2_1w"),
                    builder.assignment("YEAR(startdt)", "startdt"),
                    builder.assignment("dt1"),
                    builder.assignment("int1"),
                    builder.assignment("int2"),
                    builder.assignment("int3"),
                    builder.assignment("int4"),
                    builder.assignment("int5"),
                    builder.assignment("int6"),
                    builder.assignment("dec17"),
                    builder.assignment("dec18"),
                    builder.assignment("dec19"),
                    builder.assignment("dec20"),
                    builder.assignment("dec21"),
                    builder.assignment("dec22"),
                    builder.assignment("dec23"),
                    builder.assignment("dec24"),
                    builder.assignment("dec25")
            });

            // The data flow writes the projected rows into copyTo. The drop, the create and the
            // copy all take effect through the single commit that follows.
            txn.executeAutoThrown(Statements.createDataFlow(builder.build(), copyTo));
            txn.commit();
        } catch (Exception e) {
            // Any failure, checked or not, is rethrown as IllegalStateException with the original
            // exception as its cause.
            throw new IllegalStateException(e);
        }
        // No named values are returned; the run consists only of the table copy.
        return ImmutableMap.of();
    }


    /**
     * Defines the target schema with 27 columns. Text columns and startdt use LZ4 low-cardinality
     * encoding. The other columns are plain nullable long, date, int and double columns.
     */
    private SnapTable getSnapTable() {
        return SnapTable.builder().name(TABLE_NAME_VT1KW20COL).tablespace(tableSpace)
                .column("id", DataTypes.NULLABLE_LONG)
                .column("orgid", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("gender", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("text1_5", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("text2_5", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("text3_5", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("text2_12", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("text3", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("elemsymbol_104", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("message2_1w", FieldTypes.createLz4LowCard(DataTypes.NULLABLE_STRING))
                .column("startdt", FieldTypes.createLz4LowCard(DataTypes.INT))
                .column("dt1", DataTypes.NULLABLE_DATE)
                .column("int1", DataTypes.NULLABLE_INT)
                .column("int2", DataTypes.NULLABLE_INT)
                .column("int3", DataTypes.NULLABLE_INT)
                .column("int4", DataTypes.NULLABLE_INT)
                .column("int5", DataTypes.NULLABLE_INT)
                .column("int6", DataTypes.NULLABLE_INT)
                .column("dec17", DataTypes.NULLABLE_DOUBLE)
                .column("dec18", DataTypes.NULLABLE_DOUBLE)
                .column("dec19", DataTypes.NULLABLE_DOUBLE)
                .column("dec20", DataTypes.NULLABLE_DOUBLE)
                .column("dec21", DataTypes.NULLABLE_DOUBLE)
                .column("dec22", DataTypes.NULLABLE_DOUBLE)
                .column("dec23", DataTypes.NULLABLE_DOUBLE)
                .column("dec24", DataTypes.NULLABLE_DOUBLE)
                .column("dec25", DataTypes.NULLABLE_DOUBLE)
                .build();
    }

    /**
     * Any value of the rewrite property renames both static fields. Only a value that
     * Boolean.parseBoolean reads as true enables the case. For example, "TRUE" returns true, while
     * "yes" returns false but still renames. If the property is absent, nothing changes and the
     * case is off.
     */
    @Override
    public boolean enabled() {
        String rewrite = BenchmarkConf.getProperties().getProperty("VT1KW20ColDataImportBenchmark.rewrite");
        if (rewrite != null) {
            TABLE_NAME_VT1KW20COL = "vt1kw20col1";
            VT1KWBIROLLUPBenchMarkRunner.TABLE_NAME_VT1KW20COL = "vt1kw20col1";
            return Boolean.parseBoolean(rewrite);
        }
        return false;
    }

    /**
     * Factory that the suite uses to build this benchmark for a given cross and tablespace.
     */
    public static class T1KV20ColDataRewriteCreator implements BenchmarkCreator {
        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            return new VT1KW20ColDataRewriteBenchmark(cross, tableSpace);
        }
    }

    @Override
    public BenchmarkCreator create() {
        return new VT1KW20ColDataRewriteBenchmark.T1KV20ColDataRewriteCreator();
    }
}
