/*
 * Converts string columns to dictionary layout across the default schema of a tablespace, using
 * column statistics to decide which columns qualify. alterDictionary first runs analyze on every
 * table in one transaction. Then, for each table, it reads the statistics with describe table
 * extended, builds one alter statement through strategy, and copies the old snapshot's rows into
 * the altered table with a data flow before committing. After a successful alter the table is
 * analyzed again in a separate transaction; main starts a DBManagerServer from the Polars home
 * path and runs this for the given tablespace.
 */
package com.lorbenex.polars.benchmark.cases.jsy;

import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统计信息和字典信息补全类
 * 采用描述表语句，生成相关的信息
 *
 */
public class JSYDictionaryDataImport {

    private static final Logger LOGGER = LoggerFactory.getLogger(JSYDictionaryDataImport.class);

    static {
        try {
            // Loads the named register class when this class is initialized; a missing class makes
            // initialization fail.
            Class.forName("com.lorbenex.polars.hihidata.register.HihidataModuleRegister");
        } catch (ClassNotFoundException e) {
            throw new Error(e);
        }
    }

    /**
     * 描述表，生成相关的信息
     */
    private static void alterDictionary(DBManagerService manager, String tablespace) {
        Probe probe = new Probe(manager, tablespace);
        ProbeTransaction begin = probe.begin();
        ParserInterface parser = ParserInterface.createParser(begin, tablespace);
        Iterator<String> tableNames = manager.getTableSpace(tablespace).getDefaultSchema().getTableManager().getTableNames();
        // 先对所有表生成一次统计信息
        while (tableNames.hasNext()) {
            String name = tableNames.next();
            try {
                // Any analyze failure here aborts the whole run, unlike the per-table steps below.
                begin.executeAutoThrown(parser.parse(String.format("analyze table `%s`", name)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        begin.commit();
        Iterator<Table> tables = manager.getTableSpace(tablespace).getDefaultSchema().getTableManager().getTables();
        while (tables.hasNext()) {
            // The latest snapshot before the alter; it is later the source scanned into the
            // altered table.
            SnapTable table = tables.next().getLatestSnap();
            begin = probe.begin();
            try {
                LOGGER.info("execute sql: " + String.format("describe table extended `%s`", table.name));
                StatisticsResult result = (StatisticsResult) begin.executeAutoThrown(parser.parse(String.format("describe table extended `%s`", table.name)));
                if (result.getStatistics().isPresent()) {
                    // For table t with columns a and b this can grow into alter table `t` alter
                    // column(`a` string dictionary, `b` string not null dictionary).
                    StringBuilder sql = new StringBuilder("alter table `").append(table.name).append("` alter column(");
                    boolean appendComma = false;
                    for (Map.Entry<String, ColumnStatistics> entry : result.getStatistics().get().getColStatsMap().entrySet()) {
                        if (!table.getColumn(entry.getKey()).isPresent()) {
                            LOGGER.error(String.format("table:%s can't find column:%s", table.name, entry.getKey()));
                        }
                        appendComma = strategy(appendComma, sql, table.getColumn(entry.getKey()).get(), entry.getValue());
                    }
                    sql.append(")");
                    // appendComma is true only if strategy added at least one column; otherwise
                    // the empty column list is not executed and the transaction rolls back.
                    if (appendComma) {
                        String stmt = sql.toString();
                        LOGGER.info("execute sql: " + stmt);
                        begin.executeAutoThrown(parser.parse(stmt));
                        // After the alter, the new latest snapshot is the target of a data flow
                        // that scans the pre-alter snapshot, so the rows are rewritten in the new
                        // layout.
                        SnapTable newTable = begin.getLatestSnapTable(TableIdentifier.create(table.tablespace, table.schemaName, table.name)).get();
                        begin.executeAutoThrown(
                                Statements.createDataFlow(
                                        new PlanNodeBuilder().tableScan(table).build(),
                                        newTable
                                ));
                        begin.commit();
                        // Statistics are rebuilt in their own transaction so a failure there
                        // leaves the committed alter in place.
                        ProbeTransaction statisticsBegin = probe.begin();
                        try {
                            statisticsBegin.executeAutoThrown(parser.parse(String.format("analyze table `%s`", table.name)));
                            statisticsBegin.commit();
                        } catch (Exception e) {
                            statisticsBegin.rollback();
                            LOGGER.error("gen statistics failed.", e);
                        }
                    } else {
                        begin.rollback();
                    }
                } else {
                    LOGGER.error(String.format("table:%s can't find statistics", table.name));
                    begin.rollback();
                }

            } catch (Exception e) {
                // A failure on one table rolls back its transaction and the loop moves on to the
                // next table.
                begin.rollback();
                LOGGER.error("gen dictionary failed.", e);
            }
        }
    }

    /**
     * 目前仅对字符型列进行描述处理
     * 1、如果类型为异常类型，则不处理
     * 2、如果原列数据类型为字典型，则无需处理
     * 3、如果基数大于单块的数据，则无需处理
     * 4、可以压缩时，尝试压缩，压缩类型为字典
     */
    private static boolean strategy(boolean appendComma, StringBuilder sql, Column col, ColumnStatistics stat) {
        // Columns whose data type is SupportErrorDataType are left out and appendComma is returned
        // unchanged.
        if (col.type.getDataType() instanceof SupportErrorDataType) {
        } else if (col.type.getDataType().isString() && !(col.type.getDataLayoutType() instanceof DictionaryDataLayoutType)) {
            // A column qualifies only if it is a string column not yet in dictionary layout with
            // at most BLOCK_ROW_SIZE distinct values.
            if (stat.getDistinctCount() <= Constants.BLOCK_ROW_SIZE) {
                // A comma goes before every column except the first one added.
                if (appendComma) {
                    sql.append(", ");
                }
                // Nullability is kept: a nullable column becomes string dictionary, a non-null one
                // string not null dictionary.
                if (col.type.getDataType().isNullable()) {
                    sql.append('`').append(col.name).append("` string dictionary");
                } else {
                    sql.append('`').append(col.name).append("` string not null dictionary");
                }
                return true;
            }
        }
        return appendComma;
    }

    public static void main(String[] args) throws Exception {
        // Expects the Polars home path and the tablespace name, in that order.
        Preconditions.checkArgument(args.length == 2, "need arguments:[polars home, tablespace]");
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(args[0]));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            alterDictionary(manager, args[1]);
        }
    }
}
