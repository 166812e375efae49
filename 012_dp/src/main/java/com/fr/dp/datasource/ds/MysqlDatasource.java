/*
 * Provides the MySQL datasource: it reports which tables have primary keys, finds a table's
 * catalog, reads the earliest binlog point, reads stored procedures and their DDL, and declares
 * its capabilities. hasPk groups the requested tables by database and builds one shared WHERE
 * condition from them with getCheckPkOrPrivilegeConditionString. It first runs
 * checkTablePrivileges with that condition, which aborts if any table is not visible, and then
 * runs the primary-key query. The primary-key query, the visibility query, the binlog-file query
 * and the procedure DDL query each open their own IndependentExecutor, and getProcedures uses a
 * JDBCExecutor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.common.MySqlMappingFields;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPMysqlDialect;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.binlog.checker.MySQLBinlogPipelineFrontEndChecker;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("mysql")
public class MysqlDatasource extends AbstractMysqlDatasource<DPMysqlDialect> {

    /**
     * Returns one row per table that has a PRIMARY KEY constraint; %s receives the OR-joined
     * per-database conditions.
     */
    private static final String CHECK_PK_SQL_TEMPLATE = "SELECT TABLE_SCHEMA,\n" +
            "       TABLE_NAME,\n" +
            "       CONSTRAINT_NAME\n" +
            "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS\n" +
            "WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND (%s)";

    /**
     * MySQL lists in INFORMATION_SCHEMA.TABLES only the tables the connected user has some
     * privilege on, so a table that is missing from the result is treated as inaccessible.
     */
    private static final String CHECK_TABLE_PRIVILEGES_SQL_TEMPLATE = "SELECT TABLE_SCHEMA,\n" +
            "       TABLE_NAME\n" +
            "FROM INFORMATION_SCHEMA.TABLES\n" +
            "WHERE (%s)";

    /**
     * One clause per database: the first %s is the escaped database name and already sits inside
     * quotes, and the second %s is a comma list of quoted table names. For database db and tables
     * a and b this gives (TABLE_SCHEMA = 'db' AND TABLE_NAME IN ('a','b')).
     */
    private static final String DATABASE_AND_TABLES_CONDITION_SQL_TEMPLATE = "(TABLE_SCHEMA = '%s'\n" +
            "    AND TABLE_NAME IN (%s)\n" +
            ")";

    /**
     * %s receives the dialect-quoted full name of the procedure.
     */
    private static final String PROCEDURE_CONTENT_SQL = "SHOW CREATE PROCEDURE %s";


    public MysqlDatasource(final String[] stepClasses, final PluginType[] stepTypes, final List<DPMysqlDialect> dpDialects) {
        super("mysql", new String[]{
                "com.mysql.jdbc.Driver",
                "com.mysql.cj.jdbc.Driver"
        }, stepClasses, stepTypes, dpDialects);
    }

    public String dsTypeName() {
        return "MySQL";
    }


    @Override
    public Map<DBTable, Boolean> hasPk(String dbName, Collection<DBTable> tables) {
        if (tables.isEmpty()) {
            return new HashMap<>();
        }
        // distinct() is needed because Collectors.toMap throws IllegalStateException on duplicate
        // keys; every table starts as false until a primary-key row marks it.
        Map<DBTable, Boolean> resultMap = tables.stream().distinct().collect(Collectors.toMap(table -> table, table -> false));
        Map<String, List<String>> schemaTables = new HashMap<>();
        // Duplicate tables would repeat a name in the IN list, which changes nothing in the
        // result.
        for (DBTable databaseEntity : tables) {
            String databaseName = databaseEntity.getDatabaseName();
            String tableName = databaseEntity.getTableName();
            List<String> tableNames = schemaTables.computeIfAbsent(databaseName, key -> new ArrayList<>());
            tableNames.add(tableName);
        }
        // This sits outside the try below, so a table without privileges aborts hasPk instead of
        // falling back to super.hasPk.
        checkTablePrivileges(dbName, new HashSet<>(tables), schemaTables);
        String conditionString = getCheckPkOrPrivilegeConditionString(schemaTables);
        String querySql = String.format(CHECK_PK_SQL_TEMPLATE, conditionString);
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            connectionExecutor.queryResult(querySql, rs -> {
                try {
                    while (rs.next()) {
                        String databaseName = rs.getString("TABLE_SCHEMA");
                        String tableName = rs.getString("TABLE_NAME");
                        DBTable dbTable = DBTable.ofDataBaseTable(databaseName, tableName);
                        // A row only flips an existing entry when the rebuilt DBTable equals the
                        // requested key; otherwise put adds a new entry.
                        resultMap.put(dbTable, true);
                    }
                    return resultMap;
                } catch (SQLException e) {
                    // Rethrows the SQLException unchanged from inside the lambda so the catch
                    // below can handle it.
                    throw sneakyThrow(e);
                }
            }, true);
            return resultMap;
        } catch (Exception e) {
            // Any query failure is logged and answered by the parent's generic primary-key lookup.
            DPLogger.getLogger().error(e.getMessage(), e);
            return super.hasPk(dbName, tables);
        }
    }

    /**
     * Throws TABLE_PRIVILEGE_INSUFFICIENT listing every required table that the visibility query
     * did not return. For example, if db.a and db.b are required and only db.a comes back, the
     * exception names db.b.
     */
    private void checkTablePrivileges(String dbName, Set<DBTable> requirePrivilegeTables, Map<String, List<String>> schemaTables) {
        String conditionString = getCheckPkOrPrivilegeConditionString(schemaTables);
        String querySql = String.format(CHECK_TABLE_PRIVILEGES_SQL_TEMPLATE, conditionString);
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            connectionExecutor.queryResult(querySql, rs -> {
                try {
                    Set<DBTable> hasPrivilegeTables = new HashSet<>();
                    while (rs.next()) {
                        String databaseName = rs.getString("TABLE_SCHEMA");
                        String tableName = rs.getString("TABLE_NAME");
                        DBTable dbTable = DBTable.ofDataBaseTable(databaseName, tableName);
                        hasPrivilegeTables.add(dbTable);
                    }
                    // Sets.difference returns a live view of requirePrivilegeTables minus
                    // hasPrivilegeTables; nothing is copied.
                    Sets.SetView<DBTable> noPrivilegeTables = Sets.difference(requirePrivilegeTables, hasPrivilegeTables);
                    if (CollectionUtils.isNotEmpty(noPrivilegeTables)) {
                        throw FineDPException.asException(DBErrorCode.TABLE_PRIVILEGE_INSUFFICIENT, "no privilege tables: " + noPrivilegeTables);
                    }
                    return null;
                } catch (SQLException e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Logs the failure and then rethrows the same exception, checked or not, so callers
            // see the original error code.
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Joins one clause per database with OR. Clause order follows the map's iteration order, which
     * does not affect the result.
     */
    private static String getCheckPkOrPrivilegeConditionString(Map<String, List<String>> schemaTables) {
        return schemaTables.entrySet().stream().map(stringListEntry -> {
            String databaseName = escapeSqlLiteral(stringListEntry.getKey());
            List<String> tableNames = stringListEntry.getValue();
            // Table names are escaped and wrapped in quotes here; the database name gets its
            // quotes from the template.
            String tableNamesString = tableNames.stream().map(tableName -> "'" + escapeSqlLiteral(tableName) + "'").collect(Collectors.joining(","));
            return String.format(DATABASE_AND_TABLES_CONDITION_SQL_TEMPLATE, databaseName, tableNamesString);
        }).collect(Collectors.joining(" OR "));
    }

    /**
     * Escapes a value for use inside a single-quoted MySQL string literal; null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            // A null passed to String.format later renders as the text null.
            return null;
        }
        // Doubles backslashes and single quotes, so O'B\x becomes O''B\\x and cannot close the
        // literal early.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Resolves the catalog: the table's own database name wins, then the connection's catalog. If
     * neither is set, the no-database error is raised inside the try and rewrapped by the catch as
     * FR_CONNECTION_ERROR_CODE, with the original error kept as the cause.
     */
    protected String getCatalog(JDBCExecutor connectionExecutor, DBTable dbTable) {
        String parsedDatabaseName = dbTable.getDatabaseName();

        try {
            String databaseName;
            if (StringUtils.isEmpty(parsedDatabaseName)) {
                String connectionDatabaseName = connectionExecutor.getConnectionCatalog();
                if (StringUtils.isEmpty(connectionDatabaseName)) {
                    throw FineDPException.asException(DBErrorCode.FR_CONNECTION_NO_DATABASE_CONFIGURED);
                } else {
                    databaseName = connectionDatabaseName;
                }
            } else {
                databaseName = parsedDatabaseName;
            }
            return databaseName;
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s]'s table[%s] get pk names failed!", connectionExecutor.getDbName(), dbTable.getFullName()), e);
        }
    }

    @Override
    protected Pair<String, String> getSchemaAndTableName(JDBCExecutor connectionExecutor, DBTable dbTable) {
        return Pair.of(null, dbTable.getTableName());
    }

    /**
     * Ignores both arguments and returns a new checker on every call.
     */
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        return new MySQLBinlogPipelineFrontEndChecker();
    }

    /**
     * Reads connectionName from the configuration and returns the earliest binlog timestamp (null
     * on failure) paired with the earliest binlog file name (empty on failure).
     */
    public Pair<Long, Object> getEarliestLogPoint(Configuration configuration) {
        String connectionName = configuration.getString("connectionName");
        return Pair.of(checkLogRetentionTime(connectionName), getEarliestLogFile(connectionName));
    }

    /**
     * Catches Throwable so that any failure in the binlog utilities yields null instead of
     * propagating.
     */
    private Long checkLogRetentionTime(String connectionName) {
        try {
            Pair<String, Long> earliestPosition = MysqlBinlogUtils.getEarliestMysqlBinlogPosition(connectionName);
            return MysqlBinlogUtils.convertPointToTimestamp(earliestPosition.getLeft(), earliestPosition.getRight(), connectionName);
        } catch (Throwable e) {
            DPLogger.getLogger().error("check log retention time error.", e);
            return null;
        }
    }

    /**
     * With no IN clause, SHOW BINLOG EVENTS reads the first binlog, and column 1 is its Log_name.
     * No rows or an error give an empty string.
     */
    private String getEarliestLogFile(String dbName) {
        IndependentExecutor jdbcConnectionExecutor = new IndependentExecutor(dbName);
        try {
            return jdbcConnectionExecutor.queryResult("show binlog events limit 1", rs -> {
                try {
                    return rs.next() ? rs.getString(1) : "";
                } catch (SQLException e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    public boolean ddlReadSupport() {
        return true;
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        try {
            Map<String, String> procedures = new JDBCExecutor(dbName).getProceduresWithType(database, schema);
            return procedures.entrySet().stream().filter(entry -> "1".equals(entry.getValue())).map(Map.Entry::getKey).collect(Collectors.toList());
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURES_ERROR, e);
        }
    }

    @Override
    public String getProcedureContent(String dbName, DBTable dbTable) {
        String querySql = String.format(PROCEDURE_CONTENT_SQL, getDialect(dbName).fullNameWithQuote(dbTable));
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                try {
                    if (resultSet.next()) {
                        return resultSet.getString("Create Procedure");
                    } else {
                        throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
                    }
                } catch (SQLException e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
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
                DBSupportType.RENAME_TABLE
        };
    }

    /**
     * Delegates to MySqlMappingFields, which may return null for unknown names depending on that
     * class.
     */
    public MappingField getMappingField(String fieldName) {
        return MySqlMappingFields.getField(fieldName);
    }

    public List<MappingField> getAllMappingFields() {
        return MySqlMappingFields.getAllFields();
    }

    public boolean isSupportSqlLineage() {
        return true;
    }

    public boolean supportsCatalogsInTableDefinitions() {
        return true;
    }

    /**
     * Rethrows a checked exception from inside a lambda without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
