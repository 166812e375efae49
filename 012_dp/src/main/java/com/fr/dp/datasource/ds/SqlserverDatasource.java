/*
 * Provides the SQL Server data source: it registers the JDBC driver, reads the server version,
 * falls back to JDBC metadata for column info, checks primary keys and table privileges, supports
 * CDC-based realtime reading and handles stored procedures and capability flags. Primary-key
 * lookups group tables by schema and build one OR-joined condition. The privilege check runs
 * against that condition first and throws if any table is missing, and only then is the key query
 * run. Realtime lookups confirm that CDC is enabled, then query the newest capture instance of
 * each table and filter by gating-role membership. Every literal put into a SQL template first
 * goes through escapeLiteral.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.common.SqlServerMappingFields;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPSqlServer2005Dialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.SqlserverDirtyDataProvider;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.NotSupportProcedureException;
import com.fr.dp.datasource.exception.RealTimeAuthException;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.ri.reader.checker.SQLServerPipelineFrontEndChecker;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SqlserverResultSet;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * SQLServer 数据源
 */
@DPBean
@DPScope("prototype")
@Datasource
public class SqlserverDatasource extends AbstractRdbmsDatasource<DPSqlServer2005Dialect> {


    /**
     * Column types that cannot be compared; getUnSupportedCompareColumnType hands out this
     * immutable set.
     */
    private static final Set<String> UNSUPPORTED_COMPARE_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("NTEXT")
            .add("TEXT")
            .add("IMAGE")
            .add("XML")
            .add("GEOMETRY")
            .add("GEOGRAPHY")
            .build();

    /**
     * The %s receives the OR-joined text from getCheckPkOrPrivilegeConditionString. Each returned
     * row is a requested table that has a primary key constraint.
     */
    private static final String CHECK_PK_SQL_TEMPLATE =
            "SELECT TABLE_SCHEMA,\n" +
                    "       TABLE_NAME,\n" +
                    "       CONSTRAINT_NAME\n" +
                    "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS\n" +
                    "WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND (%s)";

    /**
     * Lists the requested tables that INFORMATION_SCHEMA.TABLES shows to the current login.
     * checkTablePrivileges treats any requested table absent from the result as lacking privilege.
     */
    private static final String CHECK_TABLE_PRIVILEGES_SQL_TEMPLATE =
            "SELECT TABLE_SCHEMA,\n" +
                    "       TABLE_NAME\n" +
                    "FROM INFORMATION_SCHEMA.TABLES\n" +
                    "WHERE (%s)";

    /**
     * The first %s is the escaped schema and the second is a list of quoted, escaped table names,
     * giving for example (TABLE_SCHEMA = 'dbo' AND TABLE_NAME IN ('a','b')).
     */
    private static final String SCHEMA_AND_TABLES_CONDITION_SQL_TEMPLATE =
            "(TABLE_SCHEMA = '%s'\n" +
                    "    AND TABLE_NAME IN (%s)\n" +
                    ")";

    /**
     * Yields a row only when the current database has CDC enabled, so checkDatabaseCdc just tests
     * whether any row comes back.
     */
    private static final String CHECK_DB_CDC = "SELECT name, is_cdc_enabled\n" +
            "            FROM sys.databases\n" +
            "            WHERE name = DB_NAME() and is_cdc_enabled = 1";

    /**
     * ROW_NUMBER partitioned by source_object_id and ordered by create_date DESC keeps only the
     * newest capture instance of each source table, so a table with two instances yields one row.
     * getTablesWithCapture reads the columns by position 1 to 4, so their order must stay. The %s
     * is the whole WHERE condition.
     */
    public static final String GET_CAPTURE_INSTANCE_SQL_TEMPLATE = "SELECT schemas.name AS schema_name, tables.name AS table_name, cdc.capture_instance AS capture_instance, cdc.role_name as role_name\n" +
            "FROM sys.tables tables\n" +
            "         INNER JOIN (SELECT cdc.*\n" +
            "                     FROM (\n" +
            "                              SELECT *,\n" +
            "                                     ROW_NUMBER() OVER (PARTITION BY source_object_id ORDER BY create_date DESC) AS rank\n" +
            "                              FROM cdc.change_tables\n" +
            "                          ) cdc\n" +
            "                     WHERE rank = 1) cdc ON cdc.source_object_id = tables.object_id\n" +
            "         INNER JOIN sys.schemas schemas ON tables.schema_id = schemas.schema_id\n" +
            "WHERE %s;\n";

    /**
     * Per-schema condition for chosen tables; several are OR-joined in
     * getTablesWithCapture(String, List).
     */
    public static final String GET_CAPTURE_INSTANCE_SQL_CONDITION_TEMPLATE = "(schemas.name = '%s' AND tables.name IN (%s))";

    /**
     * Condition that matches every captured table in one schema; getRealtimeReaderSupportedTables
     * uses it.
     */
    public static final String GET_CAPTURE_INSTANCE_SQL_CONDITION_TEMPLATE_ONLY_SCHEMA = "(schemas.name = '%s')";

    /**
     * Returns 1 when the login is db_owner, a sysadmin or a member of the role put in %s, and 0
     * otherwise. hasRoleAuth reads this value with getBoolean.
     */
    public static final String GET_ROLE_AUTH_SQL =
            "select \n" +
                    "case when is_member('db_owner')=1 or is_srvrolemember('sysadmin')=1 or is_member('%s')=1\n" +
                    "THEN 1 ELSE 0\n" +
                    "END as auth";

    /**
     * The WHERE 1 = 2 clause returns no rows, only the column layout of the all-changes function
     * for the capture instance put in %s.
     */
    public static final String GET_CDC_TABLE_COLUMN_META_DATA_SQL_TEMPLATE = "SELECT *\n" +
            "FROM cdc.fn_cdc_get_all_changes_%s(sys.fn_cdc_get_max_lsn(), sys.fn_cdc_get_max_lsn(), N'all')\n" +
            "WHERE 1 = 2";


    /**
     * sp_helptext returns the procedure source as rows in a Text column, and getProcedureContent
     * joins those rows in order.
     */
    private static final String PROCEDURE_CONTENT_SQL = "sp_helptext '%s'";

    /**
     * Any returned row means the named procedure has a cursor-reference parameter.
     */
    private static final String PROCEDURE_PARAM_CURSOR_SQL = "SELECT\n" +
            "    is_cursor_ref\n" +
            "FROM\n" +
            "    sys.parameters\n" +
            "WHERE\n" +
            "is_cursor_ref = 'true' AND object_id = OBJECT_ID('%s');";


    /**
     * Passes the type key "sqlserver" and the single JDBC driver class to the base class.
     */
    protected SqlserverDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPSqlServer2005Dialect> dialects) {
        super("sqlserver",
                new String[]{"com.microsoft.sqlserver.jdbc.SQLServerDriver"}, stepClasses, stepTypes, dialects);
    }


    @Override
    public String getDetailedVersion(Connection connection) {
        // The try-with-resources also closes the connection passed in, so callers must not use it
        // after this call.
        try (Connection conn = connection;
             Statement statement = conn.createStatement();
             ResultSet resultSet = statement.executeQuery("Select @@version")) {
            // If reading @@version fails, the code falls back to the metadata product name and
            // version joined by a space, for example "name version". This runs while conn is still
            // open.
            try {
                resultSet.next();
                return resultSet.getString(1);
            } catch (Exception e) {
                DPLogger.getLogger().error("get detailed database version error, try using jdbc connection database metadata as a fallback approach", e);
                DatabaseMetaData metaData = conn.getMetaData();
                String databaseProductName = metaData.getDatabaseProductName();
                String databaseProductVersion = metaData.getDatabaseProductVersion();
                return databaseProductName + " " + databaseProductVersion;
            }
        } catch (Exception e) {
            // rethrow always throws, so the return null only satisfies the compiler.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    public DPResultSet<Column, Record> createDPResultSet(String connectionName
            , Statement reuseStatement
            , String sql
            , int limit) {
        // Wraps the statement and SQL in a SqlserverResultSet that shares this source's
        // jdbcRecordHandler, and passes limit through unchanged.
        return new SqlserverResultSet(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

    protected String getTableName(TableProcedure tableProcedure) {
        // Builds an unquoted schema-qualified name: schema dbo and name orders give dbo.orders.
        return tableProcedure.getSchema() + "." + tableProcedure.getName();
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(String dbName, String querySql) {
        try {
            // Any exception from the base lookup triggers the fallback. This variant passes false
            // as the last argument, and the terminable one passes true.
            return super.getColumnMetaData(dbName, querySql);
        } catch (Exception e) {
            // 失败时改用 JDBC 结果集元数据获取列信息
            return getColumnMetaData(new JDBCExecutor(dbName), SqlUtil.formatSemicolon(querySql), false);
        }
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(String dbName, String querySql) {
        try {
            // Same fallback as getColumnMetaData, but the flag passed is true.
            return super.getColumnMetaDataTerminable(dbName, querySql);
        } catch (Exception e) {
            // 失败时改用 JDBC 结果集元数据获取列信息
            return getColumnMetaData(new JDBCExecutor(dbName), SqlUtil.formatSemicolon(querySql), true);
        }
    }

    public String dsTypeName() {
        return "SQL Server";
    }


    @Override
    public List<TableBean> getRealtimeReaderSupportedTables(String dbName, String database, String schema) {
        try {
            checkDatabaseCdc(dbName);
            String conditionString = String.format(GET_CAPTURE_INSTANCE_SQL_CONDITION_TEMPLATE_ONLY_SCHEMA, escapeLiteral(schema));
            return getTablesWithCapture(dbName, conditionString).keySet().stream().map(dbTable -> new TableBean(dbTable.getTableName(), DBTableType.TABLE)).collect(Collectors.toList());
        } catch (RealTimeAuthException ex) {
            return Collections.emptyList();
        }
    }

    @Override
    public Map<DBTable, Boolean> hasPk(String dbName, Collection<DBTable> tables) {
        if (tables.isEmpty()) {
            return new HashMap<>();
        }
        Map<DBTable, Boolean> resultMap = tables.stream().distinct().collect(Collectors.toMap(table -> table, table -> false));



        // Groups the table names by schema so each schema becomes one IN clause. A duplicate input
        // table simply appears twice in its list.
        Map<String, List<String>> schemaTables = new HashMap<>();
        for (DBTable databaseEntity : tables) {
            String schemaName = databaseEntity.getSchemaName();
            String tableName = databaseEntity.getTableName();
            List<String> tableNames = schemaTables.computeIfAbsent(schemaName, key -> new ArrayList<>());
            tableNames.add(tableName);
        }
        // 权限检查与主键查询共用的过滤条件
        String conditionString = getCheckPkOrPrivilegeConditionString(schemaTables);


        // The privilege check runs before the key query and outside the try below. A
        // TABLE_PRIVILEGE_INSUFFICIENT failure therefore reaches the caller instead of triggering
        // the base-class fallback.
        checkTablePrivileges(dbName, new HashSet<>(tables), conditionString);

        String querySql = String.format(CHECK_PK_SQL_TEMPLATE, conditionString);

        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // Each returned row puts true for that schema and table, replacing the false set
            // above.
            connectionExecutor.queryResult(querySql, resultSet -> {
                while (resultSet.next()) {
                    String schema = resultSet.getString("TABLE_SCHEMA");
                    String tableName = resultSet.getString("TABLE_NAME");
                    DBTable dbTable = DBTable.ofSchemaTable(schema, tableName);
                    resultMap.put(dbTable, true);
                }
                return resultMap;
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // If the INFORMATION_SCHEMA query fails, the base implementation answers instead.
            // Entries already set to true in resultMap are ignored.
            return super.hasPk(dbName, tables);
        }
        return resultMap;
    }


    /**
     * The caller passes a fresh mutable set. Each visible table is removed from it, and whatever
     * is left is reported as lacking privilege. The exception thrown inside the handler is logged
     * and rethrown unchanged.
     */
    private void checkTablePrivileges(String dbName, Set<DBTable> requirePrivilegeTables, String conditionString) {
        String querySql = String.format(CHECK_TABLE_PRIVILEGES_SQL_TEMPLATE, conditionString);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            connectionExecutor.queryResult(querySql, resultSet -> {
                while (resultSet.next()) {
                    String schema = resultSet.getString("TABLE_SCHEMA");
                    String tableName = resultSet.getString("TABLE_NAME");
                    DBTable dbTable = DBTable.ofSchemaTable(schema, tableName);
                    requirePrivilegeTables.remove(dbTable);
                }
                if (CollectionUtils.isNotEmpty(requirePrivilegeTables)) {
                    throw FineDPException.asException(DBErrorCode.TABLE_PRIVILEGE_INSUFFICIENT, "no privilege tables: " + requirePrivilegeTables);
                }
                return null;
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            ExceptionUtils.rethrow(e);
        }
    }

    private static String getCheckPkOrPrivilegeConditionString(Map<String, List<String>> schemaTables) {
        // For input {dbo:[a,b], s:[c]}, the result is (TABLE_SCHEMA = 'dbo' AND TABLE_NAME IN
        // ('a','b')) OR (TABLE_SCHEMA = 's' AND TABLE_NAME IN ('c')). Schema order follows HashMap
        // iteration.
        return schemaTables.entrySet().stream()
                .map(stringListEntry -> {
                    String databaseName = stringListEntry.getKey();
                    List<String> tableNames = stringListEntry.getValue();
                    String tableNamesString = tableNames.stream().map(tableName -> "'" + escapeLiteral(tableName) + "'").collect(Collectors.joining(","));
                    return String.format(SCHEMA_AND_TABLES_CONDITION_SQL_TEMPLATE, escapeLiteral(databaseName), tableNamesString);
                }).collect(Collectors.joining(" OR "));
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeLiteral(String value) {
        // O'Brien becomes O''Brien. A null value stays null, and String.format then renders it as
        // the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * ResultSet::next is true only when the CDC row exists. Query failures are wrapped as
     * CDC_QUERY_ERROR, while a disabled database raises RealTimeAuthException with a message key.
     */
    private void checkDatabaseCdc(String dbName) throws RealTimeAuthException {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        boolean enable;
        try {
            enable = connectionExecutor.queryResult(CHECK_DB_CDC, ResultSet::next, true);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.CDC_QUERY_ERROR, e);
        }
        if (!enable) {
            throw new RealTimeAuthException("CDC is not enabled in the database", "Dec-FDL_Database_Cdc_Disable_Error");
        }

    }

    @Override
    public Map<DBTable, Object> getRealtimeTableInfo(String dbName, List<DBTable> dbTables) {

        // The returned map has the same entries, table to capture-instance name, but is rebuilt by
        // Collectors.toMap, so the row order kept by LinkedHashMap is not guaranteed.
        Map<DBTable, String> tablesWithCapture = getTablesWithCapture(dbName, dbTables);

        return tablesWithCapture.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    public Map<DBTable, String> getTablesWithCapture(String dbName, List<DBTable> dbTables) {
        // 获取表的捕获实例
        Map<String, List<DBTable>> schemaTables = dbTables.stream().collect(Collectors.groupingBy(DBTable::getSchemaName));

        String conditionString = schemaTables.entrySet().stream()
                .map(stringListEntry -> {
                    String schemaName = stringListEntry.getKey();
                    List<DBTable> tables = stringListEntry.getValue();
                    String tableNamesString = tables.stream().map(table -> "'" + escapeLiteral(table.getTableName()) + "'").collect(Collectors.joining(","));
                    return String.format(GET_CAPTURE_INSTANCE_SQL_CONDITION_TEMPLATE, escapeLiteral(schemaName), tableNamesString);
                }).collect(Collectors.joining(" OR "));

        return getTablesWithCapture(dbName, conditionString);
    }

    /**
     * A row whose role_name is null has no gating role and is kept. A row with a role is kept only
     * if hasRoleAuth returns true. LinkedHashMap preserves the query's row order. Any failure,
     * including one from the role check, becomes CDC_QUERY_ERROR.
     */
    private Map<DBTable, String> getTablesWithCapture(String dbName, String condition) {
        String querySql = String.format(GET_CAPTURE_INSTANCE_SQL_TEMPLATE, condition);

        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        Map<DBTable, String> tableCaptures = new LinkedHashMap<>();
        try {
            connectionExecutor.monoExecute(connection -> connection.queryResult(querySql, resultSet -> {
                while (resultSet.next()) {
                    String schemaName = resultSet.getString(1);
                    String tableName = resultSet.getString(2);
                    String captureInstance = resultSet.getString(3);
                    String roleName = resultSet.getString(4);

                    if (roleName != null) {
                        if (!hasRoleAuth(connectionExecutor, roleName)) {
                            continue;
                        }
                    }

                    tableCaptures.put(DBTable.ofSchemaTable(schemaName, tableName), captureInstance);
                }
                return null;
            }, true));
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.CDC_QUERY_ERROR, e);
        }
        return tableCaptures;
    }


    /**
     * Runs one query per row that has a role. If no row comes back, the result is false.
     */
    private boolean hasRoleAuth(JDBCExecutor connectionExecutor, String roleName) throws SQLException {
        return connectionExecutor.queryResult(String.format(GET_ROLE_AUTH_SQL, escapeLiteral(roleName)), resultSet -> {
            if (resultSet.next()) {
                return resultSet.getBoolean(1);
            }
            return false;
        }, true);
    }


    /**
     * DDL reading and writing, and NOT NULL constraints, are all reported as supported.
     */
    public boolean ddlReadSupport() {
        return true;
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    public boolean isSupportNotNull() {
        return true;
    }


    public DirtyDataProvider getDirtyDataProvider() {
        // Returns one shared provider instance instead of creating a new one.
        return SqlserverDirtyDataProvider.INSTANCE;
    }

    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        // Creates a new checker on each call, whatever the arguments.
        return new SQLServerPipelineFrontEndChecker();
    }

    public Set<String> getUnSupportedCompareColumnType() {
        return UNSUPPORTED_COMPARE_COLUMN_TYPE;
    }

    /**
     * Names from the base class carry a ";number" suffix. Only names ending in ";1" are kept, with
     * the suffix cut at the last semicolon, so usp_load;1 becomes usp_load and usp_load;2 is
     * dropped.
     */
    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        // T_database;1
        return super.getProcedures(dbName, database, schema).stream()
                .filter(name -> name.endsWith(";1"))
                .map(name -> name.substring(0, name.lastIndexOf(";")))
                .collect(Collectors.toList());
    }

    @Override
    public String getProcedureContent(String dbName, DBTable dbTable) {
        // The quoted full name sits inside a string literal of sp_helptext, so its single quotes
        // are doubled.
        String querySql = String.format(PROCEDURE_CONTENT_SQL, escapeLiteral(getDialect(dbName).fullNameWithQuote(dbTable)));
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            return connectionExecutor.queryResult(querySql, resultSet -> {
                StringBuilder builder = new StringBuilder();
                while (resultSet.next()) {
                    builder.append(resultSet.getString("Text"));
                }
                // Empty source text counts as failure. That exception is caught below and rethrown
                // with the same error code.
                if (builder.length() == 0) {
                    throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
                }
                return builder.toString();
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    public List<ProcedureMetaParam> getProcedureParams(String dbName, DBTable dbTable) {
        // Procedures with cursor parameters are rejected before the base class reads their
        // parameters.
        if (hasCursorParam(dbName, dbTable)) {
            throw new NotSupportProcedureException("FDL_Datasource_SQLServer_Procedure_Cursor_Not_Available");
        }
        return super.getProcedureParams(dbName, dbTable);
    }

    private boolean hasCursorParam(String dbName, DBTable dbTable) {
        // The escaped, quoted full name is passed to OBJECT_ID. Any matching row means true, and
        // lookup failures become SQLSERVER_GET_PROCEDURE_CURSOR_ERROR.
        String querySql = String.format(PROCEDURE_PARAM_CURSOR_SQL, escapeLiteral(getDialect(dbName).fullNameWithQuote(dbTable)));
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            return connectionExecutor.queryResult(querySql, ResultSet::next, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.SQLSERVER_GET_PROCEDURE_CURSOR_ERROR, e);
        }
    }

    protected DBSupportType[] getDBSupportTypes() {
        // Operations this source advertises, including procedure calls and concurrent reads.
        return new DBSupportType[]{
                DBSupportType.SELECT,
                DBSupportType.INSERT,
                DBSupportType.UPDATE,
                DBSupportType.DELETE,
                DBSupportType.TRUNCATE,
                DBSupportType.CREATE,
                DBSupportType.PROCEDURE,
                DBSupportType.PROCEDURE_QUERY,
                DBSupportType.CONCURRENCY_READ,
                DBSupportType.RENAME_TABLE,
        };
    }

    /**
     * The dialect builds the query that shows the view definition. The first column of the first
     * row is the CREATE statement. If there is no row, or a SQLException occurs,
     * JDBC_RESULT_VALUE_ERROR is raised naming the view.
     */
    public String getCreateViewSql(String connName, DBTable dbTable) {
        DPDialect dialect = getDialect(connName);
        String fullName = dialect.fullNameWithQuote(dbTable);
        String querySql = dialect.showCreateViewSql(dbTable.getSchemaName(), dbTable.getTableName());
        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
        try {
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                if (resultSet.next()) {
                    return resultSet.getString(1);
                }
                throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName));
            }, true);
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName), e);
        }
    }

    public MappingField getMappingField(String name) {
        // Field mappings come from SqlServerMappingFields, looked up by name.
        return SqlServerMappingFields.getField(name);
    }

    public List<MappingField> getAllMappingFields() {
        return SqlServerMappingFields.getAllFields();
    }

    /**
     * SQL lineage is reported as supported, as are schemas and catalogs in table definitions.
     */
    public boolean isSupportSqlLineage() {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions() {
        return true;
    }

    public boolean supportsCatalogsInTableDefinitions() {
        return true;
    }
}
