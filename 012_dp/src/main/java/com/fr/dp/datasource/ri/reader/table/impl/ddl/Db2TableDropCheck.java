/*
 * Detects watched DB2 tables that no longer exist and removes their capture. checkDDL queries
 * SYSCAT.TABLES once per schema and queues a drop-table record for each watched name the catalog
 * does not return. beforeReaderApplyDDL removes each such table's CDC table, removes it from the
 * reader, emits the record, and clears the queue itself, so afterReaderApplyDDL does nothing.
 */
package com.fr.dp.datasource.ri.reader.table.impl.ddl;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.Db2CdcReader;
import com.fr.dp.datasource.ri.reader.table.Db2CdcDDLCheck;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.log.DPLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 表删除策略
 */
public class Db2TableDropCheck implements Db2CdcDDLCheck {

    /**
     * The %s placeholders take the escaped schema and a comma-separated list of quoted table
     * names; there is no TYPE filter, so any catalog row with that name counts as present.
     */
    private static final String QUERY_TABLE_SQL = "" +
            "SELECT TABNAME FROM SYSCAT.TABLES\n" +
            "    where TABSCHEMA = '%s' AND TABNAME IN (%s)";

    private final String dbName;
    private final Map<String, List<String>> schemaTableMap;

    private final List<TableChangeEventRecord> records = new ArrayList<>();

    private final Db2CdcReader db2CdcReader;

    public Db2TableDropCheck(String dbName, List<DBTable> dbTables, Db2CdcReader db2CdcReader) {
        this.dbName = dbName;
        // Groups table names under their schema so that one query covers each schema.
        this.schemaTableMap = dbTables.stream().collect(Collectors.groupingBy(DBTable::getSchemaName,
                Collectors.mapping(DBTable::getTableName, Collectors.toList())));
        this.db2CdcReader = db2CdcReader;
    }

    @Override
    public void checkDDL() {
        for (Map.Entry<String, List<String>> schemaTableMapEntry : schemaTableMap.entrySet()) {
            try {
                // A failing query is logged and its schema skipped, so no drop is reported for it
                // in this round.
                records.addAll(checkTableList(schemaTableMapEntry.getKey(), schemaTableMapEntry.getValue()));
            } catch (Exception e) {
                DPLogger.getLogger().warn(String.format("check table ddl error. schema[%s], tables[%s]",
                        schemaTableMapEntry.getKey(), schemaTableMapEntry.getValue()), e);
            }
        }
    }

    private List<TableChangeEventRecord> checkTableList(String schemaName, List<String> tables) throws SQLException {
        // Every table starts marked missing (true), and names the catalog returns are set to
        // false.
        Map<String, Boolean> tableMap = tables.stream().collect(Collectors.toMap(Function.identity(), e -> true));
        String tablesQuery = tables.stream().map(table -> String.format("'%s'", table.replace("'", "''")))
                .collect(Collectors.joining(", "));
        String querySql = String.format(QUERY_TABLE_SQL, schemaName.replace("'", "''"), tablesQuery);
        JDBCExecutor jdbcExecutor = new JDBCExecutor(dbName);
        // The row callback cannot throw SQLException directly, so rethrow passes any failure on
        // unwrapped.
        jdbcExecutor.queryResult(querySql, (ResultSet resultSet) -> {
            try {
                while (resultSet.next()) {
                    String tableName = resultSet.getString("TABNAME");
                    tableMap.put(tableName, false);
                }
                return null;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }, true);
        // Names still marked true were not found and become drop-table records; for watched tables
        // a and b where only a exists, one record for b results.
        return tableMap.entrySet().stream()
                .filter(Map.Entry::getValue)
                .map(Map.Entry::getKey)
                .map(tableName -> SchemaChangeEventRecord.ofDropTable(DBTable.ofSchemaTable(schemaName, tableName)))
                .collect(Collectors.toList());
    }

    @Override
    public void beforeReaderApplyDDL(Consumer<EventRecord> consumer) {
        for (TableChangeEventRecord record : records) {
            /*删除CDC表信息*/
            Db2CdcQueryUtils.removeCdcTable(record.getSourceDBTable(), dbName);
            // Runs after the CDC table is removed and before the record is emitted.
            db2CdcReader.removeTable(record.getSourceDBTable());
            consumer.accept(record);
        }
        records.clear();
    }

    @Override
    public void afterReaderApplyDDL(Consumer<EventRecord> consumer) {

    }

    @Override
    public void removeTable(DBTable dbTable) {
        // Emptying a schema's list removes the schema key from the map.
        List<String> tables = schemaTableMap.get(dbTable.getSchemaName());
        tables.remove(dbTable.getTableName());
        if (tables.isEmpty()) {
            schemaTableMap.remove(dbTable.getSchemaName());
        }
    }

    /**
     * 不经包装地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

}
