/*
 * Reads SQL Server CDC metadata from cdc.change_tables for the integration layer.
 * getAllCaptureInstances runs a single query over every capture instance, filters rows by start
 * LSN and by table, and groups the rest per source table, oldest first.
 * getCdcSourceTableColumnMeta finds the newest change table of one source table and keeps only the
 * source columns that the change table also has. removeSqlServerCdcTableBuiltinColumns strips the
 * six CDC bookkeeping columns from a column list. Failures become FineDPException, and checked
 * exceptions raised inside result-set callbacks pass through sneakyThrow unchanged.
 */
package com.fr.dp.integration.datasource.rdbms.sqlserver;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.third.guava.collect.Sets;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * sqlserver cdc 集成相关的工具方法
 */
public class SqlServerCdcIntegrationUtils {

    /**
     * <a href="https://docs.microsoft.com/en-us/sql/relational-databases/system-tables/change-data-capture-tables-cdc-change-tables-transact-sql?redirectedfrom=MSDN&view=sql-server-ver15">sql server change table cols</a>
     * sqlserver cdc变更表自带的6个不属于source table的列
     */
    public static final Set<String> SQL_SERVER_CHANGE_TABLE_BUILTIN_COLUMN_NAMES =
            Sets.newHashSet(
                    "__$start_lsn",
                    "__$end_lsn",
                    "__$seqval",
                    "__$operation",
                    "__$update_mask",
                    "__$command_id"
            );

    /**
     * The %s placeholder receives the table's full name with quotes doubled; because of the
     * descending order, the first row is the newest change table of that source table.
     */
    private static final String GET_CHANGE_TABLE_SQL_TEMPLATE =
            "SELECT OBJECT_NAME(object_id)\n" +
                    "FROM cdc.change_tables\n" +
                    "WHERE source_object_id = OBJECT_ID('%s')\n" +
                    "ORDER BY create_date DESC";

    /**
     * Change tables live in this schema; the constant is used to build the DBTable whose columns
     * are read.
     */
    public static final String CDC_FIXED_SCHEMA_NAME = "cdc";

    /**
     * 获取所有source table的CaptureInstance
     *
     * @param dbName         dbName
     * @param datasource     数据源
     * @param startLsnFilter 按start lsn过滤捕获实例
     * @param tableFilter    按表过滤捕获实例
     * @return 每个表对应的捕获实例列表
     */
    public static Map<DBTable, List<CaptureInstance>> getAllCaptureInstances(String dbName,
                                                                             RdbmsDatasource datasource,
                                                                             Predicate<Lsn> startLsnFilter,
                                                                             Predicate<DBTable> tableFilter) {
        // Names are resolved in the current database. Ordering by source_object_id and then
        // create_date makes each table's list hold its capture instances oldest first.
        String getCaptureInstanceColumnsSqlTemplate = "" +
                "WITH change_tables AS (SELECT source_object_id,\n" +
                "                              OBJECT_SCHEMA_NAME(source_object_id, DB_ID()) AS schema_name,\n" +
                "                              OBJECT_NAME(source_object_id, DB_ID())        AS table_name,\n" +
                "                              OBJECT_NAME(object_id)                        AS change_table_name,\n" +
                "                              capture_instance,\n" +
                "                              start_lsn,\n" +
                "                              create_date\n" +
                "                       FROM cdc.change_tables)\n" +
                "SELECT schema_name,\n" +
                "       table_name,\n" +
                "       change_table_name,\n" +
                "       capture_instance,\n" +
                "       start_lsn,\n" +
                "       create_date\n" +
                "FROM change_tables\n" +
                "ORDER BY source_object_id, create_date";
        String getAllCaptureInstanceSql = String.format(getCaptureInstanceColumnsSqlTemplate);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // The callback fills this map and returns null; the method's result comes from the
            // map, not from queryResult.
            Map<DBTable, List<CaptureInstance>> captureInstancesMap = new HashMap<>();
            connectionExecutor.queryResult(getAllCaptureInstanceSql, resultSet -> {
                try {
                    while (resultSet.next()) {
                        String schemaName = resultSet.getString("schema_name");
                        String tableName = resultSet.getString("table_name");
                        String changeTableName = resultSet.getString("change_table_name");
                        String captureInstanceName = resultSet.getString("capture_instance");
                        Timestamp createDate = resultSet.getTimestamp("create_date");
                        Lsn startLsn = Lsn.valueOf(resultSet.getBytes("start_lsn"));
                        // Grouping relies on DBTable equality, so rows with the same schema and
                        // table must produce equal keys to share one list.
                        DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                        // The filters run before computeIfAbsent, so a table whose rows are all
                        // rejected gets no map entry at all rather than an empty list.
                        if (!startLsnFilter.test(startLsn) || !tableFilter.test(dbTable)) {
                            continue;
                        }
                        List<CaptureInstance> captureInstances = captureInstancesMap.computeIfAbsent(dbTable, k -> new ArrayList<>());
                        CaptureInstance captureInstance = new CaptureInstance();
                        captureInstance.setChangeTableName(changeTableName);
                        captureInstance.setCaptureInstanceName(captureInstanceName);
                        captureInstance.setCreateDate(createDate);
                        captureInstance.setStartLsn(startLsn);
                        captureInstances.add(captureInstance);
                    }
                    return null;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
            // The map is empty when no capture instance passes both filters; every key has at
            // least one instance.
            return captureInstancesMap;
        } catch (Exception ex) {
            // Failures here use JDBC_COMMON_ERROR, not the SQLSERVER_CDC_ERROR code used in
            // SQLServerCDCUtils.
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    /**
     * 移除SqlServerCdcChangeTable的内置列
     *
     * @param databaseMetaColumns .
     */
    public static void removeSqlServerCdcTableBuiltinColumns(List<DPMetaColumn> databaseMetaColumns) {
        // Matching is exact and case-sensitive against the HashSet, and the given list is changed
        // in place.
        databaseMetaColumns.removeIf(col -> SQL_SERVER_CHANGE_TABLE_BUILTIN_COLUMN_NAMES.contains(col.getName()));
    }

    /**
     * 获取cdc增量同步源表的列信息
     * 通过change table column metadata过滤掉changetable中没有的列
     *
     * @param dbName     dbName
     * @param dbTable    sourcetable
     * @param datasource 数据源
     * @return 源表中同时存在于变更表的列
     */
    public static List<DPMetaColumn> getCdcSourceTableColumnMeta(String dbName,
                                                   DBTable dbTable,
                                                   RdbmsDatasource datasource) {
        try {
            List<DPMetaColumn> sourceTableColumns = datasource.getPipeColumnMetaDataByTable(dbName, dbTable);
            JDBCExecutor connectionExecutor = new IndependentExecutor(dbName);
            // Doubling single quotes keeps a quote in the name from ending the OBJECT_ID literal;
            // for example a name a'b becomes a''b.
            String getChangeTableSql = String.format(GET_CHANGE_TABLE_SQL_TEMPLATE, String.valueOf(dbTable.getFullName()).replace("'", "''"));
            String changeTableName = connectionExecutor.queryResult(getChangeTableSql, resultSet -> {
                try {
                    // Only the first row is read, which is the newest change table because of the
                    // ORDER BY; with no capture instance the result is null.
                    if (resultSet.next()) {
                        return resultSet.getString(1);
                    }
                    return null;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
            List<DPMetaColumn> changeTableMetaColumns = datasource.getPipeColumnMetaDataByTable(dbName, DBTable.ofSchemaTable(CDC_FIXED_SCHEMA_NAME, changeTableName));
            // Collectors.toMap throws IllegalStateException on duplicate column names, and that
            // exception is wrapped by the catch below.
            Map<String, DPMetaColumn> changeTableColumnsMap = changeTableMetaColumns.stream().collect(Collectors.toMap(DPMetaColumn::getName, c -> c));
            // Keeps source columns by name in their original order. For example, source columns
            // id, name and note against a change table holding id, name and the __$ columns give
            // id and name.
            sourceTableColumns.removeIf(sourceTableMetaColumn -> !changeTableColumnsMap.containsKey(sourceTableMetaColumn.getName()));
            return sourceTableColumns;
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] closing exception", dbName), e);
        }
    }

    /**
     * 在不声明受检异常的回调中原样抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
