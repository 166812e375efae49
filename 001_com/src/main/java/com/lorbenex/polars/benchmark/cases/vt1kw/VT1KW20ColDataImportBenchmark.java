/*
 * Benchmarks loading a CSV file into a fresh table called vt1kw20col. Each run drops any existing
 * table of that name, creates it with one of two 27-column schemas, commits, then imports the file
 * named by the dataPath property. updateEnv forces one measured run with no warm-up, so the
 * drop-and-import happens once per benchmark run. The case runs only when the dataPath key is
 * configured. It can be started through main, through its creator, or via init.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.DataImporterBenchmark;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.ImportTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BenchmarkCase
public class VT1KW20ColDataImportBenchmark extends DataImporterBenchmark {
    /**
     * Table that runOnce drops, recreates and fills; the queries in VT1KWSQLBenchMarkRunner use
     * this same name as a literal.
     */
    public static final String TABLE_NAME_VT1KW20COL = "vt1kw20col";
    /**
     * VT1KWSQLBenchMarkRunner passes this value as the suite category.
     */
    public static final String CATEGORY = "VT1KW";
    public static final String TABLE_SPACE = "VT1KW";
    private static final String NAME = "VT1KW20ColDataImportBenchmark";
    private static final Logger LOGGER = LoggerFactory.getLogger(VT1KW20ColDataImportBenchmark.class);
    /**
     * Reassigned at the start of every runOnce from the benchmark properties.
     */
    private String dataPath;

    /**
     * Passes the runner IP from BenchmarkConf, this class's TABLE_SPACE constant and NAME to the
     * base class, together with the given tableSpace.
     */
    public VT1KW20ColDataImportBenchmark(XDBCross xdbCross, String tableSpace) {
        super(xdbCross, tableSpace, BenchmarkConf.getRunnerIp(), TABLE_SPACE, NAME);
    }

    /**
     * Used by init; it sets no state of its own.
     */
    public VT1KW20ColDataImportBenchmark() {
    }

    /**
     * Standalone entry point that starts a local database manager and runs only this import case,
     * printing results to the console.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        // Exactly one argument, the suite folder, is required; otherwise a usage hint is printed
        // and nothing is started.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        // For the argument /opt/suite this yields /opt/suite/conf/benchmark.properties;
        // BenchmarkConf must be initialised here before getHome and getRunnerIp are read.
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // try-with-resources closes the manager after the run, including when the benchmark
        // throws.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();
            VT1KW20ColDataImportBenchmark benchmark = new VT1KW20ColDataImportBenchmark(XDBCross.wrapXDB(manager), TABLE_SPACE);
            // The pool is sized to the processor count; the overridden updateEnv then pins measure
            // and warm-up counts regardless of the default option.
            benchmark.updateEnv(new BenchmarkProperties(BenchmarkConf.getProperties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));

            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    /**
     * Returns a new instance built with the no-argument constructor.
     */
    @Override
    protected DataImporterBenchmark init() {
        return new VT1KW20ColDataImportBenchmark();
    }

    /**
     * Declares the one property key that runOnce reads and enabled checks.
     */
    @Override
    public String[] getConfiguration() {
        return new String[]{"VT1KW20ColDataImportBenchmark.dataPath"};
    }

    /**
     * The base call runs first so these three settings override whatever it stored in option.
     */
    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        this.option.setMeasureCount(1);
        this.option.setWarmUpCount(0);
        this.option.setConSize(0);
    }

    /**
     * Rebuilds the table and imports the CSV; only the import and setup time are measured, and no
     * extra metrics are returned.
     */
    @Override
    protected Map<String, Long> runOnce() {
        // A missing key makes checkNotNull throw before any table is dropped.
        dataPath = Preconditions.checkNotNull(properties.getString("VT1KW20ColDataImportBenchmark.dataPath"));

        try {
            // The switch is read from the global BenchmarkConf properties, not from the properties
            // field; only the exact string "true" selects the dictionary schema, so "TRUE" or an
            // absent key gives the plain one.
            SnapTable snapTable = BenchmarkConf.getProperties().getProperty("VT1KW20ColDataImportBenchmark.useDic", "false").equals("true") ?
                    getDicSnapTable() : getSnapTable();

            // Lookup is by table name alone; if found, the table is dropped so createTable always
            // starts from an empty table.
            ProbeTransaction txn = probe.begin();
            Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier4Test(TABLE_NAME_VT1KW20COL);
            if (latestSnapTable.isPresent()) {
                txn.executeAutoThrown(Statements.dropTable(tableSpace, schemaName, TABLE_NAME_VT1KW20COL));
            }
            txn.createTable(snapTable);
            txn.commit();

            // Runs after commit so the new table exists for the import; fields are comma-separated
            // and quoted with double quotes.
            ImportTools.importDataFromCSV(dbManager, tableSpace, TABLE_NAME_VT1KW20COL, dataPath, ',', '\"', false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ImmutableMap.of();
    }

    /**
     * Plain schema, 27 nullable columns: id as long, nine strings, two dates, six ints and nine
     * doubles.
     */
    private SnapTable getSnapTable() {
        return SnapTable.builder().name(TABLE_NAME_VT1KW20COL).tablespace(tableSpace)
                .column("id", DataTypes.NULLABLE_LONG)
                .column("orgid", DataTypes.NULLABLE_STRING)
                .column("gender", DataTypes.NULLABLE_STRING)
                .column("text1_5", DataTypes.NULLABLE_STRING)
                .column("text2_5", DataTypes.NULLABLE_STRING)
                .column("text3_5", DataTypes.NULLABLE_STRING)
                .column("text2_12", DataTypes.NULLABLE_STRING)
                .column("text3", DataTypes.NULLABLE_STRING)
                .column("elemsymbol_104", DataTypes.NULLABLE_STRING)
                .column("message2_1w", DataTypes.NULLABLE_STRING)
                .column("startdt", DataTypes.NULLABLE_DATE)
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
     * Same 27 columns in the same order, but the nine string columns are wrapped with
     * FieldTypes.createLz4LowCard.
     */
    private SnapTable getDicSnapTable() {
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
                .column("startdt", DataTypes.NULLABLE_DATE)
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
     * Matches the key read in runOnce, so a disabled case never reaches the checkNotNull failure.
     */
    @Override
    public boolean enabled() {
        return BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath");
    }

    /**
     * Hands the suite a creator that builds instances bound to a given cross and table space.
     */
    @Override
    public BenchmarkCreator create() {
        return new T1KV20ColDataImportCreator();
    }

    /**
     * Stateless factory that VT1KWSQLBenchMarkRunner registers with its suite.
     */
    public static class T1KV20ColDataImportCreator implements BenchmarkCreator {

        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            return new VT1KW20ColDataImportBenchmark(cross, tableSpace);
        }
    }
}
