/*
 * Creates tables and loads data into them through probe transactions, and bulk-imports a TPC-DS
 * data folder. Table creation either parses SQL or uses a snapshot table; on failure it logs,
 * rolls back and returns false. A data import reads the table's latest snapshot in one
 * transaction, then runs a data flow fed by a block iterator in a second transaction. The bulk
 * path reads a DDL script from the folder and splits it on semicolons. For each statement it drops
 * any existing table of that name, recreates the table and loads its .dat file, logging create and
 * load failures so the next statement is still processed.
 */
package com.lorbenex.polars.benchmark.tools;

import com.lorbenex.polars.benchmark.tpcds.TpcDSTools;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.source.CSVBlockProvider;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.jooq.tools.csv.CSVReader;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.StatisticVersionException;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.hydromatic.tpcds.TpcdsTable;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportTools {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportTools.class);


    /**
     * create table from a create sql
     */
    public static boolean createTable(DBManagerService dbManager, String tableSpace, String createSql) {
        // Each call opens its own probe and transaction and ends it with one commit or one
        // rollback.
        Probe probe = Probe.create(dbManager, tableSpace);
        ProbeTransaction txn = probe.begin();
        createSql = createSql.trim();
        // Because the SQL is trimmed first, whitespace-only SQL also fails this argument check.
        Preconditions.checkArgument(!createSql.equals(""), "empty createSql");

        Statement statement;
        try {
            // Any parse error is logged and becomes a false return after rollback; it does not
            // propagate.
            statement = ParserInterface.createParser(txn, tableSpace).parse(createSql);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            txn.rollback();
            return false;
        }

        // Execution failures come back as a StatementErrorResult rather than as an exception, so
        // the result type is checked here.
        StatementResult result = txn.execute(statement);
        if (result instanceof StatementErrorResult) {
            Throwable t = ((StatementErrorResult) result).getException();
            LOGGER.error(t.getMessage(), t);
            txn.rollback();
            return false;
        }
        txn.commit();
        return true;
    }


    /**
     * create table from a snap table
     */
    public static boolean createTable(DBManagerService dbManager, String tableSpace, SnapTable snapTable) {
        Probe probe = Probe.create(dbManager, tableSpace);
        ProbeTransaction txn = probe.begin();
        // The snapshot goes straight to the transaction, with the same error-result handling as
        // the SQL variant.
        StatementResult result = txn.createTable(snapTable);
        if (result instanceof StatementErrorResult) {
            Throwable t = ((StatementErrorResult) result).getException();
            LOGGER.error(t.getMessage(), t);
            txn.rollback();
            return false;
        }
        txn.commit();
        return true;
    }

    /**
     * import data from a csv file
     */
    public static void importDataFromCSV(DBManagerService dbManager, String ts, String tableName, String filePath, char separator, char quotechar, boolean hasTitle) throws Exception {
        Probe probe = Probe.create(dbManager, ts);
        ProbeTransaction txn = probe.begin();
        // The first transaction only reads the table's latest snapshot, and it is committed before
        // the CSV reader is built.
        SnapTable latestSnap = txn.getLatestSnapTableByTableIdentifier4Test(tableName).get();
        txn.commit();
        BlockIterator blockIterator = readCSV(latestSnap, filePath, separator, quotechar, hasTitle);
        txn = probe.begin();
        // The supplier returns the same already-created iterator on every call. The source's
        // variables come from the iterator's block meta, which readCSV built from the snapshot
        // columns, and the data flow writes into latestSnap.
        txn.executeAutoThrown(Statements.createDataFlow(PlanNodeBuilder.create(new IteratorDataSource(() -> blockIterator, BlockMetaUtils.toVariables((BlockMeta) blockIterator.getBlockMeta().get())))
                .build(), latestSnap));
        txn.commit();
    }

    /**
     * Same two-transaction sequence as importDataFromCSV, but for an iterator supplied by the
     * caller; its block meta must be present.
     */
    public static void importDataFromBlockIterator(DBManagerService dbManager, String ts, String tableName, BlockIterator<Context> blockIterator) {
        Probe probe = Probe.create(dbManager, ts);
        ProbeTransaction txn = probe.begin();
        SnapTable latestSnap = txn.getLatestSnapTableByTableIdentifier4Test(tableName).get();
        txn.commit();
        txn = probe.begin();
        txn.executeAutoThrown(Statements.createDataFlow(PlanNodeBuilder.create(new IteratorDataSource(() -> blockIterator, BlockMetaUtils.toVariables(blockIterator.getBlockMeta().get())))
                .build(), latestSnap));
        txn.commit();
    }

    public static String[] allTableNames() {
        // Every TPC-DS table name except dbgen_version.
        return Arrays.stream(TpcdsTable.getTables()).map(TpcdsTable::getTableName).filter(x -> !Objects.equals(x, "dbgen_version")).toArray(String[]::new);
    }

    public static String[] allTableDataPath(Path prefix, String suffix) {
        // Unlike allTableNames, this keeps dbgen_version. Each path is the prefix resolved with
        // name plus suffix; for example, prefix /data with suffix .dat gives
        // /data/store_sales.dat.
        return Arrays.stream(TpcdsTable.getTables()).map(tpcdsTable -> prefix.resolve(tpcdsTable.getTableName() + suffix).toString()).toArray(String[]::new);
    }

    public static String tableDataPath(String tableName, String prefixPath, String suffix) {
        Path prefix = Paths.get(prefixPath);
        return prefix.resolve(tableName + suffix).toString();
    }

    public static BlockIterator readCSV(SnapTable snapTable, String file, char separator, char quotechar, boolean hasTitle) throws Exception {

        CSVReader reader = new CSVReader(new FileReader(file), separator, quotechar);

        // The block meta describes the CSV rows with each low-cardinality column type replaced by
        // its getDataType() type; other columns keep their declared type.
        SnapTable.Builder convertDic2Normal = SnapTable.builder().name(snapTable.name);
        for (Column column : snapTable.getColumns()) {
            if (FieldTypes.isLowCard(column.type)) {
                convertDic2Normal.column(column.name, column.type.getDataType());
            } else {
                convertDic2Normal.column(column.name, column.type);
            }
        }
        BlockMeta blockMeta = BlockMetaUtils.createDefault(convertDic2Normal.build());

        return new CSVBlockProvider(blockMeta, reader, hasTitle);
    }

    public static void importTpcDs5GData(String polarsHome, String tableSpace, String tpcdsDataFolder) {
        // Starts a server under polarsHome, runs the import and closes the server through
        // try-with-resources. Metadata and IO errors are logged, not rethrown.
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(polarsHome));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            importTpcDs5GData(manager, tableSpace, tpcdsDataFolder);
        } catch (MetadataStorageManagerException | IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static void importTpcDs5GData(DBManagerService manager, String tableSpace, String path) throws MetadataStorageManagerException, IOException {
        // Statements run in file order, and forEach stops at the first exception that escapes
        // importTable.
        Arrays.stream(getTableSQLs(path)).forEach(tableSql -> {
            importTable(manager, tableSpace, path, tableSql);
        });
    }

    /**
     * Analyzes every column of every table in the tablespace's default schema, all inside one
     * transaction committed at the end. It prints each table's elapsed time in milliseconds.
     */
    public static void genStatistic(DBManagerService manager, String tableSpace) throws StatisticVersionException {

        SpaceCenter spaceManager = manager.getTableSpace(tableSpace);
        Schema schema = spaceManager.getDefaultSchema();
        Probe probe = new Probe(manager, tableSpace);
        ProbeTransaction begin = probe.begin();
        for (String name : schema.getTableManager().getTableNames0()) {
            SnapTable table = begin.getLatestSnapTable(schema.getSchemaIdentity(), name).get();
            List<String> colNames = Arrays.stream(table.getColumns()).map(col -> col.name).collect(Collectors.toList());
            long s = System.currentTimeMillis();
            begin.executeAutoThrown(Statements.createAnalyze(table, colNames));
            System.out.println(String.format("%s stats cost: %s", name, System.currentTimeMillis() - s));
        }
        begin.commit();

    }

    private static String[] getTableSQLs(String path) throws IOException {
        // The DDL file name is fixed. Splitting on ';' can leave fragments with neither create
        // table nor a parenthesis, such as trailing whitespace; getTableName turns these into an
        // empty name, which importTable skips.
        File file = Paths.get(path).resolve("CreateTablesNoPrimKey.sql").toFile();
        return FileUtils.readFileToString(file).split(";");
    }

    private static void importTable(DBManagerService manager, String tableSpace, String dataPath, String tableSql) {
        // 建表
        String tableName = getTableName(tableSql);
        // An empty name comes only from the catch in getTableName, and the statement is skipped
        // without logging.
        if (tableName.equals("")) {
            return;
        }
        LOGGER.info("try to create table : " + tableName);
        Probe probe = Probe.create(manager, tableSpace);
        ProbeTransaction begin = probe.begin();

        // A table with the same name is dropped in its own committed transaction before
        // createTable opens another one.
        if (begin.getLatestSnapTableByTableIdentifier4Test(tableName).isPresent()) {
            LOGGER.info("Table : " + tableName + " exists,drop it now");
            begin.executeAutoThrown(Statements.dropTable(tableSpace, "default_schema", tableName));
        }
        begin.commit();

        boolean createSuccess = createTable(manager, tableSpace, tableSql);
        LOGGER.info(String.format("create table %s %s", tableName, createSuccess ? "success" : "failed"));

        // 导数据
        if (createSuccess) {
            try {
                // Runs only after a successful create. The data file is the table name plus .dat
                // inside dataPath, and any exception is logged so the next table still runs.
                TpcDSTools.importDataFromCSV(manager, tableSpace, tableName, Paths.get(dataPath, tableName + ".dat").toString());
            } catch (Exception e) {
                LOGGER.error(String.format("import table %s failed !", tableName));
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private static String getTableName(String sql) {
        try {
            // Takes the text between the first case-insensitive create table and the first
            // parenthesis, then trims it. For example, "create table item (i_item_sk int" gives
            // "item". If an index lookup fails, substring throws and the catch returns an empty
            // string.
            return sql.substring(sql.toLowerCase().indexOf("create table") + "create table".length(), sql.indexOf("(")).trim();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return "";
        }
    }

}
